// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A date that shows itself in a given format (a table cell). */
public class EvoDate extends Date {

	private static final long serialVersionUID = 1L;

	public enum FORMAT {
		DATE("dd/MM/yyyy"), DATE_TIME("dd/MM/yyyy HH:mm");

		private final String pattern;

		FORMAT(String pattern) {
			this.pattern = pattern;
		}
	}

	private final FORMAT format;

	public EvoDate(Date date, FORMAT format) {
		super(date.getTime());
		this.format = format;
	}

	public EvoDate(Date date) {
		this(date, FORMAT.DATE);
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(format.pattern).format(this);
	}
}
