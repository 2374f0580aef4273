/*
 * Common contract for report parts that render themselves as one JDOM element.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public interface PrintableInterface {
  Element toJdomElement() throws Exception;
}
