// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tracker;

/** A window that the program's tracker opens, refreshes and closes. */
public interface TrackableWindow {
	void open();

	boolean closeIfPossible();

	void refresh();
}
