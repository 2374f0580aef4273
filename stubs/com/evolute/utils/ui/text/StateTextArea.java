// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.text;

import javax.swing.JTextArea;

/** A text area whose look follows its enabled state. */
public class StateTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;
}
