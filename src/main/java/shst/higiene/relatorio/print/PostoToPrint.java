/*
 * Holds a posto's designation, its RiscoToPrint entries and a generic flag, and renders a "posto"
 * element with a "designacao" child followed by each risco's element in order.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class PostoToPrint implements PrintableInterface {
  protected String designacao;
  protected Vector<RiscoToPrint> riscos;
  protected boolean generico;

  public PostoToPrint(String designacao, Vector<RiscoToPrint> riscos, boolean generico) {
    this.designacao = designacao;
    this.riscos = riscos;
    this.generico = generico;
  }

  public Element toJdomElement() throws Exception {
    Element postoElement = new Element("posto");
    Element designacaoElement = new Element("designacao");
    designacaoElement.setText(designacao);
    postoElement.addContent(designacaoElement);
    for (RiscoToPrint risco : riscos) {
      postoElement.addContent(risco.toJdomElement());
    }
    return postoElement;
  }

  /**
   * The generic flag is not written by toJdomElement; it is only exposed through this getter.
   */
  public boolean isGenerico() {
    return generico;
  }
}
