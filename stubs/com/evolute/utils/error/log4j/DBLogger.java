// Plain stand-in for the maker's logging server client: it connects to no server and writes each record to standard error.
package com.evolute.utils.error.log4j;

import com.evolute.utils.error.LoggerProperties;

import java.util.Date;
import java.util.Map;

public class DBLogger {

	private final String source;

	public DBLogger(Map<LoggerProperties, String> properties) {
		source = properties.get(LoggerProperties.PROJECT) + " " + properties.get(LoggerProperties.SOFTWARE_VERSION);
	}

	public void log(Throwable error) {
		System.err.println("[" + source + "] " + new Date() + ": " + error);
	}
}
