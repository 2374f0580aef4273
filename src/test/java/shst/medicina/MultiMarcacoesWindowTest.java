/*
 * Drives the group bookings window through its Swing components against a test database seeded for
 * each test: a company with two establishments, workers only in "Sede" that count, and the
 * bookings that give each one an action. Most tests call loadSede to pick the company and
 * establishment, wait until the table settles at three rows, select rows and click named buttons.
 * They then check the table cells and the database. Actions that open a modal dialog are started
 * with invokeLater so the test thread can find and answer the dialog; the others run in
 * invokeAndWait. tearDown disposes the windows and deletes Ana's and Bruno's bookings before
 * closing the database.
 */
package shst.medicina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.swing.dialog.ProgressDialog;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.fop.FOPPreviewWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shst.MedicinaConstants.MARCACAO_ESTADO;
import shst.MedicinaConstants.MOTIVO;
import shst.TestDatabase;
import shst.TestWindows;
import shst.data.outer.MedicosData;
import shst.medicina.ProcessoObject.ACCAO;
import shst.medicina.multi.MultiMarcacoesWindow;
import shst.medicina.multi.nova_marcacao.MarcarMultiMarcacoesDialog;

/** The group bookings window on workers made here: Ana has nothing booked, Bruno an exam today, Carla a done consultation. */
class MultiMarcacoesWindowTest {

	/**
	 * Model column indexes read by column() and getValueAt: the action, the worker's name and the
	 * type.
	 */
	private static final int ACCAO_COL = 0, TRABALHADOR_COL = 2, TIPO_COL = 7;

