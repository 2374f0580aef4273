// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db.keyretrievers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the key of an inserted row from the statement's generated keys, positioned on that row.
 */
public abstract class KeyRetriever
{
	public abstract Object retrieveKey( ResultSet generatedKeys ) throws SQLException;
}
