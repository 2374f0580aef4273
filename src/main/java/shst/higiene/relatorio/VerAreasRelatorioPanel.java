/*
 * Shows a report's areas and postos in a tree and announces which node the user picks.
 * setRelatorio rebuilds the tree from the report's data: areas are sorted by ordem, with null
 * last, and then by their text, and each area's postos are added in the order its data returns
 * them. The method then reloads the model and expands every row. A selection listener fires a
 * SELECTION_CHANGED property change carrying the chosen node's user object, and the cell renderer
 * calls isPreenchido for every posto node it paints to pick its background.
 */
package shst.higiene.relatorio;

import com.evolute.utils.error.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafTree;

import shst.data.outer.HsRelatorioAreaData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.logic.HigieneSegurancaLogic;
import shst.logic.node.AreaRelatorioNode;
import shst.logic.node.PostoRelatorioNode;

/**
 * The report's areas and their postos, read-only. Choosing a node fires SELECTION_CHANGED with the
 * node's area or posto; a posto whose riscos are all rated is coloured.
 */
public class VerAreasRelatorioPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final LeafTree tree = new LeafTree(model);

	public VerAreasRelatorioPanel() {
		// The root is hidden and root handles are shown, so the areas act as the top level and can
		// still be collapsed.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree pTree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				super.getTreeCellRendererComponent(pTree, value, selected, expanded, leaf, row, hasFocus);
				// Only posto nodes are checked, so area nodes always keep the default transparent
				// look.
				boolean preenchido = value instanceof PostoRelatorioNode && isPreenchido((HsRelatorioPostoData) ((PostoRelatorioNode) value).getUserObject());
				// The same renderer component paints every cell, so opacity is set on each call.
				// Without this, one coloured posto would leave the following cells coloured too.
				setOpaque(preenchido);
				if (preenchido) {
					// A selected, fully rated posto takes the darker selection colour, so the
					// selection still shows.
					setBackground(selected ? RelatorioHigieneSegurancaWindow.COLOR_RISCO_OK_SEL : RelatorioHigieneSegurancaWindow.COLOR_RISCO_OK);
				}
				return this;
			}
		});
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = tree.getSelectionPath();
				// The user object is the HsRelatorioAreaData or HsRelatorioPostoData the node was
				// built from. A cleared selection gives null.
				Object selection = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				// Because the old value is always null, the event fires on every selection change,
				// even when the same object is chosen again.
				firePropertyChange(SELECTION_CHANGED, null, selection);
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	private boolean isPreenchido(HsRelatorioPostoData posto) {
		// A posto with no riscos returns false and is never coloured. For example, with three
		// riscos where the second is unrated, the loop stops at the second and returns false.
		List<HsRelatorioPostoRiscoData> riscos = posto.fromHsRelatorioPostoRisco_posto_id();
		for (HsRelatorioPostoRiscoData risco : riscos) {
			if (!HigieneSegurancaLogic.isRelatorioRiscoPreenchido(risco)) {
				return false;
			}
		}
		return !riscos.isEmpty();
	}

	/**
	 * Areas in their order, then by name; null empties the tree.
	 */
	public void setRelatorio(HsRelatorioData relatorio) {
		root.removeAllChildren();
		try {
			if (relatorio != null) {
				// The report's list is copied so that sorting reorders only this local list.
				List<HsRelatorioAreaData> areas = new ArrayList<HsRelatorioAreaData>(relatorio.fromHsRelatorioArea_relatorio_id());
				Collections.sort(areas, new Comparator<HsRelatorioAreaData>() {
					public int compare(HsRelatorioAreaData a1, HsRelatorioAreaData a2) {
						// Areas without ordem count as Integer.MAX_VALUE and sort after numbered
						// ones. For example, ordem 2, null and 0 sort as 0, 2, null. Equal ordem
						// values, including two nulls, fall back to comparing the areas' toString
						// text.
						Integer o1 = a1.getOrdem() == null ? Integer.MAX_VALUE : a1.getOrdem();
						Integer o2 = a2.getOrdem() == null ? Integer.MAX_VALUE : a2.getOrdem();
						return o1.equals(o2) ? String.valueOf(a1).compareTo(String.valueOf(a2)) : o1.compareTo(o2);
					}
				});
				for (HsRelatorioAreaData area : areas) {
					AreaRelatorioNode areaNode = new AreaRelatorioNode(area);
					for (HsRelatorioPostoData posto : area.fromHsRelatorioPosto_area_id()) {
						areaNode.add(new PostoRelatorioNode(posto));
					}
					root.add(areaNode);
				}
			}
		} catch (Exception e) {
			// A failure is logged, and the tree keeps the areas added before it; the model is
			// still reloaded below.
			ErrorLogger.logException(e);
		}
		// The nodes were changed directly rather than through the model, so reload is needed for
		// the tree to show them.
		model.reload();
		// Expanding an area inserts its postos as new rows, so getRowCount grows during the loop
		// and every area ends up expanded.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}
}
