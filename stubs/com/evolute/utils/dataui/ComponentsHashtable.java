// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.dataui;

import java.util.Hashtable;

/** Maps a data object's field names to the widgets that edit them. */
public class ComponentsHashtable extends Hashtable<String, Object> {

	private static final long serialVersionUID = 1L;

	public void putComponent(String field, Object component) {
		put(field, component);
	}

	/** Adds an invisible holder for every field that has no widget, so that save returns every field. */
	public void addMissingFieldsAsDummy(String[] fields) {
		for (String field : fields)
			if (!containsKey(field))
				put(field, new Dummy());
	}

	/** Keeps the value it was filled with. */
	static class Dummy implements ControllableComponent<Object> {

		private Object value;

		public void fill(Object value) {
			this.value = value;
		}

		public Object save() {
			return value;
		}

		public void setEnabled(boolean enable) {
		}
	}
}
