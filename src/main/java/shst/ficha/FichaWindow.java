/*
 * Edits a worker's fitness certificate in one frame that is reused for every worker.
 * editTrabalhador clears the form, loads the worker and opens a new item through the editor
 * manager; the Gravar button reaches save through the manager, and save checks the date and
 * result, updates the worker's observations and calls gravarFicha. gravarFicha writes the exam
 * into XML, turns that into a PDF with FichaAptidaoCreator and stores the row, then moves
 * consultations and adds a reminder when a next exam is due. exameGravado ties a successful save
 * to the print button, and the public createFO overloads reuse the same XML builders for stored
 * and blank certificates.
 */
package shst.ficha;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.editormanager.Editor;
import com.evolute.utils.editormanager.EditorManagerInterface;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import javax.swing.WindowConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import shst.MedicinaConstants;
import shst.MedicinaConstants.MOTIVO;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.ExamesData;
import shst.data.outer.MedicosData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.lembretes.LembretesDataProvider;
import shst.medicina.MarcacoesMedicinaHandler;
import shst.medicina.MedicinaDataProvider;
import shst.medicina.MedicinaLogic;
import shst.medicina.ProcessoObject;
import shst.ui.SHSTFrame;

/**
 * The fitness certificate ("Ficha de Aptidão") of one worker: one window, shown with a new
 * certificate for the worker it is given. Saving stores an exames row whose pdf is the certificate.
 */
public class FichaWindow extends SHSTFrame implements Editor {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Ficha de Aptidão";

	/**
	 * The only editor index; the manager passes it back into the Editor callbacks, which ignore
	 * it.
	 */
	private static final int INDEX_FICHA = 0;
	/**
	 * One shared formatter, used through data() for every date written into the XML.
	 */
	private static final SimpleDateFormat D_F = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * The order of this array is the order of the health-service options in the XML.
	 */
	private static final IDObject[] SERVICOS_SAUDE = {
		FichaAptidaoConstants.SERVICO_SAUDE_TIPO_INTERNO_IDOBJECT,
		FichaAptidaoConstants.SERVICO_SAUDE_TIPO_INTEREMPRESAS_IDOBJECT,
		FichaAptidaoConstants.SERVICO_SAUDE_TIPO_EXTERNO_IDOBJECT,
		FichaAptidaoConstants.SERVICO_SAUDE_TIPO_SNS_IDOBJECT };
	/**
	 * Result codes run from 1 to this value; each code's label comes from ExamesData, and index 0
	 * of the result combo is the blank entry.
	 */
	private static final int RESULTADOS = 4;

	/**
	 * Created on the first getWindow and hidden rather than disposed on close, so later calls
	 * reuse the same frame.
	 */
	private static FichaWindow window = null;

	/**
	 * Loads the worker in editTrabalhador.
	 */
	private final EvoDataProvider JDO = BaseProvider.getInstance().getEvoProvider();
	private final EditorManagerInterface manager;

	private final JLabel empresaLabel = new JLabel();
	private final JLabel estabelecimentoLabel = new JLabel();
	private final JLabel trabalhadorLabel = new JLabel();
	private final EvoDatePicker dataPicker = new EvoDatePicker();
	/**
	 * Holds the MOTIVO values in enum order; clear resets it to the first of them.
	 */
	private final JComboBox<MOTIVO> motivoCombo = new JComboBox<MOTIVO>(MOTIVO.values());
	/**
	 * Filled by criarExamePanel, so a selected index equals its result code.
	 */
	private final JComboBox<String> resultadoCombo = new JComboBox<String>();
	private final RecomendacoesPanel recomendacoesPanel = new RecomendacoesPanel();
	private final ObservacoesPanel observacoesPanel;
	private final VectorTableModel<MedicoColumnizedObject> medicosModel = new VectorTableModel<MedicoColumnizedObject>(new String[] { "Nome", "Número" });
	private final BaseTable medicosTable = new BaseTable(medicosModel);
	private final JButton gravarButton = new JButton("Gravar");
	private final JButton cancelarButton = new JButton("Cancelar");
	private final JButton imprimirButton = new JButton("Imprimir");

	/**
	 * Set by editTrabalhador; save does nothing while it is null.
	 */
	private TrabalhadoresData trabalhador;
	private SaveExameListener listener;
	/**
	 * The certificate of the last successful save; clear resets it to null, and printing is
	 * enabled only while it is set.
	 */
	private ExamesData exameGravado;

