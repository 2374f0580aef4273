package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsAreaData;

/**
 * Tree node whose user object is one company work area.
 */
public class AreaNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The area is kept as the user object, and the node's toString() shows the area's.
	 */
	public AreaNode(HsAreaData area){
		super (area);
	}
}
