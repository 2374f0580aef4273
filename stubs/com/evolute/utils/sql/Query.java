// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.List;

/**
 * What the executers run: the SQL text with a "?" per value, and the values in order.
 */
public abstract class Query
{
	public abstract String toString();

	public abstract List<Object> getValues();
}
