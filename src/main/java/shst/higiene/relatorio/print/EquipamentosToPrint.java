/*
 * Groups EquipamentoToPrint entries under one "equipamentos" element, adding each child's element
 * in array order; an empty array yields an empty element.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public class EquipamentosToPrint implements PrintableInterface {
  protected EquipamentoToPrint[] equipamentos;

  public EquipamentosToPrint(EquipamentoToPrint[] equipamentos) {
    this.equipamentos = equipamentos;
  }

  public Element toJdomElement() throws Exception {
    Element equipamentosElement = new Element("equipamentos");
    for (EquipamentoToPrint equipamento : equipamentos) {
      equipamentosElement.addContent(equipamento.toJdomElement());
    }
    return equipamentosElement;
  }
}
