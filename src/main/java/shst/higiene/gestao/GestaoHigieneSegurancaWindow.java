/*
 * A frame that holds the three management panels in tabs. Each time the tab changes or the window
 * is opened, it calls init on the panel shown when that panel is a lazily loaded one. Closing only
 * hides the frame, so open can show the same instance again and reload its current tab.
 */
package shst.higiene.gestao;

import com.evolute.utils.tracker.TrackableWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import shst.higiene.gestao.equipamentos.GerirEquipamentosPanel;
import shst.higiene.gestao.riscos.GerirRiscosPanel;
import shst.ui.SHSTFrame;
import shst.ui.SHSTLazyLoadedPanel;

/**
 * Hygiene and safety management: the companies (areas, posts, risks, legislation and
 * establishments), the risk catalogue and the measuring equipment, one tab each. A tab loads
 * when it is shown.
 */
public class GestaoHigieneSegurancaWindow extends SHSTFrame implements TrackableWindow {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Gestão de Higiene e Segurança";

	private final JTabbedPane tabs = new JTabbedPane();
	private final EmpresaPanel panelEmpresas = new EmpresaPanel();
	private final GerirRiscosPanel panelRiscos = new GerirRiscosPanel();
	private final GerirEquipamentosPanel panelEquipamentos = new GerirEquipamentosPanel();

	public GestaoHigieneSegurancaWindow() {
		super();
		setTitle(TITLE);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		tabs.addTab("Empresas", panelEmpresas);
		tabs.addTab("Riscos", panelRiscos);
		tabs.addTab("Equipamentos de medição", panelEquipamentos);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		// Every tab change reloads the newly shown tab.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refresh();
			}
		});
		setSize(1024, 700);
		setLocationRelativeTo(null);
	}

	public void open() {
		setVisible(true);
		// Clears only the ICONIFIED bit, so a minimised window is restored and a maximised state
		// is kept.
		setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
		toFront();
		refresh();
	}

	public boolean closeIfPossible() {
		setVisible(false);
		// Always returns true: hiding never refuses, whatever the panels hold.
		return true;
	}

	/**
	 * Reloads the tab that is shown.
	 */
	public void refresh() {
		Component c = tabs.getSelectedComponent();
		// A tab whose component is not an SHSTLazyLoadedPanel is not reloaded.
		if (c instanceof SHSTLazyLoadedPanel) {
			((SHSTLazyLoadedPanel) c).init();
		}
	}
}
