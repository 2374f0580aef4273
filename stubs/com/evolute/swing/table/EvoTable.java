// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.table;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import com.evolute.swing.table.model.MapTableModel;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.VectorTableModel;

/** A panel around a JTable that hands out its rows as objects and reports selection changes. */
public class EvoTable<T> extends JPanel {

	private static final long serialVersionUID = 1L;

	private final VectorTableModel<T> model;
	private final BaseTable table;
	private final List<EvoTableAdapter<T>> listeners = new ArrayList<EvoTableAdapter<T>>();

	/** The two flags are not read: several rows can be selected, as with the other constructor. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public EvoTable(MapTableModel model, EvoTableAdapter<T> listener, boolean flag1, boolean flag2) {
		this(model);
		addEvoTableListener(listener);
	}

	public EvoTable(VectorTableModel<T> model) {
		super(new BorderLayout());
		this.model = model;
		table = new BaseTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					fireSelectionChanged();
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void addEvoTableListener(EvoTableAdapter<T> listener) {
		listeners.add(listener);
	}

	public void setValues(List<T> values) {
		table.clearSelection();
		model.setValues(new Vector<T>(values));
		fireSelectionChanged();
	}

	public void clearTable() {
		table.clearSelection();
		model.clearAll();
		fireSelectionChanged();
	}

	/** The selected rows, in table order; never null. */
	public List<T> getSelectedRows() {
		List<T> rows = new ArrayList<T>();
		for (int r : table.getSelectedRows())
			rows.add(rowAt(table.convertRowIndexToModel(r)));
		return rows;
	}

	/** The first selected row, or null. */
	public T getSelectedRow() {
		List<T> rows = getSelectedRows();
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Selects the rows equal to the given ones. */
	public void setSelectedRows(List<T> rows) {
		table.clearSelection();
		for (int r = 0; r < model.getRowCount(); r++) {
			if (rows.contains(rowAt(r))) {
				int view = table.convertRowIndexToView(r);
				table.addRowSelectionInterval(view, view);
			}
		}
	}

	/** Selects the row equal to the given one (none if it is not listed) and tells the listeners at once. */
	public void setSelectedRow(T row) {
		for (int r = 0; r < model.getRowCount(); r++) {
			if (rowAt(r).equals(row)) {
				int view = table.convertRowIndexToView(r);
				table.setRowSelectionInterval(view, view);
				table.scrollRectToVisible(table.getCellRect(view, 0, true));
				return;
			}
		}
		table.clearSelection();
	}

	/** Renders every column; the renderer gets the cell objects themselves. */
	public void setTableCellRenderer(TableCellRenderer renderer) {
		table.setDefaultRenderer(Object.class, renderer);
		for (int c = 0; c < table.getColumnCount(); c++)
			table.getColumnModel().getColumn(c).setCellRenderer(renderer);
	}

	/** Renders the column whose header is the given name. */
	public void setColumnCellRenderer(String columnName, TableCellRenderer renderer) {
		for (int c = 0; c < model.getColumnCount(); c++)
			if (columnName.equals(model.getColumnName(c)))
				table.getColumnModel().getColumn(table.convertColumnIndexToView(c)).setCellRenderer(renderer);
	}

	public void fixColumnWidth(int modelColumn, int width) {
		table.fixColumnWidth(modelColumn, width);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	private T rowAt(int modelRow) {
		return model.getRowAt(modelRow);
	}

	private void fireSelectionChanged() {
		List<T> selected = getSelectedRows();
		for (EvoTableAdapter<T> l : new ArrayList<EvoTableAdapter<T>>(listeners)) {
			l.selectionChanged(selected);
			l.singleSelectionChanged(selected.isEmpty() ? null : selected.get(0));
		}
	}
}
