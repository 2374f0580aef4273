/*
 * Builds the shared JDBC database manager from connection settings already held in Singleton and
 * publishes it under DEFAULT_DBMANAGER. It then points the statement executer factory and the
 * default insert key retriever at that manager. The application disabler and ORM initializers read
 * the same Singleton keys, so the db_full_url, db.user and db.password entries must be stored
 * before doInit runs.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.utils.Singleton;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.db.keyretrievers.PostgresqlAutoKeyRetriever;
import com.evolute.utils.jdbc.DBStatementExecuter;
import com.evolute.utils.jdbc.StatementExecuterFactory;
import com.evolute.utils.sql.Insert;

import shst.Main;

public class SHSTDBManagerInitializer extends EvoAbstractAppInitializer {

    public SHSTDBManagerInitializer() {
        super("DBManager", true, true, true);
    }

    @Override
    public boolean doInit() throws Exception {
        String user = (String) Singleton.getInstance("db.user");
        String passwd = (String) Singleton.getInstance("db.password");
        String url = (String) Singleton.getInstance("db_full_url");
        DBManager dbm = new JDBCManager(url, user, passwd, 10, 8, 8, null);
        Singleton.setInstance("DEFAULT_DBMANAGER", dbm);
        
        // The factory gets an executer that the manager shares, keyed by the Main class.
        StatementExecuterFactory.initialize(new DBStatementExecuter(dbm.getSharedExecuter(Main.class)));
        
        Insert.setDefaultKeyRetriever(PostgresqlAutoKeyRetriever.RETRIEVER);

        return true;
    }

}
