// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.dataui;

/** A controllable component that names the data class it edits. */
public interface DataClassAware<T> extends ControllableComponent<T> {

	Class<?> getDataClass();
}
