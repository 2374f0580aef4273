/*
 * Starts the main window. start registers one SHSTTracker under "SHST_TRACKER" and builds the
 * frame on the Swing event thread. It then starts the reminders daemon and, when
 * AppDisabledChecker reports the application disabled, queues its message. Each module button gets
 * its window from the tracker through a WindowOpener, then opens and refreshes it. The notices
 * panel is shared by the frame and the tracker.
 */
package shst;

import com.evolute.application.EvoRootModule;
import com.evolute.module.cursos.CursosWindow;
import com.evolute.ui.icon.EvoIcon;
import com.evolute.utils.Singleton;
import com.evolute.utils.tracker.TrackableWindow;
import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import shst.clientes.AvisosPanelInterface;
import shst.higiene.gestao.GestaoHigieneSegurancaWindow;
import shst.higiene.mapa.MapaAnualHigieneWindow;
import shst.higiene.marcacoes.MarcacoesHigieneWindow;
import shst.higiene.relatorio.RelatorioHigieneSegurancaWindow;
import shst.img.icons.SHSTIcon;
import shst.lembretes.LembretesDaemon;
import shst.lembretes.LembretesMultiWindow;
import shst.medicina.MedicinaWindow;
import shst.medicina.multi.MultiMarcacoesWindow;

/**
 * The main window: one button per module, the notices panel, and the tracker that hands out the
 * module windows.
 */
public class SHSTRootModule implements EvoRootModule {

	private JFrame frame;
	private JPanel modulesPanel;

	@Override
	public void start() throws Exception {
		final AvisosPanel avisosPanel = new AvisosPanel();
		final SHSTTracker tracker = new SHSTTracker(avisosPanel);
		// The tracker is registered before the frame is built, so the key is set before any module
		// button can be pressed.
		Singleton.setInstance("SHST_TRACKER", tracker);
		// invokeAndWait blocks until setupFrame has run, so the daemon starts only after the frame
		// is visible. An exception in setupFrame leaves start as an InvocationTargetException, and
		// then the daemon is not started.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				setupFrame(avisosPanel, tracker);
			}
		});
		LembretesDaemon.go();
		if (AppDisabledChecker.getInstance().isDisabled()) {
			// invokeLater queues the message behind the frame's events instead of blocking start.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					AppDisabledChecker.getInstance().showDisableMessage();
				}
			});
		}
	}

	private void setupFrame(AvisosPanel avisosPanel, final SHSTTracker tracker) {
		frame = new JFrame((String) Singleton.getInstance("company_name"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With zero rows and one column, the buttons stack in the order addModule is called.
		modulesPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		modulesPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The clients button is added only when the "module_clientes" setting is Boolean.TRUE. A
		// missing or false setting leaves it out.
		if (Boolean.TRUE.equals(Singleton.getInstance("module_clientes"))) {
			addModule("Gestão de Clientes", SHSTIcon.LOGIN_WINDOW.GESTAO_CLIENTES, tracker::getClientesWindow);
		}
		addModule(MedicinaWindow.TITLE, SHSTIcon.LOGIN_WINDOW.MARCACAO_TRABALHADOR, tracker::getMedicinaWindow);
		addModule(MultiMarcacoesWindow.TITLE, SHSTIcon.LOGIN_WINDOW.MARCACAO_GRUPO, tracker::getMultiMarcacoesWindow);
		addModule(MarcacoesHigieneWindow.TITLE, SHSTIcon.LOGIN_WINDOW.MARCACAO_HS, tracker::getHigieneWindow);
		addModule(MapaAnualHigieneWindow.TITLE, SHSTIcon.LOGIN_WINDOW.MAPA_HS, tracker::getMapaAnualWindow);
		addModule(GestaoHigieneSegurancaWindow.TITLE, SHSTIcon.LOGIN_WINDOW.HS, tracker::getGestaoHigieneWindow);
		addModule(RelatorioHigieneSegurancaWindow.TITLE, SHSTIcon.LOGIN_WINDOW.HS, tracker::getRelatorioHigieneWindow);
		addModule(LembretesMultiWindow.TITLE, SHSTIcon.LOGIN_WINDOW.LEMBRETES, tracker::getLembretesWindow);
		addModule("Relatório Anual", SHSTIcon.LOGIN_WINDOW.RELATORIO_ANUAL, tracker::getRelatorioAnualWindow);
		addModule(CursosWindow.TITLE, SHSTIcon.LOGIN_WINDOW.GESTAO_CURSOS, tracker::getCursosWindow);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(modulesPanel, BorderLayout.CENTER);
		frame.getContentPane().add(avisosPanel, BorderLayout.SOUTH);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private void addModule(String title, EvoIcon icon, final WindowOpener opener) {
		JButton button = new JButton(title, icon.getIcon());
		button.setHorizontalAlignment(JButton.LEFT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The tracker mostly returns the window it already holds, so open and refresh
					// act on the same instance each time. The management window is the exception:
					// the tracker remakes it once it is hidden.
					TrackableWindow window = opener.getWindow();
					window.open();
					// a window opened again shows what changed since
					window.refresh();
				} catch (Exception ex) {
					// Any exception from making, opening or refreshing the window is shown here
					// instead of escaping the listener.
					DialogException.showExceptionMessage(ex, "Erro a abrir a janela", true);
				}
			}
		});
		modulesPanel.add(button);
	}

	private interface WindowOpener {
		TrackableWindow getWindow() throws Exception;
	}

	/**
	 * Shows the view-only notice when the licence has expired, and is enabled only while no window
	 * is editing.
	 */
	private static class AvisosPanel extends JPanel implements AvisosPanelInterface {

		/**
		 * Holds the ids of the sources now editing. It is a set, so repeated disables from one
		 * source count once.
		 */
		private final Set<Integer> editingSources = new HashSet<Integer>();

		AvisosPanel() {
			super(new BorderLayout());
			AppDisabledChecker checker = AppDisabledChecker.getInstance();
			if (checker.isDisabled()) {
				add(new JLabel("<html><font color=\"" + checker.getDisabledColor() + "\">"
						+ checker.getDisableMessage() + "</font></html>", JLabel.CENTER), BorderLayout.CENTER);
			}
		}

		/**
		 * For example, source 1 disables, then source 2 disables. Enabling 1 keeps the panel
		 * disabled, and enabling 2 then enables it. An enable from a source not in the set only
		 * recomputes the state.
		 */
		public synchronized void setEnabled(boolean enable, int source) {
			if (enable) {
				editingSources.remove(source);
			} else {
				editingSources.add(source);
			}
			setEnabled(editingSources.isEmpty());
		}
	}

}
