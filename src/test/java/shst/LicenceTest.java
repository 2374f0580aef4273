/*
 * Checks the licence gate. With an expiration date already past, starting the program leaves the
 * checker disabled, the reminders provider refuses both creating and deleting, and a dialog titled
 * Atenção ! is shown. A second test builds checkers directly to see how the warning and expiration
 * settings combine, including a blank warning setting that sets neither flag.
 */
package shst;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evolute.utils.Singleton;

import java.awt.Dialog;
import java.awt.Window;
import java.time.Duration;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import shst.lembretes.LembretesConstants;
import shst.lembretes.LembretesDataProvider;

class LicenceTest {

	@Test
	void expiredLicenceStartsViewOnlyAndRefusesWrites() throws Exception {
		Singleton.setInstance("app_expiration_date", "01-01-2020");
		// Main.main runs on a separate thread under a 60 second limit, so a start that blocks
		// fails the test instead of hanging the run.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Main.main(new String[0]));
		assertTrue(AppDisabledChecker.getInstance().isDisabled());
		LembretesDataProvider lembretes = LembretesDataProvider.getProvider();
		// through the object mapper, then through the database manager
		assertThrows(Exception.class, () -> lembretes.criarLembrete(LembretesConstants.TIPO.EMPRESA, new Date(), "Licença",
				null, null, null, null, null, null, false, null, null));
		assertThrows(Exception.class, () -> lembretes.apagarLembreteByID(1));
		// An empty task run with invokeAndWait returns only after the events queued before it, so
		// a dialog queued during start is visible by the search below.
		SwingUtilities.invokeAndWait(() -> { });
		boolean shown = false;
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isVisible() && "Atenção !".equals(((Dialog) window).getTitle())) {
				shown = true;
				// The dialog is disposed once found, so it does not stay open for later tests.
				window.dispose();
			}
		}
		assertTrue(shown);
	}

	@Test
	void warningAndDisablingFollowTheDates() {
		Singleton.setInstance("app_expiration_date", null);
		Singleton.setInstance("app_expiration_warning_date", "01-01-2020");
		AppDisabledChecker warned = new AppDisabledChecker();
		assertTrue(warned.isWarning());
		assertFalse(warned.isDisabled());

		// The warning still holds when a far expiration date is also set.
		Singleton.setInstance("app_expiration_date", "01-01-2999");
		assertTrue(new AppDisabledChecker().isWarning());

		Singleton.setInstance("app_expiration_warning_date", " ");
		Singleton.setInstance("app_expiration_date", null);
		AppDisabledChecker unchecked = new AppDisabledChecker();
		assertFalse(unchecked.isWarning());
		assertFalse(unchecked.isDisabled());
	}
}
