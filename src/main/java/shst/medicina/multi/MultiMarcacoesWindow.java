/*
 * Swing window for handling medical bookings (marcações) for all workers of one company
 * establishment at once. Choosing a company fills the establishment combo, and choosing an
 * establishment loads one table row per worker through a progress dialog. Each row is keyed by the
 * worker and its current process. Every selection change runs enableComponents, which enables the
 * booking, state-change, aptitude-form and printing actions only when every selected process
 * allows them. Each action reads the selected processes, saves through the data objects or opens a
 * dialog, and then reloads the table. The isRefreshing flag keeps the combo listeners quiet while
 * the reload button rebuilds the combos.
 */
package shst.medicina.multi;

import com.evolute.adt.ColumnizedObjectHashmap;
import com.evolute.adt.Pair;
import com.evolute.adt.Tuple;
import com.evolute.swing.button.MenuButton;
import com.evolute.swing.dialog.ProgressDialog;
import com.evolute.swing.dialog.ProgressDialogRunnable;
import com.evolute.swing.factories.ButtonFactory;
import com.evolute.swing.table.EvoTable;
import com.evolute.swing.table.EvoTableAdapter;
import com.evolute.swing.table.model.MapTableModel;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.date.DateUtils;
import com.evolute.utils.date.EvoDate;
import com.evolute.utils.date.EvoDate.FORMAT;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.fop.FOPPreviewWindow;
import com.evolute.utils.fop.FOPPrinter;
import com.evolute.utils.fop.PrintListener;
import com.evolute.utils.tracker.TrackableWindow;
import com.evolute.utils.ui.search.SearchDialog;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import shst.MedicinaConstants.MARCACAO_ESTADO;
import shst.MedicinaConstants.MOTIVO;
import shst.SHSTTrackerInterface;
import shst.companydataloaders.SHSTDataLoader;
import shst.data.SearchExecuterFactory;
import shst.data.outer.ContactosData;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.ExamesData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.MedicosData;
import shst.data.outer.PrestadoresData;
import shst.data.outer.TrabalhadoresData;
import shst.ficha.FichaException;
import shst.ficha.FichaWindow;
import shst.ficha.SaveExameListener;
import shst.img.icons.SHSTIcon;
import shst.medicina.MedicinaDataProvider;
import shst.medicina.MedicinaLogic;
import shst.medicina.MedicinaWindowInterface;
import shst.medicina.ProcessoObject;
import shst.medicina.ProcessoObject.ACCAO;
import shst.medicina.multi.evolute.ProgressCellRenderer;
import shst.medicina.multi.ficha.FichaAptidaoMultiDialog;
import shst.medicina.multi.nova_marcacao.MarcarMultiMarcacoesDialog;
import shst.ui.SHSTFrame;
import shst.util.fop.FOPCreator;

public class MultiMarcacoesWindow extends SHSTFrame implements TrackableWindow {

	/**
	 * Shared formatter for the dates written into the medical-record XML: zero-padded day and
	 * month, then a four-digit year, separated by slashes.
	 */
	private final static SimpleDateFormat D_F = new SimpleDateFormat(
			"dd/MM/yyyy");

	public final static String TITLE = "Marcações em grupo";

	/**
	 * Set from outside through setTracker; verMarcacao reads it to reach the main medicine window,
	 * so that action needs it set first.
	 */
	protected SHSTTrackerInterface tracker = null;

	/**
	 * Source of companies, establishments, workers and their processes; fetched once in the
	 * constructor.
	 */
	private final MedicinaDataProvider medicinaProvider;

	private final static int WIDTH = 1000;
	private final static int HEIGHT = 700;

	private static final long serialVersionUID = 1L;
	private final JLabel labelEmpresa = new JLabel("Empresa");
	private final JComboBox comboEmpresa = new JComboBox();
	private final JLabel labelEstabelecimento = new JLabel("Estabelecimento");
	private final JComboBox comboEstabelecimento = new JComboBox();

	private final JPanel panelFA = new JPanel();
	/**
	 * Placed in the footer panel under the "Legenda" border.
	 */
	private final LegendaPanel panelLegenda = new LegendaPanel(1);

	private final JPanel panelMarcacao = new JPanel(new FlowLayout(
			FlowLayout.LEFT));

	/**
	 * Used by novasMarcacoes to register each new consultation or exam before the booking is
	 * saved.
	 */
	private final MedicinaLogic medicinaLogic;

	/**
	 * Table columns. toString gives the header text, which setupComponents also uses as the key
	 * when attaching a renderer, so ACCAO's empty name is its lookup key. Only ACCAO and PROGRESSO
	 * carry renderers, and being enum constants those renderer instances are created once for the
	 * class.
	 */
	private enum Column {
		ACCAO("", new ColorCellRenderer()), TRABALHADOR("Trabalhador"), IDADE(
				"Idade"), EXAME_DATA("ECDs"), CONSULTA_DATA("Consulta"), MARCACAO_OBSERVACOES(
				"Observações"), FA_TIPO("Tipo"), FA_RESULTADO("Resultado"), PROXIMA_MARCACAO(
				"Próxima"), PROGRESSO("Progresso",
				new ProgressCellRenderer(0, 100));

		private final String name;
		private final TableCellRenderer renderer;

		private Column(String name) {
			this.name = name;
			this.renderer = null;
		}

		private Column(String name, TableCellRenderer renderer) {
			this.name = name;
			this.renderer = renderer;
		}

		public String toString() {
			return name;
		}

		public TableCellRenderer getRenderer() {
			return renderer;
		}
	}

	/**
	 * Model columns follow this array order, not the enum declaration order: PROGRESSO comes
	 * second here though it is declared last. The numeric widths in setupComponents follow this
	 * array.
	 */
	@SuppressWarnings("unchecked")
	private final MapTableModel<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> innerModel = new MapTableModel(
			new Enum[] { Column.ACCAO, Column.PROGRESSO, Column.TRABALHADOR,
					Column.IDADE, Column.EXAME_DATA, Column.CONSULTA_DATA,
					Column.MARCACAO_OBSERVACOES, Column.FA_TIPO,
					Column.FA_RESULTADO, Column.PROXIMA_MARCACAO });

	/**
	 * Any change of selection calls enableComponents, so button states follow the selected rows;
	 * exceptions there are logged and shown instead of escaping the listener.
	 */
	@SuppressWarnings("unchecked")
	private final EvoTable<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> tablePanel = new EvoTable(
			innerModel,
			new EvoTableAdapter<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>>() {
				public void selectionChanged(
						final List<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> selected) {
					try {
						enableComponents();
					} catch (Exception e) {
						ErrorLogger.logExceptionAndShow(e);
					}
				}
			}, false, true);

