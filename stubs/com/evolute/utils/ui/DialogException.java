// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui;

import javax.swing.JOptionPane;

import com.evolute.utils.error.ErrorLogger;

/** Modal error dialogs for caught exceptions. */
public class DialogException {

	private DialogException() {
	}

	/** Shows the message and the exception's text; logs the exception when log is true. */
	public static void showExceptionMessage(Exception ex, String message, boolean log) {
		if (log)
			ErrorLogger.logException(ex);
		String detail = ex == null ? null : ex.getMessage();
		JOptionPane.showMessageDialog(null, detail == null ? message : message + "\n" + detail,
				"Erro", JOptionPane.ERROR_MESSAGE);
	}

	public static void showException(Exception ex) {
		showExceptionMessage(ex, "Ocorreu um erro", true);
	}
}
