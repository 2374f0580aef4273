package shst.lembretes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.evolute.utils.Singleton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.SHSTTracker;
import shst.TestDatabase;
import shst.lembretes.LembretesConstants.TIPO;

@Timeout(120)
class LembretesMultiWindowTest {

	private static TestDatabase db;
	private static int empresa, estabelecimento, trabalhador;
	private static LembretesMultiWindow window;

	@BeforeAll
	static void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.insert("empresas", "designacao_social, designacao_social_plain, inactivo", "'Janela Lembretes', 'janela lembretes', 'n'");
		estabelecimento = db.insert("estabelecimentos", "empresa_id, nome, nome_plain, localidade, inactivo",
				empresa + ", 'Sede Janela', 'sede janela', 'Porto', 'n'");
		trabalhador = db.insert("trabalhadores", "estabelecimento_id, nome, nome_plain, inactivo",
				estabelecimento + ", 'Eva Janela', 'eva janela', 'n'");
		LembretesDataProvider provider = LembretesDataProvider.getProvider();
		provider.criarLembrete(TIPO.TRABALHADOR, new Date(), "Exame Janela", null, empresa, estabelecimento,
				trabalhador, null, null, false, null, null);
		provider.criarLembrete(TIPO.EMPRESA, new Date(), "Tarefa Janela", null, empresa, null, null, null, null,
				false, null, null);
		// what the clients window reads of the settings
		Singleton.setInstance("web_aware", Boolean.FALSE);
		Singleton.setInstance("company_full_name", "SHST");
		Singleton.setInstance("codigo_empresa_format", "3 - 4 / 2");
		SHSTTracker tracker = new SHSTTracker(null);
		Singleton.setInstance("SHST_TRACKER", tracker);
		SwingUtilities.invokeAndWait(() -> {
			try {
				window = tracker.getLembretesWindow();
				window.open();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.execute("delete from lembretes where empresa_id = " + empresa);
		db.close();
	}

	@Test
	void listsTheRemindersOfTheChosenTypeAndApagarRemovesTheSelectedOne() throws Exception {
		JTable table = find(window, JTable.class, null);
		SwingUtilities.invokeAndWait(() -> find(window, AbstractButton.class, "Medicina").doClick());
		int row = rowOf(table, "Exame Janela");
		assertTrue(row >= 0, "the worker's reminder is listed under Medicina");
		assertEquals(-1, rowOf(table, "Tarefa Janela"));

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		SwingUtilities.invokeLater(() -> find(window, AbstractButton.class, "Apagar").doClick());
		confirm();
		waitFor(() -> rowOf(table, "Exame Janela") < 0);
		assertEquals(1, db.count("select count(*) from lembretes where deleted_date is not null and descricao = 'Exame Janela' and empresa_id = " + empresa));
	}

	@Test
	void tratarOpensTheCompanyOfATaskInTheClientsWindow() throws Exception {
		JTable table = find(window, JTable.class, null);
		SwingUtilities.invokeAndWait(() -> find(window, AbstractButton.class, "Tarefas em Clientes").doClick());
		int row = rowOf(table, "Tarefa Janela");
		assertTrue(row >= 0, "the company's task is listed under Tarefas em Clientes");

		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			find(window, AbstractButton.class, "Tratar").doClick();
		});
		assertTrue(visible("Gestão de Clientes"));
		assertEquals(1, db.count("select count(*) from lembretes where deleted_date is not null and descricao = 'Tarefa Janela' and empresa_id = " + empresa));
		waitFor(() -> rowOf(table, "Tarefa Janela") < 0);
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

	private static boolean visible(String title) {
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && title.equals(frame.getTitle()))
				return true;
		return false;
	}

	private static int rowOf(JTable table, String descricao) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (descricao.equals(String.valueOf(table.getValueAt(r, 0))))
				return r;
		return -1;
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
