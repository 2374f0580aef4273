/*
 * Tests Importador's find-or-insert methods and the import of the catalogue file that ships with
 * it. setUp records the highest id in the theme, risk and measure tables, so tearDown deletes only
 * rows with larger ids. The importer runs on a shared executer from its own JDBCManager pointed at
 * the test database URL.
 */
package shst.higiene.gestao.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evolute.utils.db.JDBCManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.TestDatabase;

/** The catalogue import of the shipped file and its find-or-insert rules, on the test database; the rows made are removed. */
class ImportadorTest {

	private TestDatabase db;
	private Importador importador;
	private int temaAntes, riscoAntes, medidaAntes;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		// coalesce turns an empty table's null max into 0, so the later "id > 0" delete covers
		// every row added.
		temaAntes = db.count("select coalesce(max(id), 0) from hs_risco_tema");
		riscoAntes = db.count("select coalesce(max(id), 0) from hs_risco");
		medidaAntes = db.count("select coalesce(max(id), 0) from hs_medida");
		// The importer does not use db's connection; it gets an executer from a new manager on the
		// same database.
		importador = new Importador(new JDBCManager(TestDatabase.URL, "postgres", "", 10, 8, 8, null).getSharedExecuter(this));
	}

	@AfterEach
	void tearDown() throws Exception {
		// Risks are deleted before themes, since each risk row carries a tema_id.
		db.execute("delete from hs_risco where id > " + riscoAntes);
		db.execute("delete from hs_medida where id > " + medidaAntes);
		db.execute("delete from hs_risco_tema where id > " + temaAntes);
		db.close();
	}

	@Test
	void aMeasureSharedByTwoRisksIsLinkedToBothAndFoundAgainWithoutDuplicates() throws Exception {
		Integer tema = importador.inserirTema("ZZ Tema");
		// A second insert with the same name returns the existing theme's id rather than a new
		// row.
		assertEquals(tema, importador.inserirTema("ZZ Tema"));
		Integer ruido = importador.inserirRisco(tema, "ZZ Ruído");
		Integer poeiras = importador.inserirRisco(tema, "ZZ Poeiras");
		Integer medida = importador.inserirMedida(ruido, "ZZ Medida comum", "DL 1/2000");
		importador.inserirMedida(poeiras, "ZZ Medida comum", "DL 1/2000");
		// Inserting the same measure text again for the same risk returns the first id and adds no
		// second link, so each risk ends with exactly one hs_risco_medida row.
		assertEquals(medida, importador.inserirMedida(ruido, "ZZ Medida comum", "DL 1/2000"));
		assertEquals(1, db.count("select count(*) from hs_risco_medida where risco_id = " + ruido));
		assertEquals(1, db.count("select count(*) from hs_risco_medida where risco_id = " + poeiras));
	}

	@Test
	void shippedCatalogueIsImportedOnceThoughRunTwice() throws Exception {
		importador.importar();
		// The shipped file yields four risk-measure links on the new risks. The next check finds
		// one measure by its full two-line text and legislation.
		assertEquals(4, db.count("select count(*) from hs_risco_medida where risco_id > " + riscoAntes));
		assertEquals(1, db.count("select count(*) from hs_medida where id > " + medidaAntes
				+ " and description = 'Avaliar a exposição pessoal diária ao ruído.' || chr(10)"
				+ " || 'Fornecer protectores auditivos aos trabalhadores expostos.'"
				+ " and requesitos_legais = 'Decreto-Lei n.º 182/2006, de 6 de Setembro'"));
		// The summed row count of all four catalogue tables must be unchanged after a second
		// import.
		String linhas = "select (select count(*) from hs_risco_tema) + (select count(*) from hs_risco)"
				+ " + (select count(*) from hs_medida) + (select count(*) from hs_risco_medida)";
		int depois = db.count(linhas);
		importador.importar();
		assertEquals(depois, db.count(linhas));
	}
}
