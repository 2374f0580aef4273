// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.module.cursos;

/** The courses module's texts; the program registers its own with setLabels. */
public class UILabels {

	private static UILabels labels = new UILabels();

	public String LOCAL_TRABALHO = "Local de trabalho";

	public static void setLabels(UILabels uiLabels) {
		labels = uiLabels;
	}

	public static UILabels getLabels() {
		return labels;
	}
}
