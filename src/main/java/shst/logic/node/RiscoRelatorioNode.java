package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsRelatorioPostoRiscoData;

/**
 * Tree node whose user object is one risk of a report post.
 */
public class RiscoRelatorioNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The report risk is kept as the user object, and the node's toString() shows the risk's.
	 */
	public RiscoRelatorioNode(HsRelatorioPostoRiscoData risco){
		super (risco);
	}
}
