// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db;

public interface DBManager
{
	/** The executer kept for this owner: one per owner, created on first request. */
	Executer getSharedExecuter( Object owner ) throws DBException;
}
