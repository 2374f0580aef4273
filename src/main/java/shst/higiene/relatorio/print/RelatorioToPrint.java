/*
 * Holds every part of a hygiene-and-safety report and turns it into one JDOM "relatorio" tree for
 * printing. The constructor only stores the references it is given. toJdomElement asks each nested
 * printable part for its own element and appends the parts in a fixed order. It builds plain text
 * elements itself for the evaluation type and the staff text. Optional parts are skipped when
 * null, but the remaining parts must be set before the call.
 */
package shst.higiene.relatorio.print;

import java.util.Vector;

import org.jdom.Element;

public class RelatorioToPrint implements PrintableInterface {
	
	protected EmpresaToPrint empresa;
	
	protected DataToPrint dataRelatorio;
	
	protected DataToPrint dataHs;
	
	/**
	 * Must be non-null and non-empty, because toJdomElement reads its first character to build the
	 * mixed-case variant.
	 */
	protected String tipoAvaliacao;
	
	protected DataToPrint dataProximaHs;
	
	protected String textoFuncionarios;
	
	protected TecnicoHSToPrint tecnicoHS;
	
	protected TecnicoHSToPrint tecnicoSuperiorHS;
	
	protected LegislacaoAplicavelToPrint legislacaoAplicavel;
	
	protected NormalizacaoToPrint normalizacaoAplicavel;
	
	protected EquipamentosToPrint equipamentos;
	
	/**
	 * Each area becomes one child of "conclusoes", in vector order; the vector itself must not be
	 * null, though it may be empty.
	 */
	protected Vector<AreaToPrint> areas;
	
	public RelatorioToPrint(EmpresaToPrint empresa, DataToPrint dataRelatorio, DataToPrint dataHs, String tipoAvaliacao, DataToPrint dataProximaHs, String textoFuncionarios, TecnicoHSToPrint tecnicoHS, TecnicoHSToPrint tecnicoSuperiorHS, LegislacaoAplicavelToPrint legislacaoAplicavel, NormalizacaoToPrint normalizacaoAplicavel, EquipamentosToPrint equipamentos, Vector<AreaToPrint> areas) {
		this.empresa = empresa;
		this.dataRelatorio = dataRelatorio;
		this.dataHs = dataHs;
		this.tipoAvaliacao = tipoAvaliacao;
		this.dataProximaHs = dataProximaHs;
		this.textoFuncionarios = textoFuncionarios;
		this.tecnicoHS = tecnicoHS;
		this.tecnicoSuperiorHS = tecnicoSuperiorHS;
		this.legislacaoAplicavel = legislacaoAplicavel;
		this.normalizacaoAplicavel = normalizacaoAplicavel;
		this.equipamentos = equipamentos;
		this.areas = areas;
	}

	@Override
	public Element toJdomElement() throws Exception {
		// JDOM keeps children in the order they are added, so the order of the calls below is the
		// order of the output children.
		Element relatorioElement = new Element("relatorio");
		relatorioElement.addContent(empresa.toJdomElement());
		relatorioElement.addContent(dataRelatorio.toJdomElement());
		relatorioElement.addContent(dataHs.toJdomElement());
		Element tipoAvaliacaoElement = new Element("tipo-avaliacao");
		tipoAvaliacaoElement.setText(tipoAvaliacao);
		relatorioElement.addContent(tipoAvaliacaoElement);
		Element tipoAvaliacaoCamelElement = new Element("tipo-avaliacao-camel");
		// Keeps the first character as given and lowercases the rest, so "PERIODICA" gives
		// "Periodica" and "periodica" stays "periodica"; an empty string throws
		// StringIndexOutOfBoundsException at charAt(0).
		tipoAvaliacaoCamelElement.setText(tipoAvaliacao.charAt(0)+tipoAvaliacao.toLowerCase().substring(1));
		relatorioElement.addContent(tipoAvaliacaoCamelElement);
		// The next date, staff text and both technicians are optional and are left out when null;
		// empresa, the two earlier dates, legislation, normalization and equipment are used
		// without checks and throw NullPointerException if null.
		if(dataProximaHs != null) {
			relatorioElement.addContent(dataProximaHs.toJdomElement());
		}
		if(textoFuncionarios != null) {
			Element textoFuncionariosElement = new Element("texto-funcionarios");
			textoFuncionariosElement.setText(textoFuncionarios);
			relatorioElement.addContent(textoFuncionariosElement);
		}
		if(tecnicoHS != null) {
			relatorioElement.addContent(tecnicoHS.toJdomElement());
		}
		if(tecnicoSuperiorHS != null) {
			relatorioElement.addContent(tecnicoSuperiorHS.toJdomElement());
		}
		relatorioElement.addContent(legislacaoAplicavel.toJdomElement());
		relatorioElement.addContent(normalizacaoAplicavel.toJdomElement());
		relatorioElement.addContent(equipamentos.toJdomElement());
		// With no areas the "conclusoes" wrapper is left out entirely rather than written empty.
		if(areas.size() > 0) {
			Element conclusoesElement = new Element("conclusoes");
			for(AreaToPrint area : areas) {
				conclusoesElement.addContent(area.toJdomElement());				
			}
			relatorioElement.addContent(conclusoesElement);
		}
		return relatorioElement;
	}

}