	private TestDatabase db;
	private MultiMarcacoesWindow window;
	/**
	 * Database ids from setUp; ana, bruno and carla are in sede and medico is the doctor the
	 * booking dialog must pick.
	 */
	private int empresa, sede, ana, bruno, carla, medico;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.insert("empresas", "designacao_social, designacao_social_plain, morada, contribuinte",
				"'Multi Teste Lda', 'multi teste lda', 'Rua A', '500000000'");
		int armazem = db.estabelecimento(empresa, "Armazém");
		sede = db.estabelecimento(empresa, "Sede");
		medico = db.insert("medicos", "nome", "'Dr. Multi'");
		// Zé is in the other establishment, so loading Sede must leave him out; every wait for
		// three rows relies on this.
		db.trabalhador(armazem, "Zé");
		// Ana is inserted with her id card number and birth date and gets no booking, so her
		// action stays MARCAR.
		ana = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, bi, data_nascimento",
				sede + ", 'Ana', 'ana', '123', '1980-05-01'");
		bruno = db.trabalhador(sede, "Bruno");
		carla = db.trabalhador(sede, "Carla");
		// Bruno's exam (tipo 0) is today and pending (estado 0), which gives him REALIZAR_EXAME.
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, data, estado, motivo",
				bruno + ", 0, current_date, 0, 2");
		// Carla's consultation (tipo 1) was yesterday and is done (estado 2), which leaves the
		// certificate as her next step.
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, data, estado, motivo",
				carla + ", 1, current_date - 1, 2, 2");
		// The window is built and opened on the event thread before any test touches it.
		onEdt(() -> {
			window = new MultiMarcacoesWindow();
			window.open();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		db.execute("delete from marcacoes_trabalhador where trabalhador_id in (" + ana + ", " + bruno + ")");
		db.close();
	}

	@Test
	void companyAndEstablishmentLoadOneRowPerActiveWorkerWithItsAction() throws Exception {
		loadSede();
		assertEquals(Arrays.asList("Ana", "Bruno", "Carla"), column(TRABALHADOR_COL));
		assertEquals(Arrays.asList(ACCAO.MARCAR, ACCAO.REALIZAR_EXAME, ACCAO.PREENCHER_FA), column(ACCAO_COL));
	}

	@Test
	void reminderOpensTheEstablishmentAndSelectsItsWorkers() throws Exception {
		// The window gets its company, establishment and the workers to select directly, without
		// the combos, as the reminder path does.
		window.setEmpresaAndEstabelecimento(empresa, sede, Arrays.asList(carla));
		waitForRows(3);
		// The selection comes after the rows load, so the test polls for up to ten seconds until a
		// row is selected.
		long end = System.currentTimeMillis() + 10000;
		while (table().getSelectedRowCount() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// The pause and the empty event-thread task let any later selection changes run before the
		// count is checked.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Arrays.asList("Ana", "Bruno", "Carla"), column(TRABALHADOR_COL));
		assertEquals(1, table().getSelectedRowCount());
		assertEquals("Carla", String.valueOf(table().getValueAt(table().getSelectedRow(), TRABALHADOR_COL)));
	}

	@Test
	void newBookingGivesEachSelectedWorkerAConsultationWithTheDoctor() throws Exception {
		loadSede();
		// Rows 0 and 1 are Ana and Bruno, in the order the first test asserts.
		select(0, 1);
		// invokeLater, because the booking dialog blocks the thread that opens it until it closes.
		SwingUtilities.invokeLater(() -> button("buttonMarcacaoMarcar").doClick());
		MarcarMultiMarcacoesDialog dialog = waitFor(MarcarMultiMarcacoesDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The doctor is chosen by comparing ids, since the combo's position for Dr. Multi is
			// not fixed.
			JComboBox medicos = (JComboBox) named(dialog, "medico");
			for (int i = 0; i < medicos.getItemCount(); i++)
				if (((MedicosData) medicos.getItemAt(i)).getId() == medico)
					medicos.setSelectedIndex(i);
			((AbstractButton) named(dialog, "ok")).doClick();
		});
		// The table reloads after the booking, so the wait for three rows also waits out the
		// progress dialog.
		waitForRows(3);
		// each consultation takes its process's motive: admission for Ana, Bruno's periodic exam
		assertEquals(2, db.count("select count(*) from marcacoes_trabalhador where tipo = 1 and estado = 0"
				+ " and medico_id = " + medico + " and data = current_date and (trabalhador_id, motivo) in (("
				+ ana + ", 1), (" + bruno + ", 2))"));
		// Ana, in row 0, now has a pending consultation to carry out.
		waitFor(() -> ACCAO.REALIZAR_CONSULTA.equals(table().getValueAt(0, ACCAO_COL)));
	}

	@Test
	void realizarSetsTheStateOfTheSelectedWorkersPendingExam() throws Exception {
		// A pending exam for Ana dated tomorrow makes any selection that includes her a future
		// booking.
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, data, estado, motivo", ana + ", 0, current_date + 1, 0, 2");
		loadSede();
		// a selection holding a future booking is refused whole
		select(0, 1);
		// invokeLater, because the error message is modal and must be answered from the test
		// thread.
		SwingUtilities.invokeLater(() -> button("buttonECDRealizar").doClick());
		JOptionPane erro = optionPane(d -> "Erro".equals(d.getTitle()));
		assertEquals("Não pode realizar marcações futuras", erro.getMessage());
		answer(erro, null);
		// After the refusal neither Ana's nor Bruno's booking has been marked done.
		assertEquals(0, db.count("select count(*) from marcacoes_trabalhador where estado = 2 and trabalhador_id in (" + ana + ", " + bruno + ")"));
		select(1);
		// With only Bruno selected no message appears, so the click can run inside invokeAndWait.
		SwingUtilities.invokeAndWait(() -> button("buttonECDRealizar").doClick());
		// The query selects estado, so the expected 2 is Bruno's booking state, done, and not a
		// row count.
		assertEquals(2, db.count("select estado from marcacoes_trabalhador where trabalhador_id = " + bruno));
		// With his exam done, Bruno's next step is to book the consultation.
		waitFor(() -> ACCAO.MARCAR_CONSULTA.equals(table().getValueAt(1, ACCAO_COL)));
	}

	@Test
	void desmarcarTrabalhadorConsultaSetsTheStateOfTheSelectedWorkersConsultation() throws Exception {
		// A pending consultation for Ana today, the booking the cancel menu acts on.
		db.insert("marcacoes_trabalhador", "trabalhador_id, tipo, data, estado, motivo", ana + ", 1, current_date, 0, 1");
		loadSede();
		select(0);
		SwingUtilities.invokeAndWait(() -> {
			// The click opens a popup with a "Trabalhador" submenu. The "Consulta" item is clicked
			// in the same event-thread task, while that popup is still open.
			button("buttonMarcacaoDesmarcar").doClick();
			JMenu trabalhador = (JMenu) TestWindows.button(get(window, "buttonMarcacaoDesmarcar", "popup"), "Trabalhador");
			click(trabalhador.getPopupMenu(), "Consulta");
		});
		assertEquals(MARCACAO_ESTADO.DESMARCADA_TRABALHADOR.getID().intValue(),
				db.count("select estado from marcacoes_trabalhador where tipo = 1 and trabalhador_id = " + ana));
	}

	@Test
	void typeChosenForAProcessStaysAfterTheReload() throws Exception {
		loadSede();
		select(1);
		SwingUtilities.invokeLater(() -> button("buttonEditarTipo").doClick());
		// The filter skips progress dialogs, which can also be showing as JDialogs while the
		// window loads.
		JDialog dialog = waitFor(JDialog.class, d -> !(d instanceof ProgressDialog));
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JComboBox.class).setSelectedItem(MOTIVO.MOTIVO_OCASIONAL);
			click(dialog, "OK");
		});
		waitFor(() -> MOTIVO.MOTIVO_OCASIONAL.equals(table().getValueAt(1, TIPO_COL)));
		// The query selects motivo, so 3 is the value stored for the chosen type on Bruno's only
		// booking.
		assertEquals(3, db.count("select motivo from marcacoes_trabalhador where trabalhador_id = " + bruno));
	}

	@Test
	void medicalRecordShowsOnePagePerSelectedWorker() throws Exception {
		// Turns on the setting that enables medical record printing in this window.
		Singleton.setInstance("has.module.multimarcacoes.imprimir.ficha.medica", "true");
		loadSede();
		// Ana and Carla, the first and third rows, as two separate intervals.
		select(0, 2);
		SwingUtilities.invokeLater(() -> button("buttonFichaMedicaImprimir").doClick());
		FOPPreviewWindow preview = waitFor(FOPPreviewWindow.class, w -> true);
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		// The preview shows each page as an image icon on a label, so each image counts as one
		// page.
		for (JLabel c : all(preview, JLabel.class)) {
			Icon icon = c.getIcon();
			if (icon instanceof ImageIcon)
				pages.add((BufferedImage) ((ImageIcon) icon).getImage());
		}
		assertEquals(2, pages.size());
		assertTrue(hasText(pages.get(0)));
	}

	@Test
	void filledCertificateShowsItsRecommendationsAndDoctorAndIsStampedOncePrinted() throws Exception {
		// A certificate for Carla with recommendations and a doctor, the data the printed form
		// must show.
		int ficha = db.insert("exames", "trabalhador_id, data, proximo_exame, tipo, resultado, recomendacoes, medico_id",
				carla + ", current_date, current_date + 365, 2, 1, 'Evitar cargas', " + medico);
		// Printer jobs become ImagePrinterJob, which keeps the printed pages in a static PAGES
		// list; the list is cleared so earlier tests leave nothing in it.
		System.setProperty("java.awt.printerjob", ImagePrinterJob.class.getName());
		ImagePrinterJob.PAGES.clear();
		loadSede();
		// Once she has a certificate, Carla's process is complete.
		assertEquals(ACCAO.CONCLUIDO, table().getValueAt(2, ACCAO_COL));
		select(2);
		SwingUtilities.invokeLater(() -> button("buttonFichaImprimir").doClick());
		FOPPreviewWindow preview = waitFor(FOPPreviewWindow.class, w -> true);
		// the certificate as it was filled: its recommendations and doctor
		String fo = new String((byte[]) get(preview, "fo"), StandardCharsets.UTF_8);
		assertTrue(fo.contains("Evitar cargas") && fo.contains("Dr. Multi"));
		later(() -> click(preview, "Imprimir"));
		// Printing from the preview sets impresso_stamp on that certificate row, and the test
		// polls until it is set.
		waitFor(() -> db.count("select count(*) from exames where impresso_stamp is not null and id = " + ficha) == 1);
		assertTrue(hasText(ImagePrinterJob.PAGES.get(0)));
	}

	@Test
	void blankCertificatesOfSeveralWorkersGoToThePrinterUnstamped() throws Exception {
		System.setProperty("java.awt.printerjob", ImagePrinterJob.class.getName());
		ImagePrinterJob.PAGES.clear();
		loadSede();
		select(0, 1);
		// Blank certificates print straight away, with no preview, so one invokeAndWait is enough
		// before counting pages.
		SwingUtilities.invokeAndWait(() -> button("buttonFichaImprimirVazia").doClick());
		assertEquals(2, ImagePrinterJob.PAGES.size());
		assertTrue(hasText(ImagePrinterJob.PAGES.get(1)));
		// Printing blank forms creates no exam rows for Ana or Bruno.
		assertEquals(0, db.count("select count(*) from exames where trabalhador_id in (" + ana + ", " + bruno + ")"));
	}

	/**
	 * Samples every second pixel on each axis and counts those whose lowest byte, the blue
	 * channel, is below 128. A 600×800 page gives 120000 samples, and more than 200 dark ones
	 * count as printed text.
	 */
	private static boolean hasText(BufferedImage page) {
		int dark = 0;
		for (int y = 0; y < page.getHeight(); y += 2)
			for (int x = 0; x < page.getWidth(); x += 2)
				if ((page.getRGB(x, y) & 0xff) < 128)
					dark++;
		return dark > 200;
	}

	/**
	 * Company and establishment are set in two separate event-thread tasks, company first, then
	 * the test waits for the three Sede rows.
	 */
	private void loadSede() throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JComboBox) get(window, "comboEmpresa")).setSelectedItem(new MappableObject(empresa, null)));
		SwingUtilities.invokeAndWait(() -> ((JComboBox) get(window, "comboEstabelecimento")).setSelectedItem(new MappableObject(sede, null)));
		waitForRows(3);
	}

	/**
	 * Clears any selection, then adds each row as its own interval so rows that are not next to
	 * each other, such as 0 and 2, can be selected together.
	 */
	private void select(int... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table().clearSelection();
			for (int r : rows)
				table().addRowSelectionInterval(r, r);
		});
	}

	private AbstractButton button(String name) {
		return get(window, name);
	}

	private JTable table() {
		return find(window, JTable.class);
	}

	/**
	 * Reads the model on the event thread. Names become strings so they compare with plain names,
	 * while the other columns keep their objects so they compare with the enum values.
	 */
	private List<Object> column(int c) throws Exception {
		List<Object> values = new ArrayList<Object>();
		SwingUtilities.invokeAndWait(() -> {
			TableModel model = table().getModel();
			for (int r = 0; r < model.getRowCount(); r++)
				values.add(c == TRABALHADOR_COL ? String.valueOf(model.getValueAt(r, c)) : model.getValueAt(r, c));
		});
		return values;
	}

	/**
	 * A visible progress dialog means loading is still running, so the row count only counts once
	 * none is showing.
	 */
	private void waitForRows(int n) throws Exception {
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof ProgressDialog && w.isVisible())
					return false;
			return table().getRowCount() == n;
		});
	}

	/**
	 * Returns the first component under root with that name, and fails the test if none has it.
	 */
	private static Component named(Container root, String name) {
		for (Component c : all(root, Component.class))
			if (name.equals(c.getName()))
				return c;
		throw new AssertionError("no " + name);
	}
}
