/*
 * Renders one piece of equipment as a single "equipamento" text element.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public class EquipamentoToPrint implements PrintableInterface {
  protected String tipo;
  protected String marca;
  protected String modelo;

  public EquipamentoToPrint(String tipo, String marca, String modelo) {
    this.tipo = tipo;
    this.marca = marca;
    this.modelo = modelo;
  }

  public Element toJdomElement() throws Exception {
    Element equipamentoElement = new Element("equipamento");
    // E.g. tipo "A", marca "B", modelo "C" gives "A (B C)"; string concatenation shows a null part
    // as "null".
    equipamentoElement.setText(tipo+" ("+marca+" "+modelo+")");
    return equipamentoElement;
  }
}
