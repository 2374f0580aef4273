// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.images;

public class ImageException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageException(String message) {
		super(message);
	}
}
