/*
 * Checks the yearly report for 2024, both in the provider's counts and in the window's text, on
 * one company seeded once for all tests. The workers differ in sex, age, admission and dismissal
 * dates and whether they are inactive, and their consultations vary in state and year, so each one
 * tests a different inclusion rule. The window test also checks that a year and a company are both
 * required. The data is shared by both tests and is only closed afterwards, never deleted.
 */
package shst.pesquisas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evolute.utils.tables.BaseTable;

import shst.TestDatabase;

/**
 * Each test fails if it runs longer than sixty seconds.
 */
@Timeout(60)
class RelatorioAnualTest {

	private static TestDatabase db;
	private static int empresa, estabelecimento, grupo;

	@BeforeAll
	static void setUp() throws Exception {
		db = TestDatabase.start();
		// The company and the establishment share one contact, so its fax appears twice in the
		// report.
		int contacto = db.insert("contactos", "telefone, fax", "'210000001', '210000002'");
		empresa = db.insert("empresas", "designacao_social, designacao_social_plain, inactivo, contacto_2",
				"'Relatório Teste', 'relatorio teste', 'n', " + contacto);
		estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo, contacto_id",
				empresa + ", 'Sede Teste', 'sede teste', 'n', " + contacto);
		// 18 to 49 on 31 December, there all year
		int homem = trabalhador("m", "2000-06-01", "2020-01-01", null, "n");
		// under 18, admitted on 1 July
		int mulher = trabalhador("f", "2010-01-01", "2024-07-01", null, "n");
		// 50 and over, dismissed on 30 June
		int demitido = trabalhador("m", "1960-01-01", "2010-01-01", "2024-06-30", "n");
		// Admitted after 2024, so she counts for nothing in that year.
		trabalhador("f", "1970-01-01", "2025-01-01", null, "n");
		// Inactive, so she is left out even though she was there all year.
		trabalhador("f", "1970-01-01", "2020-01-01", null, "y");
		consulta(homem, 1, 2, "2024-03-01");
		consulta(homem, 5, 2, "2024-05-01");
		consulta(mulher, 2, 2, "2024-09-01");
		consulta(demitido, 3, 2, "2024-02-01");
		// Still pending, so it counts as no exam.
		consulta(mulher, 2, 0, "2024-10-01");
		// Done in 2023, outside the year asked for.
		consulta(homem, 2, 2, "2023-10-01");
		grupo = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Grupo Teste', 0");
		int exames = db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, motivo, estado, data",
				mulher + ", 0, 2, 2, '2024-09-01'");
		db.insert("marcacoes_grupos_realizados", "marcacao_trabalhador_id, grupo_protocolo_id", exames + ", " + grupo);
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void providerCountsTheYear() throws Exception {
		PesquisasProvider provider = (PesquisasProvider) PesquisasProvider.getProvider();
		// Two men (the first worker and the one dismissed in June) and one woman; the 2025 worker
		// and the inactive worker are excluded.
		assertArrayEquals(new double[]{2, 1}, provider.countNumeroTotalTrabalhadoresEmpresa(empresa, 2024));
		double[] media = provider.countNumeroMedioTrabalhadoresEmpresa(empresa, 2024);
		// 2024 has 366 days. The dismissed man worked January to June, 31+29+31+30+31+30 = 182
		// days, on top of one man there all year. The woman admitted on 1 July worked 184 days.
		assertEquals(1 + 182.0 / 366, media[0], 1e-9);
		assertEquals(184.0 / 366, media[1], 1e-9);
		assertArrayEquals(new int[]{1, 1}, provider.countTrabalhadoresEstabelecimentoDezembro(estabelecimento, 2024));
		// Rows run from under 18 to 50 and over, columns men then women. In December the dismissed
		// man is gone, so 50 and over is empty.
		int[][] etario = provider.countTrabalhadoresEstabelecimentoDezembroPorGrupoEtario(estabelecimento, 2024);
		assertArrayEquals(new int[][]{{0, 1}, {1, 0}, {0, 0}}, etario);
		int[][] exames = provider.countExamesEstabelecimentoDezembroPorGrupoEtario(estabelecimento, 2024);
		// admissão, ocasional, periódico, periódico inicial
		assertArrayEquals(new int[][]{{0, 1, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 0}, {0, 0, 0, 1, 0, 0}, {0, 1, 0, 0, 0, 0}}, exames);
		String[] nomes = provider.getNomesExames();
		int[] complementares = provider.countExamesComplementaresEstabelecimento(estabelecimento, 2024);
		// Complementary exams are indexed in the same order as the exam names, so the group's
		// position locates its count.
		int n = java.util.Arrays.asList(nomes).indexOf("Grupo Teste");
		assertEquals(1, complementares[n]);
	}

	@Test
	void pesquisarShowsTheReportAndNeedsYearAndCompany() throws Exception {
		RelatorioAnualWindow[] window = new RelatorioAnualWindow[1];
		onEdt(() -> {
			window[0] = new RelatorioAnualWindow();
			window[0].open();
		});
		BaseTable empresas = find(window[0], BaseTable.class);
		JTextField ano = find(window[0], JTextField.class);
		JEditorPane resultado = find(window[0], JEditorPane.class);
		JButton pesquisar = (JButton) button(window[0], "Pesquisar");

		SwingUtilities.invokeAndWait(() -> ano.setText("2024"));
		// invokeLater, because the warning is modal and closeMessage answers it.
		SwingUtilities.invokeLater(pesquisar::doClick);
		assertEquals("Tem de escolher ano e empresa", closeMessage());

		SwingUtilities.invokeAndWait(() -> {
			ano.setText("");
			choose(empresas, "Relatório Teste");
		});
		SwingUtilities.invokeLater(pesquisar::doClick);
		assertEquals("Tem de escolher ano e empresa", closeMessage());

		SwingUtilities.invokeAndWait(() -> {
			ano.setText("2024");
			pesquisar.doClick();
		});
		// Runs of whitespace, non-breaking spaces included, collapse to one space so each table
		// row reads as one line.
		String text = resultado.getDocument().getText(0, resultado.getDocument().getLength()).replaceAll("[\\s\\u00a0]+", " ");
		// the company's and the establishment's
		assertEquals(2, text.split("FAX: 210000002").length - 1, text);
		assertTrue(text.contains("TOTAL 2 1 1 MENOS DE 18 ANOS 1 0 1 18 A 49 ANOS 1 1 0 MAIS DE 50 ANOS 0 0 0"), text);
		// Men have three done consultations, two aged 18 to 49 and one aged 50 or over; the woman
		// has one, under 18.
		assertTrue(text.contains("TOTAL DE EXAMES H 3 0 2 1 M 1 1 0 0"), text);
		assertTrue(text.contains("Periódicos H 1 0 1 0 M 1 1 0 0"), text);
		SwingUtilities.invokeAndWait(window[0]::closeIfPossible);
	}

	/** Waits for the modal message, closes it and gives its text. */
	private static String closeMessage() throws Exception {
		// Takes the first option pane that appears, disposes its dialog on the event thread, then
		// reads the message.
		JOptionPane pane = optionPane(d -> true);
		onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return String.valueOf(pane.getMessage());
	}

	/**
	 * A null dismissal date is written as SQL null; any other date is quoted.
	 */
	private static int trabalhador(String sexo, String nascimento, String admissao, String demissao, String inactivo)
			throws Exception {
		return db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, sexo, data_nascimento, data_admissao, data_demissao, inactivo",
				estabelecimento + ", 'T', 't', '" + sexo + "', '" + nascimento + "', '" + admissao + "', "
						+ (demissao == null ? "null" : "'" + demissao + "'") + ", '" + inactivo + "'");
	}

	private static void consulta(int trabalhador, int motivo, int estado, String data) throws Exception {
		// tipo 1 makes each row a consultation.
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, motivo, estado, data",
				trabalhador + ", 1, " + motivo + ", " + estado + ", '" + data + "'");
	}

}
