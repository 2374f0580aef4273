package leaf.ui;

import com.evolute.utils.error.ErrorLogger;

import javax.swing.JOptionPane;

/**
 * Standard messages of the leaf panels.
 */
public class LeafDialog {

	/**
	 * Logs the error and tells the user.
	 */
	public static void error(Exception e) {
		ErrorLogger.logException(e);
		// Many exceptions have a null message, so the class's simple name is shown instead of the
		// word "null".
		String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
		JOptionPane.showMessageDialog(null, "Ocorreu um erro:\n" + message, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks to confirm the removal of the selected item(s); true on Yes. The first flag is the
	 * noun's gender (true: masculine), the second its number (true: plural).
	 */
	public static boolean confirmDelete(boolean masculino, boolean plural, String nome) {
		// Builds forms that agree with the noun: masculine plural gives "os" and "seleccionados",
		// feminine singular gives "a" and "seleccionada".
		String seleccionado = "seleccionad" + (masculino ? "o" : "a") + (plural ? "s" : "");
		String artigo = (masculino ? "o" : "a") + (plural ? "s" : "");
		String message = "Tem a certeza que deseja remover " + artigo + " " + nome + " " + seleccionado + "?";
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, message, "Confirmar remoção", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
}
