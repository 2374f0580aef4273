// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.data;

import java.util.Map;

/**
 * An object whose properties can be read as a name-to-value map.
 */
public interface PropertyObject
{
	Map<String, Object> getHashData();
}
