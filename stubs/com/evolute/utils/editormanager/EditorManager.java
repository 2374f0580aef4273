// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.editormanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The usual editor life cycle. States: 0 a new item being written, 1 an existing item being edited,
 * 5 an item selected, 6 idle (nothing selected). A manager with a main manager (the editor it depends
 * on) starts disabled; selecting an item enables its sub-managers, and leaving the item (new,
 * unselect, delete) disables and clears them. While one manager edits, its main and sub-managers are
 * locked (lock(true) goes up to the main, lock(false) down to the sub-managers).
 */
public class EditorManager implements EditorManagerInterface {

	public static final int STATE_NEW = 0;
	public static final int STATE_EDIT = 1;
	public static final int STATE_SELECT = 5;
	public static final int STATE_IDLE = 6;

	protected int state = STATE_IDLE;
	protected Editor editor;
	protected int index;
	protected boolean enabled = true;

	private EditorManagerInterface main;
	private final List<EditorManagerInterface> subManagers = new ArrayList<EditorManagerInterface>();
	private boolean locked;
	private int selections;

	public EditorManager(Editor ed, int index) {
		this.editor = ed;
		this.index = index;
	}

	public EditorManager(Editor ed, int index, EditorManagerInterface subManager) {
		this(ed, index);
		addSubManager(subManager);
	}

	public EditorManager(Editor ed, int index, EditorManagerInterface[] subManagers) {
		this(ed, index);
		for (EditorManagerInterface sub : subManagers)
			addSubManager(sub);
	}

	private void addSubManager(EditorManagerInterface sub) {
		subManagers.add(sub);
		sub.registerMain(this);
	}

	/** A dependent manager is disabled until its main manager has an item. */
	public void registerMain(EditorManagerInterface main) {
		this.main = main;
		this.enabled = false;
	}

	public boolean isEditing() {
		return state == STATE_NEW || state == STATE_EDIT;
	}

	public void enable() {
		enabled = true;
		refresh();
	}

	/** Clears the editor and its dependents and disables them. */
	public void disable() {
		editor.clear(index);
		enabled = false;
		state = STATE_IDLE;
		refresh();
		for (EditorManagerInterface sub : subManagers)
			sub.disable();
	}

	public void lock(boolean direction) {
		locked = true;
		refresh();
		propagate(direction, true);
	}

	public void unlock(boolean direction) {
		locked = false;
		refresh();
		propagate(direction, false);
	}

	private void propagate(boolean up, boolean lock) {
		if (up) {
			if (main != null) {
				if (lock)
					main.lock(true);
				else
					main.unlock(true);
			}
		} else {
			for (EditorManagerInterface sub : subManagers) {
				if (lock)
					sub.lock(false);
				else
					sub.unlock(false);
			}
		}
	}

	private void lockOthers(boolean lock) {
		propagate(true, lock);
		propagate(false, lock);
	}

	/** An item is shown: the editor becomes usable, its dependents are enabled, then it is reloaded. */
	public void select() {
		selections++;
		enabled = true;
		state = STATE_SELECT;
		for (EditorManagerInterface sub : subManagers)
			sub.enable();
		editor.reload(index);
		refresh();
	}

	public void unselect() {
		state = STATE_IDLE;
		refresh();
		for (EditorManagerInterface sub : subManagers)
			sub.disable();
	}

	public void newItem() {
		state = STATE_NEW;
		editor.clear(index);
		for (EditorManagerInterface sub : subManagers)
			sub.disable();
		lockOthers(true);
		refresh();
	}

	public void editItem() {
		state = STATE_EDIT;
		lockOthers(true);
		refresh();
	}

	public void cancelItem() {
		if (state == STATE_NEW) {
			editor.clear(index);
			state = STATE_IDLE;
		} else if (state == STATE_EDIT) {
			editor.reload(index);
			state = STATE_SELECT;
		}
		lockOthers(false);
		refresh();
	}

	/** When the editor saved, the item is shown as selected. */
	public void saveItem() {
		if (!editor.save(index))
			return;
		state = STATE_SELECT;
		lockOthers(false);
		select();
	}

	/** When the editor deleted, it is cleared, unless it selected another item meanwhile. */
	public void deleteItem() {
		int before = selections;
		if (!editor.delete(index))
			return;
		if (selections == before) {
			editor.clear(index);
			state = STATE_IDLE;
			for (EditorManagerInterface sub : subManagers)
				sub.disable();
		}
		refresh();
	}

	/** Applies the components' enabled state and the six actions for the current state. */
	public void refresh() {
		if (!enabled || locked) {
			editor.enableComponents(index, false);
			editor.actions(index, false, false, false, false, false, false);
			return;
		}
		switch (state) {
		case STATE_NEW:
		case STATE_EDIT:
			editor.enableComponents(index, true);
			editor.actions(index, false, false, true, true, false, false);
			break;
		case STATE_SELECT:
			editor.enableComponents(index, false);
			editor.actions(index, true, true, false, false, true, true);
			break;
		default:
			editor.enableComponents(index, false);
			editor.actions(index, true, false, false, false, false, true);
			break;
		}
	}
}
