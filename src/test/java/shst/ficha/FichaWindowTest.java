/*
 * Fills the fitness certificate window and the multi-worker dialog as a user would. It checks the
 * exam rows, bookings, reminders and stored PDF they write, and the FO text built for a saved
 * exam, a blank process and invalid input. Each test gets a fresh TestDatabase with a company, an
 * establishment, a doctor and three workers, one with no establishment; tearDown deletes the rows
 * written for those three. Window work runs through onEdt, and the multi dialog is answered from a
 * second thread while go runs.
 */
package shst.ficha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.tables.BaseTable;

import java.awt.Container;
import java.awt.print.PrinterException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.MedicinaConstants.MOTIVO;
import shst.TestDatabase;
import shst.data.outer.ExamesData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.medicina.ImagePrinterJob;
import shst.medicina.ProcessoObject;
import shst.medicina.multi.ficha.FichaAptidaoMultiDialog;

/** The fitness certificate of workers made here: Ana and Bruno of "Ficha Teste Lda", Sem Empresa with no establishment. */
class FichaWindowTest {

	/**
	 * Uses the same year-month-day form as the SQL literals, so parsed and queried dates agree.
	 */
	private static final SimpleDateFormat SQL_DATE = new SimpleDateFormat("yyyy-MM-dd");

