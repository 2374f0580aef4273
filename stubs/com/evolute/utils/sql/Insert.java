// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.evolute.utils.db.keyretrievers.KeyRetriever;

/**
 * INSERT INTO table (columns) VALUES (...). An assignment whose value is an array gives one row per
 * element, the other columns repeated; an empty array gives no row.
 */
public class Insert extends Query
{
	private static volatile KeyRetriever defaultKeyRetriever = null;

	private final int rows;

	public Insert( String table, Assignment[] assignments )
	{
		int n = 1;
		for( Assignment a : assignments )
		{
			if( a.getValue() != null && a.getValue().getClass().isArray() )
			{
				n = Array.getLength( a.getValue() );
				break;
			}
		}
		rows = n;
		List<String> columns = new ArrayList<String>();
		for( Assignment a : assignments )
		{
			columns.add( a.getColumn() );
		}
		String row = "(" + String.join( ", ", Collections.nCopies( assignments.length, "?" ) ) + ")";
		for( int r = 0; r < rows; r++ )
		{
			for( Assignment a : assignments )
			{
				Object v = a.getValue();
				values.add( v != null && v.getClass().isArray() ? Array.get( v, r ) : v );
			}
		}
		sql = "INSERT INTO " + table + " (" + String.join( ", ", columns ) + ") VALUES "
				+ String.join( ", ", Collections.nCopies( rows, row ) );
	}

	public static void setDefaultKeyRetriever( KeyRetriever retriever )
	{
		defaultKeyRetriever = retriever;
	}

	public static KeyRetriever getDefaultKeyRetriever()
	{
		return defaultKeyRetriever;
	}

	/** The number of rows this statement writes (0 for an empty array value). */
	public int getRowCount()
	{
		return rows;
	}
}
