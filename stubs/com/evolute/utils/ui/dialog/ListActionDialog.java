// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.evolute.utils.tables.VectorTableModel;

/**
 * A modal list of rows (a ColumnizedObject row shows getValue(column), any other its text) with a
 * button that runs the action on the selected row; the dialog closes when the action returns true.
 */
public class ListActionDialog<T> extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTable table;
	private final VectorTableModel<T> model;
	private final ListAction action;

	public ListActionDialog(JFrame owner, String title, String[] columnNames, Vector<T> rows, ListAction action) {
		super(owner, title, true);
		this.action = action;
		model = new VectorTableModel<T>(columnNames);
		model.setValues(rows);
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					runAction();
			}
		});
		JButton actionButton = new JButton(action.getListActionName());
		actionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runAction();
			}
		});
		JButton closeButton = new JButton("Cancelar");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(actionButton);
		buttons.add(closeButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		setLocationRelativeTo(owner);
	}

	private void runAction() {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		if (action.executeListAction(row, model.getRowAt(row)))
			dispose();
	}
}
