// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.dialog;

/** The action of a ListActionDialog: run on the chosen row; true closes the dialog. */
public interface ListAction {

	String getListActionName();

	boolean executeListAction(int line, Object value);
}
