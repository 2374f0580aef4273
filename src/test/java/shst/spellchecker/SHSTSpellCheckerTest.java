/*
 * Attaches the spell checker to an HTML editor pane, sets text with markup and reads back which
 * stretches of the document are highlighted. Only the unknown word must be marked: the tag names
 * and the correct Portuguese words must not be.
 */
package shst.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static shst.TestWindows.onEdt;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.Test;

/** The spell checker on an HTML pane, as the annual report has its results. */
class SHSTSpellCheckerTest {

	@Test
	void htmlPaneMarksWholeMisspeltWordsOfItsTextNotItsTags() throws Exception {
		JEditorPane pane = onEdt(() -> new JEditorPane("text/html", ""));
		onEdt(() -> {
			SHSTSpellChecker.getInstance().attachSpellCheckToComponent(pane);
			pane.setText("<html><body><p>Número de <b>trabalhadores</b> xyzzy</p></body></html>");
		});
		// The empty task runs after any checking queued on the event thread, so the highlights are
		// in place before they are read.
		SwingUtilities.invokeAndWait(() -> { });
		String marcadas = onEdt(() -> {
			Document document = pane.getDocument();
			String texto = "";
			// Each highlight's document text goes in brackets, so the result shows both how many
			// words are marked and that each one is a whole word.
			for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
				texto += "[" + document.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()) + "]";
			return texto;
		});
		assertEquals("[xyzzy]", marcadas);
	}
}
