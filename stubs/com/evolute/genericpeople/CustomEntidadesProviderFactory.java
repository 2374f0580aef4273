// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the CustomEntidadesProvider that the program registers. */
public class CustomEntidadesProviderFactory {

	private static CustomEntidadesProviderInterface provider;

	public static void setProvider(CustomEntidadesProviderInterface provider) {
		CustomEntidadesProviderFactory.provider = provider;
	}

	public static CustomEntidadesProviderInterface getProvider() {
		return provider;
	}
}
