// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.module.cursos;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The courses window: the maker's module is not part of this build, so this window only shows
 * that, with the labels the program registered.
 */
public class CursosWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Gestão de Cursos";

	private final JLabel label = new JLabel("", SwingConstants.CENTER);

	public CursosWindow() throws Exception {
		super(TITLE);
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(label, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		refresh();
		setSize(450, 200);
		setLocationRelativeTo(null);
	}

	public void open() {
		setVisible(true);
		toFront();
	}

	public boolean closeIfPossible() {
		setVisible(false);
		dispose();
		return true;
	}

	public void refresh() {
		label.setText("<html><center>O módulo de cursos não está disponível nesta instalação.<br>"
				+ UILabels.getLabels().LOCAL_TRABALHO + "</center></html>");
	}
}