	public static FichaWindow getWindow() throws Exception {
		if (window == null) {
			window = new FichaWindow();
		}
		return window;
	}

	/**
	 * setupComponents must run before any clear, because clear selects index 0 of resultadoCombo,
	 * and that combo has no items until criarExamePanel fills it.
	 */
	private FichaWindow() throws Exception {
		super();
		setTitle(TITLE);
		observacoesPanel = new ObservacoesPanel();
		manager = FichaAptidaoEditorManager.getEditorManagerFactory().createEditorManager(this, INDEX_FICHA);
		setupComponents();
		manager.refresh();
	}

	private void setupComponents() {
		// Hiding keeps the single instance usable for the next worker.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		medicosTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		toolbar.add(gravarButton);
		toolbar.add(cancelarButton);
		toolbar.add(imprimirButton);
		// Save and cancel go through the manager, which calls back into save and actions; printing
		// bypasses the manager.
		gravarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.saveItem();
			}
		});
		cancelarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.cancelItem();
			}
		});
		imprimirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imprimir();
			}
		});

		JPanel identidadePanel = new JPanel(new GridLayout(3, 1));
		identidadePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Trabalhador"));
		identidadePanel.add(empresaLabel);
		identidadePanel.add(estabelecimentoLabel);
		identidadePanel.add(trabalhadorLabel);

		// Also fills resultadoCombo; since the frame is built once, its labels are added only
		// once.
		JPanel examePanel = criarExamePanel(dataPicker, motivoCombo, resultadoCombo);

		JScrollPane medicosScroll = new JScrollPane(medicosTable);
		medicosScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Médico"));

		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		topPanel.add(identidadePanel);
		topPanel.add(examePanel);
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(recomendacoesPanel, BorderLayout.CENTER);
		textPanel.add(observacoesPanel, BorderLayout.SOUTH);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(topPanel, BorderLayout.NORTH);
		centerPanel.add(textPanel, BorderLayout.CENTER);
		centerPanel.add(medicosScroll, BorderLayout.SOUTH);
		medicosScroll.setPreferredSize(new java.awt.Dimension(400, 110));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		setSize(700, 520);
	}

	/**
	 * Shows the window with a new certificate for the worker, dated data (today when null) with the
	 * given motive; the listener hears of the saved certificate.
	 */
	public void editTrabalhador(Integer trabalhadorID, Date data, Integer motivo, SaveExameListener listener) throws Exception {
		// Clearing first drops the previous worker's labels and exameGravado, so printing cannot
		// reach the last certificate.
		clear(INDEX_FICHA);
		trabalhador = (TrabalhadoresData) JDO.load(TrabalhadoresData.class, trabalhadorID);
		if (trabalhador == null) {
			throw new FichaException("Trabalhador inexistente");
		}
		this.listener = listener;
		EstabelecimentosData estabelecimento = trabalhador.toEstabelecimento_id();
		// A missing establishment or company leaves the labels blank here, but a later save then
		// fails in getEmpresaXML with a FichaException.
		EmpresasData empresa = estabelecimento == null ? null : estabelecimento.toEmpresa_id();
		empresaLabel.setText("Empresa: " + (empresa == null ? "" : texto(empresa.getDesignacao_social())));
		estabelecimentoLabel.setText("Estabelecimento: " + (estabelecimento == null ? "" : texto(estabelecimento.getNome())));
		trabalhadorLabel.setText("Nome: " + texto(trabalhador.getNome()));
		// The doctor list is reloaded on every call.
		medicosModel.setValues(getMedicos());
		manager.newItem();
		// With no date given, the exam is dated today at midnight.
		dataPicker.fill(data == null ? hoje() : data);
		// When no motive id equals motivo, null included, the first motive set by clear stays
		// selected.
		for (MOTIVO m : MOTIVO.values()) {
			if (m.getID().equals(motivo)) {
				motivoCombo.setSelectedItem(m);
			}
		}
		observacoesPanel.fill(trabalhadorID);
		setVisible(true);
		toFront();
	}

	/** The doctors to choose from, as table rows. */
	public Vector<MedicoColumnizedObject> getMedicos() throws Exception {
		Vector<MedicoColumnizedObject> medicos = new Vector<MedicoColumnizedObject>();
		for (MedicosData medico : ((MedicinaDataProvider) MedicinaDataProvider.getProvider()).getAllMedicos()) {
			medicos.add(new MedicoColumnizedObject(medico.getId(), medico.getNome(), medico.getNumero()));
		}
		return medicos;
	}

	/**
	 * The labels and toolbar buttons are left alone; actions handles the buttons.
	 */
	public void enableComponents(int index, boolean enable) {
		dataPicker.setEnabled(enable);
		motivoCombo.setEnabled(enable);
		resultadoCombo.setEnabled(enable);
		recomendacoesPanel.setEnabled(enable);
		observacoesPanel.setEnabled(enable);
		medicosTable.setEnabled(enable);
	}

	/** Save and cancel follow the manager; print is offered once the certificate is saved (edit). */
	public void actions(int index, boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem) {
		gravarButton.setEnabled(saveItem);
		cancelarButton.setEnabled(cancelItem);
		imprimirButton.setEnabled(editItem && exameGravado != null);
	}

	/**
	 * Resets the form and drops the saved certificate; index is ignored.
	 */
	public void clear(int index) {
		empresaLabel.setText("");
		estabelecimentoLabel.setText("");
		trabalhadorLabel.setText("");
		dataPicker.fill(null);
		motivoCombo.setSelectedIndex(0);
		resultadoCombo.setSelectedIndex(0);
		recomendacoesPanel.clear();
		observacoesPanel.clear();
		medicosTable.clearSelection();
		exameGravado = null;
	}

	/** A saved certificate is not edited again: what is shown stays. */
	public void reload(int index) {
	}

	/**
	 * Nothing is ever deleted from this window.
	 */
	public boolean delete(int index) {
		return false;
	}

	/**
	 * A null worker returns false with no message; a missing date or a blank result, which is
	 * index 0, shows an error. For example, choosing the first label after the blank gives
	 * resultado 1.
	 */
	public boolean save(int index) {
		Date data = (Date) dataPicker.save();
		int resultado = resultadoCombo.getSelectedIndex();
		if (trabalhador == null) {
			return false;
		}
		if (data == null || resultado <= 0) {
			JOptionPane.showMessageDialog(this, "Tem de preencher a data e o resultado.", "Erro", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			String observacoes = (String) observacoesPanel.save();
			// The worker row is written only when the text differs from the stored one, with a
			// null stored value counting as empty.
			if (!observacoes.equals(texto(trabalhador.getObservacoes()))) {
				trabalhador.set("observacoes", observacoes);
				trabalhador.save();
			}
			// The motive is stored by its MOTIVO id; with no doctor row selected, the doctor is
			// null.
			exameGravado = gravarFicha(trabalhador, data, ((MOTIVO) motivoCombo.getSelectedItem()).getID(), resultado,
					recomendacoesPanel.getRecomendacoes(), recomendacoesPanel.getProximoExame(), getMedico());
			// The listener hears only after the exam row is stored, and gets its id and the
			// worker's id.
			if (listener != null) {
				listener.exameSaved(exameGravado.getId(), trabalhador.getId());
			}
			return true;
		} catch (Exception ex) {
			DialogException.showExceptionMessage(ex, "Erro a gravar", true);
			return false;
		}
	}

	/**
	 * Stores a certificate of the worker: an exames row (tipo is the motive) whose pdf is the
	 * certificate; when a next exam is due, the worker's consultations are moved on to it (a weekend
	 * date goes to the Monday) and a reminder is made.
	 */
	public ExamesData gravarFicha(TrabalhadoresData trabalhador, Date data, Integer motivo, Integer resultado,
			String recomendacoes, Date proximoExame, MedicoColumnizedObject medico) throws Exception {
		// Adjusting the date before the row is built keeps the stored proximo_exame equal to the
		// date the consultations are moved to.
		if (proximoExame != null) {
			proximoExame = MedicinaLogic.getInstance().checkDate(proximoExame);
		}
		ExamesData exame = new ExamesData();
		exame.setToTrabalhador_id(trabalhador);
		exame.setData(data);
		exame.setTipo(motivo);
		exame.setResultado(resultado);
		exame.setProximo_exame(proximoExame);
		// Marked not deleted, so getAllFichasForTrabalhador lists it once it has its pdf.
		exame.setInactivo("n");
		exame.setRecomendacoes(recomendacoes);
		exame.setMedico_id(medico == null ? null : medico.getID());
		// The worker must already be set on the exam, because createFO reads the worker,
		// establishment and company from it.
		exame.setPdf(FichaAptidaoCreator.getCreator().createPDF(createFO(exame, recomendacoes, medico)));
		// Saved only after the pdf is set, so the stored row already holds its certificate.
		exame.save();
		if (proximoExame != null) {
			// Runs only after the exam is saved, and moves the worker's consultations toward the
			// next exam date.
			new MarcacoesMedicinaHandler().ajustarMarcacoes(trabalhador.getId(), motivo, data,
					MedicinaConstants.MOTIVO_PERIODICO_INTEGER, proximoExame);
			LembretesDataProvider.getProvider().criarLembreteFicha(exame);
		}
		return exame;
	}

	/**
	 * With no row selected the doctor is null, and the certificate prints an empty name and
	 * number.
	 */
	private MedicoColumnizedObject getMedico() {
		int row = medicosTable.getSelectedRow();
		return row < 0 ? null : medicosModel.getRowAt(row);
	}

	/** Prints the certificate just saved, as it shows. */
	private void imprimir() {
		try {
			FichaAptidaoCreator.getCreator().print(createFO(exameGravado, recomendacoesPanel.getRecomendacoes(), getMedico()));
		} catch (Exception ex) {
			ErrorLogger.logExceptionAndShow(ex);
		}
	}

	/** The FO of a saved certificate, from what exames keeps; null when there is none. */
	public byte[] createFO(ExamesData exame) throws Exception {
		MedicosData medico = exame == null ? null : exame.toMedico_id();
		return exame == null ? null : createFO(exame, exame.getRecomendacoes(),
				medico == null ? null : new MedicoColumnizedObject(medico.getId(), medico.getNome(), medico.getNumero()));
	}

	/** The FO of a blank certificate: the worker and the company only; null without a worker. */
	public byte[] createFO(ProcessoObject processo) throws Exception {
		TrabalhadoresData trabalhador = processo == null ? null : processo.getTrabalhador();
		if (trabalhador == null) {
			return null;
		}
		Element root = new Element("fichaAptidao");
		root.addContent(getEmpresaXML(trabalhador));
		root.addContent(getTrabalhadorXML(trabalhador));
		root.addContent(getExameXML(null, null, null, null, null, null));
		root.addContent(getMedicoXML(null));
		return createFO(root);
	}

	/**
	 * Observations come from the worker, not from the exam, so a reprint shows the worker's
	 * current text.
	 */
	private byte[] createFO(ExamesData exame, String recomendacoes, MedicoColumnizedObject medico) throws Exception {
		TrabalhadoresData trabalhador = exame.toTrabalhador_id();
		if (trabalhador == null) {
			throw new FichaException("A ficha de aptidão não tem trabalhador.");
		}
		Element root = new Element("fichaAptidao");
		root.addContent(getEmpresaXML(trabalhador));
		root.addContent(getTrabalhadorXML(trabalhador));
		root.addContent(getExameXML(exame.getData(), exame.getTipo(), exame.getResultado(), recomendacoes,
				exame.getProximo_exame(), trabalhador.getObservacoes()));
		root.addContent(getMedicoXML(medico));
		return createFO(root);
	}

	/**
	 * The pretty-printed XML bytes go to FichaAptidaoCreator.createFO, and its result is returned
	 * as is.
	 */
	private byte[] createFO(Element root) throws Exception {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), xml);
		return FichaAptidaoCreator.getCreator().createFO(xml.toByteArray());
	}

	private Element getEmpresaXML(TrabalhadoresData trabalhador) throws Exception {
		EstabelecimentosData estabelecimento = trabalhador.toEstabelecimento_id();
		EmpresasData empresa = estabelecimento == null ? null : estabelecimento.toEmpresa_id();
		if (empresa == null) {
			throw new FichaException("O trabalhador " + texto(trabalhador.getNome()) + " não tem estabelecimento ou empresa.");
		}
		Element node = new Element("empresa");
		node.addContent(element("designacao_social", empresa.getDesignacao_social()));
		node.addContent(element("estabelecimento", estabelecimento.getNome()));
		// Only the ends are trimmed. For example, morada "R1", no postal code and localidade "L"
		// give "R1  L" with two inner spaces.
		node.addContent(element("morada", (texto(estabelecimento.getMorada()) + " " + texto(estabelecimento.getCodigo_postal())
				+ " " + texto(estabelecimento.getLocalidade())).trim()));
		Element servico = new Element("servico_saude");
		// Every service type becomes one option; the one whose id equals servico_saude_tipo is
		// marked, and a null type marks none.
		for (IDObject tipo : SERVICOS_SAUDE) {
			servico.addContent(opcao(tipo.toString(), tipo.getID().equals(empresa.getServico_saude_tipo())));
		}
		node.addContent(servico);
		node.addContent(element("servico_saude_designacao", empresa.getServico_saude_designacao()));
		return node;
	}

	/**
	 * Every field is written even when null, as an empty text, and dates use day/month/year.
	 */
	private Element getTrabalhadorXML(TrabalhadoresData trabalhador) {
		Element node = new Element("trabalhador");
		node.addContent(element("nome", trabalhador.getNome()));
		node.addContent(element("sexo", trabalhador.getSexo()));
		node.addContent(element("data_nascimento", data(trabalhador.getData_nascimento())));
		node.addContent(element("nacionalidade", trabalhador.getNacionalidade()));
		node.addContent(element("bi", trabalhador.getBi()));
		node.addContent(element("numero_mecanografico", trabalhador.getNumero_mecanografico()));
		node.addContent(element("data_admissao", data(trabalhador.getData_admissao())));
		node.addContent(element("categoria", trabalhador.getCategoria()));
		node.addContent(element("local_trabalho", trabalhador.getLocal_trabalho()));
		node.addContent(element("funcao_proposta", trabalhador.getFuncao_proposta()));
		return node;
	}

	private Element getExameXML(Date data, Integer motivo, Integer resultado, String recomendacoes, Date proximoExame, String observacoes) {
		Element node = new Element("exame");
		node.addContent(element("data", data(data)));
		Element motivos = new Element("motivo");
		// One option for each motive; a null motive marks none of them.
		for (MOTIVO m : MOTIVO.values()) {
			motivos.addContent(opcao(m.toString(), m.getID().equals(motivo)));
		}
		node.addContent(motivos);
		Element resultados = new Element("resultado");
		// Codes 1 to RESULTADOS become options; resultado 2, for instance, marks only the second
		// option, and null marks none.
		for (int r = 1; r <= RESULTADOS; r++) {
			resultados.addContent(opcao(getResultadoString(r), resultado != null && resultado.intValue() == r));
		}
		node.addContent(resultados);
		node.addContent(element("recomendacoes", recomendacoes));
		node.addContent(element("proximo_exame", data(proximoExame)));
		node.addContent(element("observacoes", observacoes));
		return node;
	}

	private Element getMedicoXML(MedicoColumnizedObject medico) {
		Element node = new Element("medico");
		// Columns 0 and 1 hold the name and the number, the same order as the table header.
		node.addContent(element("nome", medico == null ? null : (String) medico.getValue(0)));
		node.addContent(element("numero", medico == null ? null : (String) medico.getValue(1)));
		return node;
	}

	/**
	 * A null text becomes empty, so the element is always present in the XML.
	 */
	private static Element element(String name, String text) {
		Element element = new Element(name);
		element.setText(texto(text));
		return element;
	}

	/**
	 * Only the chosen option gets seleccionada="y"; the others have no attribute.
	 */
	private static Element opcao(String text, boolean seleccionada) {
		Element element = element("opcao", text);
		if (seleccionada) {
			element.setAttribute("seleccionada", "y");
		}
		return element;
	}

	/** The exam's date, type and result, with the result labels put in the result combo. */
	public static JPanel criarExamePanel(EvoDatePicker dataPicker, JComboBox<MOTIVO> motivoCombo, JComboBox<String> resultadoCombo) {
		resultadoCombo.addItem("");
		for (int resultado = 1; resultado <= RESULTADOS; resultado++) {
			resultadoCombo.addItem(getResultadoString(resultado));
		}
		JPanel examePanel = new JPanel(new GridLayout(3, 2, 3, 3));
		examePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Exame"));
		examePanel.add(new JLabel("Data"));
		examePanel.add(dataPicker);
		examePanel.add(new JLabel("Tipo"));
		examePanel.add(motivoCombo);
		examePanel.add(new JLabel("Resultado"));
		examePanel.add(resultadoCombo);
		return examePanel;
	}

	/** The label of a result code, as ExamesData gives it. */
	private static String getResultadoString(int resultado) {
		ExamesData exame = new ExamesData();
		exame.setResultado(resultado);
		return exame.getResultadoString();
	}

	private static String texto(String text) {
		return text == null ? "" : text;
	}

	private static String data(Date date) {
		return date == null ? "" : D_F.format(date);
	}

	/**
	 * Today's local date with the time part zeroed, so the stored exam date carries no time of
	 * day.
	 */
	private static Date hoje() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
