/*
 * Base tree panel with add and remove buttons over a single-selection tree whose root is hidden.
 * Subclasses fill the root node and supply add, rem and setEnabled: the buttons call the first
 * two, and every selection change calls setEnabled after the selected node is announced to
 * listeners as a SELECTION_CHANGED property change.
 */
package shst.higiene.gestao;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;

import shst.ui.SHSTLazyLoadedPanel;

public abstract class AdicionarPanel extends SHSTLazyLoadedPanel {
private static final long serialVersionUID = 1L;
private static final String ICON_NAME_ADD = "shst/higiene/gestao/add.png";
private static final String ICON_NAME_DELETE = "shst/higiene/gestao/delete.png";
/**
 * Both buttons start disabled, and only a subclass's setEnabled can turn them on.
 */
protected final LeafButton buttonAdicionar = LeafIconButton.createButton(ICON_NAME_ADD);
protected final LeafButton buttonRemover = LeafIconButton.createButton(ICON_NAME_DELETE);
/**
 * Property name fired with the newly selected tree node as the new value; the old value is always
 * null.
 */
public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
protected final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
protected final DefaultTreeModel model = new DefaultTreeModel(this.root);
/**
 * Subclasses add nodes under root through model so that the tree sees the changes.
 */
protected final LeafTree tree = new LeafTree(this.model);
protected final JScrollPane scroll = new JScrollPane(this.tree);

public AdicionarPanel(){
	super();
	startupComponents();
	setupLayout();
	placeComponents();
	startupListeners();
}

private void startupComponents(){
	this.buttonAdicionar.setEnabled(false);
	this.buttonRemover.setEnabled(false);
	this.tree.setRootVisible(false);
	this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
}

private void setupLayout(){
	TableLayout layout = new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.MINIMUM, TableLayout.FILL});
	layout.setHGap(5);
	layout.setVGap(5);
	this.setLayout(layout);
}

private void placeComponents(){
	JPanel panel = new JPanel();
	TableLayout layout = new TableLayout(new double[]{TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL}, new double[]{TableLayout.MINIMUM});
	layout.setHGap(5);
	layout.setVGap(5);
	panel.setLayout(layout);
	panel.add(this.buttonAdicionar, new TableLayoutConstraints(0,0));
	panel.add(this.buttonRemover, new TableLayoutConstraints(1,0));
	this.add(panel, new TableLayoutConstraints(0,0));
	this.add(this.scroll, new TableLayoutConstraints(0,1));
}

private void startupListeners(){
	this.buttonAdicionar.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			add();
		}
	});
	this.buttonRemover.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			rem();
		}
	});
	this.tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = tree.getSelectionPath();
			// Deselection sends no event, but setEnabled still runs so that the buttons can follow
			// the empty selection.
			if(path!=null){
				Object selection = path.getLastPathComponent();
				AdicionarPanel.this.firePropertyChange(SELECTION_CHANGED, null, selection);
			}
			setEnabled();
		}
	});
}

protected abstract void rem();

protected abstract void add();

/**
 * A no-argument hook, separate from Component.setEnabled(boolean), that subclasses use to set the
 * buttons' state from the current selection.
 */
protected abstract void setEnabled();
}
