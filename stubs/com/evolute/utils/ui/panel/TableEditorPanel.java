// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import com.evolute.utils.arrays.Virtual2DArray;

/**
 * A one-row-at-a-time table with an editing form beside it, on a grid: each part is placed by its
 * column range, its row range and its horizontal and vertical weights. The data rows are
 * [id, shown columns...]; the id column is hidden, dates are shown in short Portuguese form. Listeners
 * hear of every change of the selected id.
 */
public class TableEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT, new Locale("pt", "PT"));

	private final String[] columnNames;
	private final JTable table;
	private final EventListenerList selectionListeners = new EventListenerList();
	private Virtual2DArray data;
	private boolean loading;

	private final AbstractTableModel model = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return data == null ? 0 : data.columnLength();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		public Object getValueAt(int row, int column) {
			Object value = data.get(row, column + 1);
			return value instanceof Date ? DATE_FORMAT.format((Date) value) : value;
		}
	};

	public TableEditorPanel(String[] columnNames, int[] columns, int[] rows, int weightx, int weighty,
			Dimension size) {
		super(new GridBagLayout());
		this.columnNames = columnNames;
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && !loading)
					fireSelectionChanged();
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(size);
		scroll.setMinimumSize(size);
		addComponent(scroll, columns, rows, weightx, weighty);
	}

	public void addComponent(JComponent component, int[] columns, int[] rows, int weightx, int weighty) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = columns[0];
		constraints.gridwidth = columns[1] - columns[0] + 1;
		constraints.gridy = rows[0];
		constraints.gridheight = rows[1] - rows[0] + 1;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.fill = GridBagConstraints.BOTH;
		add(component, constraints);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		selectionListeners.add(ListSelectionListener.class, listener);
	}

	/** The id of the selected row, or null. */
	public Integer getID() {
		int row = table.getSelectedRow();
		return row < 0 ? null : (Integer) data.get(table.convertRowIndexToModel(row), 0);
	}

	/** Shows these rows; the row with the id that was selected stays selected if it is still there. */
	public void setData(Virtual2DArray newData) {
		Integer selected = getID();
		loading = true;
		try {
			data = newData;
			model.fireTableDataChanged();
			for (int r = 0; selected != null && r < model.getRowCount(); r++) {
				if (selected.equals(data.get(r, 0))) {
					int view = table.convertRowIndexToView(r);
					table.setRowSelectionInterval(view, view);
				}
			}
		} finally {
			loading = false;
		}
		if (getID() == null && selected != null)
			fireSelectionChanged();
	}

	public void clear() {
		setData(null);
	}

	/** Locks or frees the choice of a row. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	private void fireSelectionChanged() {
		ListSelectionEvent event = new ListSelectionEvent(this, 0, Math.max(0, model.getRowCount() - 1), false);
		for (ListSelectionListener l : selectionListeners.getListeners(ListSelectionListener.class))
			l.valueChanged(event);
	}
}
