// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.tree;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** A tree whose nodes can be dragged: a drag selects the node under the pointer and carries it. */
public class EvoDraggableTree extends JTree {

	private static final long serialVersionUID = 1L;

	public EvoDraggableTree(TreeModel model) {
		super(model);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				TreePath path = getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
				if (path != null) {
					setSelectionPath(path);
					dge.startDrag(DragSource.DefaultMoveDrop, new StringSelection(path.getLastPathComponent().toString()));
				}
			}
		});
	}

	/** The user object of the selected node, or null. */
	public Object getSelectedObject() {
		TreePath path = getSelectionPath();
		Object node = path == null ? null : path.getLastPathComponent();
		return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
	}
}
