// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.search;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.error.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A modal search: the typed text goes to the executer, the rows it gives are listed, and the id
 * (column 0) of the chosen row is what getSelected() returns; null when cancelled.
 */
public class SearchDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final SearchExecuter executer;
	private final JTextField text = new JTextField(25);
	private final DefaultTableModel model;
	private final JTable table;
	private Object[][] rows = new Object[0][];
	private Object selected = null;

	public SearchDialog(SearchExecuter executer, String initialText, boolean multipleSelection, Frame owner, boolean searchNow) {
		super(owner, executer.getSearchTitle(), true);
		this.executer = executer;
		model = new DefaultTableModel(executer.getColumnNames(), 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					choose();
				}
			}
		});
		JButton procurar = new JButton("Procurar");
		procurar.addActionListener(e -> search());
		text.addActionListener(e -> search());
		JButton escolher = new JButton("Escolher");
		escolher.addActionListener(e -> choose());
		JButton cancelar = new JButton("Cancelar");
		cancelar.addActionListener(e -> dispose());
		JButton detalhes = new JButton("Detalhes");
		detalhes.setVisible(executer.hasDetails());
		detalhes.addActionListener(e -> {
			try {
				if (table.getSelectedRow() >= 0) {
					executer.showDetails(this, rows[table.getSelectedRow()][0]);
				}
			} catch (Exception ex) {
				ErrorLogger.logExceptionAndShow(ex);
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(text);
		top.add(procurar);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(detalhes);
		bottom.add(escolher);
		bottom.add(cancelar);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(600, 400);
		setLocationRelativeTo(owner);
		if (initialText != null) {
			text.setText(initialText);
		}
		if (searchNow && initialText != null) {
			search();
		}
		setVisible(true);
	}

	private void search() {
		try {
			Virtual2DArray result = executer.search(text.getText().trim());
			int columns = executer.getColumnNames().length;
			rows = new Object[result.columnLength()][];
			model.setRowCount(0);
			for (int r = 0; r < rows.length; r++) {
				rows[r] = new Object[columns + 1];
				for (int c = 0; c <= columns; c++) {
					rows[r][c] = result.get(r, c);
				}
				Object[] shown = new Object[columns];
				System.arraycopy(rows[r], 1, shown, 0, columns);
				model.addRow(shown);
			}
		} catch (Exception ex) {
			ErrorLogger.logExceptionAndShow(ex);
		}
	}

	private void choose() {
		if (table.getSelectedRow() >= 0) {
			selected = rows[table.getSelectedRow()][0];
			dispose();
		}
	}

	public Object getSelected() {
		return selected;
	}
}
