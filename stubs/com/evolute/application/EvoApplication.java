// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.application;

import com.evolute.properties.EvoAbstractPropertiesLoader;
import com.evolute.utils.error.ErrorLogger;

import java.util.List;

/**
 * Starts the program: the settings into Singleton (then postLoad), the initializers in their
 * order, the schema updates, then the root module.
 */
public class EvoApplication {

	private final List<EvoUpdate> updates;
	private final EvoAbstractPropertiesLoader loader;
	private final EvoRootModule rootModule;
	private final EvoAppInitializer[] initializers;

	public EvoApplication(List<EvoUpdate> updates, EvoAbstractPropertiesLoader loader, EvoRootModule rootModule,
			EvoAppInitializer[] initializers) {
		this.updates = updates;
		this.loader = loader;
		this.rootModule = rootModule;
		this.initializers = initializers;
	}

	/** False when the settings, a mandatory initializer, an update or the root module fail. */
	public boolean initializeApplication() {
		try {
			loader.load();
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return false;
		}
		for (EvoAppInitializer initializer : initializers) {
			boolean done;
			try {
				done = initializer.doInit();
			} catch (Exception e) {
				ErrorLogger.logException(e);
				done = false;
			}
			if (!done) {
				System.err.println("Initializer failed: " + initializer.getName());
				if (initializer.isMandatory()) {
					return false;
				}
			}
		}
		try {
			for (EvoUpdate update : updates) {
				update.apply();
			}
			rootModule.start();
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return false;
		}
		return true;
	}
}
