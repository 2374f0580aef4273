// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.jdbc;

import com.evolute.utils.db.Executer;

/**
 * The statement channel that the program registers for the framework's other parts: the executer
 * of the default manager.
 */
public class DBStatementExecuter
{
	private final Executer executer;

	public DBStatementExecuter( Executer executer )
	{
		this.executer = executer;
	}
}
