/*
 * Entry point. It builds the application from its update list, data loader, root module and
 * ordered initializers, runs initialization, and then shows the license warning if one applies. A
 * failed initialization shows an error dialog, and any throwable is logged and shown rather than
 * escaping main.
 */
package shst;

import com.evolute.application.EvoAppInitializer;
import com.evolute.application.EvoApplication;
import com.evolute.utils.error.ErrorLogger;

import shst.companydataloaders.SHSTDataLoader;
import shst.initializer.SHSTAppDisableCheckerInitializer;
import shst.initializer.SHSTDBManagerInitializer;
import shst.initializer.SHSTFOPInitializer;
import shst.initializer.SHSTLoggerInitializer;
import shst.initializer.SHSTORMInitializer;
import shst.initializer.SHSTUIInitializer;
import shst.initializer.SHSTUnicodeInitializer;
import shst.initializer.SpellCkeckerInitializer;
import shst.update.SHSTUpdateList;

public class Main {

	public static void main(String[] args) {
		
		try {
			
			// The order of the initializers matters. The disable checker follows database and ORM
			// setup, as it makes the registered database manager read-only when disabled.
			EvoApplication shstApplication = new EvoApplication(SHSTUpdateList.getUpdatesAndCreators(), SHSTDataLoader.getInstance(), new SHSTRootModule(),
					new EvoAppInitializer[] {
					new SHSTUnicodeInitializer(),
					new SHSTUIInitializer(),
					new SHSTORMInitializer(),
					new SHSTDBManagerInitializer(),
					new SHSTLoggerInitializer(),
					new SHSTAppDisableCheckerInitializer(),
					new SHSTFOPInitializer(),
					new SpellCkeckerInitializer()
			});
			if (shstApplication.initializeApplication()) {
				// The first call to getInstance creates the shared checker, using the current
				// time, if nothing has created it earlier.
				if(AppDisabledChecker.getInstance().isWarning()){
							AppDisabledChecker.getInstance().showWarningMessage();
				}
			} else {
				ErrorLogger.showErrorDialog("Ocorreu um erro ao tentar iniciar a aplicação");
			}

		} catch (Throwable e) {
			ErrorLogger.logExceptionAndShow(e);
			
		}
	}

}
