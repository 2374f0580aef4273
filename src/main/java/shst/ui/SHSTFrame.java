package shst.ui;

import com.evolute.swing.frame.EvoFrame;

import javax.swing.SwingUtilities;

/**
 * Base of the program's own windows. It declares no close(): each window closes in its own way;
 * open() and closeIfPossible() serve the windows that the tracker only shows and disposes of.
 */
public class SHSTFrame extends EvoFrame {

	private static final long serialVersionUID = 1L;

	public SHSTFrame() {
		super();
	}

	public void open() {
		setVisible(true);
	}

	/** Hides and disposes of the window on the event thread, later; always true. */
	public boolean closeIfPossible() {
		// This returns before the window is hidden, and it returns true regardless.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
			}
		});
		return true;
	}
}
