package shst.higiene.gestao.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evolute.utils.db.JDBCManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.TestDatabase;

/** The catalogue import's find-or-insert rules, on the test database. */
class ImportadorTest {

	private TestDatabase db;
	private Importador importador;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		importador = new Importador(new JDBCManager(TestDatabase.URL, "postgres", "", 10, 8, 8, null).getSharedExecuter(this));
	}

	@AfterEach
	void tearDown() throws Exception {
		db.execute("delete from hs_risco_medida where risco_id in (select id from hs_risco where description like 'ZZ%')");
		db.execute("delete from hs_medida where description = 'ZZ Medida comum'");
		db.execute("delete from hs_risco where description like 'ZZ%'");
		db.execute("delete from hs_risco_tema where description = 'ZZ Tema'");
		db.close();
	}

	@Test
	void aMeasureSharedByTwoRisksIsLinkedToBothAndFoundAgainWithoutDuplicates() throws Exception {
		Integer tema = importador.inserirTema("ZZ Tema");
		assertEquals(tema, importador.inserirTema("ZZ Tema"));
		Integer ruido = importador.inserirRisco(tema, "ZZ Ruído");
		Integer poeiras = importador.inserirRisco(tema, "ZZ Poeiras");
		Integer medida = importador.inserirMedida(ruido, "ZZ Medida comum", "DL 1/2000");
		importador.inserirMedida(poeiras, "ZZ Medida comum", "DL 1/2000");
		assertEquals(medida, importador.inserirMedida(ruido, "ZZ Medida comum", "DL 1/2000"));
		assertEquals(1, db.count("select count(*) from hs_risco_medida where risco_id = " + ruido));
		assertEquals(1, db.count("select count(*) from hs_risco_medida where risco_id = " + poeiras));
	}
}
