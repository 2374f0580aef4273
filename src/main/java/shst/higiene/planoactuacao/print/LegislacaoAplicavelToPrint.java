/*
 * Renders the applicable legislation as one legislacao-aplicavel element: a legislacao-geral block
 * listing every general diploma, followed by one legislacao-especifica block per named specific
 * group.
 */
package shst.higiene.planoactuacao.print;

import java.util.Vector;

import org.jdom.Element;

public class LegislacaoAplicavelToPrint implements PrintableInterface {
	protected Vector<String> diplomasGerais;
	protected String[] nomesGruposEspecificos;
	/**
	 * Parallel to nomesGruposEspecificos: entry e holds the diplomas of the group named at index
	 * e.
	 */
	protected Vector<String>[] diplomasEspecificos;
	
	@SuppressWarnings("unchecked")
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
		
		// The names array drives the loop, so diplomasEspecificos needs at least as many entries;
		// with names {A, B}, two blocks are emitted, each a designacao followed by that group's
		// diploma elements.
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
