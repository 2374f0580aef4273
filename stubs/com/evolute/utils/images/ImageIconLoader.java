// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.images;

import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

/** Reads an icon from the classpath. */
public class ImageIconLoader {

	public static ImageIcon loadImageIcon(String path) throws ImageException, IOException {
		ClassLoader cl = ImageIconLoader.class.getClassLoader();
		URL url = cl == null ? ClassLoader.getSystemResource(path) : cl.getResource(path);
		if (url == null) {
			throw new IOException("Imagem não encontrada: " + path);
		}
		ImageIcon icon = new ImageIcon(url);
		if (icon.getIconWidth() <= 0) {
			throw new ImageException("Imagem inválida: " + path);
		}
		return icon;
	}
}
