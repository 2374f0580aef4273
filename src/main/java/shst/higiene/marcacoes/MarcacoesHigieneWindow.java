/*
 * Manages the visit rows of one establishment. The header combos pick a company and then one of
 * its establishments, and each selection the user makes reloads the table through loadVisitas.
 * Programmatic refills raise isRefreshing so the listeners stay quiet, and the caller loads the
 * table once at the end. The form fields give marcar its date, two technicians and state.
 * alterarEstado and apagar act on the selected table row, loaded from the store by id, and every
 * action ends by reloading the table whether it succeeded or not.
 */
package shst.higiene.marcacoes;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.swing.component.EvoDatePicker;
import com.evolute.swing.factories.ButtonFactory;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.ColumnizedMappable;
import com.evolute.utils.tables.ColumnizedObjectArray;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.ui.DialogException;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import shst.data.outer.MarcacoesEstabelecimentoData;
import shst.data.outer.MarcacoesTecnicosHstData;
import shst.data.provider.BaseProvider;
import shst.higiene.HigieneDataProvider;
import shst.img.icons.SHSTIcon;
import shst.ui.SHSTFrame;

/**
 * Hygiene and safety visits of an establishment: lists them with their state and technicians,
 * books new ones, changes their state and deletes them.
 */
public class MarcacoesHigieneWindow extends SHSTFrame implements MarcacoesHigieneInterface {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Marcações de Higiene e Segurança";

	private static final int WIDTH = 1000;
	private static final int HEIGHT = 600;

	/** The states a visit may take, in the order ESTADOS_STR gives their labels. */
	private static final int[] ESTADOS = new int[] { HigieneDataProvider.ESTADO_POR_REALIZAR,
			HigieneDataProvider.ESTADO_REALIZADO, HigieneDataProvider.ESTADO_DESMARCADO_EMPRESA,
			HigieneDataProvider.ESTADO_DESMARCADO_SHST, HigieneDataProvider.ESTADO_FALTOU };

	/**
	 * The blank first item of each technician combo; its null id is what selectedID returns to
	 * leave a technician unset.
	 */
	private static final ColumnizedMappable NENHUM = new ColumnizedMappable(null, "");

	private final HigieneDataProvider provider;
	/**
	 * Loads rows by class and id, both for the visits listed and for the visit selected.
	 */
	private final EvoDataProvider JDO;

	private final JComboBox comboEmpresa = new JComboBox();
	private final JComboBox comboEstabelecimento = new JComboBox();
	private final EvoDatePicker pickerData = new EvoDatePicker();
	private final JComboBox comboTecnico = new JComboBox();
	private final JComboBox comboTecnicoSuperior = new JComboBox();
	private final JComboBox comboEstado = new JComboBox();

	/**
	 * The row arrays built in loadVisitas hold five values for these four columns, with the visit
	 * id first; getSelectedVisita reads the id back with getID.
	 */
	private final VectorTableModel<ColumnizedObjectArray> model = new VectorTableModel<ColumnizedObjectArray>(
			new String[] { "Data", "Estado", "Técnico", "Técnico superior" });
	private final BaseTable table = new BaseTable(model);

