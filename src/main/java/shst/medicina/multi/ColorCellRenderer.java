/*
 * Table cell renderer that paints a cell's background in the colour of the process step it holds
 * and shows the step's name as a tooltip.
 */
package shst.medicina.multi;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import shst.medicina.ProcessoObject.ACCAO;

/**
 * Paints the cell in the colour of the process step it holds.
 */
public class ColorCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The value is passed as null so no text is drawn; only the colour and tooltip show the
		// step.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof ACCAO) {
			setBackground(((ACCAO) value).getColor());
			setToolTipText(value.toString());
		} else {
			setBackground(table.getBackground());
			setToolTipText(null);
		}
		return this;
	}
}
