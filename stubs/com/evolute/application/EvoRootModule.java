// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.application;

/** The program's first module, started once the start has succeeded. */
public interface EvoRootModule {

	void start() throws Exception;
}
