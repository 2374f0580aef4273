// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class BaseTable extends JTable {

	private static final long serialVersionUID = 1L;

	public BaseTable(TableModel model) {
		super(model);
	}

	/** The header lets no column be resized or moved. */
	public void setNonResizableNorReordable() {
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
	}
}
