package shst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.utils.Singleton;
import com.evolute.utils.db.JDBCManager;

import java.awt.Frame;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void mainLoadsSettingsRunsInitializersAndOpensMainWindow() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Main.main(new String[0]));
		assertEquals("jdbc:postgresql://localhost:5436/shst", Singleton.getInstance("db_full_url"));
		assertTrue(Singleton.getInstance("DEFAULT_DBMANAGER") instanceof JDBCManager);
		assertTrue(Singleton.getInstance("DEFAULT_OBJECT_PROVIDER") != null);
		assertTrue(Singleton.getInstance("SHST_TRACKER") instanceof SHSTTracker);
		boolean mainWindow = false;
		for (Frame frame : Frame.getFrames()) {
			mainWindow |= frame.isVisible() && Singleton.getInstance("company_name").equals(frame.getTitle());
		}
		assertTrue(mainWindow);
		assertFalse(AppDisabledChecker.getInstance().isDisabled());
	}
}
