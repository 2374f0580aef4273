/*
 * Holds one area of a plan with its risks and renders it as an area element, a designacao child
 * followed by one element per risk in list order; it also defines the order in which areas sort.
 */
package shst.higiene.planoactuacao.print;

import java.util.Vector;

import org.jdom.Element;

public class AreaToPrint implements PrintableInterface, Comparable<Object> {
	protected String designacao;
	protected Vector<RiscoToPrint> riscos;
	protected Integer ordem;
	protected boolean generico;
	
	public AreaToPrint(String designacao, Vector<RiscoToPrint> riscos, Integer ordem, boolean generico) {
		this.designacao = designacao;
		this.riscos = riscos;
		this.ordem = ordem;
		this.generico = generico;
	}
	
	public String getDesignacao() {
		return designacao;
	}
	public void setDesignacao(String designacao) {
		this.designacao = designacao;
	}
	public Vector<RiscoToPrint> getRiscos() {
		return riscos;
	}
	public void setRiscos(Vector<RiscoToPrint> riscos) {
		this.riscos = riscos;
	}
	public void addRisco(RiscoToPrint risco) {
		riscos.add(risco);
	}
	
	protected boolean isGenerico() {
		return generico;
	}
	
	public Element toJdomElement() throws Exception {
		Element areaElement = new Element("area");
		Element designacaoElement = new Element("designacao");
		designacaoElement.setText(designacao);
		areaElement.addContent(designacaoElement);
		for (RiscoToPrint risco : riscos) areaElement.addContent(risco.toJdomElement());
		return areaElement;
	}
	
	/**
	 * Generic areas sort before non-generic ones; among areas of the same kind, lower ordem comes
	 * first, two null orders are equal, and any non-area object compares as equal. Example: a
	 * generic area with ordem 5 precedes a non-generic one with ordem 1.
	 */
	public int compareTo(Object o) {
		if (o instanceof AreaToPrint) {
			if (generico && !((AreaToPrint) o).generico) return -1;
			if (!generico && ((AreaToPrint) o).generico) return 1;
			if (ordem != null) return (((AreaToPrint) o).ordem == null)?-1:ordem.compareTo(((AreaToPrint) o).ordem);
			// areas without an order go after those with one
			if (((AreaToPrint) o).ordem != null) return 1;
		}
		return 0;
	}
}
