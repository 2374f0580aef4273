// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text of a whole number: digits only (a leading minus sign when signed), at most maxDigits digits. */
public class IntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxDigits;
	private final boolean signed;

	public IntegerDocument(int maxDigits, boolean signed) {
		this.maxDigits = maxDigits;
		this.signed = signed;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		String text = getText(0, offs) + str + getText(offs, getLength() - offs);
		String digits = signed && text.startsWith("-") ? text.substring(1) : text;
		if (digits.length() > maxDigits)
			return;
		for (int i = 0; i < digits.length(); i++)
			if (!Character.isDigit(digits.charAt(i)))
				return;
		super.insertString(offs, str, a);
	}
}
