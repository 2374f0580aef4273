// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Read-only rows: a ColumnizedObject row shows getValue(column), any other row its toString(). */
public class VectorTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnNames;
	private Vector<T> values = new Vector<T>();

	public VectorTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public void setValues(Vector<T> values) {
		this.values = values == null ? new Vector<T>() : values;
		fireTableDataChanged();
	}

	public void clearAll() {
		values = new Vector<T>();
		fireTableDataChanged();
	}

	public T getRowAt(int row) {
		return values.get(row);
	}

	@Override
	public int getRowCount() {
		return values.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		T value = values.get(row);
		if (value instanceof ColumnizedObject)
			return ((ColumnizedObject) value).getValue(column);
		return value == null ? null : value.toString();
	}
}
