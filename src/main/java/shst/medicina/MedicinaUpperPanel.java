/*
 * Shows a three-level cascading selection of companies, establishments and workers, each in its
 * own single-column table laid out side by side. Selecting a company reloads the establishments
 * from the shared MedicinaDataProvider, and selecting an establishment reloads the workers.
 * Selecting a worker notifies the registered ListSelectionListeners. The current selection is read
 * and written as an Integer array of three IDs through save and fill. Workers whose state is
 * inactive are painted with a reddish background.
 */
package shst.medicina;

import com.evolute.swing.panel.EvoPanel;
import com.evolute.swing.table.EvoTable;
import com.evolute.swing.table.EvoTableAdapter;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.tables.ColumnizedMappable;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.ui.DialogException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class MedicinaUpperPanel extends EvoPanel implements ControllableComponent<Object> {

	private static final long serialVersionUID = 1L;
	private EvoTable<ColumnizedMappable> tableEmpresas;
	private EvoTable<ColumnizedMappable> tableEstabelecimentos;
	private EvoTable<TrabalhadorRow> tableTrabalhadores;

	private final MedicinaDataProvider provider;

	private final List<ListSelectionListener> listeners = new LinkedList<>();

	private boolean editing = false;

	public MedicinaUpperPanel() throws Exception {
		super();
		// The cast throws ClassCastException if the shared provider is not a MedicinaDataProvider.
		this.provider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
		setupComponents();
		// Before the panel has been laid out, getWidth is still 0, so the fixed height of 200 is
		// the part of this preference that matters.
		setPreferredSize(new Dimension(getWidth(), 200));
	}

	private void setupComponents() throws Exception {
		tableEmpresas = new EvoTable<ColumnizedMappable>(new VectorTableModel(
				new String[] { "Empresas" }));
		tableEmpresas
				.addEvoTableListener(new EvoTableAdapter<ColumnizedMappable>() {

					public void singleSelectionChanged(ColumnizedMappable selected) {
						// Each company selection rebuilds the establishment list, which in turn
						// drives the worker list through the next listener.
						carregarEstabelecimentos();
					}

				});

		tableEstabelecimentos = new EvoTable<ColumnizedMappable>(new VectorTableModel(
				new String[] { "Estabelecimentos" }));
		tableEstabelecimentos
				.addEvoTableListener(new EvoTableAdapter<ColumnizedMappable>() {

					public void singleSelectionChanged(ColumnizedMappable selected) {
						carregarTrabalhadores();
					}
				});

		tableTrabalhadores = new EvoTable<TrabalhadorRow>(new VectorTableModel(
				new String[] { "Trabalhadores" }));
		tableTrabalhadores.addEvoTableListener(new EvoTableAdapter<TrabalhadorRow>() {

			public void singleSelectionChanged(TrabalhadorRow selected) {
				notifyListeners();
			}

		});
		tableTrabalhadores.setTableCellRenderer(new DefaultTableCellRenderer() {

			private static final long serialVersionUID = 1L;
			private final Color COLOR_INACTIVE = new Color(230, 150, 150);
			private final Color COLOR_INACTIVE_SELECTED = new Color(200, 100, 100);

			private JLabel labelInactive;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel result = (JLabel) super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
				// Only a TrabalhadorState value whose active flag is false takes this branch;
				// every other value keeps the default renderer output.
				if (value instanceof TrabalhadorRow.TrabalhadorState
						&& !((TrabalhadorRow.TrabalhadorState) value).active) {
					// One label is created lazily and reused for every inactive cell. Text and
					// border are copied from the default result so that only the background
					// differs: a darker red when the row is selected, a lighter red when it is
					// not.
					if (labelInactive == null) {
						labelInactive = new JLabel();
						labelInactive.setOpaque(true);
					}
					labelInactive.setText(result.getText());
					labelInactive.setBorder(result.getBorder());
					labelInactive
							.setBackground(isSelected ? COLOR_INACTIVE_SELECTED
									: COLOR_INACTIVE);
					result = labelInactive;
				}
				return result;
			}

		});

		setLayout(new GridLayout(1, 0));
		add(tableEmpresas);
		add(tableEstabelecimentos);
		add(tableTrabalhadores);

		// Companies are loaded only once, here; a provider failure propagates out of the
		// constructor.
		ColumnizedMappable[] empresas = provider.getAllEmpresas();
		tableEmpresas.setValues(Arrays.asList(empresas));
	}

	protected void carregarEstabelecimentos() {
		// The table is cleared first, so a missing company selection or a failed load leaves it
		// empty instead of showing the previous company's establishments.
		tableEstabelecimentos.clearTable();
		ColumnizedMappable empresa = tableEmpresas.getSelectedRow();
		if (empresa != null) {
			try {
				ColumnizedMappable[] estabelecimentos = provider
						.getAllEstabelecimentosForEmpresa(empresa.getID());
				tableEstabelecimentos.setValues(Arrays.asList(estabelecimentos));
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex,
						"Erro a carregar os estabelecimentos.", true);
			}
		}
	}

	protected void carregarTrabalhadores() {
		// The table is cleared first for the same reason: no selection or a failed load leaves no
		// stale workers.
		tableTrabalhadores.clearTable();
		ColumnizedMappable estabelecimento = tableEstabelecimentos.getSelectedRow();
		if (estabelecimento != null) {
			try {
				TrabalhadorRow[] trabalhadores = provider
						.getAllTrabalhadoresForEstabelecimento(estabelecimento
								.getID());
				tableTrabalhadores.setValues(Arrays.asList(trabalhadores));
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex,
						"Erro a carregar trabalhadores.", true);
			}
		}
	}

	protected void notifyListeners() {
		for (ListSelectionListener listener : listeners) {
			// The event carries -1 as both indexes and no real row range, so listeners must ask
			// the panel, for example through save, for what is selected.
			listener.valueChanged(new ListSelectionEvent(this, -1, -1, false));
		}
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionListener(ListSelectionListener listener) {
		listeners.remove(listener);
	}

	public void clear() {
	}

	@Override
	public void fill(Object value) {
		if (value == null) {
			clear();
			return;
		}
		// The value must be an Integer[] of at least three IDs in the order company,
		// establishment, worker, such as {3, 12, 40}. Any other type throws ClassCastException,
		// and fewer than three elements throws ArrayIndexOutOfBoundsException.
		Integer[] ids = (Integer[]) value;
		// These placeholder rows carry only an ID and no display data.
		tableEmpresas.setSelectedRow(new ColumnizedMappable(ids[0], null));
		tableEstabelecimentos.setSelectedRow(new ColumnizedMappable(ids[1], null));
		tableTrabalhadores.setSelectedRow(new TrabalhadorRow(ids[2], null, false));
	}

	@Override
	public Object save() {
		ColumnizedMappable empresa = tableEmpresas.getSelectedRow();
		ColumnizedMappable estabelecimento = tableEstabelecimentos.getSelectedRow();
		TrabalhadorRow trabalhador = tableTrabalhadores.getSelectedRow();
		// The order matches what fill expects. A table with no selection yields null in its slot,
		// for example {3, null, null} when only a company is chosen.
		return new Integer[] { empresa == null ? null : empresa.getID(),
				estabelecimento == null ? null : estabelecimento.getID(),
				trabalhador == null ? null : trabalhador.getID() };
	}

	public void setEnabled(boolean enable) {
		// The editing flag is kept as the inverse of enabled, so disabling the panel marks it as
		// editing.
		setEditing(!enable);
		tableEmpresas.setEnabled(enable);
		tableEstabelecimentos.setEnabled(enable);
		tableTrabalhadores.setEnabled(enable);
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isEditing() {
		return editing;
	}

}
