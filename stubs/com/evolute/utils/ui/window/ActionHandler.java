// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.window;

/**
 * An extra action of an editor window's toolbar: activate gets the editor's six action flags (new,
 * edit, cancel, save, delete, select) and tells whether the button is enabled; execute runs on click.
 */
public interface ActionHandler {

	void execute();

	boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem,
			boolean deleteItem, boolean selectItem);
}
