/*
 * Keeps a single shared AutorizacaoLogic, built lazily on the first getLogic call, as this
 * program's AutorizacaoLogicInterface implementation.
 */
package shst.cursos.logic;

import com.evolute.genericpeople.AutorizacaoLogicInterface;

/**
 * The courses module's authorisation rules for this program.
 */
public class AutorizacaoLogic implements AutorizacaoLogicInterface {

    private static AutorizacaoLogic instance = null;

    private AutorizacaoLogic() {
    }

    /**
     * Synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized AutorizacaoLogic getLogic() {
        if (instance == null) {
            instance = new AutorizacaoLogic();
        }
        return instance;
    }

}
