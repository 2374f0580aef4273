// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

public class Delete extends Query
{
	private final String sql;
	private final List<Object> values = new ArrayList<Object>();

	public Delete( String table, Expression where )
	{
		String text = "DELETE FROM " + table;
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
