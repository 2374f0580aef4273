/*
 * Represents one assessed risk with its measures and renders it as a "risco" element. A numeric
 * value is derived as severity times probability. Missing numbers either drop their element or
 * become a single-space placeholder.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class RiscoToPrint implements PrintableInterface {
	
	protected String descricao;
	
	/**
	 * Null means the value was not given; severidade and probabilidade together decide
	 * valor-numerico.
	 */
	protected Integer severidade;
	
	protected Integer probabilidade;
	
	protected String valorQualitativo;
	
	protected Vector<MedidaToPrint> medidas;
	
	public RiscoToPrint(String descricao, Integer severidade, Integer probabilidade, String valorQualitativo, Vector<MedidaToPrint> medidas) {
		this.descricao = descricao;
		this.severidade = severidade;
		this.probabilidade = probabilidade;
		this.valorQualitativo = valorQualitativo;
		this.medidas = medidas;
	}
	
	@Override
	public Element toJdomElement() throws Exception {
		Element riscoElement = new Element("risco");
		Element descricaoElement = new Element("descricao");
		descricaoElement.setText(descricao);
		riscoElement.addContent(descricaoElement);
		// The element is written only when the value is present, so a missing severity leaves no
		// severidade tag at all.
		if(severidade != null) {
			Element severidadeElement = new Element("severidade");
			severidadeElement.setText(severidade != null ? severidade.toString() : " ");
			riscoElement.addContent(severidadeElement);
		}
		if(probabilidade != null) {
			Element probabilidadeElement = new Element("probabilidade");
			probabilidadeElement.setText(probabilidade != null ? probabilidade.toString() : " ");
			riscoElement.addContent(probabilidadeElement);
		}
		Element valorElement = new Element("valor-numerico");
		// The product is written only when both values are present, e.g. severity 3 and
		// probability 4 give "12"; if either is null the text is a single space.
		valorElement.setText(severidade != null && probabilidade != null ? ""+(severidade.intValue())*probabilidade : " ");
		riscoElement.addContent(valorElement);
		Element valorQualitativoElement = new Element("valor-qualitativo");
		// A null qualitative value also becomes a single space.
		valorQualitativoElement.setText(valorQualitativo != null ? valorQualitativo : " ");
		riscoElement.addContent(valorQualitativoElement);
		// medidas must be non-null; each measure appends its own element after valor-qualitativo,
		// in vector order, and an empty vector adds none.
		for(MedidaToPrint medida : medidas) {
			riscoElement.addContent(medida.toJdomElement());
		}
		return riscoElement;
	}

}
