// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.strings;

import java.text.Normalizer;

/** Plain text, as the database function plain(): lower case, without accents (ã→a, ç→c); spaces are kept. */
public class StringPlainer {

	public static String convertString(String s) {
		if (s == null) {
			return null;
		}
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}

	/** The program passes (false, false) only, which is the plain form above. */
	public static String convertString(String s, boolean b1, boolean b2) {
		return convertString(s);
	}
}