	private TestDatabase db;
	/**
	 * Set in setUp; tearDown's IN list is built from all three.
	 */
	private int ana, bruno, semEmpresa;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		int empresa = db.insert("empresas", "designacao_social, designacao_social_plain, servico_saude_tipo",
				"'Ficha Teste Lda', 'ficha teste lda', 3");
		int sede = db.estabelecimento(empresa, "Sede Ficha");
		db.insert("medicos", "nome, numero", "'Dr. Ficha', '4321'");
		ana = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, data_nascimento",
				sede + ", 'Ana Ficha', 'ana ficha', '1980-05-01'");
		bruno = db.trabalhador(sede, "Bruno Ficha");
		semEmpresa = db.insert("trabalhadores", "nome, nome_plain", "'Sem Empresa', 'sem empresa'");
	}

	@AfterEach
	void tearDown() throws Exception {
		String workers = "(" + ana + ", " + bruno + ", " + semEmpresa + ")";
		db.execute("delete from lembretes where trabalhador_id in " + workers);
		db.execute("delete from marcacoes_trabalhador where trabalhador_id in " + workers);
		db.execute("delete from exames where trabalhador_id in " + workers);
		db.close();
	}

	@Test
	void savedCertificateStoresPdfMovesBookingsAndTellsTheListener() throws Exception {
		Date data = SQL_DATE.parse("2026-03-02");
		Calendar sabado = Calendar.getInstance();
		sabado.setTime(SQL_DATE.parse("2027-03-06"));
		// The chosen day must be a Saturday, because the next exam and booking are expected on the
		// following Monday, two days later.
		assertEquals(Calendar.SATURDAY, sabado.get(Calendar.DAY_OF_WEEK));
		final List<Integer> heard = new ArrayList<Integer>();
		onEdt(() -> {
			FichaWindow window = FichaWindow.getWindow();
			// The listener gets the new exam id and then the worker id; they are collected for
			// checking after onEdt returns.
			window.editTrabalhador(ana, data, MOTIVO.MOTIVO_PERIODICO.getID(), (exameId, trabalhadorId) -> heard.addAll(Arrays.asList(exameId, trabalhadorId)));
			assertTrue(window.isVisible());
			// Index 1 is "Apto", the item resultadoCombo uses to find this list; it is stored as
			// resultado 1.
			resultadoCombo(window).setSelectedIndex(1);
			find(find(window, RecomendacoesPanel.class), EvoDatePicker.class).fill(sabado.getTime());
			choose(find(window, BaseTable.class), "Dr. Ficha");
			find(find(window, RecomendacoesPanel.class), JTextArea.class).setText("Evitar cargas");
			button(window, "Gravar").doClick();
		});
		assertEquals(2, heard.size());
		int exameId = heard.get(0);
		assertEquals(ana, heard.get(1));
		// The periodic motive is stored as tipo 2, and the pdf column must begin with the PDF
		// signature bytes.
		assertEquals(1, db.count("select count(*) from exames where id = " + exameId + " and trabalhador_id = " + ana
				+ " and data = '2026-03-02' and tipo = 2 and resultado = 1 and proximo_exame = '2027-03-08'"
				+ " and substring(pdf from 1 for 4) = '%PDF'::bytea"));
		// the consultation of the certificate is done, the next one waits on the Monday after the Saturday chosen
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and motivo = 2 and data = '2026-03-02' and estado = 2"));
		// A new pending, unrealised booking is made for the shifted next-exam day.
		assertEquals(1, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id = " + ana
				+ " and tipo = 1 and motivo = 2 and data = '2027-03-08' and estado = 0 and realizada = 'n'"));
		assertEquals(1, db.count("select count(*) from lembretes where trabalhador_id = " + ana));

		// the saved certificate printed again: its date and result, its recommendations and doctor
		ExamesData exame = (ExamesData) BaseProvider.getInstance().getEvoProvider().load(ExamesData.class, exameId);
		// The FO for the stored exam shows dates as day/month/year, together with the
		// recommendation text and the doctor's name and number.
		String fo = new String(FichaWindow.getWindow().createFO(exame), StandardCharsets.UTF_8);
		assertTrue(fo.contains("02/03/2026") && fo.contains("08/03/2027") && fo.contains("Ana Ficha"));
		assertTrue(fo.contains("Evitar cargas") && fo.contains("Dr. Ficha") && fo.contains("4321"));
		FichaWindow window = FichaWindow.getWindow();
		onEdt(() -> window.setVisible(false));
	}

	@Test
	void certificateNeedsADateAndAResultAndAWorkerWithACompany() throws Exception {
		FichaWindow window = FichaWindow.getWindow();
		// Null input, or a process with no worker, yields null. A worker with no company makes
		// createFO and gravarFicha throw FichaException, and no exam row is written.
		assertNull(window.createFO((ExamesData) null));
		assertNull(window.createFO(new ProcessoObject(null)));
		TrabalhadoresData sem = (TrabalhadoresData) BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, semEmpresa);
		assertThrows(FichaException.class, () -> window.createFO(new ProcessoObject(sem)));
		assertThrows(FichaException.class, () -> window.gravarFicha(sem, new Date(), 1, 1, null, null, null));
		assertEquals(0, db.count("select count(*) from exames where trabalhador_id = " + semEmpresa));
	}

	@Test
	void blankCertificateHoldsTheWorkerAndTheCompanyOnly() throws Exception {
		TrabalhadoresData trabalhador = (TrabalhadoresData) BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, ana);
		byte[] fo = FichaWindow.getWindow().createFO(new ProcessoObject(trabalhador));
		String text = new String(fo, StandardCharsets.UTF_8);
		assertTrue(text.contains("Ana Ficha") && text.contains("01/05/1980") && text.contains("Ficha Teste Lda") && text.contains("Sede Ficha"));
		// the company's health service is the only box ticked
		assertEquals(1, text.split("\\[X\\]", -1).length - 1);
		// Splitting with limit -1 keeps trailing empty pieces, so n marks give n+1 pieces. That
		// makes one ticked box and eleven empty ones, each with a no-break space between the
		// brackets.
		assertEquals(11, text.split("\\[\u00a0\\]", -1).length - 1);
		// ISO-8859-1 maps each byte to one char, so the PDF signature can be checked as text.
		assertTrue(new String(FichaAptidaoCreator.getCreator().createPDF(fo), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		// a silent print goes to the printer named, not the default one
		System.setProperty("java.awt.printerjob", ImagePrinterJob.class.getName());
		ImagePrinterJob.PAGES.clear();
		assertThrows(PrinterException.class, () -> FichaAptidaoCreator.getCreator().printSilent(fo, "Impressora Inexistente"));
		assertTrue(ImagePrinterJob.PAGES.isEmpty());
	}

	@Test
	void multiDialogStoresOneCertificatePerProcess() throws Exception {
		List<ProcessoObject> processos = new ArrayList<ProcessoObject>();
		for (int id : new int[] { ana, bruno }) {
			processos.add(new ProcessoObject((TrabalhadoresData) BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, id)));
		}
		// Waits for the dialog to appear, then picks result index 2 and saves, while the test
		// thread is inside go.
		Thread clicker = new Thread(() -> {
			try {
				FichaAptidaoMultiDialog shown = waitFor(FichaAptidaoMultiDialog.class, w -> true);
				onEdt(() -> {
					resultadoCombo(shown).setSelectedIndex(2);
					button(shown, "Gravar").doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		clicker.start();
		Date data = SQL_DATE.parse("2026-04-15");
		onEdt(() -> new FichaAptidaoMultiDialog().go(processos, data, MOTIVO.MOTIVO_OCASIONAL));
		// Waits at most ten seconds for the clicker thread to finish.
		clicker.join(10000);
		for (int id : new int[] { ana, bruno }) {
			// Index 2 is stored as resultado 2 and the occasional motive as tipo 3, with no next
			// exam.
			assertEquals(1, db.count("select count(*) from exames where trabalhador_id = " + id
					+ " and data = '2026-04-15' and tipo = 3 and resultado = 2 and proximo_exame is null"
					+ " and substring(pdf from 1 for 4) = '%PDF'::bytea"));
		}
		// no next exam: the bookings stay as they were
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where trabalhador_id in (" + ana + ", " + bruno + ")"));
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<String> resultadoCombo(Container c) {
		for (JComboBox<?> combo : all(c, JComboBox.class))
			if ("Apto".equals(combo.getItemAt(1)))
				return (JComboBox<String>) combo;
		throw new AssertionError("no result list");
	}
}
