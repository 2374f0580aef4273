// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity.evo;

import java.util.HashMap;
import java.util.Map;

public class EvoJoinObject
{
	private final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();

	void put(Class<?> cls, Object object)
	{
		objects.put(cls, object);
	}

	public Object getObject(Class<?> cls)
	{
		return objects.get(cls);
	}
}
