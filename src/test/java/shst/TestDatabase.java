package shst;

import com.evolute.utils.Singleton;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import shst.initializer.SHSTDBManagerInitializer;
import shst.initializer.SHSTORMInitializer;

/** The test database, joined as the start joins it, and the rows a test makes there, removed at close(). */
public class TestDatabase {

	public static final String URL = "jdbc:postgresql://localhost:5436/shst";

	private final Connection db;
	private final List<String> cleanup = new ArrayList<String>();

	private TestDatabase() throws Exception {
		// A separate JDBC connection in auto-commit mode, so each statement here is committed at
		// once and seen by the program's manager.
		db = DriverManager.getConnection(URL, "postgres", "");
	}

	/** Runs the object mapper and database manager initializers on the test database. */
	public static TestDatabase start() throws Exception {
		// The same keys the start sets, so the initializers below join this database.
		Singleton.setInstance("db_full_url", URL);
		Singleton.setInstance("db.user", "postgres");
		Singleton.setInstance("db.password", "");
		new SHSTORMInitializer().doInit();
		new SHSTDBManagerInitializer().doInit();
		return new TestDatabase();
	}

	/** Inserts a row, removed at close(); gives its id. */
	public int insert(String table, String columns, String values) throws Exception {
		// count() runs the insert with "returning id" and reads the new row's id.
		int id = count("insert into " + table + " (" + columns + ") values (" + values + ") returning id");
		// Recorded for close(), which deletes in reverse order, so rows that refer to earlier ones
		// go first.
		cleanup.add("delete from " + table + " where id = " + id);
		return id;
	}

	/** Inserts a company with its plain name; gives its id. */
	public int empresa(String nome) throws Exception {
		// The name is spliced into the SQL between quotes, so it must not contain a single quote.
		return insert("empresas", "designacao_social, designacao_social_plain", "'" + nome + "', plain('" + nome + "')");
	}

	/** Inserts an establishment of the company with its plain name; gives its id. */
	public int estabelecimento(int empresa, String nome) throws Exception {
		return insert("estabelecimentos", "empresa_id, nome, nome_plain", empresa + ", '" + nome + "', plain('" + nome + "')");
	}

	/** Inserts a worker of the establishment with its plain name; gives its id. */
	public int trabalhador(int estabelecimento, String nome) throws Exception {
		return insert("trabalhadores", "estabelecimento_id, nome, nome_plain", estabelecimento + ", '" + nome + "', plain('" + nome + "')");
	}

	/** The first column of the first row. */
	public int count(String sql) throws Exception {
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			// On an empty result, getInt throws an SQLException rather than returning 0. This
			// makes count() a check that a row exists.
			rs.next();
			return rs.getInt(1);
		}
	}

	public void execute(String sql) throws Exception {
		try (Statement st = db.createStatement()) {
			st.executeUpdate(sql);
		}
	}

	/** Removes the inserted rows, last first. */
	public void close() throws Exception {
		// Last inserted, first deleted: a worker goes before its establishment, and an
		// establishment before its company.
		for (int n = cleanup.size() - 1; n >= 0; n--) {
			execute(cleanup.get(n));
		}
		db.close();
	}
}
