/*
 * Shows a company's payments as text cells. fill loads them from pagamentos; save deletes the
 * company's rows and inserts those shown. Cells can be edited only while the panel is enabled,
 * because the model's isCellEditable reads the editavel flag that setEnabled sets. Dates are held
 * as dd/MM/yyyy text and values as text with a comma or point decimal. Values are parsed when a
 * cell edit ends and again at save; dates only at save.
 */
package shst.clientes.pagamento;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import shst.data.outer.EmpresasData;

/**
 * The payments of a company (table pagamentos): one row per payment, with its date (dd/MM/yyyy),
 * value and description. save() replaces the company's rows by those shown.
 */
public class PagamentosPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] COLUNAS = { "Data", "Valor", "Descrição" };

	/**
	 * Set to non-lenient in the constructor, so an out-of-range day or month makes save throw
	 * instead of rolling over.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	private final DefaultTableModel model = new DefaultTableModel(COLUNAS, 0)
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Read on each call, so setEnabled takes effect without rebuilding the model.
			return editavel;
		}
	};

	private final JTable table = new JTable(model);
	private final JButton novoButton = new JButton("Novo");
	private final JButton apagarButton = new JButton("Apagar");

	private boolean editavel = false;
	private Integer empresaID = null;

	public PagamentosPanel()
	{
		sdf.setLenient(false);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField())
		{
			private static final long serialVersionUID = 1L;

			/** As a number cell: a value that is not a number is refused, with a red border. */
			@Override
			public boolean stopCellEditing()
			{
				try
				{
					// Empty text becomes null and is accepted. Example: "12,50" passes as 12.50;
					// "12a" is refused.
					valor(text(getCellEditorValue()));
				}
				catch (NumberFormatException e)
				{
					((JTextField) getComponent()).setBorder(new LineBorder(Color.RED));
					// Returning false keeps the editor open on the bad text.
					return false;
				}
				((JTextField) getComponent()).setBorder(new LineBorder(Color.BLACK));
				return super.stopCellEditing();
			}
		});
		novoButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new row gets today's date and an empty value and description.
				model.addRow(new Object[] { sdf.format(new Date()), "", "" });
			}
		});
		apagarButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The edit is cancelled first, so the editor does not write into a row that is
				// removed or shifted.
				if (table.isEditing())
					table.getCellEditor().cancelCellEditing();
				int row = table.getSelectedRow();
				if (row >= 0)
					model.removeRow(row);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(novoButton);
		buttons.add(apagarButton);
		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.PAGE_END);
		setEnabled(false);
	}

	private Executer getExecuter() throws Exception
	{
		return ((DBManager) Singleton.getInstance("DEFAULT_DBMANAGER")).getSharedExecuter(this);
	}

	public void clear()
	{
		// A pending edit is dropped before the rows go.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		model.setRowCount(0);
		empresaID = null;
	}

	/**
	 * Shows the payments of the company (EmpresasData), or none for null or a new company.
	 */
	public void fill(Object value)
	{
		clear();
		EmpresasData empresa = (EmpresasData) value;
		// A company not yet stored has a null id; the table stays empty and save writes nothing.
		empresaID = empresa == null ? null : empresa.getId();
		if (empresaID == null)
			return;
		try
		{
			Virtual2DArray array = getExecuter().executeQuery(new Select(
					new String[] { "pagamentos" },
					new String[] { "data", "valor", "descricao" },
					new Field("empresa_id").isEqual(empresaID),
					new String[] { "data", "id" },
					null));
			// columnLength is the number of result rows, ordered by date and then id.
			for (int n = 0; n < array.columnLength(); n++)
			{
				Date data = (Date) array.get(n, 0);
				Object valor = array.get(n, 1);
				Object descricao = array.get(n, 2);
				model.addRow(new Object[] { data == null ? "" : sdf.format(data), valor == null ? "" : valor.toString(), descricao == null ? "" : descricao });
			}
		}
		catch (Exception ex)
		{
			DialogException.showExceptionMessage(ex, "Erro a carregar os pagamentos", true);
		}
	}

	/**
	 * Stores the rows shown as the company's payments; throws, storing nothing, on a date or value
	 * that cannot be read.
	 */
	public Object save() throws Exception
	{
		// Commits a pending edit so it is saved. If the editor refuses the value, the cell keeps
		// its earlier value.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		if (empresaID == null)
			return null;
		int rows = model.getRowCount();
		Date[] datas = new Date[rows];
		BigDecimal[] valores = new BigDecimal[rows];
		String[] descricoes = new String[rows];
		// Every row is parsed before any database call, so a bad date (ParseException) or value
		// (NumberFormatException) throws with the stored rows untouched. Empty cells become null.
		for (int n = 0; n < rows; n++)
		{
			String data = text(model.getValueAt(n, 0));
			String valor = text(model.getValueAt(n, 1));
			datas[n] = data == null ? null : sdf.parse(data);
			valores[n] = valor(valor);
			descricoes[n] = text(model.getValueAt(n, 2));
		}
		Executer executer = getExecuter();
		executer.executeQuery(new Delete("pagamentos", new Field("empresa_id").isEqual(empresaID)));
		// The three arrays are parallel: index n comes from table row n.
		executer.executeQuery(new Insert("pagamentos", new Assignment[] {
				new Assignment("empresa_id", empresaID),
				new Assignment("data", datas),
				new Assignment("valor", valores),
				new Assignment("descricao", descricoes) }));
		return null;
	}

	private static BigDecimal valor(String text)
	{
		// A comma becomes a point, so "1234,5" gives 1234.5, while "1.234,5" becomes "1.234.5" and
		// throws.
		return text == null ? null : new BigDecimal(text.replace(',', '.'));
	}

	private static String text(Object value)
	{
		// Whitespace-only text counts as empty and returns null, so blank cells are stored as
		// null.
		String text = value == null ? "" : value.toString().trim();
		return text.length() == 0 ? null : text;
	}

	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		// Disabling drops a pending edit before cells become read-only.
		if (!enable && table.isEditing())
			table.getCellEditor().cancelCellEditing();
		editavel = enable;
		novoButton.setEnabled(enable);
		apagarButton.setEnabled(enable);
	}
}
