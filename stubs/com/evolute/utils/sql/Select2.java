// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A Select whose tables are joined: FROM t0 JOIN t1 ON c0 JOIN t2 ON c1 ...
 */
public class Select2 extends Select
{
	public static final int JOIN_INNER = 0;
	public static final int JOIN_LEFT_OUTER = 1;

	public Select2( String[] tables, Integer[] joinTypes, Expression[] joinConditions, String[] fields,
			Expression where, String[] orderBy, String[] groupBy, Integer limit, Integer offset )
	{
		super( build( tables, joinTypes, joinConditions, fields, where, orderBy, groupBy, limit, offset ) );
	}

	public Select2( String table, Expression where, String[] fields, String[] orderBy )
	{
		this( new String[]{ table }, null, null, fields, where, orderBy, null, null, null );
	}

	private static Object[] build( String[] tables, Integer[] joinTypes, Expression[] joinConditions, String[] fields,
			Expression where, String[] orderBy, String[] groupBy, Integer limit, Integer offset )
	{
		StringBuilder from = new StringBuilder( tables[ 0 ] );
		List<Object> values = new ArrayList<Object>();
		for( int i = 1; i < tables.length; i++ )
		{
			from.append( joinTypes[ i - 1 ] == JOIN_LEFT_OUTER ? " LEFT OUTER JOIN " : " INNER JOIN " );
			from.append( tables[ i ] ).append( " ON (" ).append( joinConditions[ i - 1 ] ).append( ")" );
			values.addAll( joinConditions[ i - 1 ].getValues() );
		}
		return build( from.toString(), values, fields, where, orderBy, groupBy, limit, offset );
	}
}
