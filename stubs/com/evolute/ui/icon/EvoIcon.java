// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.ui.icon;

import java.net.URL;

import javax.swing.ImageIcon;

/** An icon read from the classpath when first asked for; a missing file gives no icon (null). */
public class EvoIcon {

	private final String path;
	private ImageIcon icon;
	private boolean loaded = false;

	public EvoIcon(String path) {
		this.path = path;
	}

	public synchronized ImageIcon getIcon() {
		if (!loaded) {
			loaded = true;
			ClassLoader cl = EvoIcon.class.getClassLoader();
			URL url = cl == null ? ClassLoader.getSystemResource(path) : cl.getResource(path);
			icon = url == null ? null : new ImageIcon(url);
		}
		return icon;
	}
}
