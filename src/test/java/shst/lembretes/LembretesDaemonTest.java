package shst.lembretes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.utils.Singleton;
import com.evolute.utils.tables.ColumnizedObjectArray;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.initializer.SHSTDBManagerInitializer;
import shst.initializer.SHSTORMInitializer;

@Timeout(90)
class LembretesDaemonTest {

	private static final String URL = "jdbc:postgresql://localhost:5436/shst";
	private static Connection db;
	private static int empresa, estabelecimento, devido, emDia, visita, primeiroLembrete;
	private static final List<String> cleanup = new ArrayList<String>();

	@BeforeAll
	static void setUp() throws Exception {
		Singleton.setInstance("db_full_url", URL);
		Singleton.setInstance("db.user", "postgres");
		Singleton.setInstance("db.password", "");
		new SHSTORMInitializer().doInit();
		new SHSTDBManagerInitializer().doInit();
		db = DriverManager.getConnection(URL, "postgres", "");
		primeiroLembrete = count("select coalesce(max(id), 0) from lembretes");
		empresa = insert("empresas", "designacao_social, inactivo", "'Lembretes Teste', 'n'");
		estabelecimento = insert("estabelecimentos", "empresa_id, nome, localidade, inactivo",
				empresa + ", 'Sede Lembretes', 'Lisboa', 'n'");
		// next exam already past: due
		devido = insert("trabalhadores", "estabelecimento_id, nome, inactivo", estabelecimento + ", 'Ana Devida', 'n'");
		insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				devido + ", 2, current_date - 365, current_date - 1, 'n'");
		// an old due exam, superseded by a later one whose next exam is a year away
		emDia = insert("trabalhadores", "estabelecimento_id, nome, inactivo", estabelecimento + ", 'Rui Em Dia', 'n'");
		insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				emDia + ", 2, current_date - 800, current_date - 400, 'n'");
		insert("exames", "trabalhador_id, tipo, data, proximo_exame, inactivo",
				emDia + ", 2, current_date - 10, current_date + 355, 'n'");
		// a visit done a year ago
		visita = insert("marcacoes_estabelecimento", "estabelecimento_id, data, realizada, estado",
				estabelecimento + ", current_date - interval '1 year', 'y', 2");
	}

	@AfterAll
	static void tearDown() throws Exception {
		LembretesDaemon.stopDemon();
		try (Statement st = db.createStatement()) {
			// the daemon's pass also reminds of other rows due in the database
			st.executeUpdate("delete from lembretes where empresa_id = " + empresa + " or id > " + primeiroLembrete
					+ " and descricao in ('Marcar novos Exames', 'Marcar visita a estabelecimento.')");
			for (int n = cleanup.size() - 1; n >= 0; n--)
				st.executeUpdate(cleanup.get(n));
		}
		db.close();
	}

	@Test
	void daemonCreatesRemindersOncePerDueExamAndOldVisit() throws Exception {
		LembretesDaemon.go();
		// the first pass runs ten seconds after the start
		long limit = System.currentTimeMillis() + 40000;
		while (lembretes() < 2 && System.currentTimeMillis() < limit)
			Thread.sleep(500);
		assertEquals(1, count("select count(*) from lembretes where tipo_id = 5 and deleted_date is null"
				+ " and descricao = 'Marcar novos Exames' and trabalhador_id = " + devido
				+ " and estabelecimento_id = " + estabelecimento + " and empresa_id = " + empresa));
		assertEquals(1, count("select count(*) from lembretes where tipo_id = 6 and deleted_date is null"
				+ " and descricao = 'Marcar visita a estabelecimento.' and marcacao_estabelecimento_id = " + visita
				+ " and estabelecimento_id = " + estabelecimento + " and empresa_id = " + empresa));
		assertEquals(0, count("select count(*) from lembretes where trabalhador_id = " + emDia));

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
		int id = count("select max(id) from lembretes where descricao = 'Tarefa Teste' and empresa_id = " + empresa);
		assertTrue(listed(provider, id));
		provider.apagarLembreteByID(id);
		assertFalse(listed(provider, id));
	}

	private static boolean listed(LembretesDataProvider provider, int id) throws Exception {
		for (ColumnizedObjectArray row : provider.getLembretesByTipo(LembretesConstants.TIPO.EMPRESA))
			if (Integer.valueOf(id).equals(row.getID()))
				return true;
		return false;
	}

	private static int lembretes() throws Exception {
		return count("select count(*) from lembretes where estabelecimento_id = " + estabelecimento
				+ " and descricao <> 'Tarefa Teste'");
	}

	private static int insert(String table, String columns, String values) throws Exception {
		int id = count("insert into " + table + " (" + columns + ") values (" + values + ") returning id");
		cleanup.add("delete from " + table + " where id = " + id);
		return id;
	}

	private static int count(String sql) throws Exception {
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
