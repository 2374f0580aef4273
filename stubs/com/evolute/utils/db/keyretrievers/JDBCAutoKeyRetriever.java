// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db.keyretrievers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The key is the first generated-key column, as JDBC drivers give it.
 */
public class JDBCAutoKeyRetriever extends KeyRetriever
{
	public static final JDBCAutoKeyRetriever DEFAULT = new JDBCAutoKeyRetriever();

	@Override
	public Object retrieveKey( ResultSet generatedKeys ) throws SQLException
	{
		return generatedKeys.getObject( 1 );
	}
}
