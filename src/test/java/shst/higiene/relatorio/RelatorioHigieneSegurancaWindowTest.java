/*
 * Each test starts its own database. It holds a company, an establishment, a done visit on 5 March
 * 2024, an area-post-risk-measure chain and two mail addresses. It then opens the window and picks
 * the company, establishment and visit in the first three combos. setUp waits for the report's
 * area tree to fill, since that happens off the event thread. Components are reached through
 * chains of field names with get(panel(), ...). Modal dialogs are opened through later() and
 * answered with answer(). tearDown closes the windows and deletes the visit's reports and their
 * copied risks.
 */
package shst.higiene.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.utils.Singleton;

import java.awt.Container;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.subethamail.smtp.server.SMTPServer;

import shst.TestDatabase;
import shst.mail.MailDialog;

/**
 * The report window as a user drives it, on the test database: a visit's report is made from the
 * establishment, its header saved, its plan rated and the report submitted by mail.
 */
@Timeout(120)
class RelatorioHigieneSegurancaWindowTest {

	private TestDatabase db;
	private RelatorioHigieneSegurancaWindow window;
	private int visita;
	/**
	 * Filled by the SMTP server's thread while the test thread reads them, hence synchronized.
	 */
	private final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> recipients = Collections.synchronizedList(new ArrayList<String>());

