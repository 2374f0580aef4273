// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.frame;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EvoFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public EvoFrame() {
		super();
	}

	/** The nearest EvoFrame holding the component, or null. */
	public static EvoFrame findParentEvoFrame(Component c) {
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof EvoFrame)
				return (EvoFrame) p;
		}
		return null;
	}

	/** Runs the task off the event thread, with a wait cursor until it ends. */
	public void runAsynchronously(final Runnable r) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setCursor(Cursor.getDefaultCursor());
						}
					});
				}
			}
		}, getTitle());
		t.setDaemon(true);
		t.start();
	}
}
