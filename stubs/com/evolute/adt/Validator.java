// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.adt;

/** Tells whether a value may be accepted. */
public interface Validator<T> {
	boolean isValid(T value);
}
