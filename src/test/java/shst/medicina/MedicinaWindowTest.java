package shst.medicina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.SHSTTracker;
import shst.TestDatabase;
import shst.medicina.multi.MultiMarcacoesWindow;

/** The worker bookings window on a company, establishment and worker made here, driven as a user would. */
@Timeout(120)
class MedicinaWindowTest {

	private static final int CONSULTAS = 1, EXAMES = 2;

	private TestDatabase db;
	private MedicinaWindow window;
	private int empresa, sede, ana, audiometria, visao;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.insert("empresas", "designacao_social, designacao_social_plain", "'Medicina Teste Lda', 'medicina teste lda'");
		db.insert("estabelecimentos", "empresa_id, nome, nome_plain", empresa + ", 'Armazém', 'armazem'");
		sede = db.insert("estabelecimentos", "empresa_id, nome, nome_plain", empresa + ", 'Sede', 'sede'");
		db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain", sede + ", 'Bruno', 'bruno'");
		ana = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, perfil", sede + ", 'Ana', 'ana', 1");
		audiometria = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Audiometria', 1");
		visao = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Visão', 2");
		int raio = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Raio X', 3");
		for (int grupo : new int[] { audiometria, visao, raio }) {
			int tipo = db.insert("prt_tipos_elementos_protocolo", "grupo_protocolo_id, descricao", grupo + ", 'Tipo'");
			// the profile 2 group is not for Ana
			db.insert("prt_elementos_protocolo", "empresa_id, tipo_elemento_protocolo_id, numero_perfil",
					empresa + ", " + tipo + ", " + (grupo == raio ? 2 : 1));
		}
		SwingUtilities.invokeAndWait(() -> {
			try {
				window = new MedicinaWindow();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			window.open();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		db.execute("delete from marcacoes_trabalhador where trabalhador_id = " + ana);
		db.close();
	}

	@Test
	void consultationIsBookedEditedAndDeleted() throws Exception {
		chooseAna();
		MarcacaoConsultaPanel form = find(window, MarcacaoConsultaPanel.class);
		onEdt(() -> {
			click(window.getToolbarPanel(CONSULTAS), "Nova");
			form.getDataPanel().fill(java.sql.Date.valueOf("2026-03-02"));
			form.getTipoList().fill(2);
			form.getObservacoesText().setText("Trazer análises");
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
		});
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and data = '2026-03-02' and estado = 0 and realizada = 'n' and motivo = 2"
				+ " and observacoes = 'Trazer análises'"));
		JTable consultas = tableOf(window.getTab(0));
		onEdt(() -> {
			assertEquals(Arrays.asList("02/03/26", "Por realizar"), row(consultas, 0));
			consultas.setRowSelectionInterval(0, 0);
			click(window.getToolbarPanel(CONSULTAS), "Editar");
			form.getEstadoList().fill(2);
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
			assertEquals(Arrays.asList("02/03/26", "Realizada"), row(consultas, 0));
		});
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and estado = 2 and realizada = 'y' and motivo = 2"));

		SwingUtilities.invokeLater(() -> click(window.getToolbarPanel(CONSULTAS), "Apagar"));
		answer(JOptionPane.YES_OPTION);
		onEdt(() -> assertEquals(0, consultas.getRowCount()));
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana));
	}

	@Test
	void examIsBookedWithTheProtocolGroupsDoneAndShowsThemAgain() throws Exception {
		chooseAna();
		MarcacaoExamePanel form = find(window, MarcacaoExamePanel.class);
		onEdt(() -> {
			assertEquals(Arrays.asList("Audiometria", "Visão"), boxes(form));
			click(window.getToolbarPanel(EXAMES), "Novo");
			form.getDataPanel().fill(java.sql.Date.valueOf("2026-04-06"));
			form.getEstadoList().fill(1);
			checkBox(form, "Audiometria").setSelected(true);
			checkBox(form, "Visão").setSelected(true);
			click(window.getToolbarPanel(EXAMES), "Gravar");
		});
		int exame = db.count("select id from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 0 and data = '2026-04-06' and estado = 1 and realizada = 'n'");
		assertEquals(2, db.count("select count(*) from marcacoes_grupos_realizados where marcacao_trabalhador_id = " + exame
				+ " and grupo_protocolo_id in (" + audiometria + ", " + visao + ")"));

		JTable exames = tableOf(window.getTab(1));
		onEdt(() -> {
			exames.setRowSelectionInterval(0, 0);
			assertEquals(Arrays.asList("06/04/26", "Parcialmente realizados"), row(exames, 0));
			assertTrue(checkBox(form, "Visão").isSelected());
			assertTrue(checkBox(form, "Audiometria").isSelected());
		});
	}

	@Test
	void verInTheGroupWindowOpensThisWindowOnTheWorker() throws Exception {
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, data, estado, motivo", ana + ", 1, '2026-05-04', 0, 1");
		SHSTTracker tracker = new SHSTTracker(null);
		MultiMarcacoesWindow[] group = new MultiMarcacoesWindow[1];
		onEdt(() -> {
			try {
				group[0] = tracker.getMultiMarcacoesWindow();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			group[0].setEmpresaAndEstabelecimento(empresa, sede, Arrays.asList(ana));
		});
		JTable grupo = tableOf(group[0].getContentPane());
		waitFor(() -> grupo.getSelectedRowCount() == 1);
		onEdt(() -> click(group[0].getContentPane(), "Ver"));
		MedicinaWindow opened = (MedicinaWindow) tracker.getMedicinaWindow();
		onEdt(() -> {
			assertEquals(Arrays.asList(empresa, sede, ana), Arrays.asList((Integer[]) ((MedicinaUpperPanel) opened.getUpperPanel()).save()));
			assertEquals(Arrays.asList("04/05/26", "Por realizar"), row(tableOf(opened.getTab(0)), 0));
		});
	}

	@Test
	void whileABookingIsWrittenTheWorkerAndTheOtherTabAreLocked() throws Exception {
		chooseAna();
		JTabbedPane tabs = find(window, JTabbedPane.class);
		onEdt(() -> {
			click(window.getToolbarPanel(EXAMES), "Novo");
			assertFalse(tabs.isEnabledAt(0));
			assertFalse(tableOf(window.getTab(1)).isEnabled());
			assertFalse(window.closeIfPossible());
		});
		SwingUtilities.invokeLater(() -> window.setEmpresaAndEstabelecimentoAndTrabalhador(empresa, sede, null));
		answer(JOptionPane.OK_OPTION);
		onEdt(() -> {
			assertEquals(ana, ((Integer[]) ((MedicinaUpperPanel) window.getUpperPanel()).save())[2]);
			click(window.getToolbarPanel(EXAMES), "Cancelar");
			assertTrue(tabs.isEnabledAt(0));
			assertTrue(tableOf(window.getTab(1)).isEnabled());
		});
	}

	@Test
	void aBookingWithNoDateIsRefused() throws Exception {
		chooseAna();
		SwingUtilities.invokeLater(() -> {
			click(window.getToolbarPanel(CONSULTAS), "Nova");
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
		});
		answer(JOptionPane.OK_OPTION);
		onEdt(() -> assertTrue(window.isEditing(CONSULTAS)));
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana));
	}

	@Test
	void aSavedCertificateMarksTheConsultationDoneAndBooksTheNextOnePending() throws Exception {
		new MarcacoesMedicinaHandler().ajustarMarcacoes(ana, 1, java.sql.Date.valueOf("2026-03-02"), 2,
				java.sql.Date.valueOf("2027-03-01"));
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and data = '2026-03-02' and motivo = 1 and estado = 2 and realizada = 'y'"));
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and data = '2027-03-01' and motivo = 2 and estado = 0 and realizada = 'n'"));
	}

	/** Chooses the company, the establishment and Ana in the upper lists, as clicks do. */
	private void chooseAna() throws Exception {
		List<JTable> lists = new ArrayList<JTable>();
		for (Component c : all((Container) window.getUpperPanel()))
			if (c instanceof JTable)
				lists.add((JTable) c);
		onEdt(() -> {
			choose(lists.get(0), "Medicina Teste Lda");
			choose(lists.get(1), "Sede");
			assertEquals(Arrays.asList("Ana", "Bruno"), Arrays.asList(text(lists.get(2), 0), text(lists.get(2), 1)));
			choose(lists.get(2), "Ana");
		});
	}

	private static void choose(JTable table, String text) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (text.equals(text(table, r)))
				table.setRowSelectionInterval(r, r);
	}

	private static String text(JTable table, int r) {
		return String.valueOf(table.getValueAt(r, 0));
	}

	private static List<Object> row(JTable table, int r) {
		return Arrays.asList(table.getValueAt(r, 0), table.getValueAt(r, 1));
	}

	private static List<String> boxes(Container form) {
		List<String> labels = new ArrayList<String>();
		for (Component c : all(form))
			if (c instanceof JCheckBox)
				labels.add(((JCheckBox) c).getText());
		return labels;
	}

	private static JCheckBox checkBox(Container form, String label) {
		for (Component c : all(form))
			if (c instanceof JCheckBox && label.equals(((JCheckBox) c).getText()))
				return (JCheckBox) c;
		throw new AssertionError("no " + label);
	}

	private static JTable tableOf(Container c) {
		return find(c, JTable.class);
	}

	/** Answers the message or question the window shows. */
	private static void answer(int option) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find((Container) w, JOptionPane.class);
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					SwingUtilities.invokeAndWait(() -> { });
					return;
				}
			Thread.sleep(50);
		}
		fail("no dialog");
	}

	private static void click(Container root, String text) {
		for (Component c : all(root))
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled()) {
				((AbstractButton) c).doClick();
				return;
			}
		throw new AssertionError("no enabled " + text);
	}

	private interface Step {
		void run() throws Exception;
	}

	private static void onEdt(Step step) throws Exception {
		Throwable[] error = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw new RuntimeException(error[0]);
	}

	private interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			boolean[] holds = new boolean[1];
			SwingUtilities.invokeAndWait(() -> holds[0] = condition.holds());
			if (holds[0])
				return;
			Thread.sleep(100);
		}
		fail("condition not reached");
	}

	private static List<Component> all(Container root) {
		List<Component> result = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			result.add(c);
			if (c instanceof Container)
				result.addAll(all((Container) c));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container root, Class<T> type) {
		for (Component c : all(root))
			if (type.isInstance(c))
				return (T) c;
		throw new AssertionError("no " + type.getSimpleName());
	}
}
