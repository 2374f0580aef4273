package shst.logic.node;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.HsRelatorioPostoMedidaData;

/**
 * Tree node whose user object is one measure of a report post.
 */
public class MedidaRelatorioNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * The measure is kept as the user object, and the node's toString() shows the measure's.
	 */
	public MedidaRelatorioNode(HsRelatorioPostoMedidaData medida){
		super (medida);
	}
}
