package shst.higiene.gestao.normalizacao;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.data.outer.HsNormalizacaoEmpresaData;
import shst.higiene.gestao.AdicionarPanel;

/**
 * The standards that apply to a company, Portuguese or international.
 */
public class AdicionarNormalizacaoPanel extends AdicionarPanel {

	private static final long serialVersionUID = 1L;

	private static final String PORTUGUESA = "Normalização portuguesa";
	private static final String INTERNACIONAL = "Normalização internacional";

	private EmpresasData empresa = null;

	@Override
	protected void add() {
		try {
			String norma = JOptionPane.showInputDialog(this, "Norma", "Adicionar normalização", JOptionPane.QUESTION_MESSAGE);
			if (norma != null && norma.trim().length() > 0) {
				Object[] tipos = { PORTUGUESA, INTERNACIONAL };
				int tipo = JOptionPane.showOptionDialog(this, "Tipo", "Adicionar normalização", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, tipos, tipos[0]);
				if (tipo >= 0) {
					HsNormalizacaoEmpresaData normalizacao = new HsNormalizacaoEmpresaData();
					normalizacao.setToEmpresa_id(empresa);
					normalizacao.setDescription(norma.trim());
					normalizacao.setPortuguesa(tipo == 0);
					normalizacao.save();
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
			if (obj instanceof HsNormalizacaoEmpresaData && LeafDialog.confirmDelete(false, false, "norma")) {
				((HsNormalizacaoEmpresaData) obj).delete();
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

	@Override
	protected void refresh() {
		root.removeAllChildren();
		if (empresa != null) {
			DefaultMutableTreeNode portuguesas = new DefaultMutableTreeNode(PORTUGUESA);
			DefaultMutableTreeNode internacionais = new DefaultMutableTreeNode(INTERNACIONAL);
			for (HsNormalizacaoEmpresaData normalizacao : empresa.fromHsNormalizacaoEmpresa_empresa_id()) {
				(Boolean.TRUE.equals(normalizacao.getPortuguesa()) ? portuguesas : internacionais).add(new DefaultMutableTreeNode(normalizacao));
			}
			if (portuguesas.getChildCount() > 0) {
				root.add(portuguesas);
			}
			if (internacionais.getChildCount() > 0) {
				root.add(internacionais);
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
