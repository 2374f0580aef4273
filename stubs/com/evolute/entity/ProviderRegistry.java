// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity;

import java.util.HashMap;
import java.util.Map;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.entity.evo.EvoDataProviderFactory;
import com.evolute.entity.utils.ConnectionIdentity;

public class ProviderRegistry
{
	private static EvoDataProviderFactory factory;
	private static ConnectionIdentity defaultConnection;
	private static final Map<ConnectionIdentity, EvoDataProvider> PROVIDERS = new HashMap<ConnectionIdentity, EvoDataProvider>();

	public static synchronized void registerDefaultProviderFactory(EvoDataProviderFactory providerFactory)
	{
		factory = providerFactory;
	}

	public static synchronized void registerDefaultConnection(ConnectionIdentity connection)
	{
		defaultConnection = connection;
	}

	public static synchronized EvoDataProvider getDefaultProvider(ConnectionIdentity connection)
	{
		EvoDataProvider provider = PROVIDERS.get(connection);
		if (provider == null && connection != null && factory != null)
		{
			provider = factory.createProvider(connection);
			PROVIDERS.put(connection, provider);
		}
		return provider;
	}

	public static EvoDataProvider getDefaultProvider()
	{
		return getDefaultProvider(defaultConnection);
	}
}
