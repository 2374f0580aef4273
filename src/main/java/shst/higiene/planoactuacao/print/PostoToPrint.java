/*
 * Wraps one workstation name and renders it as a posto element with a single designacao child
 * holding that name; MedidaToPrint emits one per workstation of a measure.
 */
package shst.higiene.planoactuacao.print;

import org.jdom.Element;

public class PostoToPrint implements PrintableInterface {
	protected String designacao;
	
	public PostoToPrint(String designacao) {
		this.designacao = designacao;
	}
	
	public Element toJdomElement() throws Exception {
		Element postoElement = new Element("posto");
		Element designacaoElement = new Element("designacao");
		designacaoElement.setText(designacao);
		postoElement.addContent(designacaoElement);
		return postoElement;
	}
	
	public String getDesignacao() {
		return designacao;
	}
	public void setDesignacao(String designacao) {
		this.designacao = designacao;
	}
	
	
}
