// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;

/** Drop target of a tree: while dragging over it, the row under the pointer is scrolled into view. */
public class EvoTreeDnDListener implements DropTargetListener {

	private final JTree tree;

	public EvoTreeDnDListener(JTree tree) {
		this.tree = tree;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
		Point pt = dtde.getLocation();
		int row = tree.getClosestRowForLocation(pt.x, pt.y);
		if (row >= 0) {
			Rectangle bounds = tree.getRowBounds(row);
			if (bounds != null) {
				tree.scrollRectToVisible(bounds);
			}
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void drop(DropTargetDropEvent dtde) {
		dtde.rejectDrop();
	}
}
