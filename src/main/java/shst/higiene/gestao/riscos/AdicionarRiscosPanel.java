/*
 * Shows the risks linked to either a company (EmpresasData) or a workstation (HsPostoData),
 * whichever setter ran last, as rows of a single-selection tree under a hidden root. refresh
 * rebuilds those rows from the owner's link records, sorted. add offers the catalogue minus the
 * risks already linked, saves a link record for every chosen NodeRisco, and refreshes. rem deletes
 * the selected link record after confirmation. Selecting a row fires SELECTION_CHANGED, and button
 * states are recomputed after each of these actions.
 */
package shst.higiene.gestao.riscos;

import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;
import leaf.ui.TreeInserterDialog;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;
import shst.data.outer.HsPostoData;
import shst.data.outer.HsPostoRiscoData;
import shst.data.outer.HsRiscoData;
import shst.data.outer.HsRiscoEmpresaData;
import shst.logic.HigieneSegurancaLogic;
import shst.logic.node.NodeRisco;
import shst.ui.SHSTLazyLoadedPanel;

public class AdicionarRiscosPanel extends SHSTLazyLoadedPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Property fired with the selected tree node as the new value and null as the old one, so
	 * every non-empty selection reaches listeners.
	 */
	public static final String SELECTION_CHANGED = "RISCOS_SELECTION_CHANGED";
	private static final String ICON_NAME_ADD = "shst/higiene/gestao/add.png";
	private static final String ICON_NAME_DELETE = "shst/higiene/gestao/delete.png";
	
	protected final LeafButton buttonAdicionar = LeafIconButton.createButton(ICON_NAME_ADD);
	protected final LeafButton buttonRemover = LeafIconButton.createButton(ICON_NAME_DELETE);
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	public final LeafTree tree = new LeafTree(model);
	private final JScrollPane scroll = new JScrollPane(tree);
	/**
	 * At most one of empresa and posto is non-null, since each setter clears the other; both start
	 * null.
	 */
	private EmpresasData empresa = null;
	private HsPostoData posto = null;

	public AdicionarRiscosPanel() {
		startupComponents();
		setupLayout();
		placeComponents();
		startupListeners();
	}

	private void startupComponents() {
		// Both buttons start disabled; setEnabled turns them on once an owner is set or a row is
		// selected.
		buttonAdicionar.setEnabled(false);
		buttonRemover.setEnabled(false);
		// With the root hidden, each link record appears as a top-level row.
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	private void setupLayout() {
		TableLayout layout = new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.MINIMUM,TableLayout.FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
	}

	private void placeComponents() {
		JPanel panel = new JPanel();
		TableLayout layout = new TableLayout(new double[]{TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.FILL}, new double[]{TableLayout.MINIMUM});
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		panel.add(buttonAdicionar, new TableLayoutConstraints(0,0));
		panel.add(buttonRemover, new TableLayoutConstraints(1,0));
		add(panel, new TableLayoutConstraints(0,0));
		add(scroll, new TableLayoutConstraints(0,1));
	}

	private void startupListeners() {
		buttonAdicionar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				add();
			}

		});
		buttonRemover.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				rem();
			}

		});
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Runs even when the selection is cleared so Remove disables, but the property
				// event is fired only for a non-null path.
				setEnabled();
				TreePath path = tree.getSelectionPath();
				if (path!=null) {
					Object selection = path.getLastPathComponent();
					firePropertyChange(SELECTION_CHANGED, null, selection);
				}
			}
		});
	}

	private void add() {
		// getRiscosTree turns the current links into NodeRisco nodes, and TreeTools.removeAll is
		// given them together with the catalogue before the dialog is built from it.
		DefaultMutableTreeNode allRiscos = getAllRiscos();
		TreeTools.removeAll(allRiscos,getRiscosTree() );
		
		TreeInserterDialog dialog = new TreeInserterDialog("Adicionar Riscos", allRiscos);
		DefaultMutableTreeNode result = dialog.getResult();
		// With a null result nothing is saved or refreshed; setEnabled still runs.
		if (result!=null) {
			addResult(result);
			doRefresh();
		}
		setEnabled();
	}
	
	private DefaultMutableTreeNode getAllRiscos() {
			DefaultMutableTreeNode result = new DefaultMutableTreeNode();
			// Without a workstation (company set, or no owner) the general risk tree is used; with
			// one, the tree for the company of the workstation's area. The node created above is
			// replaced in both branches.
			if (posto == null) {
				result = HigieneSegurancaLogic.getRiscosTree();
			} else {
				result = HigieneSegurancaLogic.getRiscosTree(posto.toArea_id().toEmpresa_id());
			}
			return result;
	}

	/**
	 * Builds a flat tree with one NodeRisco per row, unwrapping each link record to its risk; rows
	 * holding other object types are skipped.
	 */
	private DefaultMutableTreeNode getRiscosTree() {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode();
		for (int i=0; i<root.getChildCount(); i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) root.getChildAt(i);
			BaseObject userObject = (BaseObject) childNode.getUserObject();
			HsRiscoData risco = null;
			if (userObject instanceof HsRiscoEmpresaData) {
				risco = ((HsRiscoEmpresaData) userObject).toRisco_id();
			} else if (userObject instanceof HsPostoRiscoData) {
				risco = ((HsPostoRiscoData) userObject).toRisco_id();
			}
			if (risco!=null) {
				result.add(new NodeRisco(risco));
			}
		}
		return result;
	}

	/**
	 * Walks the dialog result recursively, so a NodeRisco at any depth gets a link saved, while
	 * other nodes are only traversed. Each level has its own try: if a save fails, the error is
	 * shown and that node's children are skipped, but the parent's loop goes on with the next
	 * sibling.
	 */
	private void addResult(DefaultMutableTreeNode root) {
		try {
			
			if (root!=null) {
				if (root instanceof NodeRisco) {
					
					HsRiscoData risco = (HsRiscoData) root.getUserObject();
					
					// The company takes priority; with neither owner set nothing is saved.
					if (empresa!=null) {
						HsRiscoEmpresaData rel = new HsRiscoEmpresaData();
						rel.setToEmpresa_id(empresa);
						rel.setToRisco_id(risco);
						rel.save();
					} else 
					if (posto!=null) {
						HsPostoRiscoData rel = new HsPostoRiscoData();
						rel.setToPosto_id(posto);
						rel.setToRisco_id(risco);
						rel.save();
					}
					
					
				}
				for (int i=0; i<root.getChildCount(); i++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
					addResult(child);
				}
			}
			
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void rem() {
		try {
			TreePath path = tree.getSelectionPath();
			if (path!=null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				Object obj = node.getUserObject();
				// The user object is the link record placed by refresh, so deleting it removes
				// that link and the list is then reloaded.
				if (obj!=null && LeafDialog.confirmDelete(true, false, "risco")) {
					((BaseObject) obj).delete();
					doRefresh();
				}
			
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	/**
	 * Add depends only on an owner being set, and Remove only on a row being selected.
	 */
	private void setEnabled() {
		if (empresa!=null) {
			buttonAdicionar.setEnabled(true);
		} else 
		if (posto!=null) {
			buttonAdicionar.setEnabled(true);
		} else {
			buttonAdicionar.setEnabled(false);
		}
		buttonRemover.setEnabled(tree.getSelectionCount()>0);
	}

	@Override
	public void refresh() {
		// The list is rebuilt from scratch. Collections.sort orders the list returned by the
		// owner's getter in place, using the link records' natural order.
		root.removeAllChildren();
		if (empresa!=null) {
			List<HsRiscoEmpresaData> riscos = empresa.fromHsRiscoEmpresa_empresa_id();
			Collections.sort(riscos);
			for (HsRiscoEmpresaData rel : riscos) {
				root.add(new DefaultMutableTreeNode(rel));
			}
		} else if (posto!=null) {
			List<HsPostoRiscoData> riscos = posto.fromHsPostoRisco_posto_id();
			Collections.sort(riscos);
			for (HsPostoRiscoData rel : riscos) {
				root.add(new DefaultMutableTreeNode(rel));
			}
		}
		setEnabled();
		TreeTools.refreshTree(tree,root,false);
	}
	
	/**
	 * Setting a company clears the workstation; passing null leaves both unset, which empties the
	 * list and disables Add.
	 */
	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
		this.posto = null;
		doRefresh();
	}
	
	public void setPosto(HsPostoData posto) {
		this.posto = posto;
		this.empresa = null;
		doRefresh();
	}
	
	

}
