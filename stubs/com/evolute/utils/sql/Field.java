// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A column or any SQL text, emitted verbatim; its predicates bind their values as parameters.
 */
public class Field
{
	private final String name;

	public Field( String name )
	{
		this.name = name;
	}

	public Expression isEqual( Object value )
	{
		return value == null ? new Expression( name + " IS NULL", List.of() ) : compare( "=", value );
	}

	public Expression isDifferent( Object value )
	{
		return value == null ? new Expression( name + " IS NOT NULL", List.of() ) : compare( "<>", value );
	}

	public Expression isLess( Object value )
	{
		return compare( "<", value );
	}

	public Expression isLessOrEqual( Object value )
	{
		return compare( "<=", value );
	}

	public Expression isGreater( Object value )
	{
		return compare( ">", value );
	}

	public Expression isLike( String pattern )
	{
		return compare( "LIKE", pattern );
	}

	public Expression in( int[] values )
	{
		Object[] boxed = new Object[ values.length ];
		for( int i = 0; i < values.length; i++ )
		{
			boxed[ i ] = values[ i ];
		}
		return in( boxed );
	}

	public Expression in( Object[] values )
	{
		String marks = String.join( ", ", java.util.Collections.nCopies( values.length, "?" ) );
		return new Expression( name + " IN (" + marks + ")", Arrays.asList( values ) );
	}

	public Expression between( Object[] bounds )
	{
		return new Expression( name + " BETWEEN ? AND ?", Arrays.asList( bounds[ 0 ], bounds[ 1 ] ) );
	}

	private Expression compare( String op, Object value )
	{
		if( value instanceof Field )
		{
			return new Expression( name + " " + op + " " + value, List.of() );
		}
		List<Object> values = new ArrayList<Object>();
		values.add( value );
		return new Expression( name + " " + op + " ?", values );
	}

	@Override
	public String toString()
	{
		return name;
	}
}
