// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.evolute.utils.error.ErrorLogger;

/**
 * Runs a task for each item on a worker thread while a window shows the progress. start() returns
 * at once; when the last item is done the window closes and the done listeners run on the event
 * thread. A failing item stops the run with the error message.
 */
public class ProgressDialog<T> extends JDialog {

	private static final long serialVersionUID = 1L;

	private final List<T> items;
	private final String errorMessage;
	private final String itemLabel;
	private final ProgressDialogRunnable<T> task;
	private final List<Runnable> doneListeners = new ArrayList<Runnable>();
	private final JProgressBar bar;
	private final JLabel label = new JLabel(" ");
	private final Component parent;

	public ProgressDialog(Component parent, List<T> items, String title, String errorMessage, String itemLabel,
			ProgressDialogRunnable<T> task) {
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title);
		this.parent = parent;
		this.items = new ArrayList<T>(items);
		this.errorMessage = errorMessage;
		this.itemLabel = itemLabel;
		this.task = task;
		bar = new JProgressBar(0, Math.max(1, this.items.size()));
		bar.setStringPainted(true);
		getContentPane().setLayout(new BorderLayout(5, 5));
		((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		setSize(350, 110);
		setLocationRelativeTo(parent);
	}

	public void addDoneListener(Runnable listener) {
		doneListeners.add(listener);
	}

	public void start() {
		setVisible(true);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Exception error = null;
				for (int i = 0; i < items.size() && error == null; i++) {
					show(i);
					try {
						task.executeTask(items.get(i));
					} catch (Exception e) {
						error = e;
					}
				}
				finish(error);
			}
		}, "ProgressDialog");
		worker.setDaemon(true);
		worker.start();
	}

	private void show(final int index) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setText(itemLabel + " " + (index + 1) + " / " + items.size());
				bar.setValue(index);
			}
		});
	}

	private void finish(final Exception error) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
				if (error != null) {
					ErrorLogger.logException(error);
					Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
					JOptionPane.showMessageDialog(owner, errorMessage, getTitle(), JOptionPane.ERROR_MESSAGE);
				} else {
					for (Runnable listener : doneListeners)
						listener.run();
				}
			}
		});
	}
}
