package shst.clientes;

/**
 * The main window's notices panel: it is enabled only while no source window is editing.
 */
public interface AvisosPanelInterface {

	/**
	 * source identifies the calling window. false marks it as editing and true clears it.
	 */
	public abstract void setEnabled(boolean enable, int source);

}
