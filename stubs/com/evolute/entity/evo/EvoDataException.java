// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity.evo;

public class EvoDataException extends Exception
{
	public EvoDataException(String message)
	{
		super(message);
	}

	public EvoDataException(Throwable cause)
	{
		super(cause);
	}
}
