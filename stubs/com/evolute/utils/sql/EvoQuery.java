// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBException;
import com.evolute.utils.db.Executer;

/**
 * Runs a Select at once and answers about its rows.
 */
public class EvoQuery
{
	private final Virtual2DArray result;

	public EvoQuery( Executer executer, Select query ) throws DBException
	{
		result = executer.executeQuery( query );
	}

	public boolean hasValue()
	{
		return result.columnLength() > 0;
	}

	public Object getValue()
	{
		return result.get( 0, 0 );
	}

	public List<?> getColumn( int col )
	{
		List<Object> column = new ArrayList<Object>();
		for( int row = 0; row < result.columnLength(); row++ )
		{
			column.add( result.get( row, col ) );
		}
		return column;
	}
}
