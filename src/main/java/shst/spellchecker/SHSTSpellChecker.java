/*
 * Marks misspelt words in text components with a shared checker that loads the dictionary once.
 * attachSpellCheckToComponent hooks a component so that each insertion, removal or replacement of
 * its document rechecks the whole text. check runs later on the event thread, removes the
 * highlights it painted before, recognised by the shared PAINTER, and paints each letter run the
 * speller rejects. If the dictionary cannot be loaded the error is logged and nothing is ever
 * marked.
 */
package shst.spellchecker;

import com.evolute.utils.error.ErrorLogger;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

/**
 * Marks the misspelt words of a text component, checked against the Portuguese (pt-PT)
 * morfologik dictionary of org.languagetool:portuguese-pos-dict.
 */
public class SHSTSpellChecker {

    private static final String DICTIONARY = "/org/languagetool/resource/pt/spelling/pt-PT-45.dict";
    /**
     * A word is a run of Unicode letters, so accented letters belong to it while digits, hyphens
     * and apostrophes split words: "guarda-chuva" is checked as two.
     */
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    /**
     * One shared painter instance, by whose identity check tells its own highlights from selection
     * and other highlights.
     */
    private static final Highlighter.HighlightPainter PAINTER = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 190, 190));
    private static SHSTSpellChecker instance = null;

    /**
     * Stays null when the dictionary fails to load, and isMisspelled then returns false for every
     * word.
     */
    private Speller speller = null;

    private SHSTSpellChecker() {
        try {
            speller = new Speller(Dictionary.read(SHSTSpellChecker.class.getResource(DICTIONARY)));
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Synchronized so concurrent first calls load the dictionary only once.
     */
    public static synchronized SHSTSpellChecker getInstance() {
        if (instance == null) {
            instance = new SHSTSpellChecker();
        }
        return instance;
    }

    private boolean isMisspelled(String word) {
        return speller != null && speller.isMisspelled(word);
    }

    public void attachSpellCheckToComponent(final JTextComponent component) {
        final DocumentListener listener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                check(component);
            }

            public void removeUpdate(DocumentEvent e) {
                check(component);
            }

            // Attribute changes leave the text as it is, so no recheck is needed.
            public void changedUpdate(DocumentEvent e) {
            }
        };
        component.getDocument().addDocumentListener(listener);
        // When the component gets a new document, the listener moves from the old one to the new
        // one and the new text is checked.
        component.addPropertyChangeListener("document", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getOldValue() != null) {
                    ((Document) evt.getOldValue()).removeDocumentListener(listener);
                }
                component.getDocument().addDocumentListener(listener);
                check(component);
            }
        });
        // Checks the text already present at once, before any edit.
        check(component);
    }

    private void check(final JTextComponent component) {
        // Highlights cannot change while the document notifies its listeners.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Highlighter highlighter = component.getHighlighter();
                if (highlighter == null) {
                    return;
                }
                // Removes only this checker's marks; other highlights such as the selection stay.
                for (Highlighter.Highlight h : highlighter.getHighlights()) {
                    if (h.getPainter() == PAINTER) {
                        highlighter.removeHighlight(h);
                    }
                }
                try {
                    // The document's text, not getText(), which in an HTML pane is the HTML source.
                    Document document = component.getDocument();
                    // The whole text is scanned on every change.
                    Matcher m = WORD.matcher(document.getText(0, document.getLength()));
                    while (m.find()) {
                        if (isMisspelled(m.group())) {
                            // Matcher offsets equal document offsets because the text was read
                            // from offset 0.
                            highlighter.addHighlight(m.start(), m.end(), PAINTER);
                        }
                    }
                } catch (BadLocationException ex) {
                    ErrorLogger.logException(ex);
                }
            }
        });
    }

}
