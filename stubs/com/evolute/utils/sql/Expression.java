// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable SQL condition: its text, with a "?" for each value, and the values in order.
 */
public class Expression
{
	private final String sql;
	private final List<Object> values;

	protected Expression( String sql, List<Object> values )
	{
		this.sql = sql;
		this.values = Collections.unmodifiableList( new ArrayList<Object>( values ) );
	}

	public Expression and( Expression e )
	{
		return join( "AND", e );
	}

	public Expression or( Expression e )
	{
		return join( "OR", e );
	}

	private Expression join( String op, Expression e )
	{
		List<Object> all = new ArrayList<Object>( values );
		all.addAll( e.values );
		return new Expression( "(" + sql + ") " + op + " (" + e.sql + ")", all );
	}

	/** The values bound to the "?" of toString(), in order. */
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
