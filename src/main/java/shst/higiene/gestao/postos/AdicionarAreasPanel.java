/*
 * Shows the areas-and-postos tree of one estabelecimento and lets the user link more postos to it
 * or unlink them. setEstabelecimento stores the estabelecimento and calls refresh, which rebuilds
 * the tree from HigieneSegurancaLogic.getAreasTree and recomputes which buttons are enabled. The
 * add button offers the company's areas tree through a TreeInserterDialog and saves one
 * HsPostoEstabelecimentoData link for each chosen posto. The remove button deletes those links for
 * the selected posto, or for every posto under the selected area. Each selection change is
 * published as a SELECTION_CHANGED property event.
 */
package shst.higiene.gestao.postos;

import com.evolute.utils.ui.trees.TreeTools;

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
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;
import leaf.ui.TreeInserterDialog;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsPostoData;
import shst.data.outer.HsPostoEstabelecimentoData;
import shst.logic.HigieneSegurancaLogic;
import shst.logic.node.AreaNode;
import shst.logic.node.PostoNode;

public class AdicionarAreasPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Property name for the selection event. The new value is the selected HsPostoData, or null
	 * when nothing or an area is selected. The old value is always null, so the event fires even
	 * when the same posto is reselected.
	 */
	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";

	private static final String ICON_NAME_ADD = "shst/higiene/gestao/add.png";
	private static final String ICON_NAME_DELETE = "shst/higiene/gestao/delete.png";

	protected final LeafButton buttonAdicionar = LeafIconButton.createButton(ICON_NAME_ADD);

	protected final LeafButton buttonRemover = LeafIconButton.createButton(ICON_NAME_DELETE);

	/**
	 * Hidden root whose children are thrown away and rebuilt on every refresh.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	public final LeafTree tree = new LeafTree(model);
	private final JScrollPane scroll = new JScrollPane(tree);

	/**
	 * Stays null until setEstabelecimento is called. While it is null the tree is empty and the
	 * add button stays disabled, and add relies on that.
	 */
	private EstabelecimentosData estabelecimento = null;

	public AdicionarAreasPanel() {
		startupComponents();
		setupLayout();
		placeComponents();
		startupListeners();
	}

	private void startupComponents() {
		// Both buttons start disabled until setEnabled runs on a refresh or a selection change.
		buttonAdicionar.setEnabled(false);
		buttonRemover.setEnabled(false);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	private void setupLayout() {
		TableLayout layout = new TableLayout(
				new double[] {
						TableLayout.FILL
				},
				new double[] {
						TableLayout.MINIMUM, TableLayout.FILL
				});
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
	}

	private void placeComponents() {
		JPanel panel = new JPanel();
		TableLayout layout = new TableLayout(
				new double[] {
						TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL
				},
				new double[] {
						TableLayout.MINIMUM
				});
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);

		panel.add(buttonAdicionar, new TableLayoutConstraints(0, 0));
		panel.add(buttonRemover, new TableLayoutConstraints(1, 0));

		add(panel, new TableLayoutConstraints(0, 0));
		add(scroll, new TableLayoutConstraints(0, 1));
	}

	private void startupListeners() {

		// Button state is updated before the event is fired, so listeners already see the new
		// enable state.
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				setEnabled();
				TreePath path = tree.getSelectionPath();
				Object object = path == null ? null : path.getLastPathComponent();
				HsPostoData posto = object == null ? null
						: object instanceof PostoNode ? (HsPostoData) ((PostoNode) object).getUserObject() : null;
				firePropertyChange(SELECTION_CHANGED, null, posto);
			}
		});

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

	}

	/**
	 * Starts from the company's full areas tree and prunes from it, with TreeTools.removeAll, the
	 * nodes of this estabelecimento's current postos tree. Only what is left is offered in the
	 * dialog.
	 */
	private void add() {

		DefaultMutableTreeNode allPostos = HigieneSegurancaLogic.getAreasTree(estabelecimento.toEmpresa_id());
		TreeTools.removeAll(allPostos, HigieneSegurancaLogic.getPostosTree(estabelecimento));

		TreeInserterDialog dialog = new TreeInserterDialog("Adicionar Postos de Trabalho", allPostos);
		save(dialog.getResult());

		// Reloads from the data layer so the newly saved links appear in the tree.
		refresh();
	}

	/**
	 * Walks the chosen tree recursively. A node holding HsPostoData becomes one link row, and any
	 * other node is descended into, so choosing an area with 3 postos saves 3 links. Each level
	 * catches its own exceptions, so one failed save shows an error while its siblings are still
	 * saved.
	 */
	private void save(DefaultMutableTreeNode toadd) {
		try {
			Object obj = toadd.getUserObject();
			if (obj instanceof HsPostoData) {
				HsPostoEstabelecimentoData rel = new HsPostoEstabelecimentoData();
				rel.setToEstabelecimento_id(estabelecimento);
				rel.setToPosto_id((HsPostoData) obj);
				rel.save();
			} else
				for (int i = 0; i < toadd.getChildCount(); i++) {
					save((DefaultMutableTreeNode) toadd.getChildAt(i));
				}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	private void rem() {
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			Object object = path.getLastPathComponent();
			if (object instanceof PostoNode && LeafDialog.confirmDelete(true, false, "posto")) {
				HsPostoData posto = (HsPostoData) ((PostoNode) object).getUserObject();
				remPosto(posto);
			} else if (object instanceof AreaNode && LeafDialog.confirmDelete(false, false, "área")) {
				// Assumes every child of an area node is a PostoNode. Links are only deleted here,
				// and the tree itself is not touched until refresh, so the child indexes stay
				// stable during the loop.
				for (int i = 0; i < ((AreaNode) object).getChildCount(); i++) {
					PostoNode postoNode = (PostoNode) ((AreaNode) object).getChildAt(i);
					remPosto((HsPostoData) postoNode.getUserObject());
				}
			}
		}
		// Runs even when nothing was selected or the confirmation was declined.
		refresh();
	}

	/**
	 * Scans the posto's link rows and deletes only the first one whose estabelecimento equals the
	 * current one. Links to other estabelecimentos are kept, and if none match nothing happens.
	 */
	private void remPosto(HsPostoData posto) {
		try {
			HsPostoEstabelecimentoData toDelete = null;
			for (HsPostoEstabelecimentoData rel : posto.fromHsPostoEstabelecimento_posto_id())
				if (rel.toEstabelecimento_id().equals(estabelecimento)) {
					toDelete = rel;
					break;
				}
			if (toDelete != null)
				toDelete.delete();
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	private void setEnabled() {
		// Removal only needs a selection, whether it is an area or a posto.
		buttonAdicionar.setEnabled(estabelecimento != null);
		buttonRemover.setEnabled(tree.getSelectionCount() > 0);
	}

	/**
	 * Clears and refills the root, recomputes the buttons, then lets TreeTools redraw the tree
	 * from the root.
	 */
	public void refresh() {
		root.removeAllChildren();
		if (estabelecimento != null)
			TreeTools.merge(root, HigieneSegurancaLogic.getAreasTree(estabelecimento));
		setEnabled();
		TreeTools.refreshTree(tree, root, false);
	}

	public void setEstabelecimento(EstabelecimentosData estabelecimento) {
		this.estabelecimento = estabelecimento;
		refresh();
	}
}
