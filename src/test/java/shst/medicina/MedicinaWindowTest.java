/*
 * Drives MedicinaWindow through its toolbars, forms and tables on the event thread. Before each
 * test it makes a company with two establishments, two workers and three protocol groups, and
 * removes them after. Most tests first choose Ana in the upper lists, then book, edit or delete a
 * consultation or exam and check both the table rows and the marcacoes_trabalhador rows. One test
 * reaches this window from the group bookings window through SHSTTracker. Others check that an
 * open booking locks the worker, the other tab and closing, and that a booking without a date is
 * refused.
 */
package shst.medicina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTabbedPane;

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

	/**
	 * Indexes passed to getToolbarPanel and isEditing. The tables of the same two kinds are read
	 * with getTab(0) and getTab(1).
	 */
	private static final int CONSULTAS = 1, EXAMES = 2;

	private TestDatabase db;
	private MedicinaWindow window;
	private int empresa, sede, ana, audiometria, visao;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.empresa("Medicina Teste Lda");
		db.estabelecimento(empresa, "Armazém");
		sede = db.estabelecimento(empresa, "Sede");
		db.trabalhador(sede, "Bruno");
		// Ana has perfil 1, and the exam form is expected to offer only the groups whose company
		// element has numero_perfil 1.
		ana = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, perfil", sede + ", 'Ana', 'ana', 1");
		audiometria = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Audiometria', 1");
		visao = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Visão', 2");
		int raio = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Raio X', 3");
		// Each group gets one element type and one company element. Their ordem values 1 to 3 set
		// the order in which the checkboxes are expected.
		for (int grupo : new int[] { audiometria, visao, raio }) {
			int tipo = db.insert("prt_tipos_elementos_protocolo", "grupo_protocolo_id, descricao", grupo + ", 'Tipo'");
			// the profile 2 group is not for Ana
			db.insert("prt_elementos_protocolo", "empresa_id, tipo_elemento_protocolo_id, numero_perfil",
					empresa + ", " + tipo + ", " + (grupo == raio ? 2 : 1));
		}
		onEdt(() -> {
			window = new MedicinaWindow();
			window.open();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Windows are disposed before the bookings they show are deleted. Only Ana's bookings are
		// removed, as no test books for Bruno.
		disposeAll();
		db.execute("delete from marcacoes_trabalhador where trabalhador_id = " + ana);
		db.close();
	}

	@Test
	void consultationIsBookedEditedAndDeleted() throws Exception {
		chooseAna();
		MarcacaoConsultaPanel form = find(window, MarcacaoConsultaPanel.class);
		onEdt(() -> {
			// Nova, the field values and Gravar all run in a single event-thread step.
			click(window.getToolbarPanel(CONSULTAS), "Nova");
			form.getDataPanel().fill(java.sql.Date.valueOf("2026-03-02"));
			form.getTipoList().fill(2);
			form.getObservacoesText().setText("Trazer análises");
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
		});
		// The type list's choice 2 is stored as motivo = 2, and a new consultation is saved with
		// tipo 1, estado 0 and realizada 'n'.
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and data = '2026-03-02' and estado = 0 and realizada = 'n' and motivo = 2"
				+ " and observacoes = 'Trazer análises'"));
		JTable consultas = tableOf(window.getTab(0));
		onEdt(() -> {
			assertEquals(Arrays.asList("02/03/26", "Por realizar"), row(consultas, 0));
			consultas.setRowSelectionInterval(0, 0);
			click(window.getToolbarPanel(CONSULTAS), "Editar");
			// Setting estado 2 on edit is expected to turn realizada to 'y' and the row's label to
			// Realizada.
			form.getEstadoList().fill(2);
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
			assertEquals(Arrays.asList("02/03/26", "Realizada"), row(consultas, 0));
		});
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and estado = 2 and realizada = 'y' and motivo = 2"));

		later(() -> click(window.getToolbarPanel(CONSULTAS), "Apagar"));
		answer(optionPane(d -> true), null);
		onEdt(() -> assertEquals(0, consultas.getRowCount()));
		// Apagar removes the booking outright, so no row is left for Ana.
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana));
	}

	@Test
	void examIsBookedWithTheProtocolGroupsDoneAndShowsThemAgain() throws Exception {
		chooseAna();
		MarcacaoExamePanel form = find(window, MarcacaoExamePanel.class);
		onEdt(() -> {
			// Only the perfil 1 groups appear, in ordem order; Raio X, on perfil 2, is absent.
			assertEquals(Arrays.asList("Audiometria", "Visão"), boxes(form));
			click(window.getToolbarPanel(EXAMES), "Novo");
			form.getDataPanel().fill(java.sql.Date.valueOf("2026-04-06"));
			form.getEstadoList().fill(1);
			checkBox(form, "Audiometria").setSelected(true);
			checkBox(form, "Visão").setSelected(true);
			click(window.getToolbarPanel(EXAMES), "Gravar");
		});
		// count is used here to read the id of the one exam booking; tipo 0 is the kind this form
		// saves.
		int exame = db.count("select id from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 0 and data = '2026-04-06' and estado = 1 and realizada = 'n'");
		assertEquals(2, db.count("select count(*) from marcacoes_grupos_realizados where marcacao_trabalhador_id = " + exame
				+ " and grupo_protocolo_id in (" + audiometria + ", " + visao + ")"));

		JTable exames = tableOf(window.getTab(1));
		onEdt(() -> {
			exames.setRowSelectionInterval(0, 0);
			// Selecting the row reloads the form: both groups are ticked again, and estado 1 shows
			// as Parcialmente realizados.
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
			group[0] = tracker.getMultiMarcacoesWindow();
			// The group window gets the company, Sede and a list holding only Ana. The test waits
			// for her row to be selected before it presses Ver.
			group[0].setEmpresaAndEstabelecimento(empresa, sede, Arrays.asList(ana));
		});
		JTable grupo = tableOf(group[0].getContentPane());
		waitFor(() -> grupo.getSelectedRowCount() == 1);
		onEdt(() -> click(group[0].getContentPane(), "Ver"));
		MedicinaWindow opened = (MedicinaWindow) tracker.getMedicinaWindow();
		onEdt(() -> {
			// save returns the upper panel's company, establishment and worker ids as an Integer
			// array.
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
			// Opening a new exam enables its email button and disables the consultations tab, the
			// exam table and closing the window.
			assertTrue(find(window, MarcacaoExamePanel.class).getEmailButton().isEnabled());
			assertFalse(tabs.isEnabledAt(0));
			assertFalse(tableOf(window.getTab(1)).isEnabled());
			assertFalse(window.closeIfPossible());
		});
		// Changing the worker while a booking is open raises a dialog. After it is answered with
		// null, Ana is still the chosen worker.
		later(() -> window.setEmpresaAndEstabelecimentoAndTrabalhador(empresa, sede, null));
		answer(optionPane(d -> true), null);
		onEdt(() -> {
			assertEquals(ana, ((Integer[]) ((MedicinaUpperPanel) window.getUpperPanel()).save())[2]);
			click(window.getToolbarPanel(EXAMES), "Cancelar");
			assertFalse(find(window, MarcacaoExamePanel.class).getEmailButton().isEnabled());
			assertTrue(tabs.isEnabledAt(0));
			assertTrue(tableOf(window.getTab(1)).isEnabled());
		});
	}

	@Test
	void aBookingWithNoDateIsRefused() throws Exception {
		chooseAna();
		later(() -> {
			click(window.getToolbarPanel(CONSULTAS), "Nova");
			// Gravar with no date raises a dialog that answer closes. The form stays in editing
			// mode and nothing is written.
			click(window.getToolbarPanel(CONSULTAS), "Gravar");
		});
		answer(optionPane(d -> true), null);
		onEdt(() -> assertTrue(window.isEditing(CONSULTAS)));
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana));
	}

	/** Chooses the company, the establishment and Ana in the upper lists, as clicks do. */
	private void chooseAna() throws Exception {
		List<JTable> lists = all((Container) window.getUpperPanel(), JTable.class);
		onEdt(() -> {
			choose(lists.get(0), "Medicina Teste Lda");
			choose(lists.get(1), "Sede");
			// Bruno was inserted before Ana, so this checks that the worker list is sorted by name
			// and not by insertion.
			assertEquals(Arrays.asList("Ana", "Bruno"), Arrays.asList(text(lists.get(2), 0), text(lists.get(2), 1)));
			choose(lists.get(2), "Ana");
		});
	}

	private static String text(JTable table, int r) {
		return String.valueOf(table.getValueAt(r, 0));
	}

	private static List<Object> row(JTable table, int r) {
		return Arrays.asList(table.getValueAt(r, 0), table.getValueAt(r, 1));
	}

	private static List<String> boxes(Container form) {
		List<String> labels = new ArrayList<String>();
		for (JCheckBox c : all(form, JCheckBox.class))
			labels.add(c.getText());
		return labels;
	}

	/**
	 * Finds a checkbox by its exact label and fails the test when no checkbox has it.
	 */
	private static JCheckBox checkBox(Container form, String label) {
		for (JCheckBox c : all(form, JCheckBox.class))
			if (label.equals(c.getText()))
				return c;
		throw new AssertionError("no " + label);
	}

	private static JTable tableOf(Container c) {
		return find(c, JTable.class);
	}
}
