// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.panel;

import javax.swing.JPanel;

/** The framework's base panel; the program's panels use only the JPanel API. */
public class EvoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public EvoPanel() {
		super();
	}
}
