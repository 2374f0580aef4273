/*
 * Edits a text against a last saved value. The value field holds that value. Each caret move,
 * save, setValue and setEnabled calls setButtons, which compares the area's text with value and
 * asks the validator, so the buttons follow every keystroke. Revert writes value back into the
 * area through setValue.
 */
package leaf.ui;

import com.evolute.adt.Validator;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Text area with save and revert buttons. Save fires the property ACTION_SAVE with the edited
 * text; it is enabled only while the text differs from the last value and the validator accepts
 * it.
 */
public class LeafTextAreaEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String ACTION_SAVE = "ACTION_SAVE";

	private final LeafButton buttonSave = LeafIconButton.createButton("leaf/ui/icons/save.png");
	private final LeafButton buttonRevert = LeafIconButton.createButton("leaf/ui/icons/revert.png");
	private final JTextArea text = new JTextArea();
	private final JScrollPane scroll = new JScrollPane(text);
	private final Validator<String> validator;
	/**
	 * Null means nothing is saved yet. setButtons compares null as the empty string, so an empty
	 * area with a null value counts as unchanged.
	 */
	private String value = null;

	public LeafTextAreaEditor(Validator<String> validator) {
		this.validator = validator;
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL, TableLayout.MINIMUM, TableLayout.MINIMUM },
				new double[] { TableLayout.MINIMUM, TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		add(buttonSave, new TableLayoutConstraints(1, 0));
		add(buttonRevert, new TableLayoutConstraints(2, 0));
		add(scroll, new TableLayoutConstraints(0, 1, 2, 1));
		text.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setButtons();
			}
		});
		buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		buttonRevert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setValue(value);
			}
		});
		setButtons();
	}

	private void save() {
		String edited = text.getText();
		// The validator is asked again here, and a rejected text leaves value as it was and fires
		// nothing. Because the old value passed is null, listeners get the event even when the
		// saved text equals the previous one.
		if (validator == null || validator.isValid(edited)) {
			value = edited;
			firePropertyChange(ACTION_SAVE, null, edited);
		}
		setButtons();
	}

	private void setButtons() {
		String edited = text.getText();
		// A disabled area disables both buttons. For example, with value "abc" and text "abcd"
		// there is a change, so revert is enabled, and save is enabled too unless the validator
		// rejects "abcd".
		boolean changed = text.isEnabled() && !edited.equals(value == null ? "" : value);
		buttonSave.setEnabled(changed && (validator == null || validator.isValid(edited)));
		buttonRevert.setEnabled(changed);
	}

	/**
	 * Shows the value as the saved text; null clears.
	 */
	public void setValue(String value) {
		this.value = value;
		text.setText(value == null ? "" : value);
		setButtons();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		setButtons();
	}
}
