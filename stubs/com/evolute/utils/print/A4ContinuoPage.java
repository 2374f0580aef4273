// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/** A portrait A4 page whose printable area is the whole sheet. */
public class A4ContinuoPage extends PageFormat {

	public static final double WIDTH = 595.28;
	public static final double HEIGHT = 841.89;

	public A4ContinuoPage() {
		Paper paper = new Paper();
		paper.setSize(WIDTH, HEIGHT);
		paper.setImageableArea(0, 0, WIDTH, HEIGHT);
		setPaper(paper);
		setOrientation(PORTRAIT);
	}
}
