/*
 * Edits one hygiene and safety report record: a form for its date, evaluation type, technicians
 * and two accompanying people, tabs for staff text, measuring equipment, action plan, legislation
 * and standards, and buttons to save, reload, export PDFs and submit. setRelatorio hands the
 * record to each sub-panel, fills the form through refresh and decides which controls are usable
 * through setEnabled; once the record carries a submission timestamp, setEnabled leaves the
 * editing controls disabled. Caret, change and action events from the form mark it dirty and
 * enable Save and Revert. Submission mails both generated PDFs as temporary attachments and only
 * stamps and saves the record when the mail dialog reports it was sent.
 */
package shst.higiene.relatorio;

import com.evolute.adt.Validator;
import com.evolute.swing.frame.EvoFrame;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.ui.calendar.JCalendarPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTextAreaEditor;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsEmailEstabelecimentoData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.MarcacoesEstabelecimentoData;
import shst.data.outer.MarcacoesTecnicosHstData;
import shst.higiene.gestao.equipamentos.AdicionarEquipamentosPanel;
import shst.higiene.planoactuacao.print.PlanoActuacaoPDFCreator;
import shst.higiene.relatorio.print.RelatorioPDFCreator;
import shst.logic.HigieneSegurancaLogic;
import shst.mail.MailDialog;
import shst.ui.SHSTFrame;

/**
 * Implements the three listener interfaces itself so that typing in the companion fields, changing
 * the date and clicking either radio all reach updated().
 */
