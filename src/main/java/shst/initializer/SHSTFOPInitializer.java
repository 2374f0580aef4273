/*
 * Copies the FOP configuration bundled on the classpath into a temporary file and exposes that
 * file through the static fopConfigFile field. doInit returns true in every case, so a missing
 * resource or a failed copy leaves the field unset but does not stop startup; failures are only
 * logged.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.utils.error.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SHSTFOPInitializer extends EvoAbstractAppInitializer {

    /**
     * Stays null until a copy succeeds, so code that reads it must handle null.
     */
    static public File fopConfigFile;

    public SHSTFOPInitializer() {
        super("FOP", true, true, true);
    }

    @Override

    public boolean doInit() throws Exception {
        try {

            final InputStream is = ClassLoader.getSystemClassLoader().getResourceAsStream("shst/util/fop/fop.xconf");

            if (is != null) {

                // The file goes in the default temp directory, with a name that starts with fop
                // and ends with .xconf.
                final File tempFile = File.createTempFile("fop", ".xconf");

                final FileOutputStream fos = new FileOutputStream(tempFile);
                final byte buf[] = new byte[256];
                int read = 0;

                while ((read = is.read(buf)) > 0) {

                    fos.write(buf, 0, read);
                }
                fos.close();
                is.close();

                fopConfigFile = tempFile;
            }

        } catch (Exception e) {

            ErrorLogger.logException(e);
        }

        return true;
    }

}
