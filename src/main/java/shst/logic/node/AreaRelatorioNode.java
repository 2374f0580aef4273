/*
 * Tree node whose user object is the given report area record, for a Swing tree.
 */
package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsRelatorioAreaData;

public class AreaRelatorioNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	
	
	public AreaRelatorioNode(HsRelatorioAreaData area){
		super (area);
	}
}
