/*
 * Connection settings for the web and local PostgreSQL databases, plus the two registry keys under
 * which PlanoActuacaoDBInit stores the managers it builds.
 */
package shst.higiene.planoactuacao.db;

public interface DBConstants {
	public final static String WEB_URL = "jdbc:postgresql://localhost:5436/siprp";
	public final static String WEB_USER = "postgres";
	public final static String WEB_PASSWORD = null;
	
	public final static String LOCAL_URL = "jdbc:postgresql://localhost:5436/siprp_local_3";
	public final static String LOCAL_USER = "postgres";
	public final static String LOCAL_PASSWORD = null;
	
	/**
	 * Keys passed to Singleton.setInstance; code that fetches a manager must use these exact
	 * strings.
	 */
	public final static String WEB_DBMANAGER = "WEB DBMANAGER";
	public final static String LOCAL_DBMANAGER = "LOCAL DBMANAGER";
}
