package shst;

import shst.clientes.AvisosPanelInterface;
import shst.medicina.MedicinaWindowInterface;

/**
 * What the windows reach through the tracker that the main window hands them.
 */
public interface SHSTTrackerInterface {

	/**
	 * Declares no checked exception, so implementations must wrap construction failures.
	 */
	public abstract MedicinaWindowInterface getMedicinaWindow();

	public abstract AvisosPanelInterface getAvisosPanel();

}
