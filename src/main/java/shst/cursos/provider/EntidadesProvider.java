/*
 * Hands out one shared EntidadesProvider, made on first request, as this program's
 * EntidadesProviderInterface implementation.
 */
package shst.cursos.provider;

import com.evolute.genericpeople.EntidadesProviderInterface;

/**
 * The courses module's entities: this program's companies and establishments.
 */
public class EntidadesProvider implements EntidadesProviderInterface {

    /**
     * Null until the first getProvider call; set once and then returned unchanged.
     */
    private static EntidadesProvider instance = null;

    private EntidadesProvider() {
    }

    public static synchronized EntidadesProvider getProvider() {
        if (instance == null) {
            instance = new EntidadesProvider();
        }
        return instance;
    }

}
