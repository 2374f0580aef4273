// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

public class Delete extends Query
{
	public Delete( String table, Expression where )
	{
		sql = "DELETE FROM " + table;
		if( where != null )
		{
			sql += " WHERE " + where;
			values.addAll( where.getValues() );
		}
	}
}
