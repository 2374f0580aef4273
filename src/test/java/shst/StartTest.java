/*
 * Starts the whole program through Main.main and checks what start puts into the Singleton
 * registry: the database URL, the default database manager, the object provider and the tracker.
 * It then clicks every button in the centre of the main window and expects one visible frame for
 * each module. Finally it hides the reminders window and the hygiene-and-safety window, adds a
 * company and a reminder through the data layer, reopens both windows, and waits until each shows
 * the new data; both new rows are removed at the end.
 */
package shst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.utils.Singleton;
import com.evolute.utils.db.JDBCManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.time.Duration;
import java.util.Date;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import shst.lembretes.LembretesConstants.TIPO;
import shst.lembretes.LembretesDataProvider;

class StartTest {

	@Test
	void mainLoadsSettingsRunsInitializersAndOpensMainWindow() throws Exception {
		// Run on its own thread with a 60 second limit, so a start that blocks fails the test
		// instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Main.main(new String[0]));
		assertEquals("jdbc:postgresql://localhost:5436/shst", Singleton.getInstance("db_full_url"));
		assertTrue(Singleton.getInstance("DEFAULT_DBMANAGER") instanceof JDBCManager);
		assertTrue(Singleton.getInstance("DEFAULT_OBJECT_PROVIDER") != null);
		assertTrue(Singleton.getInstance("SHST_TRACKER") instanceof SHSTTracker);
		JFrame mainWindow = (JFrame) visibleFrame((String) Singleton.getInstance("company_name"));
		assertFalse(AppDisabledChecker.getInstance().isDisabled());

		// each module button opens its window
		for (Component component : ((Container) ((BorderLayout) mainWindow.getContentPane().getLayout())
				.getLayoutComponent(BorderLayout.CENTER)).getComponents()) {
			// Each click runs on the event thread and is waited for, so the module windows exist
			// before their titles are checked.
			SwingUtilities.invokeAndWait(() -> ((JButton) component).doClick());
		}
		visibleFrame("Relatório Anual");
		visibleFrame("Gestão de Cursos");
		visibleFrame("Gestão de Clientes");
		visibleFrame("Marcações em grupo");
		visibleFrame("Lembretes");
		visibleFrame("Marcações por trabalhador");
		visibleFrame("Gestão de Higiene e Segurança");
		visibleFrame("Relatório de Higiene e Segurança");
		visibleFrame("Marcações de Higiene e Segurança");
		visibleFrame("Mapa Anual de Higiene e Segurança");

		// closed and opened again, the reminders and the hygiene and safety companies show what was made since
		Frame lembretes = visibleFrame("Lembretes");
		// The table is looked up now, while the window is open, and the same table is polled after
		// the window is reopened.
		JTable table = find(lembretes, JTable.class);
		onEdt(() -> {
			button(lembretes, "Tarefas em Clientes").doClick();
			lembretes.setVisible(false);
			visibleFrame("Gestão de Higiene e Segurança").setVisible(false);
		});
		// Runs the object-mapper and database-manager initializers again on the same database, and
		// opens a direct connection used to insert the company and to clean up.
		TestDatabase db = TestDatabase.start();
		int empresa = db.empresa("Reaberta Lda");
		try {
			LembretesDataProvider.getProvider().criarLembrete(TIPO.EMPRESA, new Date(), "Tarefa Reaberta", null, empresa, null, null, null, null, false, null, null);
			onEdt(() -> {
				button(mainWindow, "Lembretes").doClick();
				button(mainWindow, "Gestão de Higiene e Segurança").doClick();
			});
			// Polled on the event thread, because the reopened window may load its rows after the
			// click has returned.
			waitFor(() -> rowOf(table, "Tarefa Reaberta") >= 0);
			JComboBox<?> empresas = find(visibleFrame("Gestão de Higiene e Segurança"), JComboBox.class);
			// The combo is read on the event thread; a match on the item's text shows that the
			// company list was reloaded when the window reopened.
			assertTrue(onEdt(() -> IntStream.range(0, empresas.getItemCount()).anyMatch(n -> "Reaberta Lda".equals(empresas.getItemAt(n).toString()))));
		} finally {
			// The reminder was made through the provider, not through db, so it is deleted here
			// before close() removes the company it names.
			db.execute("delete from lembretes where empresa_id = " + empresa);
			db.close();
		}
	}
}
