/*
 * Lets other windows give this one a tracker, show or hide it, and select a company, establishment
 * and worker from outside.
 */
package shst.medicina;

import com.evolute.utils.tracker.TrackableWindow;

import shst.SHSTTrackerInterface;

public interface MedicinaWindowInterface extends TrackableWindow {

	public abstract void setTracker(SHSTTrackerInterface tracker);

	public abstract void setVisible(boolean visible);

	public abstract void setEmpresaAndEstabelecimentoAndTrabalhador(Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID);

}
