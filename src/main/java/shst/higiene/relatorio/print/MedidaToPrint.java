/*
 * Renders one measure as a "medida" element with a "requisitos-legais" child followed by a
 * "descricao" child, in that order. Both take their text unchanged from the constructor values;
 * neither is checked for null.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public class MedidaToPrint implements PrintableInterface {
  protected String requisitosLegais;
  protected String descricao;

  public MedidaToPrint(String requisitosLegais, String descricao) {
    this.requisitosLegais = requisitosLegais;
    this.descricao = descricao;
  }

  public Element toJdomElement() throws Exception {
    Element medidaElement = new Element("medida");
    Element requisitosLegaisElement = new Element("requisitos-legais");
    requisitosLegaisElement.setText(requisitosLegais);
    medidaElement.addContent(requisitosLegaisElement);
    Element descricaoElement = new Element("descricao");
    descricaoElement.setText(descricao);
    medidaElement.addContent(descricaoElement);
    return medidaElement;
  }
}
