// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.button;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button that pops up a menu of the buttons added to it; choosing an item clicks that button.
 * A MenuButton added as an item opens a submenu.
 */
public class MenuButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final JPopupMenu popup = new JPopupMenu();
	private final List<AbstractButton> items = new ArrayList<AbstractButton>();
	private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

	public MenuButton() {
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
				popup.show(MenuButton.this, 0, getHeight());
			}
		});
	}

	public void addMenuItem(final AbstractButton button) {
		items.add(button);
		JMenuItem item = button instanceof MenuButton ? ((MenuButton) button).asMenu() : new JMenuItem();
		if (!(button instanceof MenuButton)) {
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					button.doClick(0);
				}
			});
		}
		menuItems.add(item);
		popup.add(item);
	}

	public void addSeparator() {
		popup.addSeparator();
	}

	/** Enables the items in the order they were added; separators are not counted. */
	public void enableItems(boolean[] flags) {
		for (int i = 0; i < flags.length && i < items.size(); i++)
			items.get(i).setEnabled(flags[i]);
		refresh();
	}

	private JMenu asMenu() {
		JMenu menu = new JMenu();
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem)
				menu.add((JMenuItem) c);
			else
				menu.addSeparator();
		menu.setText(getText());
		menu.setIcon(getIcon());
		menu.setToolTipText(getToolTipText());
		return menu;
	}

	/** The menu entries follow the item buttons' text and enabled state. */
	private void refresh() {
		for (int i = 0; i < items.size(); i++) {
			AbstractButton button = items.get(i);
			JMenuItem item = menuItems.get(i);
			item.setText(button.getText());
			item.setIcon(button.getIcon());
			item.setToolTipText(button.getToolTipText());
			item.setEnabled(button.isEnabled());
			if (button instanceof MenuButton)
				((MenuButton) button).refresh();
		}
	}
}
