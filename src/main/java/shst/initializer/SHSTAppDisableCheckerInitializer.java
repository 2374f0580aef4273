/*
 * At startup, when AppDisabledChecker reports the application as disabled, switches the shared
 * database manager to read-only for all its instances; otherwise it changes nothing.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.utils.Singleton;
import com.evolute.utils.db.JDBCManager;

import shst.AppDisabledChecker;

public class SHSTAppDisableCheckerInitializer extends EvoAbstractAppInitializer {

    public SHSTAppDisableCheckerInitializer() {
        super("Application Disabler", true, true, true);
    }

    @Override
    public boolean doInit() {
        if (AppDisabledChecker.getInstance().isDisabled()) {
            // Reads the manager that SHSTDBManagerInitializer stores under this key, so that
            // initializer must have run first.
            JDBCManager dbm = (JDBCManager) Singleton.getInstance("DEFAULT_DBMANAGER");
            dbm.setReadOnlyMandatoryToAllInstances(true);
        }
        return true;
    }

}
