// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the TemplateProvider that the program registers. */
public class TemplateProviderFactory {

	private static TemplateProviderInterface provider;

	public static void setProvider(TemplateProviderInterface provider) {
		TemplateProviderFactory.provider = provider;
	}

	public static TemplateProviderInterface getProvider() {
		return provider;
	}
}
