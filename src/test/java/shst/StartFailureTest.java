/*
 * Builds the application with the same update list, data loader, root module and initializers the
 * program uses, and checks that start reports failure in two cases: a settings file without its
 * company_full_name line, and database ports that cannot be reached. In each case, what the
 * failing step would have put into the registry is expected to stay absent.
 */
package shst;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evolute.application.EvoAppInitializer;
import com.evolute.application.EvoApplication;
import com.evolute.utils.Singleton;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import shst.companydataloaders.SHSTDataLoader;
import shst.initializer.SHSTDBManagerInitializer;
import shst.initializer.SHSTORMInitializer;
import shst.update.SHSTUpdateList;

class StartFailureTest {

	/**
	 * The object-mapper initializer is listed before the database-manager one; the boolean is what
	 * initializeApplication reports.
	 */
	private static boolean start() {
		return new EvoApplication(SHSTUpdateList.getUpdatesAndCreators(), SHSTDataLoader.getInstance(), new SHSTRootModule(),
				new EvoAppInitializer[] { new SHSTORMInitializer(), new SHSTDBManagerInitializer() }).initializeApplication();
	}

	@Test
	void startRefusedWhenAMandatorySettingIsMissingOrTheDatabaseIsUnreachable() throws Exception {
		String settings = System.getProperty("shst.properties");
		// A temporary copy of the settings file with every line starting company_full_name
		// removed; the path of the real file is kept so it can be put back afterwards.
		Path partial = Files.createTempFile("shst", ".properties");
		Files.write(partial, Files.readAllLines(Paths.get(settings)).stream()
				.filter(line -> !line.startsWith("company_full_name")).collect(Collectors.toList()));
		System.setProperty("shst.properties", partial.toString());
		assertFalse(start());
		assertNull(Singleton.getInstance("db_full_url"));

		// The full settings file is restored first, so that only the server ports differ in the
		// second start.
		System.setProperty("shst.properties", settings);
		// Port 1 for both server ports, so connecting to the database fails and no manager or
		// tracker gets registered.
		System.setProperty("jnlp.resources.property.server.port", "1");
		System.setProperty("jnlp.resources.property.server.port2", "1");
		assertFalse(start());
		assertNull(Singleton.getInstance("DEFAULT_DBMANAGER"));
		assertNull(Singleton.getInstance("SHST_TRACKER"));
	}
}
