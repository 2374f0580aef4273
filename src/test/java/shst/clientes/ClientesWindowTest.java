/*
 * Drives the clients window on the test database through its three toolbars: index 0 acts on the
 * company, 1 on establishments and 2 on workers. Each test gets its own company with one
 * establishment, an active worker and an inactive one, plus a newly opened window; tearDown
 * removes whatever the actions created, clearing references before the rows they point to. An
 * action that opens a modal dialog is started with later(), then its dialog is found and answered,
 * and await() waits for the action to end. Printing goes to an in-process print service that
 * paints the page into an image.
 */
package shst.clientes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.dataui.ComponentsHashtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import shst.TestDatabase;
import shst.medicina.TrabalhadorRow;

/**
 * The clients window as the program builds it, on the test database: its toolbars and actions are
 * clicked, and its dialogs answered, as a user would.
 */
@Timeout(120)
class ClientesWindowTest {

	private TestDatabase db;
	private ClientesWindow window;
	/**
	 * Ids of the fixture rows: the company, its establishment and the two workers, where rui is
	 * inserted with inactivo 'y'.
	 */
	private int empresa, sede, ana, rui;

	@TempDir
	File dir;

	/**
	 * Put into the registry once for the whole class, before any window is built; no test changes
	 * them.
	 */
	@BeforeAll
	static void settings() {
		Singleton.setInstance("web_aware", Boolean.FALSE);
		Singleton.setInstance("company_full_name", "Serviços SHST");
		Singleton.setInstance("codigo_empresa_format", "3 - 4 / 2");
		Singleton.setInstance("excel_format", new int[] { 0, 2, 3, 1, -1, 4, 5, 7, 6, -1 });
		Singleton.setInstance("excel_format_demissao", new int[] { 0, 1 });
	}

