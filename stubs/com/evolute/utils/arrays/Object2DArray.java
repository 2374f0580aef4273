// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.arrays;

public class Object2DArray implements Virtual2DArray
{
	private final Object[][] rows;

	public Object2DArray( Object[][] rows )
	{
		this.rows = rows;
	}

	@Override
	public Object get( int row, int col )
	{
		return rows[ row ][ col ];
	}

	@Override
	public int columnLength()
	{
		return rows.length;
	}

	@Override
	public Object[][] getObjects()
	{
		return rows;
	}
}
