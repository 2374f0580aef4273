// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BaseTable extends JTable {

	private static final long serialVersionUID = 1L;

	private int toolTipColumn = -1;

	public BaseTable(TableModel model) {
		super(model);
	}

	/** The header lets no column be resized or moved. */
	public void setNonResizableNorReordable() {
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
	}

	/** Each row's tooltip shows the text of this model column. */
	public void setToolTipColumn(int col) {
		toolTipColumn = col;
		setToolTipText("");
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		int row = rowAtPoint(event.getPoint());
		if (toolTipColumn < 0 || row < 0)
			return super.getToolTipText(event);
		Object value = getModel().getValueAt(convertRowIndexToModel(row), toolTipColumn);
		return value == null ? null : value.toString();
	}

	public void fixColumnWidth(int col, int width) {
		TableColumn column = getColumnModel().getColumn(convertColumnIndexToView(col));
		column.setMinWidth(width);
		column.setMaxWidth(width);
		column.setPreferredWidth(width);
	}
}
