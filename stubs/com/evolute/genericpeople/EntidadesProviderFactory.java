// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the EntidadesProvider that the program registers. */
public class EntidadesProviderFactory {

	private static EntidadesProviderInterface provider;

	public static void setProvider(EntidadesProviderInterface provider) {
		EntidadesProviderFactory.provider = provider;
	}

	public static EntidadesProviderInterface getProvider() {
		return provider;
	}
}