	/**
	 * Rebuilds the company list while keeping the user's choice. isRefreshing is set first so that
	 * clearing and refilling the combo fires no cascaded loads; both previous selections are then
	 * put back and the table is loaded once at the end.
	 */
	private final JButton buttonReload = ButtonFactory.getButton(null,
			"Recarregar", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isRefreshing = true;
					Object selectedEmpresa = comboEmpresa.getSelectedItem();
					Object selectedEstabelecimento = comboEstabelecimento
							.getSelectedItem();
					// Only the company combo is refilled; the establishment combo keeps its items,
					// so restoring its old selection needs no establishment reload.
					loadEmpresas();
					comboEmpresa.setSelectedItem(selectedEmpresa);
					comboEstabelecimento
							.setSelectedItem(selectedEstabelecimento);
					isRefreshing = false;
					loadTable();
				}
			}, SHSTIcon.MEDICINA.REFRESH);

	private final JButton buttonSearch = ButtonFactory
			.getButton(null, "Procurar empresa", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					search();
				}
			}, SHSTIcon.MEDICINA.SEARCH);

	private final JButton buttonFichaNova = ButtonFactory
			.getButton(null, "Nova ficha de Aptidão",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							abrirFA();
						}
					}, SHSTIcon.MEDICINA.ABRIR_FA);

	private final JButton buttonFichaImprimir = ButtonFactory
			.getButton(null, "Imprimir ficha de Aptidão", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					imprimirFA(false);
				}
			}, SHSTIcon.MEDICINA.IMPRIMIR_FA);

	private final JButton buttonFichaImprimirVazia = ButtonFactory
			.getButton(null, "Imprimir ficha de Aptidão (por preencher)",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							imprimirFA(true);
						}
					}, SHSTIcon.MEDICINA.IMPRIMIR);

	private final JButton buttonFichaMedicaImprimir = ButtonFactory
			.getButton(null, "Imprimir ficha médica", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					imprimirFichaMedica();
				}
			}, SHSTIcon.MEDICINA.STETHOSCOPE);

	private final JButton buttonFichaPreencherVarias = ButtonFactory.getButton(
			null, "Preencher fichas de Aptidão", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					preencherVariasFichas();
				}
			}, SHSTIcon.MEDICINA.PREENCHER_FICHAS);

	/**
	 * Enabled when every selected process can take a new consultation, or every one can take an
	 * exam; see enableComponents.
	 */
	private final JButton buttonMarcacaoMarcar = ButtonFactory
			.getButton(
					"Nova",
					"Criar nova marcação para o(s) trabalhador(es) seleccionado(s)",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							novasMarcacoes();
						}
					}, SHSTIcon.MEDICINA.MARCAR);

	private final JButton buttonVerMarcacao = ButtonFactory.getButton(
			"Ver",
			"Ver detalhes das marcações para este(a) trabalhador(a).",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					verMarcacao();
				}
			}, SHSTIcon.MEDICINA.MARCACAO);

	private final JButton buttonEditarTipo = ButtonFactory.getButton(
			"Tipo",
			"Alterar o tipo de processo para o(s) trabalhador(es) seleccionado(s)",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editarTipo();
				}
			}, SHSTIcon.MEDICINA.ALTERAR_TIPO);

	/**
	 * The menu buttons get their items in setupComponents: Todas, a separator, ECDs, then
	 * Consulta, the order that enableComponents relies on. Desmarcar instead holds the Trabalhador
	 * and SHST menu buttons as its items.
	 */
	private final MenuButton buttonMarcacaoRealizar = ButtonFactory
			.getMenuButton("Realizar", "Realizar marcações",
					SHSTIcon.MEDICINA.REALIZAR);
	private final MenuButton buttonMarcacaoDesmarcar = ButtonFactory
			.getMenuButton("Desmarcar", "Desmarcar marcações",
					SHSTIcon.MEDICINA.DESMARCAR);
	private final MenuButton buttonMarcacaoDesmarcarTrabalhador = ButtonFactory
			.getMenuButton("Trabalhador",
					"Desmarcar a pedido do trabalhador)",
					SHSTIcon.MEDICINA.TRABALHADOR_DESMARCAR);
	private final MenuButton buttonMarcacaoDesmarcarSHST = ButtonFactory
			.getMenuButton("SHST", "Desmarcar a pedido da SHST)",
					SHSTIcon.MEDICINA.SHST_DESMARCAR);
	private final MenuButton buttonMarcacaoFaltou = ButtonFactory
			.getMenuButton("Faltou", "Trabalhador faltou",
					SHSTIcon.MEDICINA.FALTOU);

	/**
	 * Each Todas, ECDs or Consulta item maps to one editarEstado call with a fixed state and fixed
	 * exam and consultation flags; for example Realizar > ECDs calls editarEstado(REALIZADA, true,
	 * false).
	 */
	private final JButton buttonRealizarTodas = ButtonFactory.getButton(
			"Todas", "Realizar todas", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					realizarTodas();
				}
			}, SHSTIcon.MEDICINA.ECD_CONSULTA);
	private final JButton buttonDesmarcarTrabalhadorTodas = ButtonFactory
			.getButton("Todas", "Trabalhador desmarcou todas",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							desmarcarTodasTrabalhador();
						}
					}, SHSTIcon.MEDICINA.ECD_CONSULTA);
	private final JButton buttonDesmarcarSHSTTodas = ButtonFactory.getButton(
			"Todas", "SHST desmarcou todas", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					desmarcarTodasSHST();
				}
			}, SHSTIcon.MEDICINA.ECD_CONSULTA);
	private final JButton buttonFaltouTodas = ButtonFactory.getButton("Todas",
			"Trabalhador faltou a todas", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					faltouTodas();
				}
			}, SHSTIcon.MEDICINA.ECD_CONSULTA);

	private final JButton buttonConsultaRealizar = ButtonFactory.getButton(
			"Consulta", "Realizar consulta", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					realizarConsulta();
				}
			}, SHSTIcon.MEDICINA.CONSULTA);
	private final JButton buttonConsultaDesmarcarTrabalhador = ButtonFactory
			.getButton("Consulta", "Trabalhador desmarcou consulta",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							desmarcarConsultaTrabalhador();
						}
					}, SHSTIcon.MEDICINA.CONSULTA);
	private final JButton buttonConsultaDesmarcarSHST = ButtonFactory
			.getButton("Consulta", "SHST desmarcou consulta",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							desmarcarConsultaSHST();
						}
					}, SHSTIcon.MEDICINA.CONSULTA);
	private final JButton buttonConsultaFaltou = ButtonFactory.getButton(
			"Consulta", "Trabalhador faltou", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					faltouConsulta();
				}
			}, SHSTIcon.MEDICINA.CONSULTA);

	private final JButton buttonECDRealizar = ButtonFactory.getButton("ECDs",
			"Realizar ECDs", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					realizarExame();
				}
			}, SHSTIcon.MEDICINA.ECD);
	private final JButton buttonECDDesmarcarTrabalhador = ButtonFactory
			.getButton("ECDs", "Trabalhador desmarcou ECDs",
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							desmarcarExameTrabalhador();
						}
					}, SHSTIcon.MEDICINA.ECD);
	private final JButton buttonECDDesmarcarSHST = ButtonFactory.getButton(
			"ECDs", "SHST desmarcou ECDs", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					desmarcarExameSHST();
				}
			}, SHSTIcon.MEDICINA.ECD);
	private final JButton buttonECDFaltou = ButtonFactory.getButton("ECDs",
			"Trabalhador faltou ao ECDs", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					faltouExame();
				}
			}, SHSTIcon.MEDICINA.ECD);

	private final boolean haltLoad = false;

	/**
	 * Build order matters. Listeners are attached before loadEmpresas, so when the first company
	 * enters the empty combo Swing selects it and fires SELECTED, which loads its establishments.
	 * The first establishment is selected the same way and triggers loadTable, so a new window
	 * opens on the first company and establishment.
	 */
	public MultiMarcacoesWindow() throws Exception {
		this.setTitle(TITLE);
		this.setSize(WIDTH, HEIGHT);

		this.medicinaProvider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
		this.medicinaLogic = MedicinaLogic.getInstance();

		this.setupComponents();
		this.setupLayout();
		this.setupListeners();
		this.setLocationRelativeTo(null);

		loadEmpresas();
		enableComponents();
	}

	private void setupComponents() throws Exception {
		// Fixes both combos at 400 pixels wide while keeping their natural height.
		comboEmpresa.setPreferredSize(new Dimension(400, comboEmpresa
				.getPreferredSize().height));
		comboEstabelecimento.setPreferredSize(new Dimension(400,
				comboEstabelecimento.getPreferredSize().height));

		panelFA.setBorder(BorderFactory.createTitledBorder("Ficha de aptidão"));

		// Renderers are attached by header text, so a column's name and its renderer lookup must
		// stay the same string.
		for (Column col : Column.values())
			if (col.getRenderer() != null)
				tablePanel.setColumnCellRenderer(col.toString(),
						col.getRenderer());

		panelMarcacao.setBorder(BorderFactory.createTitledBorder("Marcação"));

		// Indexes follow the model array order: 0 is ACCAO at 20 px, 1 PROGRESSO, 2 TRABALHADOR at
		// 200 px, 3 IDADE, 4 EXAME_DATA, 5 CONSULTA_DATA and 9 PROXIMA_MARCACAO. Columns 6 to 8
		// (observations, type, result) keep flexible widths, and reordering the array shifts these
		// widths onto other columns.
		tablePanel.fixColumnWidth(0, 20);
		tablePanel.fixColumnWidth(1, 85);
		tablePanel.fixColumnWidth(2, 200);
		tablePanel.fixColumnWidth(3, 75);
		tablePanel.fixColumnWidth(4, 85);
		tablePanel.fixColumnWidth(5, 85);
		tablePanel.fixColumnWidth(9, 85);

		buttonMarcacaoRealizar.addMenuItem(buttonRealizarTodas);
		buttonMarcacaoRealizar.addSeparator();
		buttonMarcacaoRealizar.addMenuItem(buttonECDRealizar);
		buttonMarcacaoRealizar.addMenuItem(buttonConsultaRealizar);

		buttonMarcacaoDesmarcarTrabalhador
				.addMenuItem(buttonDesmarcarTrabalhadorTodas);
		buttonMarcacaoDesmarcarTrabalhador.addSeparator();
		buttonMarcacaoDesmarcarTrabalhador.addMenuItem(buttonECDDesmarcarTrabalhador);
		buttonMarcacaoDesmarcarTrabalhador.addMenuItem(buttonConsultaDesmarcarTrabalhador);

		// The Trabalhador and SHST menu buttons become items of Desmarcar, which gives a two-level
		// menu.
		buttonMarcacaoDesmarcar
				.addMenuItem(buttonMarcacaoDesmarcarTrabalhador);

		buttonMarcacaoDesmarcarSHST.addMenuItem(buttonDesmarcarSHSTTodas);
		buttonMarcacaoDesmarcarSHST.addSeparator();
		buttonMarcacaoDesmarcarSHST.addMenuItem(buttonECDDesmarcarSHST);
		buttonMarcacaoDesmarcarSHST.addMenuItem(buttonConsultaDesmarcarSHST);

		buttonMarcacaoDesmarcar.addMenuItem(buttonMarcacaoDesmarcarSHST);

		buttonMarcacaoFaltou.addMenuItem(buttonFaltouTodas);
		buttonMarcacaoFaltou.addSeparator();
		buttonMarcacaoFaltou.addMenuItem(buttonECDFaltou);
		buttonMarcacaoFaltou.addMenuItem(buttonConsultaFaltou);
	}

	private void setupLayout() {
		panelFA.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelFA.add(buttonFichaNova);
		panelFA.add(buttonFichaPreencherVarias);
		panelFA.add(buttonFichaImprimir);
		panelFA.add(buttonFichaImprimirVazia);
		panelFA.add(buttonFichaMedicaImprimir);

		// Six cells in one row: reload, search, company label, company combo, establishment label,
		// establishment combo. The two FILL cells share the spare width.
		TableLayout headerLayout = new TableLayout(new double[] { TableLayout.MINIMUM,
				TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL,
				TableLayout.MINIMUM, TableLayout.FILL },
				new double[] { TableLayout.MINIMUM });
		headerLayout.setHGap(5);
		headerLayout.setVGap(5);

		JPanel panelHeaderTop = new JPanel(headerLayout);
		panelHeaderTop.setBorder(BorderFactory
				.createTitledBorder("Empresa/Estabelecimento"));
		panelHeaderTop.add(buttonReload, new TableLayoutConstraints(0, 0));
		panelHeaderTop.add(buttonSearch, new TableLayoutConstraints(1, 0));
		panelHeaderTop.add(labelEmpresa, new TableLayoutConstraints(2, 0));
		panelHeaderTop.add(comboEmpresa, new TableLayoutConstraints(3, 0));
		panelHeaderTop
				.add(labelEstabelecimento, new TableLayoutConstraints(4, 0));
		panelHeaderTop
				.add(comboEstabelecimento, new TableLayoutConstraints(5, 0));

		setupPanelMarcacao();
		// Marcação panel on the left, an empty stretching middle column, and the Ficha de aptidão
		// panel pushed to the right.
		headerLayout = new TableLayout(new double[] { TableLayout.MINIMUM,
				TableLayout.FILL, TableLayout.MINIMUM }, new double[] { TableLayout.MINIMUM });
		headerLayout.setHGap(5);
		headerLayout.setVGap(5);
		JPanel panelHeaderBottom = new JPanel(headerLayout);
		panelHeaderBottom.add(panelMarcacao,
				new TableLayoutConstraints(0, 0));
		panelHeaderBottom.add(panelFA, new TableLayoutConstraints(2, 0));

		TableLayout layoutFooter = new TableLayout(new double[] {TableLayout.FILL},
				new double[] {TableLayout.MINIMUM});
		layoutFooter.setHGap(5);
		layoutFooter.setVGap(5);
		JPanel panelFooter = new JPanel(layoutFooter);
		panelFooter.setBorder(BorderFactory.createTitledBorder("Legenda"));
		panelFooter
				.add(panelLegenda, new TableLayoutConstraints(0, 0));

		// Content rows from top to bottom: header, action panels, the table taking all spare
		// height, then the legend footer.
		TableLayout layout = new TableLayout(new double[] {TableLayout.FILL},
				new double[] {TableLayout.MINIMUM, TableLayout.MINIMUM,
				TableLayout.FILL, TableLayout.MINIMUM });
		layout.setHGap(5);
		layout.setVGap(5);

		this.getContentPane().setLayout(layout);
		this.getContentPane().add(panelHeaderTop, new TableLayoutConstraints(0, 0));
		this.getContentPane().add(panelHeaderBottom, new TableLayoutConstraints(0, 1));
		this.getContentPane().add(tablePanel, new TableLayoutConstraints(0, 2));
		this.getContentPane().add(panelFooter, new TableLayoutConstraints(0, 3));
	}

	private void setupPanelMarcacao() {
		TableLayout layoutMarcacao = new TableLayout(new double[] { TableLayout.MINIMUM,
				TableLayout.MINIMUM }, new double[] { TableLayout.MINIMUM,
				TableLayout.MINIMUM });
		layoutMarcacao.setHGap(5);
		layoutMarcacao.setVGap(5);
		panelMarcacao.setLayout(layoutMarcacao);

		JPanel panelMarcacaoButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelMarcacaoButtons.add(buttonMarcacaoMarcar);
		panelMarcacaoButtons.add(buttonVerMarcacao);
		panelMarcacaoButtons.add(buttonEditarTipo);
		panelMarcacaoButtons.add(buttonMarcacaoRealizar);
		panelMarcacaoButtons.add(buttonMarcacaoDesmarcar);

		panelMarcacaoButtons.add(buttonMarcacaoFaltou);
		// The button strip spans cells (0,0) to (1,0), both columns of the first row; nothing is
		// added to the second row.
		panelMarcacao.add(panelMarcacaoButtons,
				new TableLayoutConstraints(0, 0, 1, 0));
	}

	private void setupListeners() {
		// Both listeners ignore DESELECTED events and anything fired while isRefreshing is true. A
		// new company reloads the establishments, and a new establishment reloads the table.
		comboEmpresa.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if ((e.getStateChange() == ItemEvent.SELECTED)
						&& !isRefreshing)
					loadEstabelecimentos();
			}
		});
		comboEstabelecimento.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if ((e.getStateChange() == ItemEvent.SELECTED)
						&& !isRefreshing)
					loadTable();
			}
		});
	}

	/**
	 * Clearing and refilling fires the company listener, so unless isRefreshing is set, the first
	 * added company is auto-selected and its establishments load. Each item wraps the data object
	 * with its ID, which search and setEmpresaAndEstabelecimento match against.
	 */
	private void loadEmpresas() {
		try {
			comboEmpresa.removeAllItems();

			for (EmpresasData empresa : medicinaProvider
					.getAllEmpresasData()) {
				comboEmpresa.addItem(new MappableObject(empresa.getId(),
						empresa));
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Lets the user pick a company by search, then selects it by a linear scan of the combo
	 * comparing IDs. A company returned by the search but absent from the combo gets an error
	 * message, and a null ID from the dialog does nothing. Failures here are only logged, not
	 * shown.
	 */
	private void search() {
		try {
			SearchDialog search = new SearchDialog(
					SearchExecuterFactory
							.getSearchExecuter(EmpresasData.class), null,
					false, null, true);
			Integer empresaID = (Integer) search.getSelected();

			if (empresaID != null) {
				int index = -1;
				for (int i = 0; i < comboEmpresa.getItemCount(); i++) {
					MappableObject current = (MappableObject) comboEmpresa
							.getItemAt(i);
					if (empresaID.equals(current.getID())) {
						index = i;
						break;
					}
				}

				if (index > -1)
					comboEmpresa.setSelectedIndex(index);
				else
					JOptionPane
							.showMessageDialog(
									this,
									"Empresa inválida\nVerifique se a empresa tem contrato de medicina activo.",
									"Erro", JOptionPane.ERROR_MESSAGE, null);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Refills the establishments for the selected company. If the selection is empty or not a
	 * MappableObject, the combo stays empty. Adding the first establishment selects it and so
	 * triggers loadTable.
	 */
	private void loadEstabelecimentos() {
		try {
			comboEstabelecimento.removeAllItems();

			Object selected = comboEmpresa.getSelectedItem();
			if (selected instanceof MappableObject) {
				EmpresasData empresa = (EmpresasData) ((MappableObject) selected)
						.getValue();
				if (empresa != null) {
					for (EstabelecimentosData estabelecimento : medicinaProvider
							.getAllEstabelecimentosDataForEmpresa(empresa)) {
						comboEstabelecimento
								.addItem(new MappableObject(estabelecimento
										.getId(), estabelecimento));
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadTable() {
		loadTable(null);
	}

	/**
	 * Empties the table first. For a selected establishment it fetches all workers, then their
	 * latest exams and booking lists in two batched calls keyed by worker ID, so building each row
	 * needs no further list queries. The wait cursor covers only those fetches. The progress
	 * dialog then builds one row per worker, and doneListener, when given, is attached before
	 * start.
	 */
	private void loadTable(final Runnable doneListener) {
		try {
			innerModel.clearAll();

			Object selected = comboEstabelecimento.getSelectedItem();
			if (selected instanceof MappableObject) {
				EstabelecimentosData estabelecimento = (EstabelecimentosData) ((MappableObject) selected)
						.getValue();
				if (estabelecimento != null) {
					final Vector<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> rows = new Vector<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>>();
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					List<TrabalhadoresData> trabalhadores = medicinaProvider
							.getAllTrabalhadoresDataForEstabelecimento(estabelecimento);
					int[] trabalhadores_array = medicinaProvider
							.getTrabalhadoresIDs(trabalhadores);
					final Map<Integer, ExamesData> examesTrabalhadores = medicinaProvider
							.getLastestExamesDataForTrabalhadores(trabalhadores_array);
					final Map<Integer, List<MarcacoesTrabalhadorData>> marcacoesList = medicinaProvider
							.getListaMarcacoesForTrabalhadores(trabalhadores_array);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					ProgressDialog<TrabalhadoresData> progressDialog = new ProgressDialog<TrabalhadoresData>(
							tablePanel, trabalhadores, "A carregar processos",
							"Erro ao carregar processos de trabalhadores",
							"Trabalhador",
							new ProgressDialogRunnable<TrabalhadoresData>() {
								public void executeTask(
										TrabalhadoresData trabalhador)
										throws Exception {
									// Each row is appended and the whole vector handed back to the
									// model, so the table fills in as workers are processed.
									rows.add(loadRow(trabalhador,
											examesTrabalhadores, marcacoesList));
									innerModel.setValues(rows);
								}
							});
					
					if (doneListener != null)
						progressDialog.addDoneListener(doneListener);

					progressDialog.setAlwaysOnTop(true);
					progressDialog.start();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
		// Runs whether or not a load started, including after a failure, so the buttons match the
		// cleared or new table.
		enableComponents();
	}

	/**
	 * Builds one table row. Its ID object is a tuple keyed by class that holds the worker and its
	 * current process; getSelectedProcessos, verMarcacao and setSelectedTrabalhadores read these
	 * back by class. The date cells show the next pending exam or consultation, falling back to
	 * the latest realized one.
	 */
	@SuppressWarnings("unchecked")
	private ColumnizedObjectHashmap<Tuple<Class<?>>, Column> loadRow(
			TrabalhadoresData trabalhador,
			Map<Integer, ExamesData> examesTrabalhadores,
			Map<Integer, List<MarcacoesTrabalhadorData>> marcacoesList)
			throws Exception {
		ProcessoObject processo = medicinaProvider
				.getCurrentProcessoForTrabalhador(trabalhador,
						examesTrabalhadores, marcacoesList);
		ExamesData fichaAptidao = processo.getFichaAptidao();
		MarcacoesTrabalhadorData exame = processo.getNextExamePorRealizar();
		// Example: with no exam pending and one already realized, that exam's date shows under
		// ECDs; with neither, the cell is null.
		exame = exame != null ? exame : processo.getLatestExameRealizado();
		EvoDate exameData = null;

		if ((exame != null) && (exame.getData() != null))
			exameData = new EvoDate(exame.getData(), FORMAT.DATE);

		// Stays an empty string, not null, when there is no birth date or getAge gives null.
		String idadeString = "";

		Date dataNascimento = (trabalhador == null) ? null : trabalhador
				.getData_nascimento();
		if (dataNascimento != null) {
			Integer idade = DateUtils.getAge(dataNascimento);
			if (idade != null)
				idadeString = idade.toString();
		}

		MarcacoesTrabalhadorData consulta = processo.getNextConsultaPorRealizar();
		// Same fallback as for the exam: the pending consultation first, else the latest realized
		// one.
		consulta = consulta != null ? consulta : processo.getLatestConsultaRealizada();
		EvoDate consultaData = null;
		
		if ((consulta != null) && (consulta.getData() != null))
			consultaData = new EvoDate(consulta.getData(), FORMAT.DATE);

		// Taken from the aptitude form's proximo_exame and stays null without a form.
		EvoDate proximoDate = null;
		if (fichaAptidao != null && fichaAptidao.getProximo_exame() != null)
			proximoDate = new EvoDate(fichaAptidao.getProximo_exame());

		// Null observations become empty text. Both parts are joined with a newline, so a row with
		// neither holds just "\n".
		String exameObs = "";
		if (exame != null)
			exameObs += (exame.getObservacoes() == null ? "" : exame
					.getObservacoes());

		String consultaObs = "";
		if (consulta != null)
			consultaObs += (consulta.getObservacoes() == null ? "" : consulta
					.getObservacoes());

		// ACCAO and PROGRESSO carry the same action value, shown through their two different
		// renderers.
		return new ColumnizedObjectHashmap<Tuple<Class<?>>, MultiMarcacoesWindow.Column>(
				new Tuple<Class<?>>(new Pair[] {
						new Pair<Class<?>>(TrabalhadoresData.class, trabalhador),
						new Pair<Class<?>>(ProcessoObject.class, processo) }),
				new Pair[] { new Pair(Column.ACCAO, processo.getAccao()),
						new Pair(Column.PROGRESSO, processo.getAccao()),
						new Pair(Column.TRABALHADOR, trabalhador),
						new Pair(Column.IDADE, idadeString),
						new Pair(Column.EXAME_DATA, exameData),
						new Pair(Column.CONSULTA_DATA, consultaData),
						new Pair(Column.MARCACAO_OBSERVACOES, exameObs + "\n" + consultaObs),
						new Pair(Column.FA_TIPO, processo.getMotivo()),
						new Pair(Column.FA_RESULTADO, (fichaAptidao == null ? null
								: fichaAptidao.getResultadoString())),
						new Pair(Column.PROXIMA_MARCACAO, (fichaAptidao == null ? null
								: proximoDate)) });
	}

	/**
	 * Opens the form editor for the row that getSelectedRow returns, passing its Próxima value as
	 * the date and the process motive, or admission when the process has none. When the editor
	 * reports a saved exam, the whole table is reloaded so the new form shows. With nothing
	 * selected, nothing happens.
	 */
	@SuppressWarnings("unchecked")
	private void abrirFA() {
		try {
			ColumnizedObjectHashmap<Tuple<Class<?>>, Column> selectedRow = tablePanel
					.getSelectedRow();
			if (selectedRow != null) {
				Date data = (Date) selectedRow.getValue(Column.PROXIMA_MARCACAO);
				ProcessoObject processo = (ProcessoObject) selectedRow.getIdObject()
						.getValue(ProcessoObject.class);
				TrabalhadoresData trabalhador = (TrabalhadoresData) selectedRow
						.getValue(Column.TRABALHADOR);
				Integer motivo = MOTIVO.MOTIVO_ADMISSAO.getID();
				
				if (processo != null) {
					MOTIVO motivoProcesso = processo.getMotivo();
					if (motivoProcesso != null)
						motivo = motivoProcesso.getID();
				}
				FichaWindow.getWindow().editTrabalhador(
						trabalhador.getId(),
						data, motivo,
						new SaveExameListener() {
							public void exameSaved(final Integer exameID,
									final Integer trabalhadorID) {
								loadTable();
							}
						});
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Uses only the first selected row; the button is enabled only when exactly one row is
	 * selected. It walks from worker to establishment to company, and any null link ends the
	 * action silently. The medicine window is opened before the three IDs are set on it.
	 */
	@SuppressWarnings("unchecked")
	private void verMarcacao() {
		try {
			MedicinaWindowInterface window = tracker.getMedicinaWindow();

			if (window != null) {
				List<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> rows = tablePanel
						.getSelectedRows();
				if ((rows != null) && (rows.size() > 0)) {
					ColumnizedObjectHashmap<Tuple<Class<?>>, Column> row = rows
							.get(0);
					TrabalhadoresData trabalhador = (TrabalhadoresData) row
							.getIdObject().getValue(TrabalhadoresData.class);

					if (trabalhador != null) {
						EstabelecimentosData estabelecimento = trabalhador
								.toEstabelecimento_id();
						if (estabelecimento != null) {
							EmpresasData empresa = estabelecimento
									.toEmpresa_id();
							if (empresa != null) {
								window.open();
								window.setEmpresaAndEstabelecimentoAndTrabalhador(
										empresa.getId(),
										estabelecimento.getId(),
										trabalhador.getId());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Opens the multi-form dialog for the selection. It proposes the date of the newest realized
	 * consultation among the selected processes, or the current time when there is none, and the
	 * motive chosen by getMotivo. The table reloads after go returns.
	 */
	private void preencherVariasFichas() {
		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			if (!processos.isEmpty()) {
				FichaAptidaoMultiDialog dialog = new FichaAptidaoMultiDialog();
				MarcacoesTrabalhadorData latest = getLatest(processos);
				dialog.go(processos, (latest == null ? new Date() : latest
						.getData()), getMotivo(processos));
				loadTable();
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Builds one FO document per selected process and prints them. The three lists stay in step,
	 * so the process at a given position is the one whose FO sits at the same position.
	 */
	private void imprimirFA(boolean imprimirVazia) {
		try {
			FichaWindow fichaWindow = FichaWindow.getWindow();
			List<ProcessoObject> processos = getSelectedProcessos();
			final List<ProcessoObject> toPrintProcesso = new LinkedList<ProcessoObject>();
			final List<ByteArrayInputStream> toPrintStream = new LinkedList<ByteArrayInputStream>();
			final List<byte[]> toPrint = new LinkedList<byte[]>();

			// A blank form is built from the process itself; a filled form is built from its
			// aptitude form. A null FO is skipped and its process left out of toPrintProcesso, so
			// only printed forms can be stamped.
			for (ProcessoObject processo : processos) {
				byte[] fo = null;

				if (imprimirVazia)
					fo = fichaWindow.createFO(processo);
				else
					fo = fichaWindow.createFO(processo.getFichaAptidao());
				
				if (fo != null) {
					toPrint.add(fo);
					toPrintStream.add(new ByteArrayInputStream(fo));
					toPrintProcesso.add(processo);
				}
			}

			// Several forms go straight to the printer without a preview, and each process is
			// stamped only when printFO returns true and the forms are filled. A single form opens
			// a preview and is stamped when printing reports OK. With zero forms, nothing opens.
			if (toPrint.size() > 1) {
				if ((FOPPrinter.getFOPPrinter().printFO(
						toPrintStream
								.toArray(new ByteArrayInputStream[toPrintStream
										.size()]), false, true,
						new Hashtable<Object, Object>()))
						&& (!imprimirVazia)) {
					for (ProcessoObject processo : toPrintProcesso)
						marcarProcessoComoImpresso(processo);
				}
			} else if (toPrint.size() == 1) {
				FOPPreviewWindow pw = new FOPPreviewWindow(toPrint.get(0),
						true, this);
				pw.addPrintListener(new PrintListener() {
					public void printed(OUTCOME outcome, String desc) {
						if (PrintListener.OUTCOME.OK.equals(outcome)
								&& (!imprimirVazia) && (toPrintProcesso.size() == 1)) {
							try {
								marcarProcessoComoImpresso(toPrintProcesso
										.get(0));
							} catch (Exception e) {
								ErrorLogger.logException(e);
							}
						}
					}
				});
				pw.showWindow();
			}
		} catch (FichaException e) {
			JOptionPane.showMessageDialog(MultiMarcacoesWindow.this, e
					.getMessage());
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Copies a classpath image to a temp PNG, deleted on exit, and returns its absolute path for
	 * the XSL. Any failure, a missing image included, is logged and null is returned.
	 */
	private String copyImage(String name) {
		try {
			InputStream is = getClass().getClassLoader().getResourceAsStream(
					name);
			BufferedImage bi = ImageIO.read(is);
			is.close();

			// Example with "/" as the separator: "shst/ficha/images/isoCoiso.png" becomes
			// "isoCoiso.png", which is used as the temp-file prefix before a generated part and
			// ".png".
			if (name.contains(File.separator)) {
				String[] tokens = name.split(File.separator);
				if ((tokens != null) && (tokens.length > 0))
					name = tokens[tokens.length - 1];
			}

			File f = File.createTempFile(name, ".png");
			f.deleteOnExit();
			f.createNewFile();
			ImageIO.write(bi, "PNG", f);

			return f.getAbsolutePath();
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	/**
	 * Builds <logotipos> with two children holding temp file paths: the application logo, whose
	 * classpath name is read from Singleton under "company_logo", and the fixed ISO image.
	 */
	private Element getLogotipos() throws Exception {
		Element logosRoot = new Element("logotipos");

		Element nodeLogotipoAPP = new Element("logotipo-app");
		nodeLogotipoAPP.setText(copyImage((String) Singleton
				.getInstance("company_logo")));
		logosRoot.addContent(nodeLogotipoAPP);

		Element nodeLogotipoISO = new Element("logotipo-iso");
		nodeLogotipoISO.setText(copyImage("shst/ficha/images/isoCoiso.png"));
		logosRoot.addContent(nodeLogotipoISO);

		return logosRoot;
	}

	/**
	 * Builds the <empresa> element for a worker from the worker's establishment and that
	 * establishment's company; both links are dereferenced without a null check.
	 */
	@SuppressWarnings("unchecked")
	private Element getEmpresaXML(TrabalhadoresData trabalhador) {
		Element nodeEmpresa = new Element("empresa");

		EstabelecimentosData estabelecimento = trabalhador
				.toEstabelecimento_id();
		EmpresasData empresa = estabelecimento.toEmpresa_id();
		ContactosData contacto1 = empresa.toContacto_1();
		ContactosData contacto2 = empresa.toContacto_2();

		String nome_contacto = null, telefone = null, telemovel = null;
		if (contacto1 != null) {
			nome_contacto = contacto1.getNome();
			telefone = contacto1.getTelefone();
			telemovel = contacto1.getTelemovel();
		}

		// Contact 2 replaces contact 1 as a whole, name included, when contact 1 is missing or has
		// neither phone nor mobile filled, even if contact 2's phones are blank too. If contact 2
		// is null, contact 1's name is kept.
		if (((telefone == null) || ("".equals(telefone.trim())))
				&& ((telemovel == null) || ("".equals(telemovel.trim())))) {
			if (contacto2 != null) {
				nome_contacto = contacto2.getNome();
				telefone = contacto2.getTelefone();
				telemovel = contacto2.getTelemovel();
			}
		}

		String nome_empresa = empresa.getDesignacao_social();
		String morada_empresa = empresa.getMorada();
		String contribuinte_empresa = empresa.getContribuinte();

		Element nodeNomeEmpresa = new Element("nome");
		nodeNomeEmpresa.setText(nome_empresa);
		nodeEmpresa.addContent(nodeNomeEmpresa);

		Element nodeMoradaEmpresa = new Element("morada");
		nodeMoradaEmpresa.setText(morada_empresa);
		nodeEmpresa.addContent(nodeMoradaEmpresa);

		Element nodeContribuinteEmpresa = new Element("contribuinte");
		nodeContribuinteEmpresa.setText(contribuinte_empresa);
		nodeEmpresa.addContent(nodeContribuinteEmpresa);

		// The <contacto> element is always added. Each child appears only when its value is
		// non-blank, prefixed with "Nome: ", "Tel.: " or "Tlm.: ".
		Element nodeContactoEmpresa = new Element("contacto");

		if ((nome_contacto != null) && (!"".equals(nome_contacto.trim()))) {
			Element nodeContactoNome = new Element("nome");
			nodeContactoNome.setText("Nome: " + nome_contacto);
			nodeContactoEmpresa.addContent(nodeContactoNome);
		}

		if ((telefone != null) && (!"".equals(telefone.trim()))) {
			Element nodeContactoTelefone = new Element("telefone");
			nodeContactoTelefone.setText("Tel.: " + telefone);
			nodeContactoEmpresa.addContent(nodeContactoTelefone);
		}

		if ((telemovel != null) && (!"".equals(telemovel.trim()))) {
			Element nodeContactoTelemovel = new Element("telemovel");
			nodeContactoTelemovel.setText("Tlm.: " + telemovel);
			nodeContactoEmpresa.addContent(nodeContactoTelemovel);
		}

		nodeEmpresa.addContent(nodeContactoEmpresa);

		return nodeEmpresa;
	}

	/**
	 * Builds one XML document listing every selected worker with their company, turns it into FO
	 * with the ficha_medica.xsl classpath stylesheet, and shows a preview. Processes without a
	 * worker are skipped. Unlike imprimirFA, nothing is stamped as printed.
	 */
	private void imprimirFichaMedica() {
		try {
			Element root = new Element("fichaMedica");

			root.addContent(getLogotipos());

			List<ProcessoObject> processos = getSelectedProcessos();
			for (ProcessoObject process : processos) {
				TrabalhadoresData trabalhador = process.getTrabalhador();

				if (trabalhador != null) {
					String BI = trabalhador.getBi();
					String nome = trabalhador.getNome();
					Date dataAdmissao = trabalhador.getData_admissao();
					Date dataNascimento = trabalhador.getData_nascimento();
					String nacionalidade = trabalhador.getNacionalidade();
					String categoria_profissional = trabalhador.getCategoria();
					String nif = trabalhador.getNif();
					String numero_utente = trabalhador.getNumero_utente();

					Element nodeTrabalhador = new Element("trabalhador");

					Element nodeBI = new Element("bi");
					nodeBI.setText(BI);
					nodeTrabalhador.addContent(nodeBI);

					Element nodeNome = new Element("nome");
					nodeNome.setText(nome);
					nodeTrabalhador.addContent(nodeNome);

					Element nodeDataAdmissao = new Element("data_admissao");
					// A missing date becomes empty text instead of null.
					nodeDataAdmissao
							.setText((dataAdmissao == null) ? "" : D_F
									.format(dataAdmissao));
					nodeTrabalhador.addContent(nodeDataAdmissao);

					Element nodeDataNascimento = new Element(
							"data_nascimento");
					nodeDataNascimento
							.setText((dataNascimento == null) ? "" : D_F
									.format(dataNascimento));
					nodeTrabalhador.addContent(nodeDataNascimento);

					Element nodeNacionalidade = new Element("nacionalidade");
					nodeNacionalidade.setText(nacionalidade);
					nodeTrabalhador.addContent(nodeNacionalidade);

					Element nodeProfissao = new Element("profissao");
					nodeProfissao.setText(categoria_profissional);
					nodeTrabalhador.addContent(nodeProfissao);

					Element nodeNif = new Element("nif");
					nodeNif.setText(nif);
					nodeTrabalhador.addContent(nodeNif);

					Element nodeNumeroUtente = new Element("numero_utente");
					nodeNumeroUtente.setText(numero_utente);
					nodeTrabalhador.addContent(nodeNumeroUtente);

					Element nodeEmpresa = getEmpresaXML(trabalhador);
					nodeTrabalhador.addContent(nodeEmpresa);

					root.addContent(nodeTrabalhador);
				}
			}

			// Pretty-printed with tab indentation into bytes, which become the input stream of the
			// XSL transform.
			Document doc = new Document(root);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputter outputter = new XMLOutputter();
			Format format = Format.getPrettyFormat();
			format.setIndent("\t");
			outputter.setFormat(format);
			outputter.output(doc, baos);

			InputStream xmlIn = new ByteArrayInputStream(baos.toByteArray());
			InputStream xslIn = getClass().getClassLoader()
					.getResourceAsStream("shst/medicina/multi/ficha_medica.xsl");
			ByteArrayOutputStream foOut = new ByteArrayOutputStream();
			FOPCreator.getFOPCreator().createFOfromXML(xmlIn, xslIn, foOut);

			FOPPreviewWindow preview = new FOPPreviewWindow(foOut.toByteArray(), true, this);
			preview.showWindow();
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}

	/**
	 * Stamps the aptitude form with the current time, saves it, then reloads the table, so a batch
	 * print reloads once per stamped process. Processes without a form are left untouched.
	 */
	private void marcarProcessoComoImpresso(ProcessoObject processo)
			throws Exception {
		if (processo != null) {
			ExamesData exame = processo.getFichaAptidao();
			if (exame != null) {
				exame.setImpresso_stamp(new Timestamp(System
						.currentTimeMillis()));
				exame.save();
				loadTable();
			}
		}
	}

	/**
	 * Returns the realized consultation with the latest date among the processes, or null when
	 * none has one. The comparison is strict, so on equal dates the earlier process in list order
	 * wins. Example: days 1, 3 and 3 return the second process's booking.
	 */
	private MarcacoesTrabalhadorData getLatest(List<ProcessoObject> processos) {
		MarcacoesTrabalhadorData result = null;

		Date soFar = null;
		for (ProcessoObject processo : processos) {
			MarcacoesTrabalhadorData latest = processo
					.getLatestConsultaRealizada();
			if (latest != null) {
				if ((soFar == null) || (soFar.before(latest.getData()))) {
					soFar = latest.getData();
					result = latest;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the motive of the first process that has one, in selection order. Example: null then
	 * MOTIVO_ADMISSAO gives MOTIVO_ADMISSAO, and an empty list gives MOTIVO_PERIODICO. Also serves
	 * as the preselected choice in the type dialog.
	 */
	private MOTIVO getMotivo(List<ProcessoObject> processos) {
		MOTIVO selectedMotivo = MOTIVO.MOTIVO_PERIODICO;

		for (ProcessoObject processo : processos) {
			MOTIVO currentMotivo = processo.getMotivo();
			if (currentMotivo != null) {
				selectedMotivo = currentMotivo;

				break;
			}
		}

		return selectedMotivo;
	}

	/**
	 * Asks for a new motive, preselecting the one getMotivo picks. Cancelling returns null, which
	 * changes nothing and skips the reload.
	 */
	private void editarTipo() {
		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			MOTIVO[] motivos = MOTIVO.values();
			MOTIVO outcome = (MOTIVO) JOptionPane.showInputDialog(this,
					"Tipo:", "Editar tipo de marcação",
					JOptionPane.QUESTION_MESSAGE, null, motivos,
					getMotivo(processos));

			// The new motive is set on each process, which stores it on its bookings; the table is
			// then reloaded.
			for (ProcessoObject processo : processos)
				if ((processo != null) && (outcome != null))
					processo.setMotivo(outcome);

			if (outcome != null)
				loadTable();
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
	}
	
	/**
	 * Returns true when any date in the list is after today. An empty list gives false, and the
	 * loop stops at the first date that is after today.
	 */
	private boolean areAfterToday(List<MarcacoesTrabalhadorData> marcacoes) {
		boolean result = false;
		
		for (MarcacoesTrabalhadorData marcacao : marcacoes) {
			if (result)
				break;
			
			result |= DateUtils.isAfterToday(marcacao.getData());
		}
		
		return result;
	}

	/**
	 * Sets one state on the next pending exam, the next pending consultation, or both, of every
	 * selected process. A process with no pending booking of a requested kind adds nothing, and
	 * when nothing is collected nothing happens. A null outcome prompts the user, though every
	 * caller in this class passes a fixed state. Bookings are saved one by one, so a failing save
	 * leaves earlier ones saved; the table reloads only after all succeed.
	 */
	private void editarEstado(MARCACAO_ESTADO outcome, boolean editExame,
			boolean editConsulta) {
		try {
			setBusy(true);
			List<ProcessoObject> processos = getSelectedProcessos();
			if (!processos.isEmpty()) {
				List<MarcacoesTrabalhadorData> marcacoes = new LinkedList<MarcacoesTrabalhadorData>();

				for (ProcessoObject processo : processos) {
					if (editExame) {
						MarcacoesTrabalhadorData exame = processo
								.getNextExamePorRealizar();
						if (exame != null)
							marcacoes.add(exame);
					}
					if (editConsulta) {
						MarcacoesTrabalhadorData consulta = processo
								.getNextConsultaPorRealizar();
						if (consulta != null)
							marcacoes.add(consulta);
					}
				}

				if (!marcacoes.isEmpty()) {
					MARCACAO_ESTADO[] estados = MARCACAO_ESTADO.values();
					outcome = (outcome != null) ? outcome
							: (MARCACAO_ESTADO) JOptionPane.showInputDialog(
									this, "Estado:",
									"Editar estado da marcação",
									JOptionPane.QUESTION_MESSAGE, null,
									estados, null);
					if (outcome != null) {
						
						// The check refuses the whole batch when any collected marcação falls
						// after today.
						if (MARCACAO_ESTADO.REALIZADA.equals(outcome) && areAfterToday(marcacoes)) {
							JOptionPane.showMessageDialog(this, "Não pode realizar marcações futuras", "Erro", JOptionPane.ERROR_MESSAGE, null);
						}
						else {
							for (MarcacoesTrabalhadorData marcacao : marcacoes) {
								// The state is stored as the enum's ID.
								marcacao.setEstado(outcome.getID());
								marcacao.save();
							}
							loadTable();
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		} finally {
			// The cursor is restored even when a save throws.
			setBusy(false);
		}
	}

	/**
	 * The twelve wrappers below fix the state and the booking kinds: Todas sets both flags, ECDs
	 * only the exam flag, and Consulta only the consultation flag.
	 */
	private void realizarTodas() {
		editarEstado(MARCACAO_ESTADO.REALIZADA, true, true);
	}

	private void realizarConsulta() {
		editarEstado(MARCACAO_ESTADO.REALIZADA, false, true);
	}

	private void realizarExame() {
		editarEstado(MARCACAO_ESTADO.REALIZADA, true, false);
	}

	private void desmarcarTodasSHST() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_SHST, true, true);
	}

	private void desmarcarConsultaSHST() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_SHST, false, true);
	}

	private void desmarcarExameSHST() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_SHST, true, false);
	}

	private void desmarcarTodasTrabalhador() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_TRABALHADOR, true, true);
	}

	private void desmarcarConsultaTrabalhador() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_TRABALHADOR, false, true);
	}

	private void desmarcarExameTrabalhador() {
		editarEstado(MARCACAO_ESTADO.DESMARCADA_TRABALHADOR, true, false);
	}

	private void faltouTodas() {
		editarEstado(MARCACAO_ESTADO.FALTOU, true, true);
	}

	private void faltouConsulta() {
		editarEstado(MARCACAO_ESTADO.FALTOU, false, true);
	}

	private void faltouExame() {
		editarEstado(MARCACAO_ESTADO.FALTOU, true, false);
	}

	/**
	 * Reads the ProcessoObject stored by class in each selected row's ID tuple, in selection
	 * order. The result is a new list, empty when nothing is selected.
	 */
	@SuppressWarnings("unchecked")
	private List<ProcessoObject> getSelectedProcessos() throws Exception {
		List<ProcessoObject> result = new LinkedList<ProcessoObject>();

		for (ColumnizedObjectHashmap<Tuple<Class<?>>, Column> row : tablePanel
				.getSelectedRows())
			result.add((ProcessoObject) row.getIdObject().getValue(
					ProcessoObject.class));

		return result;
	}

	private void setBusy(boolean busy) {
		setCursor(busy ? new Cursor(Cursor.WAIT_CURSOR) : new Cursor(
				Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Creates new bookings for every selected process. A consultation gets the chosen doctor and
	 * no provider; an exam gets the chosen provider, no doctor and the selected ECD details. Both
	 * start as POR_REALIZAR with the process motive and pass through MedicinaLogic before being
	 * saved.
	 */
	private void novasMarcacoes() {
		try {
			setBusy(true);
			List<ProcessoObject> processos = getSelectedProcessos();
			
			if (processos != null) {
				boolean canMarcarConsulta = canMarcarConsulta();
				boolean canMarcarExame = canMarcarExame();
				
				// When the selection allows neither kind, no dialog opens. Otherwise the dialog is
				// told which kinds the whole selection allows.
				if (canMarcarConsulta || canMarcarExame) {
					MarcarMultiMarcacoesDialog dialog = new MarcarMultiMarcacoesDialog(canMarcarConsulta, canMarcarExame);
					
					dialog.go(processos);
					
					// Re-applies the wait cursor for the saving loop after the dialog returns.
					setBusy(true);
					Date date = dialog.getDate();
					String observacoes = dialog.getObservacoes();
					MedicosData medico = dialog.getMedico();
					PrestadoresData prestador = dialog.getPrestador();
					Boolean isConsulta = dialog.isConsulta();
					Boolean isExame = dialog.isExame();
					Integer[] detalhesECDs = dialog.getSelectedECDs();
					
					// A null date from the dialog means nothing is created and the table is not
					// reloaded.
					if (date != null) {
						for (ProcessoObject processo : processos) {
							// getMotivo falls back to admission, so every process has a motive.
							Integer defaultMotivo = processo.getMotivo().getID();
							if (isConsulta) {
								MarcacoesTrabalhadorData marcacao = new MarcacoesTrabalhadorData();
								
								marcacao.setToMedico_id(medico);
								marcacao.setObservacoes(observacoes);
								marcacao.setData(date);
								marcacao.setEstado(MARCACAO_ESTADO.POR_REALIZAR.getID());
								marcacao.setMotivo(defaultMotivo);
								marcacao.setToPrestador_id(null);
								medicinaLogic.marcarConsulta(marcacao, processo.getTrabalhador());
								marcacao.save();
								} 
							if (isExame) {
								MarcacoesTrabalhadorData marcacao = new MarcacoesTrabalhadorData();
								
								marcacao.setToMedico_id(null);
								marcacao.setObservacoes(observacoes);
								marcacao.setData(date);
								marcacao.setEstado(MARCACAO_ESTADO.POR_REALIZAR.getID());
								marcacao.setMotivo(defaultMotivo);
								marcacao.setToPrestador_id(prestador);
								medicinaLogic.marcarExame(marcacao, processo.getTrabalhador(), detalhesECDs);
								marcacao.save();
								}
						}
						
						loadTable();
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		} finally {
			setBusy(false);
		}
	}

	/**
	 * Set only by the reload button; the combo item listeners skip their loads while it is true.
	 * Its place after the button fields does not matter, since it is read only when events fire.
	 */
	private boolean isRefreshing = false;

	/**
	 * True only when the selection is non-empty and every selected process can take an exam or is
	 * closed. The loop leaves at the first false: with three rows where the second refuses, the
	 * result is false and the third is never checked. Any exception counts as false.
	 */
	private boolean canMarcarExame() {
		boolean result = false;

		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = (processos.size() > 0);

			for (ProcessoObject processo : processos) {
				if (!result)
					return result;

				result &= (processo.canMarcarExame() || processo.isFechado());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}

		return result;
	}

	/**
	 * Same all-of-selection rule as canMarcarExame, applied to consultations; closed processes
	 * also count as allowed.
	 */
	private boolean canMarcarConsulta() {
		boolean result = false;

		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = (processos.size() > 0);

			for (ProcessoObject processo : processos) {
				if (!result)
					return result;

				result &= (processo.canMarcarConsulta() || processo.isFechado());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}

		return result;
	}

	/**
	 * Same all-of-selection rule, without the closed-process exception; drives the exam items of
	 * the Realizar, Desmarcar and Faltou menus.
	 */
	private boolean canRealizarExame() {
		boolean result = false;

		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = (processos.size() > 0);

			for (ProcessoObject processo : processos) {
				if (!result)
					return result;

				result &= processo.canRealizarExame();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}

		return result;
	}

	/**
	 * Consultation counterpart of canRealizarExame, with the same rule and early exit.
	 */
	private boolean canRealizarConsulta() {
		boolean result = false;

		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = (processos.size() > 0);

			for (ProcessoObject processo : processos) {
				if (!result)
					return result;

				result &= processo.canRealizarConsulta();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}

		return result;
	}
	
	/**
	 * True when every selected process already has an aptitude form; it gates printing the filled
	 * form.
	 */
	private boolean isFichaPreenchida() {
		boolean result = false;
		
		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = processos.size() > 0;
			
			for (ProcessoObject processo : processos) {
				if (!result)
					return result;
				
				result &= processo.getFichaAptidao() != null;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * True when every selected process has the PREENCHER_FA action; it gates opening and filling
	 * aptitude forms.
	 */
	private boolean isConsultaRealizada() {
		boolean result = false;
		
		try {
			List<ProcessoObject> processos = getSelectedProcessos();
			result = processos.size() > 0;
			
			for (ProcessoObject processo : processos) {
				if (!result)
					return result;
				
				result &= ACCAO.PREENCHER_FA.equals(processo.getAccao());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			result = false;
		}
		
		return result;
	}

	/**
	 * Recomputes every action's enabled state from the current selection. Each can* and is* helper
	 * re-reads the selection and walks all processes, so one call makes up to six such scans.
	 */
	@SuppressWarnings("unchecked")
	private void enableComponents() {
		List<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> selectedRows = tablePanel
				.getSelectedRows();

		boolean atLeastOneSelected = (selectedRows != null)
				&& (!selectedRows.isEmpty());

		boolean isEmpresaSelected = comboEmpresa.getSelectedItem() != null;

		boolean isEstabelecimentoSelected = (isEmpresaSelected)
				&& (comboEstabelecimento.getSelectedItem() != null);

		// Ver needs exactly one selected row and a selected establishment.
		boolean onlyOneSelected = (isEstabelecimentoSelected)
				&& (selectedRows.size() == 1);

		boolean canMarcar = canMarcarConsulta() || canMarcarExame();
		boolean canRealizarExame = canRealizarExame();
		boolean canRealizarConsulta = canRealizarConsulta();
		boolean canRealizarConsultaOrExame = canRealizarConsulta
				|| canRealizarExame;
		
		boolean isFichaPreenchida = isFichaPreenchida();
		boolean isConsultaRealizada = isConsultaRealizada();

		comboEstabelecimento.setEnabled(isEmpresaSelected);
		tablePanel.setEnabled(isEstabelecimentoSelected);

		buttonFichaNova.setEnabled(isConsultaRealizada);
		buttonFichaImprimir.setEnabled(isFichaPreenchida);
		buttonFichaPreencherVarias.setEnabled(isConsultaRealizada);
		
		buttonFichaImprimirVazia.setEnabled(atLeastOneSelected);
		
		// Also gated by the data-loader property has.module.multimarcacoes.imprimir.ficha.medica,
		// which defaults to false.
		buttonFichaMedicaImprimir.setEnabled(atLeastOneSelected
				&& SHSTDataLoader.getInstance().findProperty(
						"has.module.multimarcacoes.imprimir.ficha.medica",
						false));

		buttonMarcacaoMarcar.setEnabled(canMarcar);
		buttonEditarTipo.setEnabled(atLeastOneSelected);

		buttonVerMarcacao.setEnabled(onlyOneSelected);

		// The flags follow the item order Todas, ECDs, Consulta, not counting the separator. Todas
		// needs either kind, ECDs the exam rule and Consulta the consultation rule.
		buttonMarcacaoRealizar.enableItems(new boolean[] {
				canRealizarConsultaOrExame, canRealizarExame,
				canRealizarConsulta });

		buttonMarcacaoRealizar.setEnabled(canRealizarConsultaOrExame);

		// Only the top-level Desmarcar button is toggled here; its two submenus each get the same
		// three flags.
		buttonMarcacaoDesmarcar.setEnabled(canRealizarConsultaOrExame);
		buttonMarcacaoDesmarcarSHST.enableItems(new boolean[] {
				canRealizarConsultaOrExame, canRealizarExame,
				canRealizarConsulta });
		buttonMarcacaoDesmarcarTrabalhador.enableItems(new boolean[] {
				canRealizarConsultaOrExame, canRealizarExame,
				canRealizarConsulta });

		buttonMarcacaoFaltou.enableItems(new boolean[] {
				canRealizarConsultaOrExame, canRealizarExame,
				canRealizarConsulta });
		buttonMarcacaoFaltou.setEnabled(canRealizarConsultaOrExame);
	}

	public void open() {
		this.setVisible(true);
	}

	/**
	 * Hides and disposes later on the event thread, so it can be called from any thread.
	 */
	public void close() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MultiMarcacoesWindow.this.setVisible(false);
				MultiMarcacoesWindow.this.dispose();
			}
		});
	}

	/**
	 * Always closes the window and reports success.
	 */
	public boolean closeIfPossible() {
		close();

		return true;
	}

	public void refresh() {

	}

	public void setTracker(SHSTTrackerInterface tracker) {
		this.tracker = tracker;
	}

	/**
	 * Runs the window on its own and ends the JVM when it is closed.
	 */
	public static void main(String[] args) throws Exception {
		JFrame frame = new MultiMarcacoesWindow();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Selects the rows whose worker ID is in the list and whose inactivo flag is not "y". When no
	 * row qualifies, the inactive-worker message is shown, including when the IDs are not in the
	 * table at all.
	 */
	@SuppressWarnings("unchecked")
	private void setSelectedTrabalhadores(List<Integer> trabalhadoresIDs) {
		Vector<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> allRows = innerModel
				.getValues();
		if (allRows != null) {
			List<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>> toSelect = new LinkedList<ColumnizedObjectHashmap<Tuple<Class<?>>, Column>>();

			for (ColumnizedObjectHashmap<Tuple<Class<?>>, Column> row : allRows) {
				TrabalhadoresData trabalhador = (TrabalhadoresData) row
						.getIdObject().getValue(TrabalhadoresData.class);
				if ((trabalhador != null)
						&& (trabalhadoresIDs.contains(trabalhador.getId())) && (!"y".equals(trabalhador
										.getInactivo())))
						toSelect.add(row);
			}

			if (!(toSelect.isEmpty()))
				tablePanel.setSelectedRows(toSelect);
			else
				JOptionPane.showMessageDialog(this, "Trabalhador inactivo.",
						"Erro", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Points the window at a given establishment and preselects workers. Both IDs must be
	 * non-null, and the company is taken from the loaded establishment, so empresaID is otherwise
	 * only tested for null. The combo changes run later on the event thread, and an inactive
	 * company or establishment stops with a message.
	 */
	public void setEmpresaAndEstabelecimento(final Integer empresaID,
			final Integer estabelecimentoID,
			final List<Integer> trabalhadoresIDs) throws Exception {
		if ((empresaID != null) && (estabelecimentoID != null)) {
			final EstabelecimentosData estabelecimento = medicinaProvider
					.getEstabelecimento(estabelecimentoID);
			if (estabelecimento != null) {
				final EmpresasData empresa = estabelecimento.toEmpresa_id();
				if (empresa != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if ("y".equals(empresa.getInactivo()))
								JOptionPane.showMessageDialog(null,
										"Empresa inactiva.", "Erro",
										JOptionPane.INFORMATION_MESSAGE);
							else {
								// The new MappableObject is matched by equals against the combo's
								// items. If the selection changes, the item listener reloads the
								// establishments on its own.
								MultiMarcacoesWindow.this.comboEmpresa
										.setSelectedItem(new MappableObject(
												empresa.getId(), empresa));

								if ("y".equals(estabelecimento.getInactivo()))
									JOptionPane.showMessageDialog(null,
											"Estabelecimento inactivo.",
											"Erro", JOptionPane.INFORMATION_MESSAGE);
								else {
									MultiMarcacoesWindow.this.comboEstabelecimento
											.setSelectedItem(new MappableObject(
													estabelecimento.getId(),
													estabelecimento));
									// Selecting the establishment may already start a plain
									// loadTable through its listener. This explicit load is the
									// one that carries the callback, so the workers are selected
									// once its progress dialog is done.
									loadTable(new Runnable() {
										public void run() {
											setSelectedTrabalhadores(trabalhadoresIDs);
										}
									});
								}
							}
						}
					});
				}
			}
		}
	}
}
