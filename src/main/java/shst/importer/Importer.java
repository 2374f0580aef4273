/*
 * A modal dialog that loads an .xls sheet into row maps, shows them in a read-only table and hands
 * back the rows the user picks. The constructor chooses the field names and the column format by
 * tipo. It reads the whole sheet into linhas before any component is built, so a read error is
 * thrown from the constructor. Table rows are added in linhas order, and the Importar button maps
 * the selected rows back to linhas. getMultipleData shows the dialog, blocks until a button or the
 * window close hides it, then disposes it and returns result.
 */
package shst.importer;

import com.evolute.utils.Singleton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads the rows of the first sheet of an Excel (.xls) file and shows them for the user to choose
 * which to import. The column of each field is given by the Singleton "excel_format" (workers) or
 * "excel_format_demissao" (dismissals): one column index per entry of NAMES or NAMES_DEMISSAO, -1
 * when the file has no such column. Each row is keyed by those names; values are the cells' text
 * (dates as dd/MM/yyyy), and blank cells are left out. Rows without a name are skipped.
 */
public class Importer extends JDialog
{
    private static final long serialVersionUID = 1L;

    public static final int TIPO_TRABALHADORES = 0;
    public static final int TIPO_DEMISSOES = 1;

    public static final String[] NAMES = {
        "Nome do Funcionário", "Sexo", "Nacionalidade", "Data Nascimento", "Número Mecanográfico",
        "Data Admissão", "Categoria", "Local Trabalho", "Função", "Data Admissão na Função"
    };

    public static final String[] NAMES_DEMISSAO = { "Nome do Funcionário", "Data Demissão" };

    private final Vector<Hashtable<String, Object>> linhas = new Vector<Hashtable<String, Object>>();
    private final JTable table;
    private Hashtable<String, Object>[] result = null;

    public Importer(JFrame owner, String file, boolean multiple, int tipo) throws Exception
    {
        super(owner, "Importar de Excel", true);
        String[] names = tipo == TIPO_DEMISSOES ? NAMES_DEMISSAO : NAMES;
        // The Singleton entry must be an int[]. Any tipo other than TIPO_DEMISSOES uses the worker
        // format.
        int[] format = (int[]) Singleton.getInstance(tipo == TIPO_DEMISSOES ? "excel_format_demissao" : "excel_format");
        read(file, names, format);

        DefaultTableModel model = new DefaultTableModel(names, 0)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        for (Hashtable<String, Object> linha : linhas)
        {
            // Fields missing from a row leave a null cell, which the table shows as blank.
            Object[] values = new Object[names.length];
            for (int j = 0; j < names.length; j++)
                values[j] = linha.get(names[j]);
            model.addRow(values);
        }
        table = new JTable(model);
        // In multiple mode every row starts selected, so the user only deselects the rows to skip.
        table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (multiple)
            table.selectAll();

        JButton importar = new JButton("Importar");
        importar.addActionListener(new ActionListener()
        {
            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e)
            {
                int[] rows = table.getSelectedRows();
                // The array holds the row maps from linhas themselves. With nothing selected it is
                // an empty array rather than null, so the caller can tell that case from Cancelar.
                result = new Hashtable[rows.length];
                for (int i = 0; i < rows.length; i++)
                    result[i] = linhas.get(table.convertRowIndexToModel(rows[i]));
                setVisible(false);
            }
        });
        JButton cancelar = new JButton("Cancelar");
        cancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Closing the window also leaves result null, since it starts null and only
                // Importar sets it.
                result = null;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(importar);
        buttons.add(cancelar);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        setSize(800, 500);
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the rows read and waits for the choice: the chosen rows, or null when cancelled.
     */
    public Object getMultipleData()
    {
        // The dialog was built as modal, so setVisible(true) blocks until a button hides it. Each
        // call disposes the dialog afterwards.
        setVisible(true);
        dispose();
        return result;
    }

    private void read(String file, String[] names, int[] format) throws Exception
    {
        // DataFormatter returns the text a cell displays, so a whole number such as 123 comes out
        // as "123", not "123.0".
        DataFormatter formatter = new DataFormatter();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // HSSFWorkbook reads only the binary .xls format. The try-with-resources closes both the
        // workbook and the stream, even on error.
        try (InputStream in = new FileInputStream(file); Workbook workbook = new HSSFWorkbook(in))
        {
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet)
            {
                Hashtable<String, Object> linha = new Hashtable<String, Object>();
                // The loop stops at the shorter of names and format. For example, format {0, 3}
                // with NAMES reads only the name from column 0 and Sexo from column 3.
                for (int j = 0; j < names.length && j < format.length; j++)
                {
                    // A negative index marks a column the file lacks. getCell also returns null
                    // for a cell that was never written.
                    Cell cell = format[j] < 0 ? null : row.getCell(format[j]);
                    if (cell == null)
                        continue;
                    String value;
                    // Date-formatted numeric cells are checked first and go through sdf, so the
                    // output does not follow the cell's own date pattern.
                    if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell))
                        value = sdf.format(cell.getDateCellValue());
                    else
                        value = formatter.formatCellValue(cell).trim();
                    if (value.length() > 0)
                        linha.put(names[j], value);
                }
                // names[0] is Nome do Funcionário in both lists, so the name cell alone decides
                // whether a row is kept.
                if (linha.get(names[0]) != null)
                    linhas.add(linha);
            }
        }
    }
}
