package shst.higiene.gestao.legislacao;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.data.outer.HsLegislacaoEmpresaData;
import shst.higiene.gestao.AdicionarPanel;

/**
 * The legislation that applies to a company: general diplomas, and specific ones under a
 * category.
 */
public class AdicionarLegislacaoPanel extends AdicionarPanel {

	private static final long serialVersionUID = 1L;

	private EmpresasData empresa = null;

	@Override
	protected void add() {
		try {
			String diploma = JOptionPane.showInputDialog(this, "Diploma", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
			if (diploma != null && diploma.trim().length() > 0) {
				String categoria = JOptionPane.showInputDialog(this, "Categoria (vazia para legislação geral)", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
				if (categoria != null) {
					HsLegislacaoEmpresaData legislacao = new HsLegislacaoEmpresaData();
					legislacao.setToEmpresa_id(empresa);
					legislacao.setDescription(diploma.trim());
					legislacao.setCategoria(categoria.trim().length() == 0 ? null : categoria.trim());
					legislacao.save();
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void rem() {
		try {
			TreePath path = tree.getSelectionPath();
			Object obj = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (obj instanceof HsLegislacaoEmpresaData && LeafDialog.confirmDelete(false, false, "legislação")) {
				((HsLegislacaoEmpresaData) obj).delete();
				doRefresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void setEnabled() {
		buttonAdicionar.setEnabled(empresa != null);
		buttonRemover.setEnabled(tree.getSelectionCount() > 0);
	}

	/**
	 * General diplomas first, then one node per category.
	 */
	@Override
	protected void refresh() {
		root.removeAllChildren();
		if (empresa != null) {
			for (HsLegislacaoEmpresaData legislacao : empresa.fromHsLegislacaoEmpresa_empresa_id()) {
				DefaultMutableTreeNode parent = root;
				if (legislacao.getCategoria() != null) {
					parent = TreeTools.findNodeWithUserObject(legislacao.getCategoria(), root);
					if (parent == null) {
						parent = new DefaultMutableTreeNode(legislacao.getCategoria());
						root.add(parent);
					}
				}
				parent.add(new DefaultMutableTreeNode(legislacao));
			}
		}
		TreeTools.refreshTree(tree, root, true);
		setEnabled();
	}

	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
		doRefresh();
	}
}
