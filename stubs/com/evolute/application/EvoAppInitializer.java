// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.application;

/** One step of the program's start. */
public interface EvoAppInitializer {

	String getName();

	/** When true, a failure of this step stops the start. */
	boolean isMandatory();

	boolean doInit() throws Exception;
}
