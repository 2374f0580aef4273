// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the AutorizacaoProvider that the program registers. */
public class AutorizacaoProviderFactory {

	private static AutorizacaoProviderInterface provider;

	public static void setProvider(AutorizacaoProviderInterface provider) {
		AutorizacaoProviderFactory.provider = provider;
	}

	public static AutorizacaoProviderInterface getProvider() {
		return provider;
	}
}
