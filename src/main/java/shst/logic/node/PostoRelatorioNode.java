/*
 * Tree node whose user object is the given report post record, for a Swing tree.
 */
package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsRelatorioPostoData;

public class PostoRelatorioNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	
	
	public PostoRelatorioNode(HsRelatorioPostoData posto){
		super (posto);
	}
}
