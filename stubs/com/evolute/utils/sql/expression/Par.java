// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.sql.expression;

import com.evolute.utils.sql.Expression;

public class Par extends Expression
{
	public Par( Expression e )
	{
		super( "(" + e + ")", e.getValues() );
	}
}
