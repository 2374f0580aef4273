// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.panel;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.evolute.utils.data.IDObject;

/** One check box per option, labelled by the option's text; the choice is the ids of the ticked ones. */
public class CheckBoxPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final IDObject[] options;
	private final JCheckBox[] boxes;

	public CheckBoxPanel(IDObject[] options) {
		super(new GridLayout(0, 1));
		this.options = options;
		boxes = new JCheckBox[options.length];
		for (int i = 0; i < options.length; i++) {
			boxes[i] = new JCheckBox(String.valueOf(options[i]));
			add(boxes[i]);
		}
	}

	/** An Integer[] of the ticked options' ids, in option order. */
	public Object getSelected() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < boxes.length; i++)
			if (boxes[i].isSelected())
				ids.add(options[i].getID());
		return ids.toArray(new Integer[ids.size()]);
	}

	/** Ticks exactly the options with these ids; null ticks none. */
	public void setSelected(Integer[] ids) {
		List<Integer> list = ids == null ? new ArrayList<Integer>() : Arrays.asList(ids);
		for (int i = 0; i < boxes.length; i++)
			boxes[i].setSelected(list.contains(options[i].getID()));
	}

	public void clear() {
		setSelected(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JCheckBox box : boxes)
			box.setEnabled(enabled);
	}
}
