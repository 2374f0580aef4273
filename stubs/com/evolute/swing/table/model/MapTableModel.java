// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.table.model;

import java.util.Vector;

import javax.swing.SwingUtilities;

import com.evolute.adt.ColumnizedObjectHashmap;
import com.evolute.utils.tables.VectorTableModel;

/**
 * Rows that give their cells by column enum. Rows may be set from any thread; the table sees them
 * on the event thread.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MapTableModel<T extends ColumnizedObjectHashmap> extends VectorTableModel<T> {

	private static final long serialVersionUID = 1L;

	private final Enum[] columns;

	public MapTableModel(Enum[] columns) {
		super(names(columns));
		this.columns = columns;
	}

	private static String[] names(Enum[] columns) {
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			names[i] = columns[i].toString();
		return names;
	}

	@Override
	public void setValues(final Vector<T> values) {
		final Vector<T> copy = values == null ? null : new Vector<T>(values);
		if (SwingUtilities.isEventDispatchThread())
			super.setValues(copy);
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MapTableModel.super.setValues(copy);
				}
			});
	}

	public Vector<T> getValues() {
		Vector<T> values = new Vector<T>();
		for (int r = 0; r < getRowCount(); r++)
			values.add(getRowAt(r));
		return values;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getRowAt(row).getValue(columns[column]);
	}
}
