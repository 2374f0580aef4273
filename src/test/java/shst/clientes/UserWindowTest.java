/*
 * Drives the web-user window, the name check of its data provider and the news dialog against the
 * web database, then reads the tables back over a separate JDBC connection. setUp fills the
 * Singleton keys for the web connection before any window is built. Test rows carry the b2_ or "B2
 * " prefix, so cleanup removes only what these tests wrote.
 */
package shst.clientes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.utils.Singleton;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.clientes.provider.UserDataProvider;

/** The web users and the news, in the web database. */
@Timeout(60)
class UserWindowTest {

	/**
	 * Opened once in setUp and shared by count and execute, including both cleanup runs.
	 */
	private static Connection web;

	@BeforeAll
	static void setUp() throws Exception {
		Singleton.setInstance("web_aware", Boolean.TRUE);
		Singleton.setInstance("web_url_prefix", "jdbc:postgresql://");
		Singleton.setInstance("web_url", "localhost:5436");
		Singleton.setInstance("web_db_name", "shst_web");
		Singleton.setInstance("web_user", "postgres");
		Singleton.setInstance("web_password", "");
		web = DriverManager.getConnection("jdbc:postgresql://localhost:5436/shst_web", "postgres", "");
		// Cleanup also runs before the first test, so rows left by an interrupted run do not upset
		// the counts.
		tearDown();
	}

	@AfterAll
	static void tearDown() throws Exception {
		execute("delete from roles where username like 'b2_%'");
		execute("delete from users where username like 'b2_%'");
		execute("delete from noticias where texto like 'B2 %'");
	}

	@Test
	void companyWebUserSavedThenRenamed() throws Exception {
		// Saving for id 990001 writes a users row and a roles row whose role is that id as text;
		// the join checks both.
		save(new UserWindow(null, 990001), "b2_empresa", "segredo");
		assertEquals(1, count("select count(*) from roles r join users u using (username) where r.role = '990001'"
				+ " and username = 'b2_empresa' and u.password = 'segredo'"));

		// A new window for the same id loads the stored name, and saving a new name replaces the
		// row instead of adding one.
		UserWindow window = new UserWindow(null, 990001);
		assertEquals("b2_empresa", ((JTextField) get(window, "userText")).getText());
		save(window, "b2_renomeado", "outro");
		assertEquals(1, count("select count(*) from roles r join users u using (username) where r.role = '990001'"
				+ " and username = 'b2_renomeado' and u.password = 'outro'"));
		assertEquals(0, count("select count(*) from users where username = 'b2_empresa'"));
	}

	@Test
	void nameOfAnotherCompanysUserIsRefused() throws Exception {
		execute("insert into roles values ('b2_ocupado', '990002')");
		execute("insert into users values ('b2_ocupado', 'x')");
		UserDataProvider provider = (UserDataProvider) UserDataProvider.getProvider();
		// A taken name is refused for another company even with different case, and refused with
		// no id. It is accepted only for the id that owns it.
		assertFalse(provider.checkNewName("B2_Ocupado", 990003));
		assertFalse(provider.checkNewName("b2_ocupado", null));
		assertTrue(provider.checkNewName("b2_ocupado", 990002));
	}

	@Test
	void newsSavedThenShownAgain() throws Exception {
		NoticiasDialog dialog = new NoticiasDialog(null);
		all(dialog.getContentPane(), JTextArea.class).get(0).setText("B2 Nova tabela de preços");
		button(dialog.getContentPane(), "Gravar").doClick();
		// The dialog is no longer displayable once saved; a second dialog shows the text was read
		// back.
		assertFalse(dialog.isDisplayable());
		assertEquals("B2 Nova tabela de preços",
				all(new NoticiasDialog(null).getContentPane(), JTextArea.class).get(0).getText());
	}

	private static void save(UserWindow window, String user, String password) throws Exception {
		((JTextField) get(window, "userText")).setText(user);
		((JPasswordField) get(window, "passwordText")).setText(password);
		button(window.getContentPane(), "Gravar").doClick();
		assertFalse(window.isDisplayable());
	}

	/**
	 * Reads column 1 of the first row, so the query must return at least one row.
	 */
	private static int count(String sql) throws Exception {
		try (Statement st = web.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void execute(String sql) throws Exception {
		try (Statement st = web.createStatement()) {
			st.executeUpdate(sql);
		}
	}
}
