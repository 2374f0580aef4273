// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.error;

/** What identifies the program and its logging target to the logger. */
public enum LoggerProperties {
	SOFTWARE_NAME, SOFTWARE_VERSION, PROJECT, PROJECT_NAME, USERNAME, PASSWORD, URL
}
