package shst.higiene.planoactuacao.print;

import java.util.Vector;

import org.jdom.Element;

/**
 * One risk of an area in the plan, rendered as "risco" with its description and the measures of
 * the plan that answer it.
 */
public class RiscoToPrint implements PrintableInterface {
	protected String descricao;
	protected Vector<MedidaToPrint> medidas;
	
	public RiscoToPrint(String descricao, Vector<MedidaToPrint> medidas) {
		this.descricao = descricao;
		this.medidas = medidas;
	}
	
	/**
	 * Measures follow the description in list order.
	 */
	public Element toJdomElement() throws Exception {
		Element riscoElement = new Element("risco");
		Element descricaoElement = new Element("descricao");
		descricaoElement.setText(descricao);
		riscoElement.addContent(descricaoElement);
		for (MedidaToPrint medida : medidas) riscoElement.addContent(medida.toJdomElement());
		return riscoElement;
	}
	
	/**
	 * The list itself, not a copy. The provider adds measures through it after the risk is built.
	 */
	public Vector<MedidaToPrint> getMedidas() {
		return medidas;
	}
}
