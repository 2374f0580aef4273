// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.properties;

/** A setting that is missing or wrong. */
public class PropertiesException extends Exception {

	public PropertiesException(String message) {
		super(message);
	}
}
