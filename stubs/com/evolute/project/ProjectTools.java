// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.project;

import java.io.InputStream;
import java.util.Properties;

/** The program's name and version, from the bundled project.properties. */
public class ProjectTools {

	private static ProjectTools instance;

	private final Properties project = new Properties();

	private ProjectTools() {
		try (InputStream in = ProjectTools.class.getClassLoader().getResourceAsStream("project.properties")) {
			if (in != null) {
				project.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized ProjectTools getInstance() {
		if (instance == null) {
			instance = new ProjectTools();
		}
		return instance;
	}

	public String getProjectName() {
		return project.getProperty("name");
	}

	public String getVersion() {
		return project.getProperty("version");
	}
}
