package shst;

import shst.clientes.AvisosPanelInterface;

/**
 * Holds the main window's shared pieces and hands out each module window, created once.
 */
public class SHSTTracker {

	private final AvisosPanelInterface avisosPanel;

	public SHSTTracker(AvisosPanelInterface avisosPanel) {
		this.avisosPanel = avisosPanel;
	}

	public AvisosPanelInterface getAvisosPanel() {
		return avisosPanel;
	}

}
