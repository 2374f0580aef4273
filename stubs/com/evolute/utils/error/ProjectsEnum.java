// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.error;

/** The projects that log through the logger. */
public enum ProjectsEnum {
	SHST
}
