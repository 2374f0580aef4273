/*
 * Handles drag and drop inside a TreeRiscos, moving a risk under another theme or a measure under
 * another risk. The new parent is saved on the data object before the node is moved. dragEnter
 * decides once per drag whether it is allowed and stores that in drag, which dragOver reads before
 * auto-expanding themes. drop takes the tree's selected node as source and the row nearest the
 * drop point as target, then acts on their types. Dropping onto a sibling of the same kind
 * retargets to that sibling's parent, and any other combination does nothing.
 */
package shst.higiene.gestao.riscos;

import com.evolute.entity.evo.EvoDataException;
import com.evolute.swing.tree.EvoTreeDnDListener;
import com.evolute.utils.error.ErrorLogger;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import shst.data.outer.HsRiscoData;
import shst.data.outer.HsRiscoMedidaData;
import shst.data.outer.HsRiscoTemaData;

public class DnDRiscosListener extends EvoTreeDnDListener {
	
	private TreeRiscos tree = null;
	/**
	 * Set by dragEnter for the current drag; starts true.
	 */
	private boolean drag = true;
	
	public DnDRiscosListener(TreeRiscos tree) {
		super(tree);
		this.tree = tree;
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// The source is the tree's selection; the drag is refused when the selected node's parent
		// holds no user object.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getParentPath().getLastPathComponent();
		drag = node.getUserObject() != null; 
		if ( !drag ) {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		// Base class behaviour runs first, then the optional expansion.
		super.dragOver(dtde);
		Point pt = dtde.getLocation();
		if ( drag ) {
			TreePath destinationPath = tree.getClosestPathForLocation(pt.x, pt.y);
			Object destObject = ((DefaultMutableTreeNode)destinationPath.getLastPathComponent()).getUserObject();
			// While a measure is being dragged, hovering a theme expands it so its risks become
			// visible as drop targets.
			if ( tree.getSelectedMedida() != null && destObject instanceof HsRiscoTemaData ) {
				tree.expandPath(destinationPath);
			}			
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		Point pt = dtde.getLocation();
		// Closest path, so a drop below the last row lands on the nearest row rather than nothing.
		TreePath destinationPath = tree.getClosestPathForLocation(pt.x, pt.y);
		Object destinationComponent = destinationPath.getLastPathComponent();

		System.out.println(destinationPath);
		System.out.println();

		if ( destinationComponent instanceof DefaultMutableTreeNode ) {
			System.out.println("moving node ...");
			
			DefaultMutableTreeNode destinationNode = ( DefaultMutableTreeNode ) destinationComponent;
			Object destinationObject = destinationNode.getUserObject();
			
			// The source comes from the selection, not from the transferred data.
			TreePath sourcePath = this.tree.getSelectionPath();
			
			Object sourceComponent = sourcePath.getLastPathComponent();
			if ( sourceComponent instanceof DefaultMutableTreeNode ) {
				DefaultMutableTreeNode sourceNode = ( DefaultMutableTreeNode ) sourceComponent;
				Object sourceObject = sourceNode.getUserObject();
				
				if ( destinationObject instanceof HsRiscoTemaData ) {
					if ( sourceObject instanceof HsRiscoData ) {
						System.out.println( "\tmove risco -> tema" );
						HsRiscoTemaData destTema = ( HsRiscoTemaData ) destinationObject;
						moveRisco(destinationNode, sourceNode, sourceObject, destTema);
					}
				} else
				if ( destinationObject instanceof HsRiscoData ) {
					if ( sourceObject instanceof HsRiscoMedidaData ) {
						System.out.println( "\tmove medida -> risco" );
						HsRiscoData destRisco = ( HsRiscoData ) destinationObject;
						
						moveMedida(destinationNode, sourceNode, sourceObject, destRisco);
					} else
					if ( sourceObject instanceof HsRiscoData ) {
						System.out.println( "\tmove risco -> risco ( risco -> tema )" );
						// risco -> risco
						// ation: mover riscos para o tema do risco selecionado
						destinationComponent = destinationPath.getParentPath().getLastPathComponent();
						destinationNode = ( DefaultMutableTreeNode ) destinationComponent;
						destinationObject = destinationNode.getUserObject();
						
						HsRiscoTemaData destTema = ( HsRiscoTemaData ) destinationObject;
						moveRisco(destinationNode, sourceNode, sourceObject, destTema);
					}
				} else 	
					if ( destinationObject instanceof HsRiscoMedidaData ) {
						if ( sourceObject instanceof HsRiscoMedidaData ) {
							System.out.println( "\tmove medida -> medida parent ( risco )" );
							// medida -> medida
							// ation: mover medidas para o risco da medida selecionada
							destinationComponent = destinationPath.getParentPath().getLastPathComponent();
							destinationNode = ( DefaultMutableTreeNode ) destinationComponent;
							destinationObject = destinationNode.getUserObject();
							HsRiscoData destRisco = ( HsRiscoData ) destinationObject;
							
							moveMedida(destinationNode, sourceNode, sourceObject, destRisco);
						} 
					}
			}
		}
	}

	private void moveMedida(	DefaultMutableTreeNode destinationNode,
								DefaultMutableTreeNode sourceNode, 
								Object sourceObject,
								HsRiscoData destRisco) {
		
		HsRiscoMedidaData source = ( HsRiscoMedidaData ) sourceObject;
		
		// The new risk is set before saving; if the save fails the object gets its old one back,
		// as the tree stays unchanged: the node is only moved after a successful save.
		HsRiscoData origem = source.toRisco_id();
		source.setToRisco_id(destRisco);
		try {
			source.save();
			// DefaultMutableTreeNode.add first detaches the node from its old parent, and since
			// the model is not notified, updateUI repaints the tree.
			destinationNode.add(sourceNode);
			
			this.tree.updateUI();
		} catch ( EvoDataException e ) {
			source.setToRisco_id(origem);
			ErrorLogger.logExceptionAndShow(e);
		}
	}
	
	/**
	 * Same pattern as moveMedida for the theme link: on a failed save the old theme is restored
	 * and the node is left in place.
	 */
	private void moveRisco(	DefaultMutableTreeNode destinationNode, DefaultMutableTreeNode sourceNode, 
							Object soruceObject,
							HsRiscoTemaData destTema ) {
		
		HsRiscoData source = ( HsRiscoData ) soruceObject;
		HsRiscoTemaData origem = source.toTema_id();
		source.setToTema_id(destTema);
		try {
			source.save();
			destinationNode.add(sourceNode);
			this.tree.updateUI();
		} catch ( EvoDataException e ) {
			source.setToTema_id(origem);
			ErrorLogger.logExceptionAndShow(e);
		}
	}
}
