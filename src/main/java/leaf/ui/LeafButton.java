package leaf.ui;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button of the leaf toolkit.
 */
public class LeafButton extends JButton {

	private static final long serialVersionUID = 1L;

	public LeafButton(ImageIcon icon) {
		super(icon);
	}

	public LeafButton(String text, ImageIcon icon) {
		super(text, icon);
	}
}
