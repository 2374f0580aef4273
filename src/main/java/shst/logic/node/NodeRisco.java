package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsRiscoData;

/**
 * Tree node whose user object is one catalogue risk.
 */
public class NodeRisco extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The risk is kept as the user object, and the node's toString() shows the risk's.
	 */
	public NodeRisco(HsRiscoData risco){
		super (risco);
	}
}
