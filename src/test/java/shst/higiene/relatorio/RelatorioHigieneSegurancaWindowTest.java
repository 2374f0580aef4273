package shst.higiene.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.utils.Singleton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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
	private final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> recipients = Collections.synchronizedList(new ArrayList<String>());

	@BeforeEach
	void setUp() throws Exception {
		Singleton.setInstance("company_acronym", "SHST");
		db = TestDatabase.start();
		int empresa = db.insert("empresas", "designacao_social, designacao_social_plain", "'AAA Relatorio HS Lda', 'aaa relatorio hs lda'");
		int estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, nome_plain", empresa + ", 'Loja Norte', 'loja norte'");
		int tecnico = db.insert("marcacoes_tecnicos_hst", "nome", "'Joana Tecnica'");
		visita = db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado, tecnico_hst", estabelecimento + ", '2024-03-05', 2, " + tecnico);
		int area = db.insert("hs_area", "empresa_id, description", empresa + ", 'Cozinha'");
		int posto = db.insert("hs_posto", "area_id, description", area + ", 'Cozinheiro'");
		db.insert("hs_posto_estabelecimento", "posto_id, estabelecimento_id", posto + ", " + estabelecimento);
		int risco = db.insert("hs_risco", "description", "'Cortes'");
		db.insert("hs_posto_risco", "posto_id, risco_id", posto + ", " + risco);
		int medida = db.insert("hs_medida", "description, requesitos_legais", "'Usar luvas anticorte', 'DL 348/93'");
		db.insert("hs_risco_medida", "risco_id, medida_id", risco + ", " + medida);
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
			return null;
		});
		// the new report is filled from the establishment off the event thread, then shown
		waitUntil(() -> onEdt(() -> ((JTree) get(panel(), "panelPlano", "areas", "tree")).getRowCount() == 2));
	}

	@AfterEach
	void tearDown() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		String relatorios = "(select id from hs_relatorio where marcacao_id = " + visita + ")";
		db.execute("delete from hs_relatorio_risco where id in (select risco_id from hs_relatorio_posto_risco where posto_id in "
				+ "(select id from hs_relatorio_posto where area_id in (select id from hs_relatorio_area where relatorio_id in " + relatorios + ")))");
		db.execute("delete from hs_relatorio where marcacao_id = " + visita);
		db.close();
	}

	@Test
	void aVisitsReportIsMadeFromTheEstablishmentAndItsHeaderSaved() throws Exception {
		assertEquals(1, db.count("select count(*) from hs_relatorio_medida m join hs_relatorio_risco r on r.id = m.risco_id "
				+ "join hs_relatorio_posto_risco pr on pr.risco_id = r.id join hs_relatorio_posto p on p.id = pr.posto_id "
				+ "join hs_relatorio_area a on a.id = p.area_id join hs_relatorio h on h.id = a.relatorio_id "
				+ "where h.marcacao_id = " + visita + " and m.description = 'Usar luvas anticorte' and p.description = 'Cozinheiro'"));
		onEdt(() -> {
			setDate(12);
			((JRadioButton) get(panel(), "radioInicial")).doClick();
			((JTextField) get(panel(), "fieldNome1")).setText("Rui Gerente");
			((JTextField) get(panel(), "fieldFuncao1")).setText("Gerente");
			AbstractButton guardar = (AbstractButton) get(panel(), "buttonSave");
			assertTrue(guardar.isEnabled());
			guardar.doClick();
			assertFalse(guardar.isEnabled());
			((JTextArea) get(panel(), "panelFuncionarios", "text")).setText("Trabalham doze pessoas");
			((AbstractButton) get(panel(), "panelFuncionarios", "buttonSave")).doClick();
			return null;
		});
		String where = " from hs_relatorio where marcacao_id = " + visita;
		assertEquals(1, db.count("select count(*)" + where + " and data = '2024-03-12' and avaliacao_inicial and acompanhante1 = 'Rui Gerente' "
				+ "and funcao_acompanhante1 = 'Gerente' and funcionarios = 'Trabalham doze pessoas'"));
		// blank text is stored as no text
		onEdt(() -> {
			((JTextArea) get(panel(), "panelFuncionarios", "text")).setText("  ");
			((AbstractButton) get(panel(), "panelFuncionarios", "buttonSave")).doClick();
			return null;
		});
		assertEquals(1, db.count("select count(*)" + where + " and funcionarios is null"));
	}

	@Test
	void theRatedPlanIsSubmittedByMailWithBothPdfsAndTheReportLocks() throws Exception {
		SMTPServer smtp = SMTPServer.port(0).messageHandler((context, from, to, data) -> { recipients.add(to); mails.add(new String(data, StandardCharsets.UTF_8)); }).build();
		smtp.start();
		try {
			Singleton.setInstance("mail.smtp.host", "localhost");
			Singleton.setInstance("mail.smtp.port", "" + smtp.getPortAllocated());
			onEdt(() -> {
				setDate(12);
				((AbstractButton) get(panel(), "buttonSave")).doClick();
				((JTree) get(panel(), "panelPlano", "areas", "tree")).setSelectionRow(1);
				JTree riscos = ((GerirMedidasRelatorioPanel) get(panel(), "panelPlano", "riscos")).tree;
				riscos.setSelectionRow(0);
				((JRadioButton) get(panel(), "panelPlano", "valoresRisco", "radioValorQualitativo")).doClick();
				((JComboBox<?>) get(panel(), "panelPlano", "valoresRisco", "comboValorQualitativo")).setSelectedIndex(3);
				((AbstractButton) get(panel(), "panelPlano", "valoresRisco", "buttonSave")).doClick();
				riscos.expandRow(0);
				riscos.setSelectionRow(1);
				((JCheckBox) get(panel(), "panelPlano", "valoresMedida", "checkPlano")).doClick();
				((AbstractButton) get(panel(), "panelPlano", "valoresMedida", "buttonSave")).doClick();
				return null;
			});
			String plano = " from hs_relatorio_posto_risco pr join hs_relatorio_posto p on p.id = pr.posto_id join hs_relatorio_area a on a.id = p.area_id "
					+ "join hs_relatorio h on h.id = a.relatorio_id join hs_relatorio_posto_medida pm on pm.posto_id = p.id where h.marcacao_id = " + visita;
			assertEquals(1, db.count("select count(*)" + plano + " and pr.valor_qualitativo_id = (select id from hs_relatorio_risco_valor_qualitativo "
					+ "where description = 'Importante') and pm.is_plano_actuacao"));

			SwingUtilities.invokeLater(() -> ((AbstractButton) get(panel(), "buttonSubmit")).doClick());
			JOptionPane confirm = optionPane(null);
			onEdt(() -> {
				confirm.setValue(JOptionPane.YES_OPTION);
				return null;
			});
			waitUntil(() -> onEdt(() -> window(MailDialog.class) != null));
			onEdt(() -> {
				button(window(MailDialog.class), "Enviar").doClick();
				return null;
			});
			waitUntil(() -> db.count("select count(*) from hs_relatorio where is_submetido is not null and marcacao_id = " + visita) == 1);
		} finally {
			smtp.stop();
		}
		// the first address is the mail's "To", the others get it as hidden copies
		assertTrue(recipients.contains("gerente@cliente.example"));
		// headers unfolded
		String mail = mails.get(0).replaceAll("\r?\n(?=[ \t])", "");
		assertTrue(mail.contains("To: loja@cliente.example"));
		assertFalse(mail.contains("gerente@cliente.example"));
		// the attachments are named after the establishment and the report's date
		assertTrue(mail.contains("filename=\"Relatorio - loja norte - 12-03-2024"), "report attachment's name");
		assertTrue(mail.contains("filename=\"Plano de actuacao - loja norte - 12-03-2024"), "plan attachment's name");
		assertEquals(2, mail.split("JVBERi0").length - 1);
		assertFalse(onEdt(() -> ((AbstractButton) get(panel(), "buttonSubmit")).isEnabled()));
	}

	@Test
	void legislationAndStandardsAreAddedToTheReport() throws Exception {
		onEdt(() -> {
			((javax.swing.JTabbedPane) get(panel(), "tabsPlanoActuacao")).setSelectedIndex(1);
			return null;
		});
		SwingUtilities.invokeLater(() -> ((AbstractButton) get(panel(), "panelLegislacao", "buttonAdicionar")).doClick());
		JOptionPane diploma = answer(null, "DL 182/2006");
		answer(diploma, "Ruído");
		onEdt(() -> {
			((javax.swing.JTabbedPane) get(panel(), "tabsPlanoActuacao")).setSelectedIndex(2);
			return null;
		});
		SwingUtilities.invokeLater(() -> ((AbstractButton) get(panel(), "panelNormalizacao", "buttonAdicionar")).doClick());
		JOptionPane norma = answer(null, "NP 1796");
		JOptionPane tipo = optionPane(norma);
		onEdt(() -> {
			tipo.setValue(tipo.getOptions()[0]);
			return null;
		});
		String relatorio = "(select id from hs_relatorio where marcacao_id = " + visita + ")";
		waitUntil(() -> db.count("select count(*) from hs_relatorio_normalizacao where portuguesa and description = 'NP 1796' and relatorio_id = " + relatorio) == 1);
		assertEquals(1, db.count("select count(*) from hs_relatorio_legislacao where categoria = 'Ruído' and description = 'DL 182/2006' and relatorio_id = " + relatorio));
		// the tree shows the diploma under its category
		assertEquals(2, (int) onEdt(() -> ((JTree) get(panel(), "panelLegislacao", "tree")).getRowCount()));
	}

	/** Answers the next input dialog after the given one with the text. */
	private static JOptionPane answer(JOptionPane previous, String text) throws Exception {
		JOptionPane pane = optionPane(previous);
		onEdt(() -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		return pane;
	}

	/** Types the report's date, a day of March 2024. */
	private void setDate(int day) {
		Calendar data = Calendar.getInstance();
		data.set(2024, Calendar.MARCH, day);
		((JFormattedTextField) ((Container) get(panel(), "dataRelatorio")).getComponent(0)).setValue(data.getTime());
	}

	private PanelRelatorio panel() {
		return (PanelRelatorio) get(window, "panelRelatorio");
	}

	/** Chooses, in the window's n-th combo, the item whose text starts with the given one. */
	private static void choose(Container window, int n, String text) {
		List<JComboBox<?>> combos = new ArrayList<JComboBox<?>>();
		collect(window, JComboBox.class, combos);
		JComboBox<?> combo = combos.get(n);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).toString().startsWith(text))
				combo.setSelectedIndex(i);
	}

	@SuppressWarnings("unchecked")
	private static <T> void collect(Container root, Class<?> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add((T) c);
			else if (c instanceof Container)
				collect((Container) c, type, found);
		}
	}

	private static AbstractButton button(Container root, String text) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collect(root, AbstractButton.class, buttons);
		for (AbstractButton b : buttons)
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	private static Window window(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	private static JOptionPane optionPane(JOptionPane previous) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitUntil(() -> onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && ((JDialog) w).getContentPane().getComponent(0) != previous)
					pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return pane[0] != null;
		}));
		return pane[0];
	}

	/** A private field of an object, or of the object in another private field. */
	private static Object get(Object object, String... path) {
		try {
			for (String name : path) {
				Class<?> type = object.getClass();
				java.lang.reflect.Field field = null;
				while (field == null) {
					try {
						field = type.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						type = type.getSuperclass();
					}
				}
				field.setAccessible(true);
				object = field.get(object);
			}
			return object;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int n = 0; n < 300 && !condition.call(); n++)
			Thread.sleep(100);
		assertTrue(condition.call(), "timed out");
	}
}
