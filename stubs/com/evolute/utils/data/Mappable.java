// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.data;

public interface Mappable extends IDObject
{
	Object getValue();
}
