/*
 * Supplies one lazily created CustomEntidadesProvider as this program's
 * CustomEntidadesProviderInterface implementation; getProvider hands each caller the same object.
 */
package shst.cursos.provider;

import com.evolute.genericpeople.CustomEntidadesProviderInterface;

/**
 * The courses module's program-specific entity data (companies and establishments).
 */
public class CustomEntidadesProvider implements CustomEntidadesProviderInterface {

    private static CustomEntidadesProvider instance = null;

    private CustomEntidadesProvider() {
    }

    /**
     * Locking the whole method keeps concurrent first calls from creating two instances.
     */
    public static synchronized CustomEntidadesProvider getProvider() {
        if (instance == null) {
            instance = new CustomEntidadesProvider();
        }
        return instance;
    }

}
