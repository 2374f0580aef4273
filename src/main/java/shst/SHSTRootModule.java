package shst;

import com.evolute.application.EvoRootModule;
import com.evolute.utils.Singleton;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import shst.clientes.AvisosPanelInterface;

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
		Singleton.setInstance("SHST_TRACKER", tracker);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				setupFrame(avisosPanel);
			}
		});
		if (AppDisabledChecker.getInstance().isDisabled()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					AppDisabledChecker.getInstance().showDisableMessage();
				}
			});
		}
	}

	private void setupFrame(AvisosPanel avisosPanel) {
		frame = new JFrame((String) Singleton.getInstance("company_name"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		modulesPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		modulesPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(modulesPanel, BorderLayout.CENTER);
		frame.getContentPane().add(avisosPanel, BorderLayout.SOUTH);
		frame.setSize(400, 500);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Shows the view-only notice when the licence has expired, and is enabled only while no window
	 * is editing.
	 */
	private static class AvisosPanel extends JPanel implements AvisosPanelInterface {

		private final Set<Integer> editingSources = new HashSet<Integer>();

		AvisosPanel() {
			super(new BorderLayout());
			AppDisabledChecker checker = AppDisabledChecker.getInstance();
			if (checker.isDisabled()) {
				add(new JLabel("<html><font color=\"" + checker.getDisabledColor() + "\">"
						+ checker.getDisableMessage() + "</font></html>", JLabel.CENTER), BorderLayout.CENTER);
			}
		}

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
