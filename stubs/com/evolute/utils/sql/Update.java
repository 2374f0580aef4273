// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

public class Update extends Query
{
	public Update( String table, Assignment[] assignments, Expression where )
	{
		List<String> sets = new ArrayList<String>();
		for( Assignment a : assignments )
		{
			sets.add( a.getColumn() + " = ?" );
			values.add( a.getValue() );
		}
		sql = "UPDATE " + table + " SET " + String.join( ", ", sets );
		if( where != null )
		{
			sql += " WHERE " + where;
			values.addAll( where.getValues() );
		}
	}
}
