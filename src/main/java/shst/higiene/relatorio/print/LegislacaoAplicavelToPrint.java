/*
 * Renders applicable legislation as a "legislacao-aplicavel" element. It holds one
 * "legislacao-geral" block listing the general diplomas, then one "legislacao-especifica" block
 * for each named group, with that group's diplomas.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class LegislacaoAplicavelToPrint implements PrintableInterface {
  protected Vector<String> diplomasGerais;
  protected String[] nomesGruposEspecificos;
  /**
   * Parallel to nomesGruposEspecificos: entry e holds the diplomas for the group named at index e,
   * so this array must be at least as long as the names array.
   */
  protected Vector<String>[] diplomasEspecificos;

  public LegislacaoAplicavelToPrint(Vector<String> diplomasGerais, String[] nomesGruposEspecificos, Vector<String>[] diplomasEspecificos) {
    this.diplomasGerais = diplomasGerais;
    this.nomesGruposEspecificos = nomesGruposEspecificos;
    this.diplomasEspecificos = diplomasEspecificos;
  }

  public Element toJdomElement() throws Exception {
    Element legislacaoAplicavelElement = new Element("legislacao-aplicavel");
    Element legislacaoGeralElement = new Element("legislacao-geral");
    for (String diploma : diplomasGerais) {
      Element diplomaElement = new Element("diploma");
      diplomaElement.setText(diploma);
      legislacaoGeralElement.addContent(diplomaElement);
    }
    legislacaoAplicavelElement.addContent(legislacaoGeralElement);
    // The number of groups comes from the names array. E.g. two names and two vectors give two
    // blocks, each with a "designacao" followed by that group's "diploma" elements.
    for (int e = 0; e < nomesGruposEspecificos.length; e++) {
      Element legislacaoEspecificaElement = new Element("legislacao-especifica");
      Element designacaoElement = new Element("designacao");
      designacaoElement.setText(nomesGruposEspecificos[e]);
      legislacaoEspecificaElement.addContent(designacaoElement);
      for (String diploma : diplomasEspecificos[e]) {
        Element diplomaElement = new Element("diploma");
        diplomaElement.setText(diploma);
        legislacaoEspecificaElement.addContent(diplomaElement);
      }
      legislacaoAplicavelElement.addContent(legislacaoEspecificaElement);
    }
    return legislacaoAplicavelElement;
  }

}
