// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity.evo;

import com.evolute.entity.utils.ConnectionIdentity;

public class EvoDataProviderFactory
{
	public EvoDataProvider createProvider(ConnectionIdentity connection)
	{
		return new EvoDataProvider(connection);
	}
}
