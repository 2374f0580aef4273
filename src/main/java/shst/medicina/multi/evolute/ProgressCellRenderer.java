/*
 * Table cell renderer that shows a process step as a progress bar with its percentage, reusing a
 * single bar for every cell.
 */
package shst.medicina.multi.evolute;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import shst.medicina.ProcessoObject.ACCAO;

/**
 * Shows how far along the process step in the cell is, as a progress bar.
 */
public class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public ProgressCellRenderer(int min, int max) {
		super(min, max);
		setStringPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Anything other than a step, null included, shows the minimum; built with min 0, an empty
		// cell reads 0%.
		int progress = value instanceof ACCAO ? ((ACCAO) value).getProgress() : getMinimum();
		setValue(progress);
		setString(progress + "%");
		setToolTipText(value == null ? null : value.toString());
		return this;
	}
}
