// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.data;

import java.util.Objects;

/**
 * An id with a value; equal to any IDObject with the same id, shown as its value.
 */
public class MappableObject<K, V> implements Mappable
{
	private final K id;
	private final V value;

	public MappableObject( K id, V value )
	{
		this.id = id;
		this.value = value;
	}

	@Override
	public Integer getID()
	{
		return (Integer) id;
	}

	@Override
	public V getValue()
	{
		return value;
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof IDObject && Objects.equals( getID(), ( (IDObject) o ).getID() );
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode( id );
	}

	@Override
	public String toString()
	{
		return String.valueOf( value );
	}
}
