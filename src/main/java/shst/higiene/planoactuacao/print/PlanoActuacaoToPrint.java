/*
 * Top of the print model for an action plan: it gathers the company, the report and Hs dates,
 * applicable legislation, areas, two observation texts and up to two technicians, and renders them
 * as the root plano element that PlanoActuacaoPDFCreator serialises for the XSL stylesheet.
 * Rendering delegates to each part's own toJdomElement, so the element tree mirrors this object
 * graph.
 */
package shst.higiene.planoactuacao.print;

import java.util.Vector;

import org.jdom.Element;

public class PlanoActuacaoToPrint implements PrintableInterface {
	protected EmpresaToPrint empresa;
	/**
	 * Each DataToPrint carries its own tag, which becomes its element name, so the two dates are
	 * told apart in the output only by the tags they were built with.
	 */
	protected DataToPrint dataRelatorio;
	protected DataToPrint dataHs;
	protected LegislacaoAplicavelToPrint legislacaoAplicavel;
	protected Vector<AreaToPrint> areas;
	protected String observacoesDl;
	protected String observacoesDns;
	protected TecnicoHSToPrint tecnico;
	protected TecnicoHSToPrint tecnicoSuperior;
	
	public PlanoActuacaoToPrint(EmpresaToPrint empresa, DataToPrint dataRelatorio, DataToPrint dataHs, LegislacaoAplicavelToPrint legislacaoAplicavel, Vector<AreaToPrint> areas, String observacoesDl, String observacoesDns, TecnicoHSToPrint tecnico, TecnicoHSToPrint tecnicoSuperior) {
		this.empresa = empresa;
		this.dataRelatorio = dataRelatorio;
		this.dataHs = dataHs;
		this.legislacaoAplicavel = legislacaoAplicavel;
		this.areas = areas;
		this.observacoesDl = observacoesDl;
		this.observacoesDns = observacoesDns;
		this.tecnico = tecnico;
		this.tecnicoSuperior = tecnicoSuperior;
	}
	
	public EmpresaToPrint getEmpresa() {
		return empresa;
	}
	public void setEmpresa(EmpresaToPrint empresa) {
		this.empresa = empresa;
	}
	public DataToPrint getDataRelatorio() {
		return dataRelatorio;
	}
	public void setDataRelatorio(DataToPrint dataRelatorio) {
		this.dataRelatorio = dataRelatorio;
	}
	public DataToPrint getDataHs() {
		return dataHs;
	}
	public void setDataHs(DataToPrint dataHs) {
		this.dataHs = dataHs;
	}
	public LegislacaoAplicavelToPrint getLegislacaoAplicavel() {
		return legislacaoAplicavel;
	}
	public void setLegislacaoAplicavel(LegislacaoAplicavelToPrint legislacaoAplicavel) {
		this.legislacaoAplicavel = legislacaoAplicavel;
	}
	public Vector<AreaToPrint> getAreas() {
		return areas;
	}
	public void setAreas(Vector<AreaToPrint> areas) {
		this.areas = areas;
	}
	public void addArea(AreaToPrint area) {
		areas.add(area);
	}
	
	/**
	 * Children come in a fixed order: empresa, the report date, the Hs date, legislation, optional
	 * conclusoes, observacoes-dl, observacoes-dns, then the technicians; empresa, both dates, the
	 * legislation and areas must be non-null.
	 */
	public Element toJdomElement() throws Exception {
		Element planoElement = new Element("plano");
		
		planoElement.addContent(empresa.toJdomElement());
		planoElement.addContent(dataRelatorio.toJdomElement());
		planoElement.addContent(dataHs.toJdomElement());
		planoElement.addContent(legislacaoAplicavel.toJdomElement());
		
		// With no areas the conclusoes element is left out entirely rather than emitted empty;
		// areas are written in the vector's current order, which this method does not sort.
		if (areas.size() > 0) {
			Element conclusoesElement = new Element("conclusoes");
			
			for (AreaToPrint area : areas) conclusoesElement.addContent(area.toJdomElement());
			
			planoElement.addContent(conclusoesElement);
		}
		Element observacoesDlElement = new Element("observacoes-dl");
		observacoesDlElement.setText(observacoesDl);
		planoElement.addContent(observacoesDlElement);
		
		Element observacoesDnsElement = new Element("observacoes-dns");
		observacoesDnsElement.setText(observacoesDns);
		planoElement.addContent(observacoesDnsElement);
		
		// Either technician may be missing; a null one adds no element, so with only
		// tecnicoSuperior set the plan ends with that single technician element.
		if (tecnico != null) planoElement.addContent(tecnico.toJdomElement());
		if (tecnicoSuperior != null) planoElement.addContent(tecnicoSuperior.toJdomElement());
		
		return planoElement;
	}

	public String getObservacoesDl() {
		return observacoesDl;
	}

	public void setObservacoesDl(String observacoesDl) {
		this.observacoesDl = observacoesDl;
	}

	public String getObservacoesDns() {
		return observacoesDns;
	}

	public void setObservacoesDns(String observacoesDns) {
		this.observacoesDns = observacoesDns;
	}

	public TecnicoHSToPrint getTecnico() {
		return tecnico;
	}

	public void setTecnico(TecnicoHSToPrint tecnico) {
		this.tecnico = tecnico;
	}

	public TecnicoHSToPrint getTecnicoSuperior() {
		return tecnicoSuperior;
	}

	public void setTecnicoSuperior(TecnicoHSToPrint tecnicoSuperior) {
		this.tecnicoSuperior = tecnicoSuperior;
	}
}
