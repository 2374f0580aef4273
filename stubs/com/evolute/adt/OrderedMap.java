// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.adt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** A map that keeps its keys in order: as put, or sorted by order(). */
public class OrderedMap<K> extends LinkedHashMap<K, Object> {

	/** Puts the value under the key, the key going last; a key already there gets the new value. */
	public void putLast(K key, Object value) {
		remove(key);
		put(key, value);
	}

	/** Sorts the keys in their natural order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void order() {
		List<K> keys = new ArrayList<K>(keySet());
		Collections.sort((List) keys);
		LinkedHashMap<K, Object> copy = new LinkedHashMap<K, Object>(this);
		clear();
		for (K key : keys) {
			put(key, copy.get(key));
		}
	}
}
