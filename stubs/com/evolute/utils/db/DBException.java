// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db;

public class DBException extends Exception
{
	public DBException( String message )
	{
		super( message );
	}

	public DBException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
