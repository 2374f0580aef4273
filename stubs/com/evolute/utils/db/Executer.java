// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.keyretrievers.KeyRetriever;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Update;

public interface Executer
{
	Virtual2DArray executeQuery( Select select ) throws DBException;

	/** Gives the number of rows changed. */
	int executeQuery( Update update ) throws DBException;

	/** Gives the number of rows deleted. */
	int executeQuery( Delete delete ) throws DBException;

	/** Inserts with Insert's default key retriever; gives the key of the last row written, or null. */
	Object executeQuery( Insert insert ) throws DBException;

	/** Inserts with the given key retriever, or Insert's default one when null. */
	Object executeQuery( Insert insert, KeyRetriever retriever ) throws DBException;
}
