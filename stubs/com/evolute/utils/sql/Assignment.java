// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

public class Assignment
{
	private final String column;
	private final Object value;

	public Assignment( Field column, Object value )
	{
		this( column.toString(), value );
	}

	public Assignment( String column, Object value )
	{
		this.column = column;
		this.value = value;
	}

	public String getColumn()
	{
		return column;
	}

	public Object getValue()
	{
		return value;
	}
}
