// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.dialog;

/** The work a ProgressDialog does for each item. */
public interface ProgressDialogRunnable<T> {

	void executeTask(T item) throws Exception;
}
