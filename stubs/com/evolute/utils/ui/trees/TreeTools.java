// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Helpers for trees of DefaultMutableTreeNode; nodes are matched by user object (equals). */
public class TreeTools {

	/** Reloads the node in the tree's model, keeping its selection; expands all under it when asked. */
	public static void refreshTree(JTree tree, DefaultMutableTreeNode node, boolean expandAll) {
		TreePath[] selection = tree.getSelectionPaths();
		TreeModel model = tree.getModel();
		if (model instanceof DefaultTreeModel) {
			((DefaultTreeModel) model).reload(node);
		}
		if (selection != null) {
			List<TreePath> kept = new ArrayList<TreePath>();
			for (TreePath path : selection) {
				if (((DefaultMutableTreeNode) path.getLastPathComponent()).getRoot() == model.getRoot()) {
					kept.add(path);
				}
			}
			tree.setSelectionPaths(kept.toArray(new TreePath[kept.size()]));
		}
		if (expandAll) {
			Enumeration<?> e = node.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (!n.isLeaf()) {
					tree.expandPath(getPathFor(n));
				}
			}
		}
	}

	/** Expands the path of the node holding the user object, if there is one. */
	public static void expandNodeForObject(Object userObject, JTree tree) {
		DefaultMutableTreeNode node = findNodeWithUserObject(userObject, (DefaultMutableTreeNode) tree.getModel().getRoot());
		if (node != null) {
			tree.expandPath(getPathFor(node));
		}
	}

	/** Depth-first search for the node whose user object equals the given one (null matches null). */
	public static DefaultMutableTreeNode findNodeWithUserObject(Object userObject, DefaultMutableTreeNode root) {
		if (root == null) {
			return null;
		}
		Enumeration<?> e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			Object o = n.getUserObject();
			if (userObject == null ? o == null : userObject.equals(o)) {
				return n;
			}
		}
		return null;
	}

	private static DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, Object userObject) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object o = child.getUserObject();
			if (userObject == null ? o == null : userObject.equals(o)) {
				return child;
			}
		}
		return null;
	}

	/** Adds the source's children under the target: a child with an equal user object is merged into, others copied whole. */
	public static void merge(DefaultMutableTreeNode target, DefaultMutableTreeNode source) {
		for (int i = 0; i < source.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) source.getChildAt(i);
			DefaultMutableTreeNode match = findChild(target, child.getUserObject());
			if (match != null) {
				merge(match, child);
			} else {
				target.add(cloneFullNode(child));
			}
		}
	}

	/** A deep copy; each node is copied with clone(), so node classes are kept. */
	public static DefaultMutableTreeNode cloneFullNode(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode copy = (DefaultMutableTreeNode) node.clone();
		for (int i = 0; i < node.getChildCount(); i++) {
			copy.add(cloneFullNode((DefaultMutableTreeNode) node.getChildAt(i)));
		}
		return copy;
	}

	/** Removes from the tree, at any depth, each node whose user object is held by a node of toRemove. */
	public static void removeAll(DefaultMutableTreeNode tree, DefaultMutableTreeNode toRemove) {
		List<Object> objects = new ArrayList<Object>();
		Enumeration<?> e = toRemove.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n != toRemove && n.getUserObject() != null) {
				objects.add(n.getUserObject());
			}
		}
		removeAll(tree, objects);
	}

	private static void removeAll(DefaultMutableTreeNode parent, List<Object> objects) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (child.getUserObject() != null && objects.contains(child.getUserObject())) {
				parent.remove(i);
			} else {
				removeAll(child, objects);
			}
		}
	}

	/** Sorts the children of every node under the root. */
	public static void sort(DefaultMutableTreeNode root, Comparator<DefaultMutableTreeNode> c) {
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < root.getChildCount(); i++) {
			children.add((DefaultMutableTreeNode) root.getChildAt(i));
		}
		Collections.sort(children, c);
		root.removeAllChildren();
		for (DefaultMutableTreeNode child : children) {
			root.add(child);
			sort(child, c);
		}
	}

	public static TreePath getPathFor(DefaultMutableTreeNode node) {
		return new TreePath(node.getPath());
	}

	/** Keeps the expanded nodes (by user object) expanded across rebuilds of the tree's model. */
	public static void registerTreeKeepExpandState(final JTree tree) {
		final List<Object> expanded = new ArrayList<Object>();
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				Object o = ((DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject();
				if (o != null && !expanded.contains(o)) {
					expanded.add(o);
				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				expanded.remove(((DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getUserObject());
			}
		});
		tree.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {
				// After the tree's own handler has dropped the old expanded paths.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (Object o : new ArrayList<Object>(expanded)) {
							expandNodeForObject(o, tree);
						}
					}
				});
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}
		});
	}
}
