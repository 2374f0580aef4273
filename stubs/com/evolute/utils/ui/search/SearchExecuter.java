// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.search;

import com.evolute.utils.arrays.Virtual2DArray;

/**
 * What a SearchDialog searches: rows whose column 0 is the hidden id and whose next columns are
 * named by getColumnNames().
 */
public interface SearchExecuter {

	Virtual2DArray search(String text) throws Exception;

	boolean hasDetails();

	void showDetails(SearchDialog dialog, Object id) throws Exception;

	String getSearchTitle();

	String[] getColumnNames();
}
