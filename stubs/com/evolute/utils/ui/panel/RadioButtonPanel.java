// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.panel;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.evolute.utils.data.IDObject;
import com.evolute.utils.dataui.ControllableComponent;

/**
 * One radio button per option in a grid of rows by columns, at most one chosen. As a component its
 * value is the chosen option's id (fill(null) chooses none).
 */
public class RadioButtonPanel extends JPanel implements ControllableComponent<Object> {

	private static final long serialVersionUID = 1L;

	private final IDObject[] options;
	private final JRadioButton[] buttons;
	private final ButtonGroup group = new ButtonGroup();

	/** The last four arguments are not read here. */
	public RadioButtonPanel(IDObject[] options, int rows, int cols, int a, boolean b, Object c, boolean d) {
		super(new GridLayout(rows, cols));
		this.options = options;
		buttons = new JRadioButton[options.length];
		for (int i = 0; i < options.length; i++) {
			buttons[i] = new JRadioButton(String.valueOf(options[i]));
			group.add(buttons[i]);
			add(buttons[i]);
		}
	}

	/** Chooses the option at this position. */
	public void setSelected(int index) {
		buttons[index].setSelected(true);
	}

	public void fill(Object value) {
		group.clearSelection();
		for (int i = 0; i < options.length; i++)
			if (value != null && value.equals(options[i].getID()))
				buttons[i].setSelected(true);
	}

	public Object save() {
		for (int i = 0; i < options.length; i++)
			if (buttons[i].isSelected())
				return options[i].getID();
		return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JRadioButton button : buttons)
			button.setEnabled(enabled);
	}
}
