/*
 * Common contract for print model parts that render themselves as JDOM elements.
 */
package shst.higiene.planoactuacao.print;

import org.jdom.Element;

public interface PrintableInterface {
	public Element toJdomElement() throws Exception;
}
