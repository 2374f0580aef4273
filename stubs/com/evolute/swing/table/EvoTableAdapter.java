// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.table;

import java.util.List;

/** Told of every selection change of an EvoTable; does nothing unless overridden. */
public class EvoTableAdapter<T> {

	public void selectionChanged(List<T> selected) {
	}

	/** The first selected row, or null when none is selected. */
	public void singleSelectionChanged(T selected) {
	}
}