public class PanelRelatorio extends JPanel implements CaretListener, ChangeListener, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Names longer than this many characters are compacted by getShortNameForEstabelecimento
	 * before going into an attachment file name.
	 */
	private static final int MAX_NOME_ESTABELECIMENTO_ON_FILENAME = 10;
	
	/**
	 * Placeholder shown in the staff tab when the record stores no text; the editor's validator
	 * rejects it unchanged and the save listener stores it as null, so it is not persisted as real
	 * content.
	 */
	private static final String DEFAULT_FUNCIONARIOS_TEXT = "A empresa supracitada possui ? funcionários, sendo que ? destes exercem actividades na zona de produtos frescos.";
	
	private static final String ICON_NAME_SAVE = "shst/higiene/gestao/riscos/save.png";
	
	public static final String ICON_NAME_REVERT = "shst/higiene/gestao/riscos/revert.png";
	
	public static final String ICON_NAME_SUBMIT = "shst/higiene/relatorio/submit.png";
	
	public static final String ICON_NAME_PDF = "shst/higiene/relatorio/adobe_reader.png";
	
	public static final String ICON_NAME_UNDO = "shst/higiene/relatorio/revert.png";
	
	private final JCalendarPanel dataRelatorio = new JCalendarPanel(null);
	private final JRadioButton radioInicial = new JRadioButton("Inicial");
	private final JRadioButton radioPeriodica = new JRadioButton("Periódica");
	private final JTextField fieldTecnico = new JTextField();
	private final JTextField fieldTecnicoSuperior = new JTextField();
	private final JPanel panelAcompanhantes = new JPanel();
	private final JTextField fieldNome1 = new JTextField();
	private final JTextField fieldNome2 = new JTextField();
	private final JTextField fieldFuncao1 = new JTextField();
	private final JTextField fieldFuncao2 = new JTextField();
	
	private final LeafIconButton buttonSave = LeafIconButton.createButton(ICON_NAME_SAVE);
	private final LeafIconButton buttonRevertText = LeafIconButton.createButton(ICON_NAME_REVERT);
	private final LeafIconButton buttonSubmit = LeafIconButton.createButton("Submeter", ICON_NAME_SUBMIT);
	private final LeafIconButton buttonPdfPlano = LeafIconButton.createButton("Plano de actuação", ICON_NAME_PDF);
	private final LeafIconButton buttonPdfRelatorio = LeafIconButton.createButton("Relatório", ICON_NAME_PDF);
	private final LeafButton buttonRevertPlano = LeafIconButton.createButton("Recarregar", ICON_NAME_UNDO);
	
	private final JTabbedPane tabsRelatorio = new JTabbedPane();
	private final AdicionarEquipamentosPanel panelEquipamentos = new AdicionarEquipamentosPanel();
	private final LeafTextAreaEditor panelFuncionarios = new LeafTextAreaEditor(new Validator<String>() {
		@Override
		public boolean isValid(String text) {
			return !DEFAULT_FUNCIONARIOS_TEXT.equals(text);
		}
	});
	
	private final JTabbedPane tabsPlanoActuacao = new JTabbedPane();
	
	private final PlanoActuacaoPanel panelPlano = new PlanoActuacaoPanel();
	private final RelatorioLegislacaoPanel panelLegislacao = new RelatorioLegislacaoPanel();
	private final RelatorioNormalizacaoPanel panelNormalizacao = new RelatorioNormalizacaoPanel();
	
	
	/**
	 * Makes the two radios mutually exclusive; refresh clears it when the record has no evaluation
	 * type, leaving neither selected.
	 */
	ButtonGroup bg = new ButtonGroup();
	
	/**
	 * Record being edited; null means nothing is loaded, and setEnabled then turns off every
	 * editing and PDF button.
	 */
	private HsRelatorioData relatorio = null;
	
	public PanelRelatorio() {
		// Listeners can be attached before layout because every component is created in the field
		// initialisers.
		setupListeners();
		startupComponents();
		startupLayout();
		placeComponents();
	}

	private void startupComponents() {
		dataRelatorio.setPreferredSize(new Dimension(150, 0));
		panelEquipamentos.setPreferredSize(new Dimension(400, 0));
		bg.add(radioInicial);
		bg.add(radioPeriodica);
		panelAcompanhantes.setBorder(BorderFactory.createTitledBorder("Pessoas que acompanharam"));
		tabsRelatorio.addTab("Funcionários", panelFuncionarios);
		tabsRelatorio.addTab("Equipamentos de medição", panelEquipamentos);
		tabsPlanoActuacao.addTab("Plano de actuação", panelPlano);
		tabsPlanoActuacao.addTab("Legislação", panelLegislacao);
		tabsPlanoActuacao.addTab("Normalização", panelNormalizacao);
		
		buttonSave.setToolTipText("Guardar");
		buttonRevertText.setToolTipText("Reverter");
		buttonRevertPlano.setToolTipText("Carregar dados do estabelecimento");
	}

	private void startupLayout() {
		// Column 4 of the main grid and row 5, which holds the plan tabs, take the remaining space.
		TableLayout layout = new TableLayout(new double[] {TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.PREFERRED,TableLayout.FILL,TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.PREFERRED} , new double[] {TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL});
		layout.setVGap(5);
		layout.setHGap(5);
		setLayout(layout);
		layout = new TableLayout(new double[] {TableLayout.MINIMUM,TableLayout.FILL,TableLayout.MINIMUM,TableLayout.FILL}, new double[] {TableLayout.MINIMUM,TableLayout.MINIMUM});
		layout.setVGap(5);
		layout.setHGap(5);
		panelAcompanhantes.setLayout(layout);
	}

	private void placeComponents() {
		panelAcompanhantes.add(new JLabel("Nome"), new TableLayoutConstraints(0, 0));
		panelAcompanhantes.add(fieldNome1, new TableLayoutConstraints(1, 0));
		panelAcompanhantes.add(new JLabel("Função"), new TableLayoutConstraints(2, 0));
		panelAcompanhantes.add(fieldFuncao1, new TableLayoutConstraints(3, 0));
		panelAcompanhantes.add(new JLabel("Nome"), new TableLayoutConstraints(0, 1));
		panelAcompanhantes.add(fieldNome2, new TableLayoutConstraints(1, 1));
		panelAcompanhantes.add(new JLabel("Função"), new TableLayoutConstraints(2, 1));
		panelAcompanhantes.add(fieldFuncao2, new TableLayoutConstraints(3, 1));
		
		// Column 2 is FILL, so Save and Revert sit at the left and the PDF, reload and submit
		// buttons are pushed to the right; column 7 stays empty.
		TableLayout layout = new TableLayout(new double[] {TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM}, new double[] {TableLayout.MINIMUM});
		layout.setVGap(5);
		layout.setHGap(5);
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		panel.add(buttonSave, new TableLayoutConstraints(0, 0));
		panel.add(buttonRevertText, new TableLayoutConstraints(1, 0));
		panel.add(buttonPdfRelatorio, new TableLayoutConstraints(3, 0));
		panel.add(buttonPdfPlano, new TableLayoutConstraints(4, 0));
		panel.add(buttonRevertPlano, new TableLayoutConstraints(5, 0));
		panel.add(buttonSubmit, new TableLayoutConstraints(6, 0));
		add(panel, new TableLayoutConstraints(0, 0, 7, 0));
		add(new JLabel("Data do relatório"), new TableLayoutConstraints(0, 1, 2, 1));
		add(dataRelatorio, new TableLayoutConstraints(3, 1));
		JLabel labelAvaliacao = new JLabel("Avaliação");
		labelAvaliacao.setHorizontalAlignment(SwingConstants.RIGHT);
		add(labelAvaliacao, new TableLayoutConstraints(4, 1));
		add(radioInicial, new TableLayoutConstraints(5, 1));
		add(radioPeriodica, new TableLayoutConstraints(6, 1));
		add(new JLabel("Técnico de H.S."), new TableLayoutConstraints(0, 2, 2, 2));
		add(fieldTecnico, new TableLayoutConstraints(3, 2, 6, 2));
		add(new JLabel("Técnico Superior de H.S."), new TableLayoutConstraints(0, 3, 2, 3));
		add(fieldTecnicoSuperior, new TableLayoutConstraints(3, 3, 6, 3));
		// The report tabs span rows 1 to 4 in column 7, beside the date, technician and companion
		// rows.
		add(tabsRelatorio, new TableLayoutConstraints(7, 1, 7, 4));
		add(panelAcompanhantes, new TableLayoutConstraints(0, 4, 6, 4));
		add(this.tabsPlanoActuacao, new TableLayoutConstraints(0, 5, 7, 5));
	}

	private void setupListeners() {
		fieldFuncao1.addCaretListener(this);
		fieldFuncao2.addCaretListener(this);
		fieldNome1.addCaretListener(this);
		fieldNome2.addCaretListener(this);
		dataRelatorio.addChangeListener(this);
		radioInicial.addActionListener(this);
		radioPeriodica.addActionListener(this);
		buttonSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		buttonRevertText.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				revert();
			}
		});
		buttonSubmit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Missing emails can be overridden by the user, but an incomplete plan always
				// blocks, and submission still needs a final confirmation.
				if((isValidEmail()) || (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, "Emails não preenchidos para este estabelecimento!\nContinuar?", "Aviso", JOptionPane.YES_NO_OPTION))){
					if(isValidPlano()){
						if(confirmSubmit()){
							submit();
						}
					}
				}
			}
		});
		buttonPdfPlano.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pdf(true);
			}
		});
		buttonPdfRelatorio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pdf(false);
			}
		});
		this.buttonRevertPlano.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				revert(true);
			}
		});
		// Fires when the staff editor saves; blank or placeholder text is stored as null so that
		// setRelatorio shows the placeholder again on the next load.
		panelFuncionarios.addPropertyChangeListener(LeafTextAreaEditor.ACTION_SAVE, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				try {
					String text = (String)evt.getNewValue();
					if(text != null && relatorio != null){
						text = text.trim();
						if(text.length() == 0){
							text = null;
						} else if(text.equals(DEFAULT_FUNCIONARIOS_TEXT)){
							text = null;
						}
					}
					relatorio.setFuncionarios(text);
					relatorio.save();
				} catch(Exception e){
					LeafDialog.error(e);
				}
			}
		});
	}
	
	/**
	 * Reloads the record from the establishment's data through
	 * HigieneSegurancaLogic.reverterRelatorio, asking first when ask is true, and does nothing
	 * when no record is loaded.
	 */
	protected void revert(boolean ask) {
		if(this.relatorio != null){
			// When ask is false no dialog is shown and ret is YES_OPTION, so setRelatorio(…, true)
			// reloads without prompting.
			int ret = !ask ? JOptionPane.YES_OPTION : JOptionPane.showConfirmDialog(this, "Todas as alterações ao plano de actuação serão perdidas\nTem a certeza?", "Carregar dados do estabelecimento", JOptionPane.YES_NO_OPTION);
			if(JOptionPane.YES_OPTION == ret){
				// The reload goes through the parent frame's runAsynchronously, while the save and
				// form update are posted with invokeLater so they run on the event dispatch
				// thread.
				EvoFrame.findParentEvoFrame(this).runAsynchronously(new Runnable() {
					@Override
					public void run() {
						HigieneSegurancaLogic.reverterRelatorio(relatorio);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if(relatorio != null){
									try {
										relatorio.save();
									} catch (Exception e) {
										ErrorLogger.logException(e);
									}
								}
								// create is false here because setRelatorio with true calls
								// revert(false), which would start the reload again in an endless
								// loop.
								setRelatorio(relatorio,false);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * True when the record's establishment has at least one email link; the first of those
	 * addresses becomes the recipient in sendMail.
	 */
	private boolean isValidEmail() {
		List<HsEmailEstabelecimentoData> emails = this.relatorio.toMarcacao_id().toEstabelecimento_id().fromHsEmailEstabelecimento_estabelecimento_id();
		return emails != null && emails.size() > 0;
	}
	
	/**
	 * Delegates the check to the plan panel and shows the error message itself, so callers only
	 * need the boolean.
	 */
	private boolean isValidPlano() {
		boolean result = this.panelPlano.isValidPlano();
		if(!result){
			JOptionPane.showMessageDialog(null, "Todos os riscos devem ser preenchidos antes da submissão do plano de actuação!", "Erro", JOptionPane.ERROR_MESSAGE, null);
		}
		return result;
	}

	/**
	 * Uses the default Yes/No/Cancel dialog; No, Cancel or closing it all return false.
	 */
	private boolean confirmSubmit() {
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, "Ao submeter o Plano de Actuação não será mais possível alterá-lo. Deseja continuar?");
	}

	/**
	 * The mail is sent before the record is touched, so a failed or cancelled send leaves it
	 * unsubmitted and still editable.
	 */
	private void submit() {
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if(this.relatorio != null){
				if(sendMail(this.relatorio)) {
					// refresh() first resets the form to the stored values, so unsaved edits in
					// the fields are dropped rather than kept on screen.
					refresh();
					// Stamping the submission time is what makes setEnabled lock the editing
					// controls in the setRelatorio call below.
					this.relatorio.setIs_submetido(new Timestamp(new Date().getTime()));
					this.relatorio.save();
					setRelatorio(this.relatorio,false);
				} else {
					JOptionPane.showMessageDialog(this, "Erro ao enviar o email, o plano não será submetido.");
				}
			}
		} catch(Exception e){
			LeafDialog.error(e);
			// On failure the form is reloaded from the record so it matches what was stored.
			refresh();
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Cancel and closing the dialog count the same as No, keeping the existing file.
	 */
	private boolean confirmDelete(File file) {
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Ficheiro já existente, deseja substituir?", "Aviso", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
	}
	
	/**
	 * plano selects the action plan PDF, otherwise the report PDF; a null PDF becomes an exception
	 * tagged p or r with the record id, shown through LeafDialog.error.
	 */
	private void pdf(boolean plano) {
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			byte[] pdf = null;
			if(plano){
				PlanoActuacaoPDFCreator creator = new PlanoActuacaoPDFCreator();
				pdf = creator.createPDF(this.relatorio.getId(), false);
			} else {
				RelatorioPDFCreator creator = new RelatorioPDFCreator();
				pdf = creator.createPDF(this.relatorio.getId());
			}
			if(!printToFile(pdf)){
				throw new Exception("ERRO: NULL " + (plano ? "p ": "r ") + this.relatorio.getId());
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Returns whether a PDF was produced, not whether a file was written: cancelling the chooser
	 * or declining to replace still returns true, and only a null PDF returns false.
	 */
	private boolean printToFile(byte[] pdf) throws IOException {
		if(pdf != null){
			JFileChooser fileChooser = new JFileChooser();
			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				File file = fileChooser.getSelectedFile();
				String path = file.getAbsolutePath();
				// The extension test ignores case: "plano.PDF" is kept as is, while "plano"
				// becomes "plano.pdf".
				if(!path.toUpperCase().endsWith(".PDF")){
					path = path + ".pdf";
					file = new File(path);
				}
				if(file != null){
					if(file.exists()){
						if(confirmDelete(file)){
							file.delete();
						} else {
							// keep the existing file when the user declines to replace it
							return true;
						}
					}
					// try-with-resources closes the stream even when the write fails; the
					// IOException then reaches the catch in pdf.
					try (FileOutputStream output = new FileOutputStream(file)) {
						output.write(pdf);
					}
				}
			}
		}
		return pdf != null;
	}
	
	/**
	 * Walks up the parent chain until a component's parent is a RelatorioHigieneSegurancaWindow
	 * and returns that window, or null when no ancestor matches.
	 */
	private SHSTFrame getFrame(){
		SHSTFrame frame = null;
		for(Component comp = this; comp != null; comp = comp.getParent()){
			if(comp.getParent() instanceof RelatorioHigieneSegurancaWindow){
				frame = (RelatorioHigieneSegurancaWindow)comp.getParent();
				break;
			}
		}
		return frame;
	}

	/**
	 * Builds the message from the record's establishment, technician and visit date and shows the
	 * mail dialog; returns true only when the dialog reports it was sent.
	 */
	private boolean sendMail(HsRelatorioData relatorio) throws Exception {
		boolean result = false;
		List<HsEmailEstabelecimentoData> rels = relatorio.toMarcacao_id().toEstabelecimento_id().fromHsEmailEstabelecimento_estabelecimento_id();
		String to = "";
		String bcc = "";
		// The first address becomes the recipient and the rest go to Bcc: for a, b, c this gives
		// to "a" and builds Bcc as "b, c, ", which the check below trims to "b, c".
		for(HsEmailEstabelecimentoData rel : rels){
			if(to.isEmpty()){
				to = to +  rel.toEmail_id().getEmail();
			} else {
				bcc = bcc + rel.toEmail_id().getEmail() + ", ";
			}
		}
		if(bcc.endsWith(", ")){
			bcc = bcc.substring(0, bcc.length()-2);
		}
		// With no addresses no dialog is shown and false is returned, which makes submit report a
		// mail error.
		if(to.length() > 0){
			String nomeEstabelecimento = relatorio.toMarcacao_id().toEstabelecimento_id().getNome();
			MarcacoesTecnicosHstData tecnico = relatorio.toMarcacao_id().toTecnico_hst();
			// A marcação without a technician signs the mail with an empty name.
			String nomeTecnico = tecnico == null ? "" : tecnico.getNome();
			Date dataVisita = relatorio.toMarcacao_id().getData();
			// The visit date comes from the marcação, not the report date, and is written as
			// dd/MM/yyyy in both subject and body.
			String dataVisitaString = new SimpleDateFormat("dd/MM/yyyy").format(dataVisita);
			String subject = "Relatório da Avaliação de Riscos Laborais e Plano de Actuação de " + nomeEstabelecimento + " - auditoria de " + dataVisitaString;
			String body = 	"<html>" +
							"<p  align=\"justify\">" +
							"<font size=\"3\" face=\"Arial\">" +
							"Exmos. Senhores<br>" +
							"<br>" +
							"<br>" +
							"Junto enviamos o relatório de avaliação de riscos laborais e respectivo plano de actuação da auditoria realizada no dia " + dataVisitaString + " ao vosso estabelecimento de(o) " + nomeEstabelecimento +". Aconselhamos que tenham em conta as n" + 'ã' +"o conformidades indicadas " +
							"nestes documentos e que preencham o plano de actuaç" + 'ã' +"o por forma a " +
							"auxiliar-vos na planificaç" + 'ã' +"o das medidas correctivas e para poderem " + 
							"apresent" + 'á' +"-los em caso de inspecç" + 'ã' + "o da ACT – Autoridade para as Condiç" + 'õ' + "es do Trabalho." +
							"<br>" +
							"<br>" +
							"<br>" +
							"Caso pretendam o nosso apoio ou necessitem de qualquer esclarecimento, contactem-nos, por favor, atravé" + 's' +" do telefone (+351) 210 000 000." +
							"<br>" +
							"<br>" +
							"<br>" +
							"Com os melhores cumprimentos, " +
							"<br>" +
							"<br>" +
							"<br>" +
							nomeTecnico +
							"<br>" +
							"Empresa Exemplo, Lda. " +
							"<br>" +
							"Rua do Exemplo, 1 - 1000-000 Cidade " +
							"<br>" +
							"Telefone: (+351) 210 000 000 " +
							"<br>" +
							"Fax: (+351) 210 000 001 " +
							"<br>" +
							"E-mail: geral@empresa.example " +
							"<br>" +
							"URL: www.empresa.example " +
							"<br>" +
							"<br>" +
							"<br>" +
							"Esta " + 'é' + " uma mensagem gerada automaticamente pelo nosso sistema, por favor n" + 'ã' + "o responda.</font>" +
							"</p>" +
							"</html>";
			// Attachments are freshly generated PDFs written to temporary files by
			// getRelatoriosTemp; getFrame may hand the dialog a null owner.
			MailDialog md = new MailDialog(getFrame(), to, bcc, subject, body, getRelatoriosTemp(relatorio), "departamentotecnico@empresa.example");
			result = md.wasSent();
		}
		return result;
	}

	/**
	 * Names over the limit with more than two space-separated words have their spaces removed:
	 * "Loja Central Norte" (18 chars, 3 words) becomes "LojaCentralNorte", while "Loja Central"
	 * (12 chars, 2 words) stays as is; a null name gives null.
	 */
	private String getShortNameForEstabelecimento(EstabelecimentosData estabelecimento) {
		String result = null;
		String nome = estabelecimento.getNome_plain();
		if(nome != null){
			result = nome.trim();
			if(result.length() > MAX_NOME_ESTABELECIMENTO_ON_FILENAME){
				String[] tokens = result.split(" ");
				if(tokens != null && tokens.length > 2){
					result = "";
					for(String token : tokens){
						result = result + (token == null ? "" : token);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Regenerates both PDFs and writes each non-null one to a temporary file; the returned list
	 * may hold zero, one or two files, with the report first when both exist.
	 */
	private Vector<File> getRelatoriosTemp(HsRelatorioData relatorio) throws Exception {
		Vector<File> result = new Vector<File>();
		byte[] relatorioPDF = new RelatorioPDFCreator().createPDF(relatorio.getId());
		byte[] planoPDF = new PlanoActuacaoPDFCreator().createPDF(relatorio.getId(), false);
		if(relatorioPDF != null){
			// The date part is empty when the report has no date. Otherwise the report's own date
			// is formatted.
			String data = relatorio.getData() == null ? "" : HsRelatorioData.DATE_FORMAT.format(relatorio.getData());
			String estabelecimento = getShortNameForEstabelecimento(relatorio.toMarcacao_id().toEstabelecimento_id());
			// createTempFile adds a generated part between prefix and suffix, so repeated
			// submissions get distinct files; the prefix uses the shortened name.
			File relat = File.createTempFile("Relatorio - " + estabelecimento + " - " + data, ".pdf");
			if(relat != null){
				try (FileOutputStream fos = new FileOutputStream(relat)) {
					fos.write(relatorioPDF);
				}
				result.add(relat);
			}
		}
		if(planoPDF != null){
			String data = relatorio.getData() == null ? "" : HsRelatorioData.DATE_FORMAT.format(relatorio.getData());
			// The plan's file name uses the full plain name rather than the shortened one.
			String estabelecimento = relatorio.toMarcacao_id().toEstabelecimento_id().getNome_plain();
			File plan = File.createTempFile("Plano de actuacao - " + estabelecimento + " - " + data, ".pdf");
			if(plan != null){
				try (FileOutputStream fos = new FileOutputStream(plan)) {
					fos.write(planoPDF);
				}
				result.add(plan);
			}
		}
		return result;
	}

	/**
	 * Copies the date, evaluation type and companion fields into the record, saves it, then
	 * reloads the form from the saved record.
	 */
	private void save() {
		try {
			if(relatorio != null){
				relatorio.setData(dataRelatorio.getDate());
				relatorio.setAvaliacao_inicial(radioInicial.isSelected());
			}
			relatorio.setAcompanhante1(fieldNome1.getText());
			relatorio.setAcompanhante2(fieldNome2.getText());
			relatorio.setFuncao_acompanhante1(fieldFuncao1.getText());
			relatorio.setFuncao_acompanhante2(fieldFuncao2.getText());
			relatorio.save();
			// The buttons are disabled after refresh() so that change events fired while the
			// fields are refilled do not leave them on.
			refresh();
			buttonRevertText.setEnabled(false);
			buttonSave.setEnabled(false);
		} catch(Exception e){
			LeafDialog.error(e);
		}
	}

	
	/**
	 * Discards unsaved form edits by reloading the fields from the record; unlike revert(boolean)
	 * it leaves the stored data untouched.
	 */
	private void revert() {
		refresh();
		buttonRevertText.setEnabled(false);
		buttonSave.setEnabled(false);
	}

	/**
	 * Fills the form from the record, or clears it when there is none; technician names come from
	 * the record's marcação and are null when it or the technician is missing.
	 */
	private void refresh() {
		dataRelatorio.setDate(relatorio == null ? null : relatorio.getData());
		// A null evaluation flag means neither type is known, so both radios end up unselected.
		if(relatorio != null && relatorio.getAvaliacao_inicial() != null){
			radioInicial.setSelected(relatorio.getAvaliacao_inicial());
			radioPeriodica.setSelected(!relatorio.getAvaliacao_inicial());
		} else {
			bg.clearSelection();
		}
		String tecnicoName = null;
		if(relatorio != null){
			MarcacoesEstabelecimentoData marcacao = relatorio.toMarcacao_id();
			if(marcacao != null){
				MarcacoesTecnicosHstData tecnico = marcacao.toTecnico_hst();
				if(tecnico != null){
					tecnicoName = tecnico.getNome();
				}
			}
		}
		fieldTecnico.setText(tecnicoName);
		String tecnicoSuperiorName = null;
		if(relatorio != null){
			MarcacoesEstabelecimentoData marcacao = relatorio.toMarcacao_id();
			if(marcacao != null){
				MarcacoesTecnicosHstData tecnico = marcacao.toTecnico_superior_hst();
				if(tecnico != null){
					tecnicoSuperiorName = tecnico.getNome();
				}
			}
		}
		fieldTecnicoSuperior.setText(tecnicoSuperiorName);
		fieldNome1.setText(relatorio == null ? null : relatorio.getAcompanhante1());
		fieldNome2.setText(relatorio == null ? null : relatorio.getAcompanhante2());
		fieldFuncao1.setText(relatorio == null ? null : relatorio.getFuncao_acompanhante1());
		fieldFuncao2.setText(relatorio == null ? null : relatorio.getFuncao_acompanhante2());
	}

	/**
	 * Editing is allowed only while a record is loaded and not yet submitted; the technician
	 * fields are read-only in every case since refresh derives them from the marcação, and the PDF
	 * buttons need only a loaded record.
	 */
	@SuppressWarnings("deprecation")
	private void setEnabled() {
		boolean enabled = relatorio != null && relatorio.getIs_submetido() == null;
		dataRelatorio.setEnabled(enabled);
		radioInicial.setEnabled(enabled);
		radioPeriodica.setEnabled(enabled);
		fieldTecnico.setEnabled(false);
		fieldTecnicoSuperior.setEnabled(false);
		fieldNome1.setEnabled(enabled);
		fieldNome2.setEnabled(enabled);
		fieldFuncao1.setEnabled(enabled);
		fieldFuncao2.setEnabled(enabled);
		buttonSubmit.setEnabled(enabled);
		buttonPdfPlano.setEnabled(relatorio != null);
		buttonPdfRelatorio.setEnabled(relatorio != null);
		buttonRevertPlano.setEnabled(enabled);
		panelFuncionarios.setEnabled(enabled);
	}

	/**
	 * Main entry point: passes the record to each sub-panel, then fills and enables the form;
	 * create true reloads it from the establishment's data without asking, and since that reload
	 * finishes later, refresh and setEnabled below run first and run again once it completes.
	 */
	public void setRelatorio(HsRelatorioData relatorio, boolean create) {
		this.relatorio = relatorio;
		buttonSave.setEnabled(false);
		buttonRevertText.setEnabled(false);
		panelEquipamentos.setRelatorio(relatorio);
		panelPlano.setRelatorio(relatorio);
		panelLegislacao.setRelatorio(relatorio);
		panelNormalizacao.setRelatorio(relatorio);
		// A record with no staff text shows the placeholder, and no record clears the editor.
		panelFuncionarios.setValue(relatorio == null ? null : relatorio.getFuncionarios() == null ? DEFAULT_FUNCIONARIOS_TEXT : relatorio.getFuncionarios());
		if(create){
			revert(false);
		}
		refresh();
		setEnabled();
	}
	
	/**
	 * Only enabled sources mark the form dirty, so events from controls locked by setEnabled do
	 * not turn on Save and Revert.
	 */
	private void updated(EventObject e) {
		Object source = e.getSource();
		if(source instanceof Component && ((Component)source).isEnabled()){
			buttonSave.setEnabled(true);
			buttonRevertText.setEnabled(true);
		}
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		updated(e);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		updated(e);
	}

	/**
	 * Radio clicks arrive here; the buttons use their own anonymous listeners instead.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		updated(e);
	}
}
