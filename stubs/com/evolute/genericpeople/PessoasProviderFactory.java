// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the PessoasProvider that the program registers. */
public class PessoasProviderFactory {

	private static PessoasProviderInterface provider;

	public static void setProvider(PessoasProviderInterface provider) {
		PessoasProviderFactory.provider = provider;
	}

	public static PessoasProviderInterface getProvider() {
		return provider;
	}
}
