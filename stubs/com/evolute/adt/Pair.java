// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.adt;

/** A key and its value. */
public class Pair<K> {

	private final K key;
	private final Object value;

	public Pair(K key, Object value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
