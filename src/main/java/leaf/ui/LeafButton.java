package leaf.ui;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button of the leaf toolkit. A button with an icon and no text is as narrow as its icon allows,
 * so a row of them leaves room beside it.
 */
public class LeafButton extends JButton {

	private static final long serialVersionUID = 1L;

	public LeafButton(ImageIcon icon) {
		this(null, icon);
	}

	public LeafButton(String text, ImageIcon icon) {
		super(text, icon);
		// Only a button with an icon and no text gets the tight 2/4 margin; a button with text
		// keeps its normal margin.
		if (text == null && icon != null)
			setMargin(new Insets(2, 4, 2, 4));
	}
}