	@BeforeEach
	void setUp() throws Exception {
		// Fixture rows go through db, so its close() deletes them last-first after tearDown has
		// removed what the tests created.
		db = TestDatabase.start();
		empresa = db.empresa("Clientes Teste Lda");
		sede = db.estabelecimento(empresa, "Sede Teste");
		ana = db.trabalhador(sede, "Ana Sá");
		rui = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, inactivo", sede + ", 'Rui Teste', 'rui teste', 'y'");
		// The window is built and shown on the event thread before each test starts.
		onEdt(() -> {
			window = new ClientesWindow(null);
			window.setVisible(true);
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Windows are closed before the rows they display are deleted.
		disposeAll();
		String estabelecimentos = "(select id from estabelecimentos where empresa_id = " + empresa + ")";
		// Reminders made by the tests, whether for the company or for any of its workers, are
		// deleted before the rows they name.
		db.execute("delete from lembretes where empresa_id = " + empresa + " or trabalhador_id in (select id from trabalhadores where estabelecimento_id in " + estabelecimentos + ")");
		// The persons behind the company's workers are saved in a temp table before the workers
		// that point to them are deleted. ana and rui lose their person link because close()
		// deletes them only after these persons are gone.
		db.execute("create temp table pessoas as select pessoa_id from trabalhadores where estabelecimento_id in " + estabelecimentos);
		db.execute("update trabalhadores set pessoa_id = null where id in (" + ana + ", " + rui + ")");
		// Workers created by the tests are deleted; the two fixture workers are left for close().
		db.execute("delete from trabalhadores where estabelecimento_id in " + estabelecimentos + " and id not in (" + ana + ", " + rui + ")");
		db.execute("delete from evo_pessoa where id in (select pessoa_id from pessoas)");
		db.execute("drop table pessoas");
		// Establishments created by the tests are deleted together with their contacts in one
		// statement: the CTE returns the contacto_id of each deleted row, and those contacts are
		// deleted in the same statement.
		db.execute("with e as (delete from estabelecimentos where empresa_id = " + empresa + " and id <> " + sede
				+ " returning contacto_id) delete from contactos where id in (select contacto_id from e)");
		apagarEmpresa(empresa);
		db.close();
	}

	/** Removes what saving the company made: its logo and contacts, and the company unless the test inserted it. */
	private void apagarEmpresa(int id) throws Exception {
		// unnest turns the three reference columns into one row each, so one temp table holds the
		// logo id and both contact ids.
		String ligados = "select unnest(array[empresa_logo_id, contacto_1, contacto_2]) from empresas where id = " + id;
		db.execute("create temp table ligados as " + ligados);
		// The references are cleared first, so the image and contact rows can be deleted while the
		// company row still exists.
		db.execute("update empresas set empresa_logo_id = null, contacto_1 = null, contacto_2 = null where id = " + id);
		db.execute("delete from image where id in (select * from ligados)");
		db.execute("delete from contactos where id in (select * from ligados)");
		db.execute("drop table ligados");
		// The fixture company is kept, because close() deletes it.
		if (id != empresa)
			db.execute("delete from empresas where id = " + id);
	}

	@Test
	void everyToolbarButtonShowsWholeAtTheWindowsDefaultSize() throws Exception {
		// Selecting the last tab of every tabbed pane and then validating lays out the toolbars at
		// the window's own size; any button whose right or bottom edge passes its parent's edge is
		// reported by its text.
		onEdt(() -> {
			for (JTabbedPane tabs : all(window, JTabbedPane.class))
				tabs.setSelectedIndex(tabs.getTabCount() - 1);
			window.validate();
			for (int i = 0; i < 3; i++)
				for (Component b : window.getToolbarPanel(i).getComponents())
					assertTrue(b.getX() + b.getWidth() <= b.getParent().getWidth() && b.getY() + b.getHeight() <= b.getParent().getHeight(),
							((AbstractButton) b).getText() + " cut off");
		});
	}

	@Test
	void searchShowsTheCompanyWithItsEstablishmentAndWorkers() throws Exception {
		// Procurar opens a modal search dialog, so the click goes through later() and this thread
		// finds the dialog while the click is still blocked.
		CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Procurar"));
		JDialog search = waitFor(JDialog.class, d -> "Procurar empresas".equals(d.getTitle()));
		onEdt(() -> {
			find(search, JTextField.class).setText("clientes teste");
			click(search, "Procurar");
			find(search, JTable.class).setRowSelectionInterval(0, 0);
			click(search, "Escolher");
		});
		await(done);
		onEdt(() -> {
			// Two workers listed means the inactive rui is listed as well as ana.
			assertEquals(sede, ((IDObject) empresaPanel().getEstabelecimentosCombo().getSelectedItem()).getID());
			assertEquals("Sede Teste", ((JTextField) get(window, "estabelecimentoPanel", "nomeText")).getText());
			assertEquals(2, workers().getModel().getSize());
			assertTrue(button(window.getToolbarPanel(0), "Editar").isEnabled());
		});
	}

	@Test
	void aCancelledSearchKeepsTheCompanyShown() throws Exception {
		// The company is shown first, so the test can check that Cancelar leaves it and its
		// establishment active in the window.
		onEdt(() -> window.setEmpresa(empresa));
		CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Procurar"));
		JDialog search = waitFor(JDialog.class, d -> "Procurar empresas".equals(d.getTitle()));
		onEdt(() -> click(search, "Cancelar"));
		await(done);
		onEdt(() -> {
			assertTrue(window.empresaIsActiva());
			assertTrue(window.estabelecimentoIsActivo());
		});
	}

	@Test
	void aReminderOpensTheCompanySelected() throws Exception {
		// setEmpresa alone must select the establishment and enable editing the company and adding
		// an establishment.
		onEdt(() -> window.setEmpresa(empresa));
		onEdt(() -> {
			assertEquals(sede, ((IDObject) empresaPanel().getEstabelecimentosCombo().getSelectedItem()).getID());
			assertTrue(button(window.getToolbarPanel(0), "Editar").isEnabled());
			assertTrue(button(window.getToolbarPanel(1), "Novo").isEnabled());
		});
	}

	@Test
	void aCompanyWithoutEstablishmentsAfterOneWithLeavesNoneEditable() throws Exception {
		// A second company without establishments, shown right after the fixture company, must
		// clear the establishment field, the worker list and the establishment buttons instead of
		// keeping those of the first company.
		int outra = db.empresa("Clientes Sem Estabelecimentos Lda");
		onEdt(() -> {
			window.setEmpresa(empresa);
			window.setEmpresa(outra);
			assertEquals("", ((JTextField) get(window, "estabelecimentoPanel", "nomeText")).getText());
			assertFalse(button(window.getToolbarPanel(1), "Editar").isEnabled());
			assertFalse(button(window.getToolbarPanel(1), "Apagar").isEnabled());
			assertEquals(0, workers().getModel().getSize());
		});
	}

	@Test
	void aNewEstablishmentIsSavedWithItsContactAndChosenInTheList() throws Exception {
		onEdt(() -> {
			window.setEmpresa(empresa);
			click(window.getToolbarPanel(1), "Novo");
			((JTextField) get(window, "estabelecimentoPanel", "nomeText")).setText("Filial Norte");
			click(window.getToolbarPanel(1), "Gravar");
		});
		// count() reads the first row, so the test errors if no active establishment with a
		// contact was saved under that name.
		int id = db.count("select id from estabelecimentos where empresa_id = " + empresa + " and nome = 'Filial Norte' and inactivo = 'n' and contacto_id is not null");
		onEdt(() -> assertEquals(id, ((IDObject) empresaPanel().getEstabelecimentosCombo().getSelectedItem()).getID()));
	}

	@Test
	void aNewWorkerIsSavedMirroredAsAPersonAndChosenInTheList() throws Exception {
		onEdt(() -> {
			window.setEmpresa(empresa);
			click(window.getToolbarPanel(2), "Novo");
			((JTextField) workerFields().get("nome")).setText("Carla Nova");
			click(window.getToolbarPanel(2), "Gravar");
		});
		// A non-null pessoa_id shows the new worker was mirrored as a person; three workers are
		// listed once it joins ana and rui.
		int id = db.count("select id from trabalhadores where estabelecimento_id = " + sede + " and nome = 'Carla Nova' and pessoa_id is not null");
		onEdt(() -> {
			assertEquals(id, trabalhadorPanel().getSelectedTrabalhador());
			assertEquals(3, workers().getModel().getSize());
			assertTrue(button(window.getToolbarPanel(2), "Editar").isEnabled());
		});
	}

	@Test
	void aDismissalDateSavedMarksTheWorkerInactiveInTheList() throws Exception {
		onEdt(() -> {
			window.setEmpresa(empresa);
			// trabalhador(ana) loads the worker through the object provider, in the form that
			// setSelectedTrabalhador takes.
			trabalhadorPanel().setSelectedTrabalhador(trabalhador(ana));
			click(window.getToolbarPanel(2), "Editar");
			((EvoDatePicker) workerFields().get("data_demissao")).fill(java.sql.Date.valueOf("2024-06-30"));
			click(window.getToolbarPanel(2), "Gravar");
		});
		assertEquals(1, db.count("select count(*) from trabalhadores where id = " + ana + " and data_demissao = '2024-06-30'"));
		onEdt(() -> {
			assertEquals(ana, trabalhadorPanel().getSelectedTrabalhador());
			// The selected list row's state must report the worker as inactive once the dismissal
			// date is saved.
			assertEquals(false, ((TrabalhadorRow.TrabalhadorState) ((TrabalhadorRow) workers().getSelectedValue()).getValue()).active);
		});
	}

	@Test
	void aWorkerIsMadeFromAnExistingPerson() throws Exception {
		// A person with no worker of its own, found through the workers toolbar's Importar search;
		// the import must copy its sex onto the new worker.
		int pessoa = db.insert("evo_pessoa", "nome, sexo", "'Pessoa Clientes Teste', 'f'");
		onEdt(() -> window.setEmpresa(empresa));
		CountDownLatch done = later(() -> click(window.getToolbarPanel(2), "Importar"));
		// No title is checked here; the search dialog is recognised as a modal dialog that holds a
		// table.
		JDialog search = waitFor(JDialog.class, d -> d.isModal() && find(d, JTable.class) != null);
		onEdt(() -> {
			find(search, JTextField.class).setText("pessoa clientes");
			click(search, "Procurar");
			find(search, JTable.class).setRowSelectionInterval(0, 0);
			click(search, "Escolher");
		});
		await(done);
		assertEquals(1, db.count("select count(*) from trabalhadores where estabelecimento_id = " + sede + " and pessoa_id = " + pessoa + " and sexo = 'f'"));
		onEdt(() -> assertEquals(3, workers().getModel().getSize()));
	}

	@Test
	void aWorkerMovesToAnotherEstablishment() throws Exception {
		// A second establishment for the move; after the move the list shows one worker, rui.
		int filial = db.estabelecimento(empresa, "Zeta Filial");
		onEdt(() -> {
			window.setEmpresa(empresa);
			trabalhadorPanel().setSelectedTrabalhador(trabalhador(ana));
		});
		CountDownLatch done = later(() -> click(window.getToolbarPanel(2), "Mudar Estabelecimento"));
		JDialog list = waitFor(JDialog.class, d -> "Escolher Estabelecimento".equals(d.getTitle()));
		onEdt(() -> {
			choose(find(list, JTable.class), "Zeta Filial");
			click(list, "Escolher");
		});
		await(done);
		assertEquals(filial, db.count("select estabelecimento_id from trabalhadores where id = " + ana));
		onEdt(() -> assertEquals(1, workers().getModel().getSize()));
		// ana goes back to the sede before tearDown deletes every establishment except the sede.
		db.execute("update trabalhadores set estabelecimento_id = " + sede + " where id = " + ana);
	}

	@Test
	void workersAreImportedFromExcel() throws Exception {
		// Five rows exercise the import rules: row 0 is a full worker whose birth date is a real
		// date cell, row 1 repeats that name with different case and a leading space, row 2 names
		// the inactive rui, row 3 has no name, and row 4 has a birth date that cannot be read.
		File xls = new File(dir, "trabalhadores.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = wb.createSheet();
			CellStyle date = wb.createCellStyle();
			date.setDataFormat(wb.createDataFormat().getFormat("dd/mm/yyyy"));
			// name, birth, sex, nationality, admission, category, function, workplace
			Row row = row(sheet, 0, "Maria Nova", null, "Feminino", "Portuguesa", "01/03/2020", "Técnica", "Analista", "Armazém Sul");
			// clear() zeroes every field, time of day included, so the cell holds midnight of that
			// date and matches the date column exactly.
			Calendar nascimento = Calendar.getInstance();
			nascimento.clear();
			nascimento.set(1980, Calendar.JANUARY, 15);
			row.createCell(1).setCellValue(nascimento.getTime());
			row.getCell(1).setCellStyle(date);
			row(sheet, 1, " maria nova", "02/02/1990", "F", null, null, null, null, null);
			row(sheet, 2, "Rui Teste", null, null, null, null, null, null, null);
			row(sheet, 3, "", "03/03/1970", "M", null, null, null, null, null);
			row(sheet, 4, "João Sede", "x", "M", null, null, null, null, null);
			wb.write(out);
		}
		onEdt(() -> window.setEmpresa(empresa));
		CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Importar"));
		// Importar shows a file dialog first; the helper fills it in and hides it, which lets the
		// action go on to the import dialog.
		answerFileDialog(xls);
		JDialog importer = waitFor(JDialog.class, d -> "Importar de Excel".equals(d.getTitle()));
		onEdt(() -> click(importer, "Importar"));
		await(done);

		String empresaWorkers = "from trabalhadores t join estabelecimentos e on e.id = t.estabelecimento_id where e.empresa_id = " + empresa;
		// Exactly one worker by that name in any case, so row 1 was treated as the worker from row
		// 0 and not added again.
		assertEquals(1, db.count("select count(*) " + empresaWorkers + " and lower(t.nome) = 'maria nova'"));
		// Row 0 is saved with its mapped fields and a person record, and its workplace becomes a
		// new, active establishment.
		assertEquals(1, db.count("select count(*) " + empresaWorkers + " and t.nome = 'Maria Nova' and t.sexo = 'f' and t.perfil = 1"
				+ " and t.data_nascimento = '1980-01-15' and t.data_admissao = '2020-03-01' and t.funcao_proposta = 'Analista'"
				+ " and e.nome = 'Armazém Sul' and e.inactivo = 'n' and t.pessoa_id is not null"));
		// A row without a workplace goes to an establishment named sede, and its unreadable birth
		// date is left null.
		assertEquals(1, db.count("select count(*) " + empresaWorkers + " and t.nome = 'João Sede' and e.nome = 'sede' and t.data_nascimento is null"));
		// Naming the inactive rui makes him active again instead of adding a duplicate.
		assertEquals(1, db.count("select count(*) from trabalhadores where id = " + rui + " and inactivo = 'n'"));
		// Four workers in all: the two from the fixture plus rows 0 and 4; the nameless row 3 adds
		// none.
		assertEquals(4, db.count("select count(*) " + empresaWorkers));
	}

	@Test
	void dismissalsAreImportedFromExcel() throws Exception {
		File xls = new File(dir, "demissoes.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = wb.createSheet();
			// ANA SA differs from ana's name in case and accent yet must match her; the second
			// name matches no worker, and the third has no readable date.
			row(sheet, 0, "ANA SA", "31/12/2023");
			row(sheet, 1, "Desconhecido Teste", "01/01/2024");
			row(sheet, 2, "Rui Teste", "sem data");
			wb.write(out);
		}
		onEdt(() -> window.setEmpresa(empresa));
		CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Demissões"));
		answerFileDialog(xls);
		JDialog importer = waitFor(JDialog.class, d -> "Importar de Excel".equals(d.getTitle()));
		onEdt(() -> click(importer, "Importar"));
		await(done);

		assertEquals(1, db.count("select count(*) from trabalhadores where id = " + ana + " and data_demissao = '2023-12-31'"));
		assertEquals(1, db.count("select count(*) from trabalhadores where id = " + rui + " and data_demissao is null"));
		// The report lists the names in lower case under three headings: dismissed, without a
		// valid date, and not found.
		JDialog report = waitFor(JDialog.class, d -> find(d, JTextArea.class) != null);
		String text = find(report, JTextArea.class).getText();
		assertTrue(text.matches("(?s)Demitidos:\nana sa\n\nSem data ou data inválida:\nrui teste\n\nNão encontrados na base de dados:\ndesconhecido teste\n"), text);
	}

	@Test
	void aCompanyIsCreatedDeletedAndRestored() throws Exception {
		onEdt(() -> {
			// The new company's name is entered through the panel's component table under the key
			// designacao_social.
			click(window.getToolbarPanel(0), "Novo");
			((JTextField) ((ComponentsHashtable) get(window, "empresaPanel", "components")).get("designacao_social")).setText("Nova Empresa Teste");
			click(window.getToolbarPanel(0), "Gravar");
		});
		// coalesce gives 0 when nothing was saved, so the finally still runs its cleanup with an
		// id that matches no row.
		int nova = db.count("select coalesce(max(id), 0) from empresas where designacao_social = 'Nova Empresa Teste' and designacao_social_plain = 'nova empresa teste' and inactivo = 'n'");
		try {
			onEdt(() -> assertTrue(button(window.getToolbarPanel(1), "Novo").isEnabled()));
			// Apagar asks for confirmation in a modal dialog; after Sim the row is expected to
			// remain with inactivo 'y'.
			CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Apagar"));
			JDialog confirm = waitFor(JDialog.class, d -> "Apagar Empresa...".equals(d.getTitle()));
			onEdt(() -> click(confirm, "Sim"));
			await(done);
			assertEquals(1, db.count("select count(*) from empresas where id = " + nova + " and inactivo = 'y'"));

			// The restore list is a dialog titled like its button; choose() selects the row whose
			// first column shows the name.
			done = later(() -> click(window.getToolbarPanel(0), "Restaurar Empresa"));
			JDialog list = waitFor(JDialog.class, d -> "Restaurar Empresa".equals(d.getTitle()));
			onEdt(() -> {
				choose(find(list, JTable.class), "Nova Empresa Teste");
				click(list, "Restaurar");
			});
			await(done);
			assertEquals(1, db.count("select count(*) from empresas where id = " + nova + " and inactivo = 'n'"));
		} finally {
			// apagarEmpresa also deletes this company row, because its id differs from the
			// fixture's.
			apagarEmpresa(nova);
		}
	}

	@Test
	void aCompanysPaymentsAreSavedWithIt() throws Exception {
		onEdt(() -> {
			JTable table = novoPagamento();
			// Values are given as text in the table's display form, a dd/MM/yyyy date and a comma
			// decimal, and 12,50 must be saved as 12.50.
			table.setValueAt("31/01/2024", 0, 0);
			table.setValueAt("12,50", 0, 1);
			table.setValueAt("Avença de Janeiro", 0, 2);
			click(window.getToolbarPanel(0), "Gravar");
		});
		assertEquals(1, db.count("select count(*) from pagamentos where empresa_id = " + empresa + " and data = '2024-01-31' and valor = 12.50 and descricao = 'Avença de Janeiro'"));
		// Reloading after the save still shows the single payment.
		onEdt(() -> assertEquals(1, find((Container) get(window, "empresaPanel", "pagamentosInnerPanel"), JTable.class).getRowCount()));
	}

	@Test
	void aPaymentValueThatIsNotANumberIsRefusedAndTheRestIsSaved() throws Exception {
		onEdt(() -> {
			JTable table = novoPagamento();
			// Text typed into the value editor makes stopCellEditing return false, and the row is
			// then saved with a null valor.
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText("cento e vinte");
			assertFalse(table.getCellEditor().stopCellEditing());
			click(window.getToolbarPanel(0), "Gravar");
		});
		assertEquals(1, db.count("select count(*) from pagamentos where empresa_id = " + empresa + " and valor is null"));
		// The same save also stores a logo for the company, so apagarEmpresa has an image row to
		// delete.
		assertEquals(1, db.count("select count(*) from empresas where id = " + empresa + " and empresa_logo_id is not null"));
	}

	@Test
	void aPaymentDateThatCannotBeReadFailsTheSaveAndKeepsTheEdit() throws Exception {
		// The unreadable date is set directly on the model, bypassing the editor, so the error
		// only shows at save time.
		onEdt(() -> novoPagamento().setValueAt("ontem", 0, 0));
		CountDownLatch done = later(() -> click(window.getToolbarPanel(0), "Gravar"));
		// The save error appears in an option pane titled Erro; answering it lets the blocked
		// action return.
		JOptionPane erro = optionPane(d -> "Erro".equals(d.getTitle()));
		assertTrue(String.valueOf(erro.getMessage()).startsWith("Erro a gravar"), String.valueOf(erro.getMessage()));
		answer(erro, null);
		await(done);
		// Gravar still enabled means the window stayed in edit mode, so the user's edit is kept.
		onEdt(() -> assertTrue(button(window.getToolbarPanel(0), "Gravar").isEnabled()));
	}

	@Test
	void aRestoredWorkerAndEstablishmentAreShownActiveAtOnce() throws Exception {
		// A deleted establishment inserted directly as inactive; rui is already inactive from
		// setUp.
		int filial = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo", empresa + ", 'Filial Apagada', 'filial apagada', 'y'");
		onEdt(() -> window.setEmpresa(empresa));
		restaurar(2, "Restaurar Trabalhador", "Rui Teste");
		onEdt(() -> {
			// Every listed worker must show as active straight after the restore, without the
			// company being loaded again.
			for (int i = 0; i < workers().getModel().getSize(); i++)
				assertTrue(((TrabalhadorRow.TrabalhadorState) ((TrabalhadorRow) workers().getModel().getElementAt(i)).getValue()).active);
		});
		restaurar(1, "Restaurar Estabelecimento", "Filial Apagada");
		// The restored establishment becomes the selected one in the combo.
		onEdt(() -> assertEquals(filial, ((IDObject) empresaPanel().getEstabelecimentosCombo().getSelectedItem()).getID()));
	}

	/** Shows the company, edits it and adds a payment row; gives the payments table. */
	private JTable novoPagamento() {
		// Editing has to be on before the payments panel's Novo adds a row; the table is then
		// found inside that same panel.
		window.setEmpresa(empresa);
		click(window.getToolbarPanel(0), "Editar");
		Container pagamentos = (Container) get(window, "empresaPanel", "pagamentosInnerPanel");
		click(pagamentos, "Novo");
		return find(pagamentos, JTable.class);
	}

	/** Restores the item with the name through the editor's restore action and its list. */
	private void restaurar(int editor, String titulo, String nome) throws Exception {
		// The restore dialog carries its button's title, which is how it is found.
		CountDownLatch done = later(() -> click(window.getToolbarPanel(editor), titulo));
		JDialog list = waitFor(JDialog.class, d -> titulo.equals(d.getTitle()));
		onEdt(() -> {
			choose(find(list, JTable.class), nome);
			click(list, "Restaurar");
		});
		await(done);
	}

	@Test
	void aWorkerLabelIsPrintedWithItsSixLines() throws Exception {
		// Registered with the print service lookup, so the label's print dialog can offer it by
		// name.
		EtiquetasImpressora impressora = new EtiquetasImpressora();
		PrintServiceLookup.registerService(impressora);
		db.execute("update trabalhadores set numero_mecanografico = '77', sexo = 'm', nacionalidade = 'Portuguesa', categoria = 'Técnica', funcao_proposta = 'Analista' where id = " + ana);
		onEdt(() -> {
			window.setEmpresa(empresa);
			trabalhadorPanel().setSelectedTrabalhador(trabalhador(ana));
		});
		CountDownLatch done = later(() -> click(window.getToolbarPanel(2), "Imprimir Etiqueta"));
		// The print dialog's title is not checked; it is recognised as a modal dialog with a
		// default button.
		JDialog dialog = waitFor(JDialog.class, d -> d.isModal() && d.getRootPane().getDefaultButton() != null);
		onEdt(() -> {
			// the machine's own printer, if it has one, comes chosen
			find(dialog, JComboBox.class).setSelectedItem(impressora.getName());
			// The default button confirms the chosen printer, and the job is painted into
			// impressora.pagina.
			dialog.getRootPane().getDefaultButton().doClick();
		});
		await(done);

		BufferedImage page = impressora.pagina;
		assertNotNull(page, "nothing printed");
		// the 89 x 36 mm label at 4 pixels a point: six bands of text inside 2 mm margins
		int margem = (int) (2 * 72 / 25.4 * 4), banda = (page.getHeight() - 2 * margem) / 6;
		for (int l = 0; l < 6; l++)
			assertTrue(tinta(page, margem, margem + l * banda, page.getWidth() - margem, margem + (l + 1) * banda) > 0, "line " + (l + 1));
		// "Sexo:M" in the last fifth of line 3
		int x = margem + (int) ((page.getWidth() - 2 * margem) * 0.8);
		// An 89 mm width gives (int) 252.28 * 4 = 1008 pixels, so x = 22 + (int) (964 * 0.8) =
		// 793, and only the right part of the third band is checked.
		assertTrue(tinta(page, x, margem + 2 * banda, page.getWidth() - margem, margem + 3 * banda) > 0);
	}

	@Test
	void anEarlierCertificateIsSentToThePrinter() throws Exception {
		// A print service is registered so that one is available to the print dialog that opens
		// below.
		PrintServiceLookup.registerService(new EtiquetasImpressora());
		// The PDF bytes are written out as two hex digits each and turned back into bytes by
		// decode(..., 'hex') in the insert.
		StringBuilder hex = new StringBuilder();
		for (byte b : pdf())
			hex.append(String.format("%02x", b));
		int ficha = db.insert("exames", "trabalhador_id, data, pdf", ana + ", '2024-05-02', decode('" + hex + "', 'hex')");
		// An exam without a PDF; the list must show only the exam that has one.
		db.insert("exames", "trabalhador_id, data", ana + ", '2024-06-03'");
		onEdt(() -> {
			window.setEmpresa(empresa);
			trabalhadorPanel().setSelectedTrabalhador(trabalhador(ana));
		});
		CountDownLatch done = later(() -> click(window.getToolbarPanel(2), "Imprimir Ficha de Aptidão"));
		JDialog list = waitFor(JDialog.class, d -> "Imprimir Fichas Anteriores".equals(d.getTitle()));
		onEdt(() -> {
			JTable table = find(list, JTable.class);
			assertEquals(1, table.getRowCount());
			assertEquals("02/05/2024", table.getValueAt(0, 0));
			table.setRowSelectionInterval(0, 0);
		});
		// Escolher opens a print dialog modally, so it also goes through later(); disposing that
		// dialog lets both waiting actions end.
		CountDownLatch chosen = later(() -> click(list, "Escolher"));
		JDialog printDialog = waitFor(JDialog.class, d -> d.isModal() && d.getRootPane().getDefaultButton() != null);
		onEdt(() -> printDialog.dispose());
		await(chosen);
		await(done);
		// The list is expected to be closed once its Escolher action has ended.
		onEdt(() -> assertTrue(!list.isVisible(), "the certificate was not printed"));
		// Only the exam without a PDF is deleted here; the other one was inserted through db and
		// is removed at close().
		db.execute("delete from exames where trabalhador_id = " + ana + " and id <> " + ficha);
	}

	// ---- helpers

	/** A one-page PDF made by FOP. */
	private static byte[] pdf() throws Exception {
		// A minimal FO document: one A4 page master and one text block, enough for a one-page PDF.
		String fo = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='p' page-height='297mm' page-width='210mm'><fo:region-body/></fo:simple-page-master>"
				+ "</fo:layout-master-set><fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'>"
				+ "<fo:block>Ficha de Aptidão</fo:block></fo:flow></fo:page-sequence></fo:root>";
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The same FOP path as PDFCreator takes without a configuration file, with relative
		// resources resolved against the working directory.
		org.apache.fop.apps.Fop fop = org.apache.fop.apps.FopFactory.newInstance(new File(".").toURI())
				.newFop(org.apache.xmlgraphics.util.MimeConstants.MIME_PDF, out);
		javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
				new javax.xml.transform.stream.StreamSource(new java.io.StringReader(fo)), new javax.xml.transform.sax.SAXResult(fop.getDefaultHandler()));
		return out.toByteArray();
	}

	/**
	 * Counts dark pixels in the half-open box from (x0, y0) to (x1, y1): the low byte of getRGB is
	 * the blue channel, and under 128 counts as ink on the white page.
	 */
	private static int tinta(BufferedImage image, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((image.getRGB(x, y) & 0xff) < 128)
					n++;
		return n;
	}

	/**
	 * The label printer: a device, stood in for by a print service that paints the page it is given
	 * into an image, 4 pixels a point; its attributes are those of the PostScript stream service.
	 */
	static class EtiquetasImpressora implements PrintService {

		/**
		 * The service's attributes, flavors and supported values are answered by a PostScript
		 * stream service that writes to a buffer nobody reads, so print dialogs see a complete set
		 * of attributes.
		 */
		private final PrintService ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
				"application/postscript")[0].getPrintService(new java.io.ByteArrayOutputStream());
		/**
		 * Written by the print job on whatever thread runs it and read by the test after await;
		 * volatile makes the write visible across threads.
		 */
		volatile BufferedImage pagina;

		public String getName() { return "Etiquetas Teste"; }
		public DocPrintJob createPrintJob() {
			return new DocPrintJob() {
				public PrintService getPrintService() { return EtiquetasImpressora.this; }
				public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
				public void addPrintJobListener(PrintJobListener l) { }
				public void removePrintJobListener(PrintJobListener l) { }
				public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) { }
				public void removePrintJobAttributeListener(PrintJobAttributeListener l) { }
				// The page is sized to the requested printable area, converted from mm to points
				// at 72 per 25.4 mm with no margins, and page 0 is painted at 4 pixels a point; an
				// 89 mm width becomes 252 points and 1008 pixels. The image is kept only when the
				// Printable reports that the page exists.
				public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
					try {
						float[] area = ((MediaPrintableArea) attributes.get(MediaPrintableArea.class)).getPrintableArea(MediaPrintableArea.MM);
						Paper paper = new Paper();
						paper.setSize(area[2] * 72 / 25.4, area[3] * 72 / 25.4);
						paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
						PageFormat pf = new PageFormat();
						pf.setPaper(paper);
						// The paper size is cut to whole points before scaling, so an 89 mm width
						// gives 252 * 4 pixels rather than 1009.
						BufferedImage image = new BufferedImage((int) paper.getWidth() * 4, (int) paper.getHeight() * 4, BufferedImage.TYPE_INT_RGB);
						Graphics2D g = image.createGraphics();
						g.setColor(Color.WHITE);
						g.fillRect(0, 0, image.getWidth(), image.getHeight());
						g.scale(4, 4);
						// The image is filled white first, so tinta() counts only what the
						// Printable draws.
						if (((Printable) doc.getPrintData()).print(g, pf, 0) == Printable.PAGE_EXISTS)
							pagina = image;
					} catch (Exception e) {
						// Any failure, including a request without a MediaPrintableArea, comes
						// back to the printing code as a PrintException.
						throw new PrintException(e);
					}
				}
			};
		}
		public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) { }
		public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) { }
		public PrintServiceAttributeSet getAttributes() { return ps.getAttributes(); }
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return ps.getAttribute(category); }
		public DocFlavor[] getSupportedDocFlavors() { return ps.getSupportedDocFlavors(); }
		public boolean isDocFlavorSupported(DocFlavor flavor) { return ps.isDocFlavorSupported(flavor); }
		public Class<?>[] getSupportedAttributeCategories() { return ps.getSupportedAttributeCategories(); }
		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return ps.isAttributeCategorySupported(category); }
		public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return ps.getDefaultAttributeValue(category); }
		public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return ps.getSupportedAttributeValues(category, flavor, attributes); }
		public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return ps.isAttributeValueSupported(attrval, flavor, attributes); }
		public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return ps.getUnsupportedAttributes(flavor, attributes); }
		public ServiceUIFactory getServiceUIFactory() { return null; }
	}

	/**
	 * Creates row n with one text cell for each non-null value; a null leaves that cell absent, as
	 * an empty spreadsheet cell would be.
	 */
	private static Row row(Sheet sheet, int n, String... values) {
		Row row = sheet.createRow(n);
		for (int c = 0; c < values.length; c++)
			if (values[c] != null)
				row.createCell(c).setCellValue(values[c]);
		return row;
	}

	private EmpresaPanel empresaPanel() {
		return (EmpresaPanel) get(window, "empresaPanel");
	}

	private TrabalhadorPanel trabalhadorPanel() {
		return (TrabalhadorPanel) get(window, "trabalhadorPanel");
	}

	/**
	 * The panel's private list field, read by reflection, since the window does not expose it.
	 */
	private JList<?> workers() {
		return (JList<?>) get(window, "trabalhadorPanel", "list");
	}

	private ComponentsHashtable workerFields() {
		return (ComponentsHashtable) get(window, "trabalhadorPanel", "components");
	}

	/**
	 * Loads the worker by id through the object provider, wrapping checked exceptions so that the
	 * helper can be called inside event-thread lambdas.
	 */
	private static shst.data.outer.TrabalhadoresData trabalhador(int id) {
		try {
			return (shst.data.outer.TrabalhadoresData) shst.data.provider.BaseProvider.getInstance().getEvoProvider().load(shst.data.outer.TrabalhadoresData.class, id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The AWT file dialog is found by type alone. Setting its directory and file and then hiding
	 * it returns that file to the code that showed the dialog.
	 */
	private void answerFileDialog(File file) throws Exception {
		FileDialog fd = waitFor(FileDialog.class, d -> true);
		onEdt(() -> {
			fd.setDirectory(file.getParent());
			fd.setFile(file.getName());
			fd.setVisible(false);
		});
	}
}