	@BeforeEach
	void setUp() throws Exception {
		Singleton.setInstance("company_acronym", "SHST");
		db = TestDatabase.start();
		int empresa = db.empresa("AAA Relatorio HS Lda");
		int estabelecimento = db.estabelecimento(empresa, "Loja Norte");
		int tecnico = db.insert("marcacoes_tecnicos_hst", "nome", "'Joana Tecnica'");
		// estado 2 marks the visit as done.
		visita = db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado, tecnico_hst", estabelecimento + ", '2024-03-05', 2, " + tecnico);
		int area = db.insert("hs_area", "empresa_id, description", empresa + ", 'Cozinha'");
		int posto = db.insert("hs_posto", "area_id, description", area + ", 'Cozinheiro'");
		db.insert("hs_posto_estabelecimento", "posto_id, estabelecimento_id", posto + ", " + estabelecimento);
		int risco = db.insert("hs_risco", "description", "'Cortes'");
		db.insert("hs_posto_risco", "posto_id, risco_id", posto + ", " + risco);
		int medida = db.insert("hs_medida", "description, requesitos_legais", "'Usar luvas anticorte', 'DL 348/93'");
		db.insert("hs_risco_medida", "risco_id, medida_id", risco + ", " + medida);
		// Order matters: the first address becomes the mail's "To" and the second a hidden copy.
		for (String email : new String[] { "loja@cliente.example", "gerente@cliente.example" }) {
			int id = db.insert("hs_email", "email", "'" + email + "'");
			db.insert("hs_email_estabelecimento", "estabelecimento_id, email_id", estabelecimento + ", " + id);
		}
		onEdt(() -> {
			window = new RelatorioHigieneSegurancaWindow();
			window.open();
			choose(window, 0, "AAA Relatorio HS Lda");
			choose(window, 1, "Loja Norte");
			choose(window, 2, "05/03/2024");
		});
		// the new report is filled from the establishment off the event thread, then shown
		waitFor(() -> ((JTree) get(panel(), "panelPlano", "areas", "tree")).getRowCount() == 2);
	}

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		String relatorios = "(select id from hs_relatorio where marcacao_id = " + visita + ")";
		// Report risks are reached through the report's areas and posts, so they are deleted
		// before the report itself.
		db.execute("delete from hs_relatorio_risco where id in (select risco_id from hs_relatorio_posto_risco where posto_id in "
				+ "(select id from hs_relatorio_posto where area_id in (select id from hs_relatorio_area where relatorio_id in " + relatorios + ")))");
		db.execute("delete from hs_relatorio where marcacao_id = " + visita);
		db.close();
	}

	@Test
	void aVisitsReportIsMadeFromTheEstablishmentAndItsHeaderSaved() throws Exception {
		// The catalogue chain was copied into the new report: one measure under the copy of the
		// "Cozinheiro" post.
		assertEquals(1, db.count("select count(*) from hs_relatorio_medida m join hs_relatorio_risco r on r.id = m.risco_id "
				+ "join hs_relatorio_posto_risco pr on pr.risco_id = r.id join hs_relatorio_posto p on p.id = pr.posto_id "
				+ "join hs_relatorio_area a on a.id = p.area_id join hs_relatorio h on h.id = a.relatorio_id "
				+ "where h.marcacao_id = " + visita + " and m.description = 'Usar luvas anticorte' and p.description = 'Cozinheiro'"));
		onEdt(() -> {
			setDate(12);
			((JRadioButton) get(panel(), "radioInicial")).doClick();
			((JTextField) get(panel(), "fieldNome1")).setText("Rui Gerente");
			((JTextField) get(panel(), "fieldFuncao1")).setText("Gerente");
			// Save is enabled while the header has unsaved changes and disabled once it has been
			// saved.
			AbstractButton guardar = (AbstractButton) get(panel(), "buttonSave");
			assertTrue(guardar.isEnabled());
			guardar.doClick();
			assertFalse(guardar.isEnabled());
			((JTextArea) get(panel(), "panelFuncionarios", "text")).setText("Trabalham doze pessoas");
			((AbstractButton) get(panel(), "panelFuncionarios", "buttonSave")).doClick();
		});
		String where = " from hs_relatorio where marcacao_id = " + visita;
		// The initial-assessment radio is stored as avaliacao_inicial true, and the date typed as
		// the twelfth.
		assertEquals(1, db.count("select count(*)" + where + " and data = '2024-03-12' and avaliacao_inicial and acompanhante1 = 'Rui Gerente' "
				+ "and funcao_acompanhante1 = 'Gerente' and funcionarios = 'Trabalham doze pessoas'"));
		// blank text is stored as no text
		onEdt(() -> {
			((JTextArea) get(panel(), "panelFuncionarios", "text")).setText("  ");
			((AbstractButton) get(panel(), "panelFuncionarios", "buttonSave")).doClick();
		});
		assertEquals(1, db.count("select count(*)" + where + " and funcionarios is null"));
	}

	@Test
	void theRatedPlanIsSubmittedByMailWithBothPdfsAndTheReportLocks() throws Exception {
		// Port 0 lets the server take any free port. Each delivery records its recipient and raw
		// message text.
		SMTPServer smtp = SMTPServer.port(0).messageHandler((context, from, to, data) -> { recipients.add(to); mails.add(new String(data, StandardCharsets.UTF_8)); }).build();
		smtp.start();
		try {
			// Points the mail dialog's sending at the local test server.
			Singleton.setInstance("mail.smtp.host", "localhost");
			Singleton.setInstance("mail.smtp.port", "" + smtp.getPortAllocated());
			onEdt(() -> {
				setDate(12);
				((AbstractButton) get(panel(), "buttonSave")).doClick();
				((JTree) get(panel(), "panelPlano", "areas", "tree")).setSelectionRow(1);
				JTree riscos = ((GerirMedidasRelatorioPanel) get(panel(), "panelPlano", "riscos")).tree;
				// Row 0 is the risk. After expandRow(0), row 1 is its single measure.
				riscos.setSelectionRow(0);
				((JRadioButton) get(panel(), "panelPlano", "valoresRisco", "radioValorQualitativo")).doClick();
				((JComboBox<?>) get(panel(), "panelPlano", "valoresRisco", "comboValorQualitativo")).setSelectedIndex(3);
				((AbstractButton) get(panel(), "panelPlano", "valoresRisco", "buttonSave")).doClick();
				riscos.expandRow(0);
				riscos.setSelectionRow(1);
				((JCheckBox) get(panel(), "panelPlano", "valoresMedida", "checkPlano")).doClick();
				((AbstractButton) get(panel(), "panelPlano", "valoresMedida", "buttonSave")).doClick();
			});
			String plano = " from hs_relatorio_posto_risco pr join hs_relatorio_posto p on p.id = pr.posto_id join hs_relatorio_area a on a.id = p.area_id "
					+ "join hs_relatorio h on h.id = a.relatorio_id join hs_relatorio_posto_medida pm on pm.posto_id = p.id where h.marcacao_id = " + visita;
			assertEquals(1, db.count("select count(*)" + plano + " and pr.valor_qualitativo_id = (select id from hs_relatorio_risco_valor_qualitativo "
					+ "where description = 'Importante') and pm.is_plano_actuacao"));

			// Submitting opens a confirmation dialog and then the mail dialog, so the click is
			// queued with later().
			later(() -> ((AbstractButton) get(panel(), "buttonSubmit")).doClick());
			answer(optionPane(d -> true), null);
			MailDialog mail = waitFor(MailDialog.class, d -> true);
			onEdt(() -> button(mail, "Enviar").doClick());
			// Sending happens in the background, so the submitted flag is polled.
			waitFor(() -> db.count("select count(*) from hs_relatorio where is_submetido is not null and marcacao_id = " + visita) == 1);
		} finally {
			smtp.stop();
		}
		// the first address is the mail's "To", the others get it as hidden copies
		assertTrue(recipients.contains("gerente@cliente.example"));
		// headers unfolded
		String mail = mails.get(0).replaceAll("\r?\n(?=[ \t])", "");
		// The first address is in the "To" header, and the hidden copy's address appears nowhere
		// in the message text.
		assertTrue(mail.contains("To: loja@cliente.example"));
		assertFalse(mail.contains("gerente@cliente.example"));
		// the attachments are named after the establishment and the report's date
		assertTrue(mail.contains("filename=\"Relatorio - loja norte - 12-03-2024"), "report attachment's name");
		assertTrue(mail.contains("filename=\"Plano de actuacao - loja norte - 12-03-2024"), "plan attachment's name");
		// Splitting gives one piece more than the marker's occurrences, so this checks the marker
		// appears exactly twice, once per attached PDF.
		assertEquals(2, mail.split("JVBERi0").length - 1);
		// After submission the report is locked and Submeter is disabled.
		assertFalse(onEdt(() -> ((AbstractButton) get(panel(), "buttonSubmit")).isEnabled()));
	}

	@Test
	void aRatingOutOfRangeIsRefusedAndTheStoredOneKept() throws Exception {
		onEdt(() -> {
			((JTree) get(panel(), "panelPlano", "areas", "tree")).setSelectionRow(1);
			((GerirMedidasRelatorioPanel) get(panel(), "panelPlano", "riscos")).tree.setSelectionRow(0);
			((JRadioButton) get(panel(), "panelPlano", "valoresRisco", "radioValorQuantitativo")).doClick();
			((JTextField) get(panel(), "panelPlano", "valoresRisco", "textProbabilidade")).setText("2");
			((JTextField) get(panel(), "panelPlano", "valoresRisco", "textSeveridade")).setText("3");
			((AbstractButton) get(panel(), "panelPlano", "valoresRisco", "buttonSave")).doClick();
			((JTextField) get(panel(), "panelPlano", "valoresRisco", "textSeveridade")).setText("9");
		});
		later(() -> ((AbstractButton) get(panel(), "panelPlano", "valoresRisco", "buttonSave")).doClick());
		// Waits for the dialog titled "Erro" that the refused save opens.
		JOptionPane erro = optionPane(d -> "Erro".equals(d.getTitle()));
		assertEquals("Valor inválido para 'Severidade'.", erro.getMessage());
		answer(erro, null);
		// An empty task on the event thread lets events queued by closing the dialog run before
		// the database is checked.
		onEdt(() -> { });
		assertEquals(1, db.count("select count(*) from hs_relatorio_posto_risco pr join hs_relatorio_posto p on p.id = pr.posto_id "
				+ "join hs_relatorio_area a on a.id = p.area_id join hs_relatorio h on h.id = a.relatorio_id where h.marcacao_id = " + visita
				+ " and pr.probabilidade = 2 and pr.severidade = 3"));
	}

	@Test
	void legislationAndStandardsAreAddedToTheReport() throws Exception {
		onEdt(() -> ((javax.swing.JTabbedPane) get(panel(), "tabsPlanoActuacao")).setSelectedIndex(1));
		later(() -> ((AbstractButton) get(panel(), "panelLegislacao", "buttonAdicionar")).doClick());
		// Adding legislation asks two questions in turn: the diploma, then its category.
		answer(optionPane(d -> true), "DL 182/2006");
		answer(optionPane(d -> true), "Ruído");
		onEdt(() -> ((javax.swing.JTabbedPane) get(panel(), "tabsPlanoActuacao")).setSelectedIndex(2));
		later(() -> ((AbstractButton) get(panel(), "panelNormalizacao", "buttonAdicionar")).doClick());
		answer(optionPane(d -> true), "NP 1796");
		JOptionPane tipo = optionPane(d -> true);
		// Picks the first option, which the check below expects to store the standard as
		// Portuguese.
		onEdt(() -> tipo.setValue(tipo.getOptions()[0]));
		String relatorio = "(select id from hs_relatorio where marcacao_id = " + visita + ")";
		waitFor(() -> db.count("select count(*) from hs_relatorio_normalizacao where portuguesa and description = 'NP 1796' and relatorio_id = " + relatorio) == 1);
		assertEquals(1, db.count("select count(*) from hs_relatorio_legislacao where categoria = 'Ruído' and description = 'DL 182/2006' and relatorio_id = " + relatorio));
		// the tree shows the diploma under its category
		assertEquals(2, (int) onEdt(() -> ((JTree) get(panel(), "panelLegislacao", "tree")).getRowCount()));
	}

	@Test
	void theWholeReportShowsInTheWindowAndItsButtonsWaitForAVisit() throws Exception {
		onEdt(() -> ((JTree) get(panel(), "panelPlano", "areas", "tree")).setSelectionRow(1));
		onEdt(() -> {
			window.validate();
			AbstractButton submeter = get(panel(), "buttonSubmit");
			// Submeter's bounds are converted to content pane coordinates; its right edge must fit
			// inside the pane's width.
			Rectangle r = SwingUtilities.convertRectangle(submeter.getParent(), submeter.getBounds(), window.getContentPane());
			assertTrue(r.x + r.width <= window.getContentPane().getWidth(), "Submeter cut off " + r + " " + window.getContentPane().getWidth());
			// A window where no visit has been chosen has every report action button disabled.
			RelatorioHigieneSegurancaWindow nova = new RelatorioHigieneSegurancaWindow();
			for (String button : new String[] { "buttonPdfRelatorio", "buttonPdfPlano", "buttonRevertPlano", "buttonSubmit" })
				assertFalse(((AbstractButton) get(nova, "panelRelatorio", button)).isEnabled(), button + " before a visit");
		});
	}

	/** Types the report's date, a day of March 2024. */
	private void setDate(int day) {
		// Only year, month and day are set, so the time of day stays at the current time. The
		// value is set on the date field's first child, a formatted text field.
		Calendar data = Calendar.getInstance();
		data.set(2024, Calendar.MARCH, day);
		((JFormattedTextField) ((Container) get(panel(), "dataRelatorio")).getComponent(0)).setValue(data.getTime());
	}

	private PanelRelatorio panel() {
		return (PanelRelatorio) get(window, "panelRelatorio");
	}

	/** Chooses, in the window's n-th combo, the item whose text starts with the given one. */
	private static void choose(Container window, int n, String text) {
		// Combos are counted in the order all() finds them. Every item whose text starts with the
		// given one is selected in turn, so the last match wins.
		JComboBox<?> combo = all(window, JComboBox.class).get(n);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).toString().startsWith(text))
				combo.setSelectedIndex(i);
	}
}