	private final JButton buttonMarcar = ButtonFactory.getButton("Marcar", "Marcar nova visita",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					marcar();
				}
			}, SHSTIcon.MEDICINA.MARCAR);

	private final JButton buttonEstado = ButtonFactory.getButton("Alterar estado",
			"Alterar o estado da visita seleccionada", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					alterarEstado();
				}
			}, SHSTIcon.MEDICINA.ALTERAR_ESTADO);

	private final JButton buttonApagar = ButtonFactory.getButton("Apagar", "Apagar a visita seleccionada",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					apagar();
				}
			}, SHSTIcon.LEMBRETES.DELETE);

	private final JButton buttonReload = ButtonFactory.getButton(null, "Recarregar", new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			refresh();
		}
	}, SHSTIcon.MEDICINA.REFRESH);

	/** Raised while the combos are filled, so that their listeners load nothing. */
	private boolean isRefreshing = false;

	public MarcacoesHigieneWindow() throws Exception {
		setTitle(TITLE);
		setSize(WIDTH, HEIGHT);
		provider = (HigieneDataProvider) HigieneDataProvider.getProvider();
		JDO = BaseProvider.getInstance().getEvoProvider();

		setupComponents();
		setupLayout();
		setLocationRelativeTo(null);

		// Technicians are filled before the companies. Calling setEmpresaAndEstabelecimento with
		// no ids then leaves the first company and its first establishment selected, because
		// addItem selects the first item of an empty combo.
		loadTecnicos();
		setEmpresaAndEstabelecimento(null, null);
	}

	private void setupComponents() {
		comboEmpresa.setPreferredSize(new Dimension(350, comboEmpresa.getPreferredSize().height));
		comboEstabelecimento.setPreferredSize(new Dimension(350, comboEstabelecimento.getPreferredSize().height));
		comboTecnico.setPreferredSize(new Dimension(160, comboTecnico.getPreferredSize().height));
		comboTecnicoSuperior.setPreferredSize(new Dimension(160, comboTecnicoSuperior.getPreferredSize().height));
		for (int estado : ESTADOS) {
			// Each item's id is the state value itself, so selectedID(comboEstado) gives the state
			// to store, and ESTADOS_STR is indexed by that value.
			comboEstado.addItem(new ColumnizedMappable(estado, HigieneDataProvider.ESTADOS_STR[estado]));
		}
		table.setNonResizableNorReordable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.fixColumnWidth(0, 90);
		table.fixColumnWidth(1, 160);

		comboEmpresa.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A company the user picks refills the establishments, which selects the first one
				// while loadEstabelecimentos holds isRefreshing raised, so the table is loaded
				// here only once.
				if (e.getStateChange() == ItemEvent.SELECTED && !isRefreshing) {
					loadEstabelecimentos();
					loadVisitas();
				}
			}
		});
		comboEstabelecimento.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !isRefreshing)
					loadVisitas();
			}
		});
	}

	private void setupLayout() {
		// The reload button and the two labels take their minimum width; the two combos share the
		// rest.
		TableLayout headerLayout = new TableLayout(new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM,
				TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL }, new double[] { TableLayout.MINIMUM });
		headerLayout.setHGap(5);
		JPanel panelHeader = new JPanel(headerLayout);
		panelHeader.setBorder(BorderFactory.createTitledBorder("Empresa/Estabelecimento"));
		panelHeader.add(buttonReload, new TableLayoutConstraints(0, 0));
		panelHeader.add(new JLabel("Empresa"), new TableLayoutConstraints(1, 0));
		panelHeader.add(comboEmpresa, new TableLayoutConstraints(2, 0));
		panelHeader.add(new JLabel("Estabelecimento"), new TableLayoutConstraints(3, 0));
		panelHeader.add(comboEstabelecimento, new TableLayoutConstraints(4, 0));

		JPanel panelCampos = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelCampos.add(new JLabel("Data"));
		panelCampos.add(pickerData);
		panelCampos.add(new JLabel("Técnico"));
		panelCampos.add(comboTecnico);
		panelCampos.add(new JLabel("Técnico superior"));
		panelCampos.add(comboTecnicoSuperior);
		panelCampos.add(new JLabel("Estado"));
		panelCampos.add(comboEstado);
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelButtons.add(buttonMarcar);
		panelButtons.add(buttonEstado);
		panelButtons.add(buttonApagar);
		JPanel panelMarcacao = new JPanel(new GridLayout(2, 1));
		panelMarcacao.setBorder(BorderFactory.createTitledBorder("Marcação"));
		panelMarcacao.add(panelCampos);
		panelMarcacao.add(panelButtons);

		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL });
		layout.setVGap(5);
		getContentPane().setLayout(layout);
		getContentPane().add(panelHeader, new TableLayoutConstraints(0, 0));
		getContentPane().add(panelMarcacao, new TableLayoutConstraints(0, 1));
		getContentPane().add(new JScrollPane(table), new TableLayoutConstraints(0, 2));
	}

	private void loadTecnicos() throws Exception {
		fillTecnicos(comboTecnico, provider.getTecnicosHST(false));
		fillTecnicos(comboTecnicoSuperior, provider.getTecnicosHST(true));
	}

	/** Rows of getTecnicosHST: id, nome, ...; the first item leaves the technician unset. */
	private void fillTecnicos(JComboBox combo, Object[][] tecnicos) {
		combo.removeAllItems();
		combo.addItem(NENHUM);
		for (Object[] tecnico : tecnicos) {
			combo.addItem(new ColumnizedMappable((Integer) tecnico[0], tecnico[1]));
		}
	}

	private void loadEmpresas() throws Exception {
		// Saves and restores the flag instead of clearing it, so a call made inside
		// setEmpresaAndEstabelecimento leaves the flag raised for the steps that follow. Removing
		// and adding items fires item events that must not reload anything.
		boolean wasRefreshing = isRefreshing;
		isRefreshing = true;
		try {
			// Unlike in loadEstabelecimentos, a failure here is not caught and reaches the caller.
			comboEmpresa.removeAllItems();
			for (ColumnizedMappable empresa : provider.getAllEmpresas()) {
				comboEmpresa.addItem(empresa);
			}
		} finally {
			isRefreshing = wasRefreshing;
		}
	}

	private void loadEstabelecimentos() {
		boolean wasRefreshing = isRefreshing;
		isRefreshing = true;
		try {
			comboEstabelecimento.removeAllItems();
			IDObject empresa = (IDObject) comboEmpresa.getSelectedItem();
			// With no company selected, as when the list is empty, the establishment combo stays
			// empty, and so does the table.
			if (empresa != null) {
				for (ColumnizedMappable estabelecimento : provider.getAllEstabelecimentosForEmpresa(empresa.getID())) {
					comboEstabelecimento.addItem(estabelecimento);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		} finally {
			isRefreshing = wasRefreshing;
		}
	}

	/** Rows of getVisitasEstabelecimento (id, data, estado label) with the visit's technicians. */
	private void loadVisitas() {
		try {
			Vector<ColumnizedObjectArray> rows = new Vector<ColumnizedObjectArray>();
			IDObject estabelecimento = (IDObject) comboEstabelecimento.getSelectedItem();
			if (estabelecimento != null) {
				for (Object[] visita : provider.getVisitasEstabelecimento(estabelecimento.getID())) {
					// Each visit is loaded again by id to reach its two technician links, so n
					// visits cost n further loads.
					MarcacoesEstabelecimentoData marcacao = (MarcacoesEstabelecimentoData) JDO.load(
							MarcacoesEstabelecimentoData.class, visita[0]);
					rows.add(new ColumnizedObjectArray(new Object[] { visita[0],
							MarcacoesEstabelecimentoData.DATE_FORMAT.format((Date) visita[1]), visita[2],
							nome(marcacao.toTecnico_hst()), nome(marcacao.toTecnico_superior_hst()) }, true));
				}
			}
			// With no establishment the model gets an empty vector, which clears the table.
			model.setValues(rows);
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	private static String nome(MarcacoesTecnicosHstData tecnico) {
		// A missing technician shows as empty text.
		return tecnico == null ? "" : tecnico.getNome();
	}

	private static Integer selectedID(JComboBox combo) {
		IDObject selected = (IDObject) combo.getSelectedItem();
		// Null when nothing is selected, and also for NENHUM, whose id is null.
		return selected == null ? null : selected.getID();
	}

	/** Selects the item with the id; when the combo has none, nothing stays selected. */
	private static void select(JComboBox combo, Integer id) {
		if (id != null) {
			// The selection changes only when the list holds an item equal to this
			// ColumnizedMappable built from the id alone. Otherwise a non-editable JComboBox keeps
			// its current item, which the id check below then clears. A null id keeps whatever is
			// selected, such as the first item left by a refill.
			combo.setSelectedItem(new ColumnizedMappable(id, null));
			if (!id.equals(selectedID(combo)))
				combo.setSelectedIndex(-1);
		}
	}

	private MarcacoesEstabelecimentoData getSelectedVisita() throws Exception {
		int row = table.getSelectedRow();
		if (row < 0)
			return null;
		// The view row is mapped to the model row first, so the right visit is found even if the
		// view order differs.
		Integer id = model.getRowAt(table.convertRowIndexToModel(row)).getID();
		// The row holds only display values, so the visit itself is loaded by id.
		return (MarcacoesEstabelecimentoData) JDO.load(MarcacoesEstabelecimentoData.class, id);
	}

	/** A visit is realizada ("y") exactly when its state is ESTADO_REALIZADO, as the reminders read it. */
	private static void setEstado(MarcacoesEstabelecimentoData marcacao, int estado) {
		marcacao.setEstado(estado);
		marcacao.setRealizada(estado == HigieneDataProvider.ESTADO_REALIZADO ? "y" : "n");
	}

	private void marcar() {
		Integer estabelecimentoID = selectedID(comboEstabelecimento);
		Date data = (Date) pickerData.save();
		// Both an establishment and a date are required; the technicians may stay unset through
		// NENHUM.
		if (estabelecimentoID == null || data == null) {
			JOptionPane.showMessageDialog(this, "Escolha o estabelecimento e a data da visita.", "Marcar",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			MarcacoesEstabelecimentoData marcacao = new MarcacoesEstabelecimentoData();
			marcacao.setEstabelecimento_id(estabelecimentoID);
			marcacao.setData(data);
			marcacao.setTecnico_hst(selectedID(comboTecnico));
			marcacao.setTecnico_superior_hst(selectedID(comboTecnicoSuperior));
			// The state id is unboxed to int. The state combo is filled once in setupComponents
			// and never emptied, so it always has a selection.
			setEstado(marcacao, selectedID(comboEstado));
			marcacao.save();
		} catch (Exception e) {
			// The error is reported, and the table is still reloaded below.
			DialogException.showExceptionMessage(e, "Erro ao marcar a visita", true);
		}
		loadVisitas();
	}

	private void alterarEstado() {
		try {
			MarcacoesEstabelecimentoData marcacao = getSelectedVisita();
			if (marcacao != null) {
				// Only the state changes: the visit's date and technicians are kept, and the
				// form's other fields are ignored.
				setEstado(marcacao, selectedID(comboEstado));
				marcacao.save();
			}
		} catch (Exception e) {
			DialogException.showExceptionMessage(e, "Erro ao alterar o estado da visita", true);
		}
		loadVisitas();
	}

	private void apagar() {
		try {
			MarcacoesEstabelecimentoData marcacao = getSelectedVisita();
			// The prompt names the visit through its toString.
			if (marcacao != null && JOptionPane.showConfirmDialog(this, "Apagar a visita de " + marcacao + "?",
					"Apagar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				marcacao.delete();
			}
		} catch (Exception e) {
			DialogException.showExceptionMessage(e, "Erro ao apagar a visita", true);
		}
		loadVisitas();
	}

	/**
	 * Reloads the companies and shows the visits of the given establishment; with no ids, of the
	 * first establishment of the first company.
	 */
	public void setEmpresaAndEstabelecimento(Integer empresaID, Integer estabelecimentoID) throws Exception {
		// Raised for the whole refill so the listeners load no visits; the nested loaders save and
		// restore it, and the finally clears it even when loadEmpresas fails.
		isRefreshing = true;
		try {
			loadEmpresas();
			select(comboEmpresa, empresaID);
			// Reads the establishments of the company selected after select: the first one when
			// empresaID is null, none when empresaID is not listed.
			loadEstabelecimentos();
			select(comboEstabelecimento, estabelecimentoID);
		} finally {
			isRefreshing = false;
		}
		// Loaded once, after the flag is lowered, for whatever establishment ended up selected.
		loadVisitas();
	}

	/** Reloads the technicians and the companies, keeping the chosen establishment. */
	public void refresh() {
		try {
			loadTecnicos();
			// The ids are read before the combos are refilled, so the same company and
			// establishment are chosen again while they are still listed; otherwise nothing is
			// selected.
			setEmpresaAndEstabelecimento(selectedID(comboEmpresa), selectedID(comboEstabelecimento));
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}
}
