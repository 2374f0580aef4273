// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

import com.evolute.utils.data.MappableObject;

/**
 * A one-column table row: an id and the value shown.
 */
public class ColumnizedMappable extends MappableObject<Integer, Object> implements ColumnizedObject
{
	public ColumnizedMappable( Integer id, Object value )
	{
		super( id, value );
	}

	@Override
	public Object getValue( int col )
	{
		return getValue();
	}
}
