// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.application;

/** A step that creates or upgrades the database schema, applied at start after the initializers. */
public interface EvoUpdate {

	void apply() throws Exception;
}
