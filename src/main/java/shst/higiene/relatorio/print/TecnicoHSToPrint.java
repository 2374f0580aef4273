/*
 * Renders one technician's name, cap, training and signature as a single XML element whose tag
 * depends on the superior flag. RelatorioToPrint appends one such element for each technician it
 * holds.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public class TecnicoHSToPrint implements PrintableInterface {
	
	protected Integer id;
	
	protected String nome;
	
	protected String cap;
	
	protected String formacao;
	
	protected String assinatura;
	
	/**
	 * Selects the tag: "tecnico-superior-hs" when true, "tecnico-hs" otherwise.
	 */
	protected boolean superior;
	
	public TecnicoHSToPrint(Integer id, String nome, String cap, String formacao, String assinatura, boolean superior) {
		this.id = id;
		this.nome = nome;
		this.cap = cap;
		this.formacao= formacao;
		this.assinatura = assinatura;
		this.superior = superior;
	}

	@Override
	public Element toJdomElement() throws Exception {
		Element tecnicoHSElement = new Element("tecnico"+(superior ? "-superior" : "")+"-hs");
		// All four children are always written, in the order nome, cap, formacao, assinatura,
		// whatever their values.
		Element nomeElement = new Element("nome");
		nomeElement.setText(nome);
		tecnicoHSElement.addContent(nomeElement);
		Element capElement = new Element("cap");
		capElement.setText(cap);
		tecnicoHSElement.addContent(capElement);
		Element formacaoElement = new Element("formacao");
		formacaoElement.setText(formacao);
		tecnicoHSElement.addContent(formacaoElement);
		Element assinaturaElement = new Element("assinatura");
		// A null signature leaves the element empty.
		assinaturaElement.setText(assinatura);
		tecnicoHSElement.addContent(assinaturaElement);
		return tecnicoHSElement;
	}

}
