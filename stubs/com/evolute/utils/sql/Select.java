// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT fields FROM tables [WHERE where] [GROUP BY ..] [ORDER BY ..]; all names are emitted verbatim.
 */
public class Select extends Query
{

	/** Raw SQL, run as it is. */
	public Select( String rawSql )
	{
		this( rawSql, new ArrayList<Object>() );
	}

	public Select( String[] tables, String[] fields, Expression where )
	{
		this( tables, fields, where, null, null );
	}

	public Select( String[] tables, String[] fields, Expression where, String[] orderBy, String[] groupBy )
	{
		this( build( String.join( ", ", tables ), new ArrayList<Object>(), fields, where, orderBy, groupBy, null, null ) );
	}

	protected Select( Object[] sqlAndValues )
	{
		this( (String) sqlAndValues[ 0 ], (List<Object>) sqlAndValues[ 1 ] );
	}

	private Select( String sql, List<Object> values )
	{
		this.sql = sql;
		this.values.addAll( values );
	}

	/** Gives { sql, values } for the parts; fromValues are the values bound in the FROM text. */
	protected static Object[] build( String from, List<Object> fromValues, String[] fields, Expression where,
			String[] orderBy, String[] groupBy, Integer limit, Integer offset )
	{
		StringBuilder sql = new StringBuilder( "SELECT " ).append( String.join( ", ", fields ) );
		sql.append( " FROM " ).append( from );
		List<Object> values = new ArrayList<Object>( fromValues );
		if( where != null )
		{
			sql.append( " WHERE " ).append( where );
			values.addAll( where.getValues() );
		}
		if( groupBy != null && groupBy.length > 0 )
		{
			sql.append( " GROUP BY " ).append( String.join( ", ", groupBy ) );
		}
		if( orderBy != null && orderBy.length > 0 )
		{
			sql.append( " ORDER BY " ).append( String.join( ", ", orderBy ) );
		}
		if( limit != null )
		{
			sql.append( " LIMIT " ).append( limit.intValue() );
		}
		if( offset != null )
		{
			sql.append( " OFFSET " ).append( offset.intValue() );
		}
		return new Object[]{ sql.toString(), values };
	}
}
