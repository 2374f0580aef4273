// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.error;

import com.evolute.utils.error.log4j.DBLogger;

import javax.swing.JOptionPane;

/** Logs the program's errors and shows them to the user. */
public class ErrorLogger {

	private static DBLogger logger;

	public static void initializeLogger(DBLogger dbLogger) {
		logger = dbLogger;
	}

	public static void logException(Throwable error) {
		error.printStackTrace();
		if (logger != null) {
			logger.log(error);
		}
	}

	public static void logExceptionAndShow(Throwable error) {
		logException(error);
		showErrorDialog(error.getMessage() == null ? error.toString() : error.getMessage());
	}

	public static void showErrorDialog(String message) {
		JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.ERROR_MESSAGE);
	}
}
