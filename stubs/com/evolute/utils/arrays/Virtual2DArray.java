// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.arrays;

/**
 * A table of rows; columnLength() is the number of rows.
 */
public interface Virtual2DArray
{
	Object get( int row, int col );

	int columnLength();

	/** The rows themselves (rows x columns), not a copy. */
	Object[][] getObjects();
}
