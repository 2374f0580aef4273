// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db.keyretrievers;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * PostgreSQL returns the whole inserted row as generated keys: the key is its "id" column, or its first
 * column when it has none.
 */
public class PostgresqlAutoKeyRetriever extends KeyRetriever
{
	public static final PostgresqlAutoKeyRetriever RETRIEVER = new PostgresqlAutoKeyRetriever();

	@Override
	public Object retrieveKey( ResultSet generatedKeys ) throws SQLException
	{
		ResultSetMetaData meta = generatedKeys.getMetaData();
		for( int c = 1; c <= meta.getColumnCount(); c++ )
		{
			if( "id".equalsIgnoreCase( meta.getColumnName( c ) ) )
			{
				return generatedKeys.getObject( c );
			}
		}
		return generatedKeys.getObject( 1 );
	}
}
