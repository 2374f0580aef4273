// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.table;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.evolute.utils.tables.VectorTableModel;

/** A panel around a JTable that hands out its rows as objects and reports selection changes. */
public class EvoTable<T> extends JPanel {

	private static final long serialVersionUID = 1L;

	private final VectorTableModel<T> model;
	private final JTable table;
	private final List<EvoTableAdapter<T>> listeners = new ArrayList<EvoTableAdapter<T>>();

	public EvoTable(VectorTableModel<T> model) {
		super(new BorderLayout());
		this.model = model;
		table = new JTable(model);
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
			rows.add(model.getRowAt(table.convertRowIndexToModel(r)));
		return rows;
	}

	private void fireSelectionChanged() {
		List<T> selected = getSelectedRows();
		for (EvoTableAdapter<T> l : new ArrayList<EvoTableAdapter<T>>(listeners))
			l.selectionChanged(selected);
	}
}
