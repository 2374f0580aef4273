/*
 * A modal dialog for picking nodes from a source tree on the left and moving them into a result
 * tree on the right, which starts empty. Because the dialog is made modal before it is shown, the
 * constructor returns only after OK or Cancel hides it; the caller then reads the picks through
 * getResult. Add and Remove both call move. It copies each selected path into the other tree,
 * matching nodes by user object, and then prunes the selection from the tree it came from. A
 * static list of user objects records which left-tree nodes were expanded at close, and the next
 * dialog re-expands them.
 */
package leaf.ui;

import com.evolute.swing.dialog.EvoDialog;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.images.ImageException;
import com.evolute.utils.images.ImageIconLoader;
import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeInserterDialog extends EvoDialog {

	private static final long serialVersionUID = 1L;
	private static final String ICON_NAME_ADD = "leaf/ui/icons/add.png";
	private static final String ICON_NAME_REM = "leaf/ui/icons/rem.png";

	 //	 Tree to hold the inserted (new) nodes
    private final DefaultMutableTreeNode newRoot = new DefaultMutableTreeNode();
    private final DefaultTreeModel newModel = new DefaultTreeModel(newRoot);
    private final JTree newTree = new JTree(newModel);
    private final JScrollPane newScroll = new JScrollPane(newTree);
    
	//	 Tree to hold all nodes available
    private final DefaultMutableTreeNode allRoot;
    private final DefaultTreeModel allModel;
    private final JTree allTree;
    private final JScrollPane allScroll;
    
    /**
     * Both stay null until the constructor loads an icon or falls back to a text label.
     */
    private JButton buttonAdd = null;
    private JButton buttonRemove = null;
    private final JButton buttonOK = new JButton("OK");
    private final JButton buttonCancel = new JButton("Cancelar");
    
    /**
     * This list is static, so every dialog instance shares it. It stores user objects rather than
     * tree paths, so the expansion can be replayed on a tree whose node instances differ. It is
     * cleared and refilled on each close.
     */
    private static List<Object> expandedNodes = new LinkedList<Object>();
    
    public TreeInserterDialog(
    		String title, 
    		DefaultMutableTreeNode root) {
    	
    	allRoot = root;
    	allModel = new DefaultTreeModel(allRoot);
    	allTree = new JTree(allModel);
    	allScroll = new JScrollPane(allTree);
    	setTitle(title);
    	
    	// If either icon fails to load, the error is logged and the button shows its text instead.
    	try {
			buttonAdd = new JButton(ImageIconLoader.loadImageIcon(ICON_NAME_ADD));
			buttonRemove = new JButton(ImageIconLoader.loadImageIcon(ICON_NAME_REM));
		} catch (ImageException e) {
			ErrorLogger.logException(e);
		} catch (IOException e) {
			ErrorLogger.logException(e);
		}
    	if (buttonAdd == null) buttonAdd = new JButton("Adicionar");
    	if (buttonRemove == null) buttonRemove = new JButton("Remover");
    	
    	// layout defs
    	startupComponents();
    	setupLayout();
    	placeComponents();
    	startupListeners();
    	// Expansion is restored once the trees and listeners exist. setEnabled then sets the
    	// initial button states, and setVisible comes last because the modal dialog blocks there.
    	loadExpansionState();
    	setEnabled();
    	maximize();
    	setModal(true);
    	setVisible(true);
    	
    }
    
    private void loadExpansionState() {
    	
        // The last argument is true only when nothing has been saved yet: on the first dialog of
        // the run, or after a close with no left node expanded.
        TreeTools.refreshTree(allTree, allRoot, expandedNodes.isEmpty());
        for (Object userObject : expandedNodes) {
        	TreeTools.expandNodeForObject(userObject, allTree);
		}
        
    }

    //	 layout itself
    private void startupComponents() {
		
		// NEW TREE
		newTree.setRootVisible(false);
		// Discontiguous selection lets several separate paths move with a single click.
		newTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		// ALL TREE
		allTree.setRootVisible(false);
		allTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		// SCROLLPANES
		allScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		allScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		newScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		newScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		// BUTTONS 
		buttonAdd.setToolTipText("Adicionar");
		buttonRemove.setToolTipText("Remover");
		buttonAdd.setMargin(new Insets(0, 0, 0, 0));
		buttonRemove.setMargin(new Insets(0, 0, 0, 0));
		
	}
    
    private void setupLayout() {
		
		// The columns are left tree, button strip, right tree, OK, Cancel. Row 2 is the gap between
		// the Add and Remove buttons.
		double size[][] =
			{ {TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM, TableLayout.MINIMUM},
			  {TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM, TableLayout.MINIMUM} };
	
		TableLayout tableLayout = new TableLayout(size);
		tableLayout.setHGap(5);
		tableLayout.setVGap(5);
		getContentPane().setLayout(tableLayout);
	    	
    }
	
	private void placeComponents() {
		
		getContentPane().add(new JLabel("Todos"), new TableLayoutConstraints(0, 0));
		getContentPane().add(new JLabel("a adicionar..."), new TableLayoutConstraints(2, 0, 4, 0));
		// The left tree spans rows 1 to 4 of column 0. The right tree spans columns 2 to 4 of rows
		// 1 to 3, which leaves row 4 under it for OK and Cancel.
		getContentPane().add(allScroll, new TableLayoutConstraints(0, 1, 0, 4));
		
		getContentPane().add(buttonAdd, new TableLayoutConstraints(1, 1));
		getContentPane().add(buttonRemove, new TableLayoutConstraints(1, 3));
		
		getContentPane().add(newScroll, new TableLayoutConstraints(2, 1, 4, 3));
		
		getContentPane().add(buttonOK, new TableLayoutConstraints(3, 4));
		getContentPane().add(buttonCancel, new TableLayoutConstraints(4, 4));
		
	}
	
	private void startupListeners() {
		
		buttonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(allTree, newTree);
			}
		});
		
		buttonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(newTree, allTree);
			}
		});
		
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		// These listeners keep the Add and Remove buttons in step with whether each tree has a
		// selection.
		allTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
		        setEnabled();
		    }
		});
		
		newTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
		        setEnabled();
		    }
		});
		
	}
	
	/**
	 * Each selected path is walked from the first child of the hidden root (i = 1) down to the
	 * selected node. An ancestor missing from the target, looked up by user object, is attached
	 * there as a shallow copy, while the selected node itself goes over with its whole subtree.
	 * Example: for path root>A>B where the target already holds A, i=1 finds A and does nothing.
	 * At i=2, B is missing, so a full clone of B goes under the target's A. Had B existed, merge
	 * would have been called on it instead.
	 */
	private void move(JTree from, JTree to) {

		TreePath[] paths = from.getSelectionPaths();
		if (paths != null) {
		    
			DefaultMutableTreeNode fromRoot = (DefaultMutableTreeNode)from.getModel().getRoot();
		    DefaultMutableTreeNode toRoot = (DefaultMutableTreeNode)to.getModel().getRoot();
			
			for (TreePath path : paths) {
			
				for (int i = 1; i < path.getPathCount(); i++) {
		
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(i);
					DefaultMutableTreeNode parent =(DefaultMutableTreeNode)path.getPathComponent(i-1); 
				    if  (node != null && parent!= null ) {	
				    	
				    	DefaultMutableTreeNode counterpart = TreeTools.findNodeWithUserObject(node.getUserObject(), toRoot);
						if (counterpart == null) {
							// The last argument is true only when node is the selected, final
							// element of the path.
							add(node, parent.getUserObject(), toRoot, path.getPathCount() == i+1);
						} else if(i+1==path.getPathCount()){
							TreeTools.merge(counterpart, node);
						}
				    	
				    }
				    
				}
				
				// Removal comes after copying, so every ancestor was still reachable through the
				// path while it was being copied.
				removeNode((DefaultMutableTreeNode) path.getLastPathComponent(), fromRoot);
		    }
			TreeTools.refreshTree(from, fromRoot, true);
			TreeTools.refreshTree(to, toRoot, true);
			
		}
		
	}
	
	/**
	 * The method climbs until an ancestor still has children or no parent is left. Example: if B
	 * is A's only child under the root, removing B removes A. The root then has no children, but
	 * it has no parent, so it stays and the recursion stops.
	 */
	private void removeNode(final DefaultMutableTreeNode node, final DefaultMutableTreeNode root) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		node.removeFromParent();
		if (parent != null && parent.getChildCount() == 0) removeNode(parent, root);
	}
	
	/**
	 * If no node in where carries the parent's user object, the copy is attached directly under
	 * where. DefaultMutableTreeNode.clone copies the node with neither children nor parent.
	 */
	private void add(final DefaultMutableTreeNode node, final Object parent, final DefaultMutableTreeNode where, final boolean fullClone) {
		DefaultMutableTreeNode parentNode = TreeTools.findNodeWithUserObject(parent, where);
		if (parentNode == null) parentNode = where;
		parentNode.add(fullClone ?TreeTools.cloneFullNode(node) : (DefaultMutableTreeNode)node.clone());
	}
	
	private void ok() {
		close();
	}
	
	private void cancel() {
		// Emptying the result here makes getResult return a childless root after Cancel.
		newRoot.removeAllChildren();
		close();
	}

	private void close() {
		// The expansion is saved before hiding, while the left tree still shows its current state.
		saveExpandedState();
		setVisible(false);
	}
	
	/**
	 * OK is enabled only while the result tree has at least one child. This differs from
	 * Component.setEnabled(boolean), which takes an argument.
	 */
	private void setEnabled() {
		
		boolean allSelected = allTree.getSelectionPath() != null;
		boolean newSelected = newTree.getSelectionPath() != null;
		boolean somethingToAdd = newRoot.getChildCount() > 0; 
		
		buttonAdd.setEnabled(allSelected);
		buttonRemove.setEnabled(newSelected);
		buttonOK.setEnabled(somethingToAdd);
		
	}

	/**
	 * The live result root is returned, so later changes to it show up in the caller's hands.
	 */
	public DefaultMutableTreeNode getResult() {
		return newRoot;
	}
	
	private void saveExpandedState() {
		
		// The list is cleared first so that it reflects only the expansion at this close.
		expandedNodes.clear();
		if (allTree != null) {
			Object root = allTree.getModel().getRoot();
			if (root != null) {
				savePath(new TreePath(root));
			}
		}
		
	}
	 
    
    private void savePath(TreePath treePath) {
    	
    	if (treePath != null) {
    		// JTree.getExpandedDescendants returns null when treePath is not expanded. Each path
    		// it yields is recursed into as well.
    		Enumeration<TreePath> expanded = allTree.getExpandedDescendants(treePath);
			if (expanded != null) {
				while (expanded.hasMoreElements()) {
					TreePath path = expanded.nextElement();
					if (path != null) {
						Object lastNode = path.getLastPathComponent();
						if (lastNode instanceof DefaultMutableTreeNode) {
							Object userObject = ((DefaultMutableTreeNode)lastNode).getUserObject();
							if (userObject != null) {
								expandedNodes.add(userObject);							
							}
						}
					}
					savePath(path);
				}
			}
    	}
    }
    
}
