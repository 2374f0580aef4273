/*
 * Tests the yearly visit map: one row per day of the month and one column per month, filled for
 * the year typed. setUp inserts 2037 visits for two active establishments and one inactive one,
 * two technicians and one cancelled visit. It then opens the window on the event thread, types the
 * year and presses Actualizar. Both tests read the same static table, whose cells render as panels
 * of coloured labels, one label per visit.
 */
package shst.higiene.mapa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static shst.TestWindows.*;

import com.evolute.utils.Singleton;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.TestDatabase;
import shst.higiene.HigieneDataProvider;

@Timeout(120)
class MapaAnualHigieneWindowTest {

	private static TestDatabase db;
	private static MapaAnualHigieneWindow window;
	private static JTable table;

	@BeforeAll
	static void setUp() throws Exception {
		// Set before the window is built.
		Singleton.setInstance("company_acronym", "SHST");
		db = TestDatabase.start();
		int empresa = db.empresa("Mapa HS");
		int sede = db.estabelecimento(empresa, "Sede");
		int loja = db.estabelecimento(empresa, "Loja");
		int fechado = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo", empresa + ", 'Fechado', 'fechado', 'y'");
		int ana = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Ana Mapa', 'ana mapa', 'AM', 1, 'n', 'n'");
		int rui = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Rui Mapa', 'rui mapa', 'RM', 2, 'n', 'n'");
		String colunas = "estabelecimento_id, data, estado, tecnico_hst";
		// A visit's estado decides whether it is drawn; the 3 on the next line is the cancelled
		// visit mentioned in the second test.
		db.insert("marcacoes_estabelecimento", colunas, sede + ", '2037-03-15', 0, " + ana);
		db.insert("marcacoes_estabelecimento", colunas, loja + ", '2037-03-15', 2, " + rui);
		db.insert("marcacoes_estabelecimento", colunas, sede + ", '2037-03-15', 3, " + ana);
		db.insert("marcacoes_estabelecimento", colunas, loja + ", '2037-12-31', 0, " + rui);
		db.insert("marcacoes_estabelecimento", colunas, fechado + ", '2037-06-01', 0, " + ana);
		onEdt(() -> {
			window = new MapaAnualHigieneWindow();
			window.open();
			find(window, JTextField.class).setText("2037");
			click(window, "Actualizar");
		});
		table = find(window, JTable.class);
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void showsTheYearsVisitsOnTheirDaysInTheirTechniciansColours() throws Exception {
		assertEquals("Março", table.getColumnName(3));
		// Row 14 of column 3 is 15 March. The two visits there show the colours at indices 1 and
		// 2, matching the two technicians' identificador values.
		assertEquals(Set.of(HigieneDataProvider.CORES_TECNICOS[1], HigieneDataProvider.CORES_TECNICOS[2]), new HashSet<Color>(colours(14, 3)));
		// Row 30 of column 12 is 31 December, Rui's visit alone.
		assertEquals(List.of(HigieneDataProvider.CORES_TECNICOS[2]), colours(30, 12));
		// 16 March has no visits, so no labels.
		assertEquals(List.of(), colours(15, 3));
		// Row 29 of column 2 would be 30 February, a day that does not exist; it is drawn light
		// grey.
		assertEquals(Color.lightGray, cell(29, 2).getBackground());
	}

	@Test
	void leavesOutCancelledVisitsAndInactiveEstablishments() throws Exception {
		// 15 March also has a cancelled visit; 1 June only the closed establishment's
		assertEquals(2, ((Vector<?>) table.getValueAt(14, 3)).size() - 1);
		assertEquals(List.of(), colours(0, 6));
	}

	private static JPanel cell(int row, int column) throws Exception {
		// The renderer is run on the event thread, and the component it returns is the panel that
		// is drawn for that cell.
		return onEdt(() -> (JPanel) table.prepareRenderer(table.getCellRenderer(row, column), row, column));
	}

	private static List<Color> colours(int row, int column) throws Exception {
		List<Color> colours = new ArrayList<Color>();
		// Collects the background of each label in the cell, one per visit shown.
		for (JLabel label : all(cell(row, column), JLabel.class))
			colours.add(label.getBackground());
		return colours;
	}
}
