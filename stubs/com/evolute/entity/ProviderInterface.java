// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity;

import com.evolute.entity.evo.EvoDataException;

public interface ProviderInterface
{
	Object load(Class<?> cls, Object id) throws EvoDataException;
}
