package shst.higiene.marcacoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.Singleton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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
		empresa = db.insert("empresas", "designacao_social, designacao_social_plain, inactivo", "'Visitas HS', 'visitas hs', 'n'");
		estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo", empresa + ", 'Fábrica HS', 'fabrica hs', 'n'");
		tecnico = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Teresa Visita', 'teresa visita', 'TV', 1, 'n', 'n'");
		superior = db.insert("marcacoes_tecnicos_hst", "nome, nome_plain, iniciais, identificador, is_superior, inactivo", "'Sérgio Superior', 'sergio superior', 'SS', 2, 'y', 'n'");
		SwingUtilities.invokeAndWait(() -> {
			try {
				window = new MarcacoesHigieneWindow();
				window.open();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.execute("delete from marcacoes_estabelecimento where tecnico_hst = " + tecnico);
		db.close();
	}

	@Test
	void booksAVisitChangesItsStateAndDeletesIt() throws Exception {
		JTable table = find(window, JTable.class, null);
		Calendar data = Calendar.getInstance();
		data.add(Calendar.MONTH, -13);
		SwingUtilities.invokeAndWait(() -> {
			try {
				window.setEmpresaAndEstabelecimento(empresa, estabelecimento);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			find(window, EvoDatePicker.class, null).fill(data.getTime());
			choose("Teresa Visita");
			choose("Sérgio Superior");
			choose("Por realizar");
			find(window, AbstractButton.class, "Marcar").doClick();
		});
		String visita = "marcacoes_estabelecimento where estabelecimento_id = " + estabelecimento;
		assertEquals(1, db.count("select count(*) from " + visita + " and estado = 0 and realizada = 'n' and tecnico_hst = " + tecnico + " and tecnico_superior_hst = " + superior));
		int id = db.count("select id from " + visita);
		assertEquals(1, table.getRowCount());
		assertEquals("Por realizar", table.getValueAt(0, 1));
		assertEquals("Teresa Visita", table.getValueAt(0, 2));

		// done: the reminders daemon finds it a year on
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			choose("Realizada");
			find(window, AbstractButton.class, "Alterar estado").doClick();
		});
		assertEquals(1, db.count("select count(*) from " + visita + " and estado = 2 and realizada = 'y'"));
		assertEquals("Realizada", table.getValueAt(0, 1));
		assertTrue(LembretesDataProvider.getProvider().getVisitasExpiradasIDs().contains(id));

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(() -> find(window, AbstractButton.class, "Apagar").doClick());
		confirm();
		waitFor(() -> db.count("select count(*) from " + visita) == 0);
		waitFor(() -> table.getRowCount() == 0);
	}

	@Test
	void setEmpresaAndEstabelecimentoShowsTheVisitsOfACompanyMadeAfterTheWindowOpened() throws Exception {
		int nova = db.insert("empresas", "designacao_social, designacao_social_plain, inactivo", "'Nova HS', 'nova hs', 'n'");
		int armazem = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo", nova + ", 'Armazém HS', 'armazem hs', 'n'");
		db.insert("marcacoes_estabelecimento", "estabelecimento_id, data, estado, realizada, tecnico_hst", armazem + ", '2030-05-20', 5, 'n', " + tecnico);
		JTable table = find(window, JTable.class, null);
		// as the reminders window's "Tratar" does
		SwingUtilities.invokeAndWait(() -> {
			window.setVisible(true);
			try {
				window.setEmpresaAndEstabelecimento(nova, armazem);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(1, table.getRowCount());
		assertEquals("20-05-2030", table.getValueAt(0, 0));
		assertEquals("Faltou", table.getValueAt(0, 1));
		assertEquals("Teresa Visita", table.getValueAt(0, 2));
	}

	/** Selects the item shown as the text in the combo that has it. */
	private static void choose(String text) {
		JComboBox<?> combo = comboWith(window, text);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (text.equals(String.valueOf(combo.getItemAt(i))))
				combo.setSelectedIndex(i);
	}

	private static JComboBox<?> comboWith(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JComboBox)
				for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++)
					if (text.equals(String.valueOf(((JComboBox<?>) c).getItemAt(i))))
						return (JComboBox<?>) c;
			if (c instanceof Container) {
				JComboBox<?> found = comboWith((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Answers yes to the confirmation that the event thread is showing. */
	private static void confirm() throws Exception {
		String yes = UIManager.getString("OptionPane.yesButtonText");
		long limit = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < limit) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible()) {
					AbstractButton button = find(w, AbstractButton.class, yes);
					SwingUtilities.invokeAndWait(() -> button.doClick());
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("no confirmation");
	}

	private interface Condition {
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition condition) throws Exception {
		long limit = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > limit)
				fail("timed out");
			Thread.sleep(100);
		}
	}

	private static <C extends Component> C find(Container parent, Class<C> type, String text) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				C found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
