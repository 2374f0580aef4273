/*
 * Lists the HsRelatorioEquipamentoData rows of one report. Adding offers the equipment catalogue
 * tree without the equipment already linked, then saves a link row for each equipment node of the
 * tree the dialog returns. Editing is allowed only while the report's is_submetido value is null.
 */
package shst.higiene.gestao.equipamentos;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.tree.DefaultMutableTreeNode;

import leaf.ui.LeafDialog;
import leaf.ui.TreeInserterDialog;

import shst.data.outer.HsEquipamentoData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioEquipamentoData;
import shst.higiene.gestao.AdicionarListaPanel;
import shst.logic.HigieneSegurancaLogic;

/**
 * The measuring equipment used in one report, picked from the equipment catalogue. It is locked
 * once the report is submitted.
 */
public class AdicionarEquipamentosPanel extends AdicionarListaPanel {

	private static final long serialVersionUID = 1L;

	private HsRelatorioData relatorio = null;

	public AdicionarEquipamentosPanel() {
		super(HsRelatorioEquipamentoData.class, true, "equipamento", false);
	}

	@Override
	protected boolean isEditavel() {
		// Any non-null is_submetido counts as submitted, whatever its value.
		return relatorio != null && relatorio.getIs_submetido() == null;
	}

	@Override
	protected void add() {
		DefaultMutableTreeNode all = HigieneSegurancaLogic.getEquipamentosTree();
		DefaultMutableTreeNode linked = new DefaultMutableTreeNode();
		for (HsRelatorioEquipamentoData rel : relatorio.fromHsRelatorioEquipamento_relatorio_id()) {
			linked.add(new DefaultMutableTreeNode(rel.toEquipamento_id()));
		}
		// linked holds one node per equipment already in the report and is taken out of the
		// catalogue tree before that tree is offered.
		TreeTools.removeAll(all, linked);
		TreeInserterDialog dialog = new TreeInserterDialog("Adicionar Equipamentos", all);
		save(dialog.getResult());
		doRefresh();
	}

	/**
	 * Walks the returned tree depth first; nodes whose user object is not HsEquipamentoData are
	 * only descended into. An error is shown and ends only the subtree where it happened, and the
	 * caller's loop goes on with the next sibling.
	 */
	private void save(DefaultMutableTreeNode node) {
		try {
			if (node.getUserObject() instanceof HsEquipamentoData) {
				HsRelatorioEquipamentoData rel = new HsRelatorioEquipamentoData();
				rel.setToRelatorio_id(relatorio);
				rel.setToEquipamento_id((HsEquipamentoData) node.getUserObject());
				rel.save();
			}
			for (int i = 0; i < node.getChildCount(); i++) {
				save((DefaultMutableTreeNode) node.getChildAt(i));
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void carregar() {
		if (relatorio != null) {
			for (HsRelatorioEquipamentoData rel : relatorio.fromHsRelatorioEquipamento_relatorio_id()) {
				// The link row itself is the user object, so rem, typed to
				// HsRelatorioEquipamentoData, deletes the link and not the equipment.
				root.add(new DefaultMutableTreeNode(rel));
			}
		}
	}

	/**
	 * Shows the report's equipment; null clears.
	 */
	public void setRelatorio(HsRelatorioData relatorio) {
		this.relatorio = relatorio;
		doRefresh();
	}
}
