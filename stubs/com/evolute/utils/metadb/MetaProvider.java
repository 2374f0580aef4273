// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.metadb;

/**
 * The common base of the program's data providers, which hold their own executers.
 */
public abstract class MetaProvider
{
	public MetaProvider()
	{
	}
}
