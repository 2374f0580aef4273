package shst.data.provider;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.Singleton;

/**
 * Hands out the object provider that SHSTORMInitializer publishes as DEFAULT_OBJECT_PROVIDER.
 */
public class BaseProvider
{
    private static final BaseProvider INSTANCE = new BaseProvider();

    public static BaseProvider getInstance() {
        return INSTANCE;
    }

    public EvoDataProvider getEvoProvider() {
        // The provider is looked up on every call and not cached, so one published after this
        // class loaded is still found.
        return (EvoDataProvider) Singleton.getInstance("DEFAULT_OBJECT_PROVIDER");
    }
}
