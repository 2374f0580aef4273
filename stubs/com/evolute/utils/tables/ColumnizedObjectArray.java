// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

import java.util.Objects;

import com.evolute.utils.data.IDObject;

/**
 * A table row over an array; with idFirst, element 0 is the id and column c is element c + 1.
 * Shown as its first column, equal to any IDObject with the same id.
 */
public class ColumnizedObjectArray implements IDObject, ColumnizedObject
{
	private final Object[] values;
	private final int first;

	public ColumnizedObjectArray( Object[] values, boolean idFirst )
	{
		this.values = values;
		this.first = idFirst ? 1 : 0;
	}

	@Override
	public Integer getID()
	{
		return first == 1 ? (Integer) values[ 0 ] : null;
	}

	@Override
	public Object getValue( int col )
	{
		return values[ col + first ];
	}

	@Override
	public boolean equals( Object o )
	{
		if( first == 0 || !( o instanceof IDObject ) )
		{
			return this == o;
		}
		return Objects.equals( getID(), ( (IDObject) o ).getID() );
	}

	@Override
	public int hashCode()
	{
		return first == 1 ? Objects.hashCode( getID() ) : System.identityHashCode( this );
	}

	@Override
	public String toString()
	{
		return String.valueOf( getValue( 0 ) );
	}
}
