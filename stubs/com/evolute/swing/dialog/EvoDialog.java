// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.dialog;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;

/** A dialog that can fill the screen's usable area. */
public class EvoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public EvoDialog() {
		super();
	}

	public void maximize() {
		setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
	}
}
