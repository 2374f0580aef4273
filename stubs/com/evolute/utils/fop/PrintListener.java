// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.fop;

/** Told how a print from the preview window ended. */
public interface PrintListener {

	enum OUTCOME { OK, CANCELLED, ERROR }

	void printed(OUTCOME outcome, String description);
}
