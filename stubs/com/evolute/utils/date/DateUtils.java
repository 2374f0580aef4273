// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date helpers: reading typed dates, ages, month names. */
public class DateUtils {

	public static final String[] MONTHS_FULL_PT = { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
			"Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" };

	private static final String[] FORMATS = { "dd-MM-yyyy", "dd/MM/yyyy", "dd.MM.yyyy", "yyyy-MM-dd", "yyyy/MM/dd" };

	/** The date written in one of the usual day-month-year or year-month-day forms; null when there is none or none fits. */
	public static Date guessDate(String text) {
		if (text == null)
			return null;
		String trimmed = text.trim();
		for (String format : FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(format);
			parser.setLenient(false);
			try {
				return parser.parse(trimmed);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** Whole years from the birth date to today. */
	public static Integer getAge(Date birth) {
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == born.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** True when the date falls on a day after today. */
	public static boolean isAfterToday(Date date) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return !date.before(tomorrow.getTime());
	}
}
