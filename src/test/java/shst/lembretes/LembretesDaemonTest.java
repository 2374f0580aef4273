/*
 * Builds one company with two establishments, workers with exams and visits whose dates are
 * relative to current_date, and checks the reminders LembretesDaemon writes to the lembretes
 * table. A second pass of the daemon must add none. The other tests call LembretesDataProvider
 * directly to create, list and delete reminders. The rows are made once and shared by all tests.
 * tearDown stops the daemon before it deletes the rows the tests made.
 */
package shst.lembretes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.utils.tables.ColumnizedObjectArray;

import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.TestDatabase;

/**
 * The daemon test alone may wait up to 40 seconds for the first pass.
 */
@Timeout(90)
class LembretesDaemonTest {

	private static TestDatabase db;
	private static int empresa, estabelecimento, filial, devido, emDia, visita, primeiroLembrete;

	@BeforeAll
	static void setUp() throws Exception {
		db = TestDatabase.start();
		// Highest reminder id before the tests, or 0 on an empty table through coalesce, so that
		// tearDown can tell new rows from old ones.
		primeiroLembrete = db.count("select coalesce(max(id), 0) from lembretes");
		empresa = db.insert("empresas", "designacao_social, inactivo", "'Lembretes Teste', 'n'");
		estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, localidade, inactivo",
				empresa + ", 'Sede Lembretes', 'Lisboa', 'n'");
		// next exam already past: due
		devido = db.insert("trabalhadores", "estabelecimento_id, nome, inactivo", estabelecimento + ", 'Ana Devida', 'n'");
		db.insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				devido + ", 2, current_date - 365, current_date - 1, 'n'");
		// an old due exam, superseded by a later one whose next exam is a year away
		emDia = db.insert("trabalhadores", "estabelecimento_id, nome, inactivo", estabelecimento + ", 'Rui Em Dia', 'n'");
		// The test expects only the latest exam of a worker to count: this one is 400 days
		// overdue, but the next insert is not overdue.
		db.insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				emDia + ", 2, current_date - 800, current_date - 400, 'n'");
		db.insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				emDia + ", 2, current_date - 10, current_date + 355, 'n'");
		// a visit done a year ago
		visita = db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				estabelecimento + ", current_date - interval '1 year', 'y', 2");
		// a later visit that was cancelled supersedes nothing
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				estabelecimento + ", current_date - 30, 'n', 4");
		// old visits done, superseded by a later one done and one booked
		filial = db.insert("estabelecimentos", "empresa_id, nome, localidade, inactivo", empresa + ", 'Filial Lembretes', 'Porto', 'n'");
		// With these three rows the test expects no reminder for filial, even though its last done
		// visit is 13 months old.
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				filial + ", current_date - interval '2 years', 'y', 2");
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				filial + ", current_date - interval '13 months', 'y', 2");
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				filial + ", current_date + 30, 'n', 0");
	}

	@AfterAll
	static void tearDown() throws Exception {
		LembretesDaemon.stopDemon();
		// the daemon's pass also reminds of other rows due in the database
		db.execute("delete from lembretes where empresa_id = " + empresa + " or id > " + primeiroLembrete
				+ " and descricao in ('Marcar novos Exames', 'Marcar visita a estabelecimento.')");
		db.close();
	}

	@Test
	void daemonCreatesRemindersOncePerDueExamAndOldLatestVisit() throws Exception {
		LembretesDaemon.go();
		// the first pass runs ten seconds after the start
		long limit = System.currentTimeMillis() + 40000;
		// Polls every half second until both reminders exist or 40 seconds pass. A timeout then
		// shows up as a wrong count in the asserts below.
		while (lembretes() < 2 && System.currentTimeMillis() < limit)
			Thread.sleep(500);
		assertEquals(1, db.count("select count(*) from lembretes where tipo_id = 5 and deleted_date is null"
				+ " and descricao = 'Marcar novos Exames' and trabalhador_id = " + devido
				+ " and estabelecimento_id = " + estabelecimento + " and empresa_id = " + empresa));
		assertEquals(1, db.count("select count(*) from lembretes where tipo_id = 6 and deleted_date is null"
				+ " and descricao = 'Marcar visita a estabelecimento.' and marcacao_estabelecimento_id = " + visita
				+ " and estabelecimento_id = " + estabelecimento + " and empresa_id = " + empresa));
		assertEquals(0, db.count("select count(*) from lembretes where trabalhador_id = " + emDia));
		assertEquals(0, db.count("select count(*) from lembretes where estabelecimento_id = " + filial));

		// the next day's pass makes no second reminder
		Method pass = LembretesDaemon.class.getDeclaredMethod("doStuff");
		pass.setAccessible(true);
		pass.invoke(LembretesDaemon.getInstance());
		assertEquals(2, lembretes());
	}

	@Test
	void apagarRemovesTheReminderFromTheList() throws Exception {
		LembretesDataProvider provider = LembretesDataProvider.getProvider();
		provider.criarLembrete(LembretesConstants.TIPO.EMPRESA, new java.util.Date(), "Tarefa Teste", null,
				empresa, null, null, null, null, false, null, null);
		// max(id) picks the row the criarLembrete call just wrote; the test uses nothing the call
		// returns.
		int id = db.count("select max(id) from lembretes where descricao = 'Tarefa Teste' and empresa_id = " + empresa);
		assertTrue(listed(provider, id));
		provider.apagarLembreteByID(id);
		assertFalse(listed(provider, id));
	}

	@Test
	void eachNewEstablishmentGetsOneReminderThoughAnotherHasOneWithoutAVisit() throws Exception {
		int primeiro = db.insert("estabelecimentos", "empresa_id, nome, localidade, inactivo", empresa + ", 'Novo Um', 'Faro', 'n'");
		int segundo = db.insert("estabelecimentos", "empresa_id, nome, localidade, inactivo", empresa + ", 'Novo Dois', 'Beja', 'n'");
		// segundo is passed twice, and the count of 2 expects one reminder per establishment
		// whatever the repeats.
		LembretesDataProvider.getProvider().createLembretesForEstabelecimentosNovos(java.util.Arrays.asList(primeiro, segundo, segundo));
		assertEquals(2, db.count("select count(*) from lembretes where tipo_id = 6 and deleted_date is null"
				+ " and descricao = 'Novo estabelecimento' and estabelecimento_id in (" + primeiro + ", " + segundo + ")"));
	}

	private static boolean listed(LembretesDataProvider provider, int id) throws Exception {
		// Integer.valueOf(id).equals compares by value with the object getID returns, so an id of
		// another type never matches.
		for (ColumnizedObjectArray row : provider.getLembretesByTipo(LembretesConstants.TIPO.EMPRESA))
			if (Integer.valueOf(id).equals(row.getID()))
				return true;
		return false;
	}

	private static int lembretes() throws Exception {
		// Counts reminders on the main establishment, leaving out any described 'Tarefa Teste'.
		// The daemon test waits until this reaches 2.
		return db.count("select count(*) from lembretes where estabelecimento_id = " + estabelecimento
				+ " and descricao <> 'Tarefa Teste'");
	}
}
