package shst;

import shst.clientes.AvisosPanelInterface;
import shst.cursos.CursosInit;
import shst.cursos.CursosWindowAdapter;
import shst.pesquisas.RelatorioAnualWindow;

/**
 * Holds the main window's shared pieces and hands out each module window, created once.
 */
public class SHSTTracker {

	private final AvisosPanelInterface avisosPanel;

	private RelatorioAnualWindow relatorioAnualWindow;
	private CursosWindowAdapter cursosWindow;

	public SHSTTracker(AvisosPanelInterface avisosPanel) {
		this.avisosPanel = avisosPanel;
	}

	public AvisosPanelInterface getAvisosPanel() {
		return avisosPanel;
	}

	public synchronized RelatorioAnualWindow getRelatorioAnualWindow() throws Exception {
		if (relatorioAnualWindow == null) {
			relatorioAnualWindow = new RelatorioAnualWindow();
		}
		return relatorioAnualWindow;
	}

	public synchronized CursosWindowAdapter getCursosWindow() throws Exception {
		if (cursosWindow == null) {
			// the courses module reads the program's providers and labels from its factories
			CursosInit.initFactory();
			cursosWindow = new CursosWindowAdapter();
		}
		return cursosWindow;
	}

}
