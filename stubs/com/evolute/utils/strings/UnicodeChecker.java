// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.strings;

/** The escaping mode of non-ASCII characters: one backslash, or two. */
public class UnicodeChecker {

	private static boolean useDoubleSlash = false;

	public static void setUseDoubleSlash(boolean doubleSlash) {
		useDoubleSlash = doubleSlash;
	}

	public static boolean isUseDoubleSlash() {
		return useDoubleSlash;
	}
}
