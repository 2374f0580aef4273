/*
 * Hands out the module windows. Each window is made on first request and held in a field for later
 * calls, and the tracker also keeps the notices panel given at construction. Every getter is
 * synchronized on the tracker, so two threads asking at once get the same window. Windows that
 * take the tracker get it through setTracker right after construction, which lets them reach the
 * medicine window and the notices panel through SHSTTrackerInterface.
 */
package shst;

import shst.clientes.AvisosPanelInterface;
import shst.clientes.ClientesWindow;
import shst.cursos.CursosInit;
import shst.cursos.CursosWindowAdapter;
import shst.higiene.gestao.GestaoHigieneSegurancaWindow;
import shst.higiene.mapa.MapaAnualHigieneWindow;
import shst.higiene.marcacoes.MarcacoesHigieneInterface;
import shst.higiene.marcacoes.MarcacoesHigieneWindow;
import shst.higiene.relatorio.RelatorioHigieneSegurancaWindow;
import shst.lembretes.LembretesMultiWindow;
import shst.medicina.MedicinaWindow;
import shst.medicina.MedicinaWindowInterface;
import shst.medicina.multi.MultiMarcacoesWindow;
import shst.pesquisas.RelatorioAnualWindow;

/**
 * Holds the main window's shared pieces and hands out each module window, created once.
 */
public class SHSTTracker implements SHSTTrackerInterface {

	private final AvisosPanelInterface avisosPanel;

	private RelatorioAnualWindow relatorioAnualWindow;
	private CursosWindowAdapter cursosWindow;
	private LembretesMultiWindow lembretesWindow;
	private ClientesWindow clientesWindow;
	private MultiMarcacoesWindow multiMarcacoesWindow;
	private MarcacoesHigieneWindow higieneWindow;
	private MedicinaWindow medicinaWindow;
	private GestaoHigieneSegurancaWindow gestaoHigieneWindow;
	private RelatorioHigieneSegurancaWindow relatorioHigieneWindow;
	private MapaAnualHigieneWindow mapaAnualWindow;

	public SHSTTracker(AvisosPanelInterface avisosPanel) {
		this.avisosPanel = avisosPanel;
	}

	public AvisosPanelInterface getAvisosPanel() {
		return avisosPanel;
	}

	public synchronized RelatorioAnualWindow getRelatorioAnualWindow() throws Exception {
		// If a constructor throws, the field stays null and the next call tries again; the same
		// holds for each getter.
		if (relatorioAnualWindow == null) {
			relatorioAnualWindow = new RelatorioAnualWindow();
		}
		return relatorioAnualWindow;
	}

	public synchronized CursosWindowAdapter getCursosWindow() throws Exception {
		if (cursosWindow == null) {
			// the courses module reads the program's providers and labels from its factories
			CursosInit.initFactory();
			// initFactory runs only before the first courses window is made, not on later calls.
			cursosWindow = new CursosWindowAdapter();
		}
		return cursosWindow;
	}

	public synchronized LembretesMultiWindow getLembretesWindow() throws Exception {
		if (lembretesWindow == null) {
			lembretesWindow = new LembretesMultiWindow();
		}
		return lembretesWindow;
	}

	public synchronized ClientesWindow getClientesWindow() throws Exception {
		if (clientesWindow == null) {
			// The clients window gets the same notices panel that the main frame shows.
			clientesWindow = new ClientesWindow(avisosPanel);
			clientesWindow.setTracker(this);
		}
		return clientesWindow;
	}

	public synchronized MultiMarcacoesWindow getMultiMarcacoesWindow() throws Exception {
		if (multiMarcacoesWindow == null) {
			multiMarcacoesWindow = new MultiMarcacoesWindow();
			multiMarcacoesWindow.setTracker(this);
		}
		return multiMarcacoesWindow;
	}

	/**
	 * SHSTTrackerInterface declares this method without checked exceptions, so a constructor
	 * failure is wrapped in a RuntimeException. The field stays null and the next call retries.
	 */
	public synchronized MedicinaWindowInterface getMedicinaWindow() {
		if (medicinaWindow == null) {
			try {
				medicinaWindow = new MedicinaWindow();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			medicinaWindow.setTracker(this);
		}
		return medicinaWindow;
	}

	public synchronized RelatorioHigieneSegurancaWindow getRelatorioHigieneWindow() throws Exception {
		if (relatorioHigieneWindow == null) {
			relatorioHigieneWindow = new RelatorioHigieneSegurancaWindow();
		}
		return relatorioHigieneWindow;
	}

	public synchronized GestaoHigieneSegurancaWindow getGestaoHigieneWindow() throws Exception {
		// its company list is read when it is made, so a closed one is made again
		if (gestaoHigieneWindow == null || !gestaoHigieneWindow.isVisible()) {
			// The check is isVisible, so any window not showing is disposed and replaced, whether
			// it was closed or never shown. Only a window that is showing is returned again.
			if (gestaoHigieneWindow != null)
				gestaoHigieneWindow.dispose();
			gestaoHigieneWindow = new GestaoHigieneSegurancaWindow();
		}
		return gestaoHigieneWindow;
	}

	/**
	 * Returned as MarcacoesHigieneInterface, so callers see only that interface.
	 */
	public synchronized MarcacoesHigieneInterface getHigieneWindow() throws Exception {
		if (higieneWindow == null) {
			higieneWindow = new MarcacoesHigieneWindow();
		}
		return higieneWindow;
	}

	public synchronized MapaAnualHigieneWindow getMapaAnualWindow() throws Exception {
		if (mapaAnualWindow == null) {
			mapaAnualWindow = new MapaAnualHigieneWindow();
		}
		return mapaAnualWindow;
	}

}
