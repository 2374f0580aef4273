// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

public class Update extends Query
{
	private final String sql;
	private final List<Object> values = new ArrayList<Object>();

	public Update( String table, Assignment[] assignments, Expression where )
	{
		List<String> sets = new ArrayList<String>();
		for( Assignment a : assignments )
		{
			sets.add( a.getColumn() + " = ?" );
			values.add( a.getValue() );
		}
		String text = "UPDATE " + table + " SET " + String.join( ", ", sets );
		if( where != null )
		{
			text += " WHERE " + where;
			values.addAll( where.getValues() );
		}
		sql = text;
	}

	@Override
	public List<Object> getValues()
	{
		return values;
	}

	@Override
	public String toString()
	{
		return sql;
	}
}
