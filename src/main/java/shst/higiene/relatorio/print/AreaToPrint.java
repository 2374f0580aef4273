/*
 * Holds an area's designation and postos and renders them as an "area" JDOM element: one
 * "designacao" child, then each posto's element in vector order. It also defines how areas sort.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class AreaToPrint implements PrintableInterface, Comparable<Object> {
  protected String designacao;
  protected Vector<PostoToPrint> postos;
  protected Integer ordem;
  protected boolean temGenerico;

  public AreaToPrint(String designacao, Vector<PostoToPrint> postos, Integer ordem, boolean temGenerico) {
    this.designacao = designacao;
    this.postos = postos;
    this.ordem = ordem;
    this.temGenerico = temGenerico;
  }

  public Element toJdomElement() throws Exception {
    Element areaElement = new Element("area");
    Element designacaoElement = new Element("designacao");
    designacaoElement.setText(designacao);
    areaElement.addContent(designacaoElement);
    for (PostoToPrint posto : postos) {
      areaElement.addContent(posto.toJdomElement());
    }
    return areaElement;
  }

  /**
   * Areas with temGenerico set sort first; then non-null ordem ascending, with null ordem last; a
   * non-AreaToPrint argument compares equal. E.g. (false, 2) vs (false, null) gives -1.
   */
  public int compareTo(Object o) {
    if (o instanceof AreaToPrint) {
      if (temGenerico && !((AreaToPrint)o).temGenerico) return -1;
      if (!temGenerico && ((AreaToPrint)o).temGenerico) return 1;
      if (ordem != null) {
        return (((AreaToPrint)o).ordem == null) ? -1 : ordem.compareTo(((AreaToPrint)o).ordem);
      }
      if (((AreaToPrint)o).ordem != null) return 1;
    }
    return 0;
  }

}
