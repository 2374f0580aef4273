/*
 * Checks that a visit report gets a copy of its establishment's posts, risks and measures, and
 * that the copy follows later catalogue changes, using HigieneSegurancaLogic's static methods.
 * setUp builds one company and one establishment with an active and a removed post. It also adds
 * one risk linked to one measure and to the active post, and a report tied to a visit. Entities
 * are read back through the default provider with load(). tearDown removes what the report copied
 * before it closes the database.
 */
package shst.higiene.gestao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.entity.ProviderRegistry;
import com.evolute.entity.evo.EvoJoinObject;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.TestDatabase;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.data.outer.HsRelatorioRiscoData;
import shst.data.outer.HsRiscoData;
import shst.logic.HigieneSegurancaLogic;

/** The copy of an establishment's posts, risks and measures into a report, on the test database. */
class HigieneSegurancaLogicTest {

	private TestDatabase db;
	/**
	 * Ids of the rows setUp inserts. At first only ruido is linked to risco; protectores is spare,
	 * and the update test links it instead.
	 */
	private int empresa, sede, area, posto, removido, risco, ruido, protectores, relatorio;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.insert("empresas", "designacao_social", "'Logica HS Lda'");
		sede = db.insert("estabelecimentos", "empresa_id, nome", empresa + ", 'Fábrica'");
		area = db.insert("hs_area", "empresa_id, description", empresa + ", 'Produção'");
		posto = db.insert("hs_posto", "area_id, description, is_principal", area + ", 'Prensa', true");
		// deleted_date is set, so this post counts as removed even though it is linked to the same
		// establishment below.
		removido = db.insert("hs_posto", "area_id, description, deleted_date", area + ", 'Antigo', now()");
		db.insert("hs_posto_estabelecimento", "posto_id, estabelecimento_id", posto + ", " + sede);
		db.insert("hs_posto_estabelecimento", "posto_id, estabelecimento_id", removido + ", " + sede);
		int tema = db.insert("hs_risco_tema", "description", "'Físicos'");
		risco = db.insert("hs_risco", "description, tema_id", "'Ruído', " + tema);
		ruido = db.insert("hs_medida", "description, requesitos_legais", "'Avaliar o ruído', 'DL 182/2006'");
		protectores = db.insert("hs_medida", "description", "'Protectores'");
		db.insert("hs_risco_medida", "risco_id, medida_id", risco + ", " + ruido);
		db.insert("hs_posto_risco", "posto_id, risco_id", posto + ", " + risco);
		int marcacao = db.insert("marcacoes_estabelecimento", "estabelecimento_id, data", sede + ", current_date");
		relatorio = db.insert("hs_relatorio", "marcacao_id, data", marcacao + ", current_date");
	}

	@AfterEach
	void tearDown() throws Exception {
		// The report's risks are reached through its areas and posts, so this delete has to run
		// before the areas are deleted; run afterwards, the subquery would find nothing.
		db.execute("delete from hs_relatorio_risco where id in (select risco_id from hs_relatorio_posto_risco where posto_id in"
				+ " (select p.id from hs_relatorio_posto p join hs_relatorio_area a on a.id = p.area_id where a.relatorio_id = " + relatorio + "))");
		db.execute("delete from hs_relatorio_area where relatorio_id = " + relatorio);
		db.close();
	}

	private <T> T load(Class<T> cls, int id) throws Exception {
		// Loads a row by id from the default provider and casts it to the requested entity class.
		return cls.cast(ProviderRegistry.getDefaultProvider().load(cls, id));
	}

	@Test
	void theEstablishmentTreeLeavesOutRemovedPosts() throws Exception {
		DefaultMutableTreeNode root = HigieneSegurancaLogic.getAreasTree(load(EstabelecimentosData.class, sede));
		// One area with a single post: the removed post linked to the same establishment is left
		// out.
		assertEquals(1, root.getChildCount());
		assertEquals(1, root.getChildAt(0).getChildCount());
		assertEquals("Prensa", root.getChildAt(0).getChildAt(0).toString());
	}

	@Test
	void aRevertedReportCopiesThePostsRisksAndMeasuresAndAnUpdateFollowsTheCatalogue() throws Exception {
		HigieneSegurancaLogic.reverterRelatorio(load(HsRelatorioData.class, relatorio));
		// The report is reloaded after the revert. With one area and one active post, the first
		// area's first post is the copy of "Prensa".
		HsRelatorioPostoData relPosto = load(HsRelatorioData.class, relatorio).fromHsRelatorioArea_relatorio_id().get(0).fromHsRelatorioPosto_area_id().get(0);
		assertEquals("Prensa", relPosto.getDescription());
		assertTrue(relPosto.getIs_principal());
		List<EvoJoinObject> rows = HigieneSegurancaLogic.getRelatorioMedidasForPosto(relPosto);
		// One row per risk and measure pair, and the copy has one risk with one measure.
		assertEquals(1, rows.size());
		HsRelatorioPostoRiscoData relRisco = (HsRelatorioPostoRiscoData) rows.get(0).getObject(HsRelatorioPostoRiscoData.class);
		// No probability, severity or rating has been set yet, so the risk counts as not filled.
		assertFalse(HigieneSegurancaLogic.isRelatorioRiscoPreenchido(relRisco));
		assertEquals("Avaliar o ruído", ((HsRelatorioPostoMedidaData) rows.get(0).getObject(HsRelatorioPostoMedidaData.class)).toMedida_id().getDescription());

		// the catalogue risk changes its measure: the report's copy follows, keeping the old one marked removed
		db.execute("update hs_risco_medida set medida_id = " + protectores + " where risco_id = " + risco);
		// Fetches the report's existing copy of the catalogue risk for this post.
		// addRiscoToRelatorioPosto then updates this copy rather than making a new one.
		HsRelatorioRiscoData old = HigieneSegurancaLogic.getRelatorioRiscoData(relPosto, risco);
		HigieneSegurancaLogic.addRiscoToRelatorioPosto(load(HsRiscoData.class, risco), old, relPosto);
		int copias = 0;
		// Each measure copy under the report risk is counted. The old ruido copy must now have a
		// deleted date; the new protectores copy must not.
		for (HsRelatorioMedidaData copia : old.fromHsRelatorioMedida_risco_id()) {
			copias++;
			if (copia.getMedida_id() == ruido)
				assertTrue(copia.getDeleted_date() != null);
			else
				assertNull(copia.getDeleted_date());
		}
		assertEquals(2, copias);
		// The listing still returns two rows after the update, so here the copy marked removed is
		// counted alongside the new one.
		assertEquals(2, HigieneSegurancaLogic.getRelatorioMedidasForPosto(relPosto).size());
	}
}
