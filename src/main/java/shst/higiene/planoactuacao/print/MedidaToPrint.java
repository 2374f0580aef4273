/*
 * Holds one measure with its description, status and affected workstations, rendered as a medida
 * element: descricao, estado, then one posto element per workstation in list order.
 */
package shst.higiene.planoactuacao.print;

import java.util.Vector;

import org.jdom.Element;

public class MedidaToPrint implements PrintableInterface {
	protected String descricao;
	protected String estado;
	protected Vector<PostoToPrint> postos;
	
	public MedidaToPrint(String descricao, Vector<PostoToPrint> postos) {
		// Without a status, estado defaults to the empty string, so the estado element is still
		// emitted, just empty.
		this (descricao, "", postos);
	}
	
	public MedidaToPrint(String descricao, String estado, Vector<PostoToPrint> postos) {
		this.descricao = descricao;
		this.estado = estado;
		this.postos = postos;
	}
	
	public Element toJdomElement() throws Exception {
		Element medidaElement = new Element("medida");
		
		Element descricaoElement = new Element("descricao");
		descricaoElement.setText(descricao);
		medidaElement.addContent(descricaoElement);
		
		Element estadoElement = new Element("estado");
		estadoElement.setText(estado);
		medidaElement.addContent(estadoElement);
		
		for (PostoToPrint posto : postos) medidaElement.addContent(posto.toJdomElement());
		
		return medidaElement;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public Vector<PostoToPrint> getPostos() {
		return postos;
	}
	public void setPostos(Vector<PostoToPrint> postos) {
		this.postos = postos;
	}
	/**
	 * postos must be non-null both here and before toJdomElement, which iterates over it.
	 */
	public void addPosto(PostoToPrint posto) {
		postos.add(posto);
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
}
