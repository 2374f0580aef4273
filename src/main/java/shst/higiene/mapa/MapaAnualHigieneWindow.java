/*
 * Shows a year of hygiene and safety visits as a table of 31 rows by 13 columns. refresh reads the
 * typed year, loads the provider's map into MapaModel, sizes each day row to its busiest month and
 * rebuilds the technicians' colour legend. MapaRenderer draws each cell as a stack of coloured
 * labels and reads the field ano, which refresh sets, to grey out the days a month lacks. The year
 * field's Enter key and the refresh button both call refresh.
 */
package shst.higiene.mapa;

import com.evolute.swing.factories.ButtonFactory;
import com.evolute.utils.documents.YearDocument;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.tracker.TrackableWindow;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import shst.higiene.HigieneDataProvider;
import shst.img.icons.SHSTIcon;
import shst.ui.SHSTFrame;

/**
 * The year's hygiene and safety visits, one cell a day of each month, each visit coloured with its
 * technician's colour.
 */
public class MapaAnualHigieneWindow extends SHSTFrame implements TrackableWindow {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Mapa Anual de Higiene e Segurança";

	private static final String[] MESES = new String[] { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
			"Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro" };

	/**
	 * Height in pixels of one visit line; each row is this times the largest number of visits any
	 * month has on that day.
	 */
	private static final int LINE_HEIGHT = 16;

	private final HigieneDataProvider provider;

	private final JTextField anoText = new JTextField();
	private final JPanel panelLegenda = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final MapaModel model = new MapaModel();
	private final JTable table = new JTable(model);

	private final JButton buttonActualizar = ButtonFactory.getButton("Actualizar", "Mostrar o mapa do ano",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			}, SHSTIcon.MEDICINA.REFRESH);

	private int ano;

	public MapaAnualHigieneWindow() throws Exception {
		setTitle(TITLE);
		setSize(1100, 700);
		provider = (HigieneDataProvider) HigieneDataProvider.getProvider();

		anoText.setDocument(new YearDocument());
		anoText.setPreferredSize(new Dimension(50, 20));
		// Starts on the current year, which the constructor's refresh then shows.
		anoText.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		anoText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		table.setDefaultRenderer(Object.class, new MapaRenderer());
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(false);
		// Column 0 only holds the day number.
		table.getColumnModel().getColumn(0).setMaxWidth(40);

		JPanel panelAno = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelAno.add(new JLabel("Ano"));
		panelAno.add(anoText);
		panelAno.add(buttonActualizar);
		panelLegenda.setBorder(BorderFactory.createTitledBorder("Técnicos"));

		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM });
		layout.setVGap(5);
		getContentPane().setLayout(layout);
		getContentPane().add(panelAno, new TableLayoutConstraints(0, 0));
		getContentPane().add(new JScrollPane(table), new TableLayoutConstraints(0, 1));
		getContentPane().add(panelLegenda, new TableLayoutConstraints(0, 2));
		setLocationRelativeTo(null);

		refresh();
	}

	/** Reads the map of the year typed and the technicians' colours. */
	public void refresh() {
		String anoStr = anoText.getText();
		// An empty year field leaves the table and the legend as they were.
		if (anoStr.length() == 0)
			return;
		try {
			ano = Integer.parseInt(anoStr);
			// The loops below and the model index the result as [day][month] over 31 by 12 cells,
			// so it must have at least that shape.
			model.setData(provider.getMapaAnual(ano));
			for (int dia = 0; dia < 31; dia++) {
				int linhas = 1;
				for (int mes = 0; mes < 12; mes++) {
					Vector visitas = model.data[dia][mes];
					if (visitas != null)
						linhas = Math.max(linhas, visitas.size() - 1);
				}
				table.setRowHeight(dia, linhas * LINE_HEIGHT);
			}
			panelLegenda.removeAll();
			// Reads index 1 as the name and index 3 as the index into CORES_TECNICOS; technicians
			// with no colour index get no legend entry.
			for (Object[] tecnico : provider.getTecnicosHST(false)) {
				if (tecnico[3] != null)
					panelLegenda.add(label((String) tecnico[1],
							HigieneDataProvider.CORES_TECNICOS[((Integer) tecnico[3]).intValue()]));
			}
			panelLegenda.revalidate();
			panelLegenda.repaint();
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	private static JLabel label(String text, Color cor) {
		JLabel label = new JLabel(text);
		label.setOpaque(true);
		label.setBackground(cor == null ? Color.white : cor);
		// Black text on white or on no colour, white text on any other colour.
		label.setForeground(cor == null || cor.equals(Color.white) ? Color.black : Color.white);
		label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		return label;
	}

	/** Column 0 the day, columns 1 to 12 the Vector of getMapaAnual for that day and month. */
	private static class MapaModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private Vector[][] data = new Vector[31][12];

		void setData(Vector[][] data) {
			// Replaces the array without copying it; the row count stays at 31 and the column
			// count at 13 whatever the array holds.
			this.data = data;
			fireTableDataChanged();
		}

		public int getRowCount() {
			return 31;
		}

		public int getColumnCount() {
			return 13;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Dia" : MESES[column - 1];
		}

		public Object getValueAt(int row, int column) {
			// Day numbers start at 1: row 0 shows 1.
			return column == 0 ? Integer.valueOf(row + 1) : data[row][column - 1];
		}
	}

	/**
	 * One line a visit (empresa - estabelecimento) on its technician's colour; days the month
	 * does not have are grey.
	 */
	private class MapaRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (column == 0)
				return label(String.valueOf(value), null);
			JPanel panel = new JPanel(new GridLayout(0, 1));
			// row is the day less one, so for February 2023, which has 28 days, rows 28 to 30 turn
			// grey. YearMonth accounts for leap years, so February 2024 greys only rows 29 and 30.
			boolean existe = row < YearMonth.of(ano, column).lengthOfMonth();
			panel.setBackground(existe ? Color.white : Color.lightGray);
			if (value != null) {
				StringBuilder tooltip = new StringBuilder("<html>");
				Vector visitas = (Vector) value;
				// element 0 holds the day; each further one is {empresa, estabelecimento, tecnico, cor}
				for (int n = 1; n < visitas.size(); n++) {
					Object[] visita = (Object[]) visitas.get(n);
					// visita[3] is cast directly to Color, unlike the legend, which looks its
					// colour up in CORES_TECNICOS by index.
					panel.add(label(visita[0] + " - " + visita[1], (Color) visita[3]));
					tooltip.append(visita[0]).append(" - ").append(visita[1]).append(" (").append(visita[2])
							.append(")<br>");
				}
				// The tooltip lists one visit per line, separated by HTML line breaks.
				panel.setToolTipText(tooltip.toString());
			}
			return panel;
		}
	}
}
