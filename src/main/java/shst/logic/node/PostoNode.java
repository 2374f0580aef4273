package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsPostoData;

/**
 * Tree node whose user object is one work post.
 */
public class PostoNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The post is kept as the user object, and the node's toString() shows the post's.
	 */
	public PostoNode(HsPostoData posto){
		super (posto);
	}
}
