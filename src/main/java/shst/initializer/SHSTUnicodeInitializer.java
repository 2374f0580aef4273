/*
 * Turns on UnicodeChecker's double-slash mode at startup; the setting is global, so it holds for
 * every later use of UnicodeChecker.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.utils.strings.UnicodeChecker;

public class SHSTUnicodeInitializer extends EvoAbstractAppInitializer {

    public SHSTUnicodeInitializer() {
        super("Unicode", true, true, true);
    }

    @Override
    public boolean doInit() throws Exception {
        UnicodeChecker.setUseDoubleSlash(true);
        return true;
    }

}
