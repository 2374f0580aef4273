// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.dataui.wrappers;

import javax.swing.JPanel;

/** A plain panel that holds controllable components. */
public class JPanelControllable extends JPanel {

	private static final long serialVersionUID = 1L;
}
