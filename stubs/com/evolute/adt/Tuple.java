// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.adt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values looked up by key; equal to another tuple with the same keys and values. */
public class Tuple<K> {

	private final Map<K, Object> values = new LinkedHashMap<K, Object>();

	public Tuple(Pair<K>[] pairs) {
		for (Pair<K> pair : pairs)
			values.put(pair.getKey(), pair.getValue());
	}

	public Object getValue(K key) {
		return values.get(key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Tuple && values.equals(((Tuple<?>) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values.keySet().toArray());
	}
}
