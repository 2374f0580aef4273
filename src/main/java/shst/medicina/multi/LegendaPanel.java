/*
 * Legend panel that lays out one colour swatch and label per process step in a grid, filling each
 * row left to right in declaration order.
 */
package shst.medicina.multi;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import shst.medicina.ProcessoObject.ACCAO;

/**
 * The colour of each step of a worker's process, in the given number of rows.
 */
public class LegendaPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public LegendaPanel(int rows) {
		super(new GridBagLayout());
		ACCAO[] accoes = ACCAO.values();
		// Ceiling division, so rows must be at least 1 (zero divides by zero). With six steps and
		// rows = 2, columns = (6+1)/2 = 3: steps 0-2 go on row 0 and steps 3-5 on row 1.
		int columns = (accoes.length + rows - 1) / rows;
		for (int i = 0; i < accoes.length; i++) {
			ACCAO accao = accoes[i];
			JLabel colour = new JLabel("    ");
			colour.setOpaque(true);
			colour.setBackground(accao.getColor());
			colour.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK));
			JPanel item = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			item.add(colour);
			item.add(new JLabel(accao.toString()));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = i % columns;
			constraints.gridy = i / columns;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 0, 2, 15);
			add(item, constraints);
		}
	}
}
