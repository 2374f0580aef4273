// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.dataui;

/** A widget that shows a value (fill; null clears), gives it back (save) and can be locked. */
public interface ControllableComponent<T> {

	void fill(T value);

	Object save();

	void setEnabled(boolean enable);
}
