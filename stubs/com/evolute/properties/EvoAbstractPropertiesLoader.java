// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.properties;

import com.evolute.utils.Singleton;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Loads the program's settings: the settings file (system property shst.properties, default
 * ./shst.properties) and the jnlp.* system properties. Every key goes into Singleton under its own
 * name; the mandatory lists are checked, then postLoad() runs.
 */
public abstract class EvoAbstractPropertiesLoader {

	public static final String FILE_PROPERTY = "shst.properties";

	private final String[] systemMandatory;
	private final String[] singletonMandatory;
	private final String[] jnlpMandatory;
	private final String[] appMandatory;

	protected EvoAbstractPropertiesLoader(String[] systemMandatory, String[] singletonMandatory, String[] jnlpMandatory,
			String[] appMandatory) {
		this.systemMandatory = systemMandatory;
		this.singletonMandatory = singletonMandatory;
		this.jnlpMandatory = jnlpMandatory;
		this.appMandatory = appMandatory;
	}

	public abstract void postLoad() throws PropertiesException;

	/** Reads the settings into Singleton, checks the mandatory keys and runs postLoad(). */
	public void load() throws Exception {
		Properties app = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream(System.getProperty(FILE_PROPERTY, "shst.properties")), StandardCharsets.UTF_8)) {
			app.load(in);
		}
		for (String key : app.stringPropertyNames()) {
			Singleton.setInstance(key, app.getProperty(key).trim());
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("jnlp.")) {
				Singleton.setInstance(key, System.getProperty(key));
			}
		}
		List<String> missing = new ArrayList<String>();
		for (String key : systemMandatory) {
			if (System.getProperty(key) == null) missing.add(key);
		}
		for (String key : singletonMandatory) {
			if (Singleton.getInstance(key) == null) missing.add(key);
		}
		for (String key : jnlpMandatory) {
			if (System.getProperty(key) == null) missing.add(key);
		}
		for (String key : appMandatory) {
			if (app.getProperty(key) == null) missing.add(key);
		}
		if (!missing.isEmpty()) {
			throw new PropertiesException("Propriedades obrigatórias em falta: " + missing);
		}
		postLoad();
	}

	/** The setting as text, or null. */
	public String findProperty(String key) {
		Object value = Singleton.getInstance(key);
		return value != null ? value.toString() : System.getProperty(key);
	}

	/** The setting read as the type of the default (String, Boolean or Integer); the default when unset. */
	@SuppressWarnings("unchecked")
	public <T> T findProperty(String key, T defaultValue) {
		String value = findProperty(key);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		if (defaultValue instanceof Boolean) {
			return (T) Boolean.valueOf(value.trim());
		}
		if (defaultValue instanceof Integer) {
			return (T) Integer.valueOf(value.trim());
		}
		return (T) value;
	}
}
