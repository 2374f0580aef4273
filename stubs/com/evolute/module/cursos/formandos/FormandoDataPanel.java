// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.module.cursos.formandos;

/** Holds the trainee form's ARS switch, which the program sets. */
public class FormandoDataPanel {

	public static boolean useArs = true;
}
