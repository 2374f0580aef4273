// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.editormanager;

/**
 * What an editor manager drives: the editor's panels (by index) and its six actions, always in the
 * order new, edit, cancel, save, delete, select.
 */
public interface Editor {

	void enableComponents(int index, boolean enable);

	void actions(int index, boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem,
			boolean deleteItem, boolean selectItem);

	void clear(int index);

	void reload(int index);

	/** False when nothing was saved. */
	boolean save(int index);

	/** True when the item was deleted. */
	boolean delete(int index);
}
