// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.jdo;

public interface JDOObject
{
	void save() throws Exception;
}
