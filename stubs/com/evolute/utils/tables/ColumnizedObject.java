// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.tables;

/** A table row that gives its cells by column. */
public interface ColumnizedObject {
	Object getValue( int col );
}
