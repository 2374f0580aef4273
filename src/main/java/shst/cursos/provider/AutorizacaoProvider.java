/*
 * Keeps a single shared AutorizacaoProvider, created on the first getProvider call, as the
 * AutorizacaoProviderInterface this program supplies.
 */
package shst.cursos.provider;

import com.evolute.genericpeople.AutorizacaoProviderInterface;

/**
 * The courses module's authorisation data for this program.
 */
public class AutorizacaoProvider implements AutorizacaoProviderInterface {

    private static AutorizacaoProvider instance = null;

    /**
     * Private, so getProvider is the only way to obtain an instance.
     */
    private AutorizacaoProvider() {
    }

    public static synchronized AutorizacaoProvider getProvider() {
        if (instance == null) {
            instance = new AutorizacaoProvider();
        }
        return instance;
    }

}
