// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.editormanager;

/** The state machine of one editor: the window forwards its toolbar clicks and its own calls here. */
public interface EditorManagerInterface {

	boolean isEditing();

	void enable();

	void disable();

	void lock(boolean direction);

	void unlock(boolean direction);

	void select();

	void unselect();

	void newItem();

	void editItem();

	void cancelItem();

	void saveItem();

	void deleteItem();

	void refresh();

	void registerMain(EditorManagerInterface main);
}
