/*
 * Sets up the ORM layer. It registers the default data provider factory and a default connection
 * built from the db_full_url, db.user and db.password Singleton entries, then stores the default
 * provider under DEFAULT_OBJECT_PROVIDER for other code to fetch. It sets the same default insert
 * key retriever as SHSTDBManagerInitializer, so the order of the two does not change that setting.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.entity.ProviderRegistry;
import com.evolute.entity.evo.EvoDataProviderFactory;
import com.evolute.entity.utils.ConnectionIdentity;
import com.evolute.utils.Singleton;
import com.evolute.utils.db.keyretrievers.PostgresqlAutoKeyRetriever;
import com.evolute.utils.sql.Insert;

public class SHSTORMInitializer extends EvoAbstractAppInitializer {

    public SHSTORMInitializer() {
        super("ORM", true, true, true);
    }

    @Override
    public boolean doInit() throws Exception {
        String url = (String) Singleton.getInstance("db_full_url");
        String user = (String) Singleton.getInstance("db.user");
        String password = (String) Singleton.getInstance("db.password");

        Insert.setDefaultKeyRetriever(PostgresqlAutoKeyRetriever.RETRIEVER);

        ProviderRegistry.registerDefaultProviderFactory(new EvoDataProviderFactory());

        ConnectionIdentity conn = new ConnectionIdentity(url, user);
        conn.setPassword(password);
        ProviderRegistry.registerDefaultConnection(conn);

        Singleton.setInstance("DEFAULT_OBJECT_PROVIDER", ProviderRegistry.getDefaultProvider(conn));

        return true;
    }

}
