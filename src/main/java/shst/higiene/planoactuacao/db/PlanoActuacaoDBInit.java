/*
 * Registers two database managers, web and local, in the shared Singleton registry under the
 * DBConstants keys, then sets library-wide defaults for insert key retrieval and Unicode handling.
 * It must run before either manager is fetched by those keys.
 */
package shst.higiene.planoactuacao.db;

import com.evolute.utils.Singleton;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.db.keyretrievers.PostgresqlAutoKeyRetriever;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.strings.UnicodeChecker;

public class PlanoActuacaoDBInit {
	public static void initDB(boolean web) throws Exception {
		if (web) {
			String url = DBConstants.WEB_URL;
			String user = DBConstants.WEB_USER;
			String pwd = DBConstants.WEB_PASSWORD;
			DBManager webManager = new JDBCManager(url, user, pwd, 10, 8, 8, null);
			Singleton.setInstance(DBConstants.WEB_DBMANAGER, webManager);
			
			url = DBConstants.LOCAL_URL;
			user = DBConstants.LOCAL_USER;
			pwd = DBConstants.LOCAL_PASSWORD;
			DBManager localManager = new JDBCManager(url, user, pwd, 10, 8, 8, null);
			Singleton.setInstance(DBConstants.LOCAL_DBMANAGER, localManager);
		} else {
			// Builds the URL as prefix + host + "/" + database name + "/", so the result ends with
			// a slash; all five registry keys read here must already be set.
			String url = (String) Singleton.getInstance("web_url_prefix");
			url += (String) Singleton.getInstance("web_url") + "/";
			url += (String) Singleton.getInstance("web_db_name") + "/";
			String user = (String) Singleton.getInstance("web_user");
			String pwd = (String) Singleton.getInstance("web_password");
			DBManager webManager = new JDBCManager(url, user, pwd, 10, 8, 8, null);
			Singleton.setInstance(DBConstants.WEB_DBMANAGER, webManager);
			
			// The local manager is not built here: the one already registered as DEFAULT_DBMANAGER
			// is reused under the local key.
			Singleton.setInstance(DBConstants.LOCAL_DBMANAGER, Singleton.getInstance("DEFAULT_DBMANAGER"));
		}
		Insert.setDefaultKeyRetriever(PostgresqlAutoKeyRetriever.RETRIEVER);
		UnicodeChecker.setUseDoubleSlash(true);
	}
}
