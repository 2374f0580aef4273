package shst.cursos.provider;

import com.evolute.genericpeople.PessoasProviderInterface;

/**
 * The courses module's persons: the evo_pessoa rows, into which the workers are mirrored.
 */
public class PessoasProvider implements PessoasProviderInterface {

    private static PessoasProvider instance = null;

    /**
     * Private, so getProvider is the only way to get an instance.
     */
    private PessoasProvider() {
    }

    /**
     * One shared instance, created lazily. Synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized PessoasProvider getProvider() {
        if (instance == null) {
            instance = new PessoasProvider();
        }
        return instance;
    }

}
