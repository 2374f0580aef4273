// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.jdbc;

import com.evolute.utils.db.Executer;

/**
 * The statement channel of the framework's other parts (the object mapper): it runs their statements
 * through the given executer, so the manager's rules (read-only mode) apply to them too.
 */
public class DBStatementExecuter
{
	private final Executer executer;

	public DBStatementExecuter( Executer executer )
	{
		this.executer = executer;
	}

	public Executer getExecuter()
	{
		return executer;
	}
}
