// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.text;

import javax.swing.JTextField;

/** A text field whose look follows its enabled state. */
public class StateTextField extends JTextField {

	private static final long serialVersionUID = 1L;
}
