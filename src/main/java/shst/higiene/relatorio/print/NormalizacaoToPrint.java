/*
 * Renders applicable standards as a "normalizacao-aplicavel" element containing a
 * "normalizacao-portuguesa" block and then a "normalizacao-internacional" block, each filled by
 * the shared addNormas helper.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class NormalizacaoToPrint implements PrintableInterface {
  protected Vector<String> normasPortuguesas;
  protected Vector<String> normasInternacionais;

  public NormalizacaoToPrint(Vector<String> normasPortuguesas, Vector<String> normasInternacionais) {
    this.normasPortuguesas = normasPortuguesas;
    this.normasInternacionais = normasInternacionais;
  }

  public Element toJdomElement() throws Exception {
    Element normalizacaoElement = new Element("normalizacao-aplicavel");
    Element portuguesaElement = new Element("normalizacao-portuguesa");
    addNormas(portuguesaElement, normasPortuguesas);
    normalizacaoElement.addContent(portuguesaElement);
    Element internacionalElement = new Element("normalizacao-internacional");
    addNormas(internacionalElement, normasInternacionais);
    normalizacaoElement.addContent(internacionalElement);
    return normalizacaoElement;
  }

  /**
   * Appends one "norma" child per string to element, in vector order. An empty vector leaves the
   * block present but without children, so both blocks always appear.
   */
  protected void addNormas(Element element, Vector<String> normas) {
    for (String norma : normas) {
      Element normaElement = new Element("norma");
      normaElement.setText(norma);
      element.addContent(normaElement);
    }
  }

}
