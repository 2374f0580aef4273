/*
 * Opens the reminders window through SHSTTracker on the event thread, once for the class, after
 * creating four reminders for one test company. Two are worker reminders, one is a company task
 * and one is an establishment visit. Each test chooses a type by its button, finds a reminder's
 * row by its description and acts on it with Apagar or Tratar. The database must then show that
 * reminder with deleted_date set. Each test works on a different reminder, so the tests do not
 * depend on one another's order on the shared window.
 */
package shst.lembretes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.utils.Singleton;

import java.util.Date;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.SHSTTracker;
import shst.TestDatabase;
import shst.lembretes.LembretesConstants.TIPO;

@Timeout(120)
class LembretesMultiWindowTest {

	private static TestDatabase db;
	private static int empresa, estabelecimento, trabalhador;
	private static LembretesMultiWindow window;

	@BeforeAll
	static void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.empresa("Janela Lembretes");
		estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, localidade, inactivo",
				empresa + ", 'Sede Janela', 'sede janela', 'Porto', 'n'");
		trabalhador = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, inactivo",
				estabelecimento + ", 'Eva Janela', 'eva janela', 'n'");
		LembretesDataProvider provider = LembretesDataProvider.getProvider();
		// Exame Janela and Exame Tratar are both worker reminders, so Apagar and Tratar each act
		// on one of their own.
		provider.criarLembrete(TIPO.TRABALHADOR, new Date(), "Exame Janela", null, empresa, estabelecimento,
				trabalhador, null, null, false, null, null);
		provider.criarLembrete(TIPO.EMPRESA, new Date(), "Tarefa Janela", null, empresa, null, null, null, null,
				false, null, null);
		provider.criarLembrete(TIPO.TRABALHADOR, new Date(), "Exame Tratar", null, empresa, estabelecimento,
				trabalhador, null, null, false, null, null);
		provider.criarLembrete(TIPO.ESTABELECIMENTO, new Date(), "Visita Janela", null, empresa, estabelecimento,
				null, null, null, false, null, null);
		// what the clients window reads of the settings
		Singleton.setInstance("web_aware", Boolean.FALSE);
		Singleton.setInstance("company_full_name", "SHST");
		Singleton.setInstance("codigo_empresa_format", "3 - 4 / 2");
		// and the visits' state labels
		Singleton.setInstance("company_acronym", "SHST");
		SHSTTracker tracker = new SHSTTracker(null);
		Singleton.setInstance("SHST_TRACKER", tracker);
		// The window is built and shown on the event thread and kept in a static field for every
		// test.
		onEdt(() -> {
			window = tracker.getLembretesWindow();
			window.open();
		});
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Deletes the test company's reminders outright, including those the tests only marked
		// with deleted_date.
		db.execute("delete from lembretes where empresa_id = " + empresa);
		db.close();
	}

	@Test
	void listsTheRemindersOfTheChosenTypeAndApagarRemovesTheSelectedOne() throws Exception {
		JTable table = find(window, JTable.class);
		onEdt(() -> button(window, "Medicina").doClick());
		int row = rowOf(table, "Exame Janela");
		assertTrue(row >= 0, "the worker's reminder is listed under Medicina");
		// -1 means the company task is not in the Medicina list.
		assertEquals(-1, rowOf(table, "Tarefa Janela"));

		onEdt(() -> table.setRowSelectionInterval(row, row));
		// Apagar is clicked through later because it raises a confirmation dialog, which answer
		// then closes with null from the test thread.
		later(() -> button(window, "Apagar").doClick());
		answer(optionPane(d -> true), null);
		waitFor(() -> rowOf(table, "Exame Janela") < 0);
		// Apagar keeps the row and sets its deleted_date.
		assertEquals(1, db.count("select count(*) from lembretes where deleted_date is not null and descricao = 'Exame Janela' and empresa_id = " + empresa));
	}

	@Test
	void tratarOpensTheCompanyOfATaskInTheClientsWindow() throws Exception {
		JTable table = find(window, JTable.class);
		onEdt(() -> button(window, "Tarefas em Clientes").doClick());
		int row = rowOf(table, "Tarefa Janela");
		assertTrue(row >= 0, "the company's task is listed under Tarefas em Clientes");

		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			button(window, "Tratar").doClick();
		});
		// Tratar on a company task is expected to bring up the clients window and mark the task
		// deleted at once. The row then leaves the list.
		assertTrue(visibleFrame("Gestão de Clientes").isVisible());
		assertEquals(1, db.count("select count(*) from lembretes where deleted_date is not null and descricao = 'Tarefa Janela' and empresa_id = " + empresa));
		waitFor(() -> rowOf(table, "Tarefa Janela") < 0);
	}

	@Test
	void tratarHandsVisitsAndWorkersToTheirBookingWindows() throws Exception {
		JTable table = find(window, JTable.class);
		tratar(table, "Higiene e Segurança", "Visita Janela");
		assertTrue(visibleFrame("Marcações de Higiene e Segurança").isVisible());
		tratar(table, "Medicina", "Exame Tratar");
		assertTrue(visibleFrame("Marcações em grupo").isVisible());
		assertEquals(2, db.count("select count(*) from lembretes where deleted_date is not null"
				+ " and descricao in ('Visita Janela', 'Exame Tratar') and empresa_id = " + empresa));
	}

	/**
	 * Chooses the type button, then selects the reminder's row and presses Tratar in a single
	 * event-thread step, and waits for the row to leave the table.
	 */
	private static void tratar(JTable table, String tipo, String descricao) throws Exception {
		onEdt(() -> button(window, tipo).doClick());
		onEdt(() -> {
			int row = rowOf(table, descricao);
			table.setRowSelectionInterval(row, row);
			button(window, "Tratar").doClick();
		});
		waitFor(() -> rowOf(table, descricao) < 0);
	}
}
