/*
 * Swing tree whose node user objects are theme, risk or risk–measure records. Each typed getter
 * casts the selected object and returns null for any other kind. setDropTarget attaches
 * DnDRiscosListener for drag-and-drop.
 */
package shst.higiene.gestao.riscos;

import com.evolute.swing.tree.EvoDraggableTree;

import java.awt.dnd.DropTarget;

import javax.swing.tree.TreeModel;

import shst.data.outer.HsRiscoData;
import shst.data.outer.HsRiscoMedidaData;
import shst.data.outer.HsRiscoTemaData;

public class TreeRiscos
	extends EvoDraggableTree {

	/**
	 * Constante de versionamento da classe. 
	 */
	private static final long serialVersionUID = 1L;

	public TreeRiscos(TreeModel model) {
		super(model);
	}	
	
	public void setDropTarget() {
		setDropTarget(new DropTarget(this, new DnDRiscosListener(this)));	
	}
	
	public HsRiscoTemaData getSelectedTema() {
		final Object object = getSelectedObject();
		// A null selection and a selection of another kind both return null.
		return object == null ? null : object instanceof HsRiscoTemaData ? (HsRiscoTemaData)object : null;
	}
	
	public HsRiscoData getSelectedRisco() {
		final Object object = getSelectedObject();
		return object == null ? null : object instanceof HsRiscoData ? (HsRiscoData)object : null;
	}
	
	public HsRiscoMedidaData getSelectedMedida() {
		final Object object = getSelectedObject();
		return object == null ? null : object instanceof HsRiscoMedidaData ? (HsRiscoMedidaData)object : null;
	}
}
