// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.jdbc;

public class StatementExecuterFactory
{
	private static volatile DBStatementExecuter executer = null;

	public static void initialize( DBStatementExecuter statementExecuter )
	{
		executer = statementExecuter;
	}
}
