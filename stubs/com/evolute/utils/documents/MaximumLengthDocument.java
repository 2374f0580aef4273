// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Plain text of at most maxLength characters; a longer insertion is cut to what fits. */
public class MaximumLengthDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxLength;

	public MaximumLengthDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		int room = maxLength - getLength();
		if (room <= 0)
			return;
		super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
	}
}
