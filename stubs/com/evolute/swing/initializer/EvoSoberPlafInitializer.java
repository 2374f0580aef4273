// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.initializer;

import javax.swing.UIManager;

public class EvoSoberPlafInitializer {

	/** Installs the standard cross-platform look and feel. */
	public boolean doInit() throws Exception {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		return true;
	}
}
