package shst.higiene.planoactuacao.print;

/**
 * The report's technician block, printed in the action plan too.
 */
public class TecnicoHSToPrint extends shst.higiene.relatorio.print.TecnicoHSToPrint implements PrintableInterface {
	
	/**
	 * superior marks the superior technician, as opposed to the other technician of the report.
	 */
	public TecnicoHSToPrint(Integer id, String nome, String cap, String formacao, String assinatura, boolean superior) {
		super(id, nome, cap, formacao, assinatura, superior);
	}
}
