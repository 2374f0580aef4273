package shst.higiene.marcacoes;

import com.evolute.utils.tracker.TrackableWindow;

/**
 * The hygiene and safety bookings window, as the reminders window reaches it through the tracker.
 */
public interface MarcacoesHigieneInterface extends TrackableWindow {

	public abstract void setVisible(boolean visible);

	/**
	 * Shows the visits of that company and establishment.
	 */
	public abstract void setEmpresaAndEstabelecimento(Integer empresaID, Integer estabelecimentoID) throws Exception;

}
