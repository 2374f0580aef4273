package leaf.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Tree of the leaf toolkit.
 */
public class LeafTree extends JTree {

	private static final long serialVersionUID = 1L;

	/**
	 * The tree shows the nodes of the given model, starting from its root.
	 */
	public LeafTree(TreeModel model) {
		super(model);
	}
}
