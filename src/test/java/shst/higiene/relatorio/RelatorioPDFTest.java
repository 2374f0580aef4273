/*
 * Builds one hygiene report in the test database, renders it with RelatorioPDFCreator and
 * PlanoActuacaoPDFCreator, and checks the output by substring and by the order of indexes. The
 * report has a PNG logo, a technician, three visits, two areas and one risk with two measures,
 * plus one law, standard and equipment each. texto inflates the PDF's content streams and returns
 * their text. setUp runs before each test on a fresh TestDatabase and tearDown closes it. The plan
 * test changes the company row and renders again; the last test compares AreaToPrint objects
 * without the database.
 */
package shst.higiene.relatorio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.TestDatabase;
import shst.higiene.planoactuacao.print.PlanoActuacaoPDFCreator;
import shst.higiene.relatorio.print.AreaToPrint;
import shst.higiene.relatorio.print.PostoToPrint;
import shst.higiene.relatorio.print.RelatorioPDFCreator;

/** The report and action-plan PDFs of a report made in the test, as the report window makes them. */
class RelatorioPDFTest {

	private TestDatabase db;
	private int empresa, relatorio;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		// A 4 by 4 PNG made in memory and written out as hex, so that the insert's decode(...,
		// 'hex') turns it back into bytes and the company has a logo to print.
		BufferedImage logo = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(logo, "png", png);
		StringBuilder hex = new StringBuilder();
		for (byte b : png.toByteArray())
			hex.append(String.format("%02x", b));
		int image = db.insert("image", "name, image_data", "'logo', decode('" + hex + "', 'hex')");
		empresa = db.insert("empresas", "designacao_social, actividade, empresa_logo_id, imprimir_tabela_alargada", "'Padaria Teste Lda', 'Panificacao', " + image + ", false");
		int estabelecimento = db.estabelecimento(empresa, "Loja Centro");
		int tecnico = db.insert("marcacoes_tecnicos_hst", "nome, cap", "'Joana Tecnica', 'CAP123'");
		int visita = db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, tecnico_hst", estabelecimento + ", '2024-03-05', " + tecnico);
		// Two later visits of the establishment: the report test expects 7 October as the next
		// visit and no September, so the September row with estado 3 must be passed over.
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado", estabelecimento + ", '2024-09-05', 3");
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado", estabelecimento + ", '2024-10-07', 0");
		relatorio = db.insert("hs_relatorio", "marcacao_id, data, avaliacao_inicial, acompanhante1, funcao_acompanhante1, funcionarios",
				visita + ", '2024-03-10', true, 'Rui Gerente', 'Gerente', 'Trabalham doze pessoas'");
		// Armazem has no ordem and Producao has ordem 1; the report test expects Producao to print
		// first.
		db.insert("hs_relatorio_area", "relatorio_id, description", relatorio + ", 'Armazem'");
		int area = db.insert("hs_relatorio_area", "relatorio_id, description, ordem", relatorio + ", 'Producao', 1");
		int posto = db.insert("hs_relatorio_posto", "area_id, description", area + ", 'Forneiro'");
		int risco = db.insert("hs_relatorio_risco", "description", "'Queimaduras'");
		db.insert("hs_relatorio_posto_risco", "posto_id, risco_id, severidade, probabilidade", posto + ", " + risco + ", 3, 4");
		int medida = db.insert("hs_relatorio_medida", "risco_id, description, requesitos_legais", risco + ", 'Usar luvas termicas', 'Portaria 988'");
		// Two measures on the same post, and only the first is flagged for the action plan. The
		// plan test finds it and not 'Limpar o forno', while the report shows both.
		db.insert("hs_relatorio_posto_medida", "posto_id, medida_id, is_plano_actuacao", posto + ", " + medida + ", true");
		int fora = db.insert("hs_relatorio_medida", "risco_id, description", risco + ", 'Limpar o forno'");
		db.insert("hs_relatorio_posto_medida", "posto_id, medida_id, is_plano_actuacao", posto + ", " + fora + ", false");
		db.insert("hs_relatorio_legislacao", "relatorio_id, description", relatorio + ", 'Lei 102/2009'");
		db.insert("hs_relatorio_legislacao", "relatorio_id, categoria, description", relatorio + ", 'Ruido', 'DL 182/2006'");
		db.insert("hs_relatorio_normalizacao", "relatorio_id, portuguesa, description", relatorio + ", true, 'NP 1796'");
		int equipamento = db.insert("hs_equipamento", "tipo, marca, modelo", "'Sonometro', 'Bruel', '2250'");
		db.insert("hs_relatorio_equipamento", "relatorio_id, equipamento_id", relatorio + ", " + equipamento);
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
	}

	/** The text that the PDF's pages show, from its compressed content streams. */
	static String texto(byte[] pdf) {
		// ISO-8859-1 maps each byte to one char, so indexes found in raw are also byte offsets
		// into pdf.
		assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
		String raw = new String(pdf, StandardCharsets.ISO_8859_1);
		// Gathers the inflated text of all streams in file order. At the end a kerned TJ run such
		// as (Pada) -20 (ria) becomes (Padaria), so whole words can be searched.
		StringBuilder text = new StringBuilder();
		// The next search starts 9 chars past the matching 'endstream', because 'endstream' itself
		// contains 'stream'. The data begins after the line break that ends the keyword line.
		for (int i = raw.indexOf("stream"); i >= 0; i = raw.indexOf("stream", raw.indexOf("endstream", i) + 9)) {
			int start = raw.indexOf('\n', i) + 1;
			Inflater inflater = new Inflater();
			inflater.setInput(pdf, start, raw.indexOf("endstream", start) - start);
			// At most 1 MiB of each inflated stream is kept. A stream that is not deflate data
			// raises an exception in the catch below and adds nothing.
			byte[] buffer = new byte[1 << 20];
			try {
				text.append(new String(buffer, 0, inflater.inflate(buffer), StandardCharsets.ISO_8859_1));
			} catch (Exception e) {
				// an image
			}
		}
		// words that kerning splits inside TJ arrays are joined again
		return text.toString().replaceAll("\\)\\s*-?[0-9.]+\\s*\\(", "");
	}

	@Test
	void reportPdfHoldsTheVisitItsLawsEquipmentAndConclusionsInAreaOrder() throws Exception {
		String pdf = texto(new RelatorioPDFCreator().createPDF(relatorio));
		// Text inside PDF literal strings keeps its backslash escapes, so the parentheses around
		// the equipment's brand and model are matched as \( and \).
		for (String s : new String[] { "Padaria Teste Lda", "Loja Centro", "Inicial", "Rui Gerente", "Trabalham doze pessoas", "Lei 102/2009",
				"DL 182/2006", "NP 1796", "Sonometro \\(Bruel 2250\\)", "Queimaduras", "Usar luvas termicas", "Portaria 988", "Limpar o forno",
				"Joana Tecnica", "7 de Outubro de 2024" })
			assertTrue(pdf.contains(s), s);
		// the cancelled visit of September is not the next one
		assertFalse(pdf.contains("Setembro"));
		assertTrue(pdf.indexOf("Producao") < pdf.indexOf("Armazem"));
	}

	@Test
	void planPdfHoldsOnlyThePlansMeasuresAndTheWideOneHasTheClientsColumns() throws Exception {
		String plano = texto(new PlanoActuacaoPDFCreator().createPDF(relatorio, false));
		for (String s : new String[] { "Plano de Actua", "Padaria Teste Lda", "Lei 102/2009", "Queimaduras", "Usar luvas termicas", "Forneiro", "Joana Tecnica" })
			assertTrue(plano.contains(s), s);
		assertFalse(plano.contains("Limpar o forno"));
		assertFalse(plano.contains("Prazo"));
		// Both renders pass false. The only change between them is the company's
		// imprimir_tabela_alargada flag, and the test expects the new render to pick it up and
		// show the Prazo column.
		db.execute("update empresas set imprimir_tabela_alargada = true where id = " + empresa);
		assertTrue(texto(new PlanoActuacaoPDFCreator().createPDF(relatorio, false)).contains("Prazo"));
	}

	@Test
	void anAreaWithoutOrderSortsAfterOneWithOrderWhicheverIsCompared() {
		// A null ordem sorts after ordem 2 from both sides of compareTo, so the order is the same
		// whichever area is compared.
		AreaToPrint semOrdem = new AreaToPrint("a", new Vector<PostoToPrint>(), null, false);
		AreaToPrint comOrdem = new AreaToPrint("b", new Vector<PostoToPrint>(), 2, false);
		assertTrue(semOrdem.compareTo(comOrdem) > 0);
		assertTrue(comOrdem.compareTo(semOrdem) < 0);
		// With its last argument true, an area without ordem sorts before the one with ordem 2.
		assertTrue(new AreaToPrint("c", new Vector<PostoToPrint>(), null, true).compareTo(comOrdem) < 0);
	}
}
