/*
 * Tests the bookings window for health and safety visits: booking a visit, changing its state,
 * deleting it, and showing visits of a company created after the window opened. One window is
 * opened in @BeforeAll and shared by both tests, and Swing work is run on the event thread through
 * onEdt. tearDown deletes every visit assigned to the first technician, which covers the rows both
 * tests create.
 */
package shst.higiene.marcacoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.Singleton;

import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.TestDatabase;
import shst.lembretes.LembretesDataProvider;

@Timeout(120)
class MarcacoesHigieneWindowTest {

	private static TestDatabase db;
	private static int empresa, estabelecimento, tecnico, superior;
	private static MarcacoesHigieneWindow window;

	@BeforeAll
	static void setUp() throws Exception {
		Singleton.setInstance("company_acronym", "SHST");
		db = TestDatabase.start();
		empresa = db.empresa("Visitas HS");
		estabelecimento = db.estabelecimento(empresa, "Fábrica HS");
		tecnico = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Teresa Visita', 'teresa visita', 'TV', 1, 'n', 'n'");
		// is_superior 'y' makes this technician the one to pick as the visit's superior.
		superior = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Sérgio Superior', 'sergio superior', 'SS', 2, 'y', 'n'");
		onEdt(() -> {
			window = new MarcacoesHigieneWindow();
			window.open();
		});
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.execute("delete from marcacoes_estabelecimento where tecnico_hst = " + tecnico);
		db.close();
	}

	@Test
	void booksAVisitChangesItsStateAndDeletesIt() throws Exception {
		JTable table = find(window, JTable.class);
		Calendar data = Calendar.getInstance();
		// The visit is dated thirteen months back. Once marked done it is over a year old, which
		// the reminders check further down relies on.
		data.add(Calendar.MONTH, -13);
		onEdt(() -> {
			window.setEmpresaAndEstabelecimento(empresa, estabelecimento);
			find(window, EvoDatePicker.class).fill(data.getTime());
			// choose picks the first combo holding the text, so each name here must appear in only
			// one combo.
			choose("Teresa Visita");
			choose("Sérgio Superior");
			choose("Por realizar");
			button(window, "Marcar").doClick();
		});
		String visita = "marcacoes_estabelecimento where estabelecimento_id = " + estabelecimento;
		// "Por realizar" is stored as estado 0 with realizada 'n', along with both technicians.
		assertEquals(1, db.count("select count(*) from " + visita + " and estado = 0 and realizada = 'n' and tecnico_hst = " + tecnico + " and tecnico_superior_hst = " + superior));
		// With a single visit for this establishment, count() doubles as a way to read its id.
		int id = db.count("select id from " + visita);
		assertEquals(1, table.getRowCount());
		assertEquals("Por realizar", table.getValueAt(0, 1));
		assertEquals("Teresa Visita", table.getValueAt(0, 2));

		// done: the reminders daemon finds it a year on
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			choose("Realizada");
			button(window, "Alterar estado").doClick();
		});
		// "Realizada" is stored as estado 2 with realizada 'y'.
		assertEquals(1, db.count("select count(*) from " + visita + " and estado = 2 and realizada = 'y'"));
		assertEquals("Realizada", table.getValueAt(0, 1));
		assertTrue(LembretesDataProvider.getProvider().getVisitasExpiradasIDs().contains(id));

		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// Apagar opens a modal confirmation, which would block onEdt, so the click is queued with
		// later(). The dialog is then answered, and both the row and the table are polled until
		// empty.
		later(() -> button(window, "Apagar").doClick());
		answer(optionPane(d -> true), null);
		waitFor(() -> db.count("select count(*) from " + visita) == 0);
		waitFor(() -> table.getRowCount() == 0);
	}

	@Test
	void setEmpresaAndEstabelecimentoShowsTheVisitsOfACompanyMadeAfterTheWindowOpened() throws Exception {
		int nova = db.empresa("Nova HS");
		int armazem = db.estabelecimento(nova, "Armazém HS");
		// Inserted directly, after the window opened; estado 5 is shown as "Faltou".
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado, realizada, tecnico_hst", armazem + ", '2030-05-20', 5, 'n', " + tecnico);
		JTable table = find(window, JTable.class);
		// as the reminders window's "Tratar" does
		onEdt(() -> {
			window.setVisible(true);
			window.setEmpresaAndEstabelecimento(nova, armazem);
		});
		assertEquals(1, table.getRowCount());
		// Dates are shown as day-month-year with dashes.
		assertEquals("20-05-2030", table.getValueAt(0, 0));
		assertEquals("Faltou", table.getValueAt(0, 1));
		assertEquals("Teresa Visita", table.getValueAt(0, 2));
	}

	/** Selects the item shown as the text in the combo that has it. */
	private static void choose(String text) {
		// Combos are tried in order. In the first one holding the text, every matching item is
		// selected in turn, so the last match wins, and the method returns. If no combo has the
		// text, nothing changes.
		for (JComboBox<?> combo : all(window, JComboBox.class)) {
			boolean has = false;
			for (int i = 0; i < combo.getItemCount(); i++)
				if (text.equals(String.valueOf(combo.getItemAt(i)))) {
					combo.setSelectedIndex(i);
					has = true;
				}
			if (has)
				return;
		}
	}
}
