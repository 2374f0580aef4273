/*
 * Builds buttons from image paths on the classpath. loadIcon turns a path into an icon, or null.
 * The factory methods then choose the button's text: the caller's text, else a name taken from the
 * file path, or the tool tip text for the default buttons.
 */
package leaf.ui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Button showing an icon read from the classpath. When the icon file is missing the button shows
 * its text (or its tool tip text) instead, so it is never left blank.
 */
public class LeafIconButton extends LeafButton {

	private static final long serialVersionUID = 1L;

	public static final String ICON_NEW = "leaf/ui/icons/new.png";
	public static final String ICON_EDIT = "leaf/ui/icons/edit.png";
	public static final String ICON_REMOVE = "leaf/ui/icons/remove.png";

	public LeafIconButton(String text, ImageIcon icon) {
		super(text, icon);
	}

	private static ImageIcon loadIcon(String iconPath) {
		// A null path and a resource the class loader cannot find both give a null icon.
		URL url = iconPath == null ? null : LeafIconButton.class.getClassLoader().getResource(iconPath);
		return url == null ? null : new ImageIcon(url);
	}

	public static LeafIconButton createButton(String iconPath) {
		return createButton(null, iconPath);
	}

	public static LeafIconButton createButton(String text, String iconPath) {
		ImageIcon icon = loadIcon(iconPath);
		String label = text;
		// This applies only when no text was given and the icon failed to load. For example,
		// "leaf/ui/icons/save.png" yields the label "save", and a file name with no dot is used
		// whole.
		if (label == null && icon == null && iconPath != null) {
			String name = iconPath.substring(iconPath.lastIndexOf('/') + 1);
			label = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		}
		return new LeafIconButton(label, icon);
	}

	private static LeafIconButton createDefaultButton(String iconPath, String tooltip) {
		ImageIcon icon = loadIcon(iconPath);
		// The text is set only when the icon is missing, while the tool tip below is set in both
		// cases.
		LeafIconButton button = new LeafIconButton(icon == null ? tooltip : null, icon);
		button.setToolTipText(tooltip);
		return button;
	}

	public static LeafButton createDefaultNewButton() {
		return createDefaultButton(ICON_NEW, "Novo");
	}

	public static LeafButton createDefaultEditButton() {
		return createDefaultButton(ICON_EDIT, "Editar");
	}

	public static LeafButton createDefaultRemoveButton() {
		return createDefaultButton(ICON_REMOVE, "Remover");
	}
}
