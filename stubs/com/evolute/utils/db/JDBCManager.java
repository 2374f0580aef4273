// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Connects over JDBC and hands out one SQLExecuter per owner, each with its own connection. The
 * pool sizes and the last argument are not needed here.
 */
public class JDBCManager implements DBManager
{
	private static volatile boolean readOnlyMandatory = false;

	private final String url;
	private final Properties properties = new Properties();
	private final Map<Object, SQLExecuter> executers = new IdentityHashMap<Object, SQLExecuter>();

	public JDBCManager( String url, String user, String password, int maxConnections, int minConnections,
			int initialConnections, Object extra ) throws DBException
	{
		// The program builds some URLs as prefix + host + "/" + db + "/"; the driver refuses the trailing "/".
		while( url != null && url.endsWith( "/" ) )
		{
			url = url.substring( 0, url.length() - 1 );
		}
		this.url = url;
		if( user != null )
		{
			properties.setProperty( "user", user );
		}
		if( password != null )
		{
			properties.setProperty( "password", password );
		}
		try
		{
			getConnection().close();
		}
		catch( SQLException e )
		{
			throw new DBException( "Cannot connect to " + url + ": " + e.getMessage(), e );
		}
	}

	Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection( url, properties );
	}

	@Override
	public synchronized Executer getSharedExecuter( Object owner )
	{
		return executers.computeIfAbsent( owner, o -> new SQLExecuter( this ) );
	}

	/** Makes every JDBCManager, existing and later ones, refuse all writes. */
	public void setReadOnlyMandatoryToAllInstances( boolean readOnly )
	{
		readOnlyMandatory = readOnly;
	}

	public static boolean isReadOnlyMandatory()
	{
		return readOnlyMandatory;
	}
}
