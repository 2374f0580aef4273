// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * What the executers run: the SQL text with a "?" per value, and the values in order.
 */
public abstract class Query
{
	protected String sql;
	protected final List<Object> values = new ArrayList<Object>();

	@Override
	public String toString()
	{
		return sql;
	}

	public List<Object> getValues()
	{
		return values;
	}
}
