package shst.ui;

import com.evolute.swing.frame.EvoFrame;
import com.evolute.utils.error.ErrorLogger;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that loads its data only when it is needed: init() loads it at once, and doRefresh()
 * reloads it while the panel is showing, or as soon as it is first shown.
 */
public abstract class SHSTLazyLoadedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * pending is read and written only on the event thread.
	 */
	private boolean pending = false;

	public SHSTLazyLoadedPanel() {
		super();
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// SHOWING_CHANGED with isShowing() means the panel has just become visible, for
				// example when its tab is chosen.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && pending) {
					pending = false;
					refresh();
				}
			}
		});
	}

	protected abstract void refresh();

	/**
	 * Loads the panel now.
	 */
	public void init() {
		runOnEventThread(new Runnable() {
			public void run() {
				// Clearing pending stops a deferred refresh from loading the data again on first
				// show.
				pending = false;
				refresh();
			}
		});
	}

	/**
	 * Reloads the panel if it is showing; otherwise it reloads when it is first shown.
	 */
	public void doRefresh() {
		runOnEventThread(new Runnable() {
			public void run() {
				if (isShowing()) {
					pending = false;
					refresh();
				} else {
					pending = true;
				}
			}
		});
	}

	private static void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event thread this runs at once, so refresh() has finished when the caller
			// resumes. From other threads it runs later.
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Runs the task off the event thread, through the window holding the panel when there is one.
	 */
	public void runAsynchronously(final Runnable r) {
		EvoFrame frame = EvoFrame.findParentEvoFrame(this);
		if (frame != null) {
			frame.runAsynchronously(r);
		} else {
			Thread t = new Thread(r);
			// As a daemon, the thread does not keep the program running on exit.
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Asks a yes or no question; true on Yes. It may be called off the event thread.
	 */
	public boolean ask(final String title, final String msg) {
		// The one-element array carries the answer out of the Runnable.
		final boolean[] result = new boolean[1];
		Runnable r = new Runnable() {
			public void run() {
				result[0] = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SHSTLazyLoadedPanel.this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			// invokeAndWait cannot be called on the event thread, so the dialog is shown directly
			// there.
			r.run();
		} else {
			try {
				// The calling thread blocks until the user answers. On failure the error is logged
				// and the answer is false.
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		return result[0];
	}
}
