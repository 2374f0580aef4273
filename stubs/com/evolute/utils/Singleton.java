// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils;

import java.util.concurrent.ConcurrentHashMap;

/** The process-wide registry of named objects: settings and shared services. */
public final class Singleton {

	private static final ConcurrentHashMap<String, Object> INSTANCES = new ConcurrentHashMap<String, Object>();
	private static final Object NULL = new Object();

	private Singleton() {
	}

	/** The object under that name, or null when none is set. */
	public static Object getInstance(String key) {
		Object value = INSTANCES.get(key);
		return value == NULL ? null : value;
	}

	public static void setInstance(String key, Object value) {
		INSTANCES.put(key, value == null ? NULL : value);
	}
}
