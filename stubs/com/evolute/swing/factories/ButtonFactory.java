// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.factories;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import com.evolute.swing.button.MenuButton;
import com.evolute.ui.icon.EvoIcon;

/** Buttons with text, tooltip and icon; with no icon file and no text, the tooltip shows as text. */
public class ButtonFactory {

	public static JButton getButton(String text, String tooltip, ActionListener listener, EvoIcon icon) {
		JButton button = new JButton();
		setup(button, text, tooltip, icon);
		if (listener != null)
			button.addActionListener(listener);
		return button;
	}

	public static MenuButton getMenuButton(String text, String tooltip, EvoIcon icon) {
		MenuButton button = new MenuButton();
		setup(button, text, tooltip, icon);
		return button;
	}

	private static void setup(JButton button, String text, String tooltip, EvoIcon icon) {
		ImageIcon image = icon == null ? null : icon.getIcon();
		button.setIcon(image);
		button.setText(text == null && image == null ? tooltip : text);
		button.setToolTipText(tooltip);
	}
}
