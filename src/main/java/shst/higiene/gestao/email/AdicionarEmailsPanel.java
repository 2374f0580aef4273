package shst.higiene.gestao.email;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import leaf.ui.LeafDialog;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsEmailData;
import shst.data.outer.HsEmailEstabelecimentoData;
import shst.higiene.gestao.AdicionarPanel;

/**
 * The addresses an establishment's hygiene and safety reports are sent to.
 */
public class AdicionarEmailsPanel extends AdicionarPanel {

	private static final long serialVersionUID = 1L;

	private EstabelecimentosData estabelecimento = null;

	@Override
	protected void add() {
		try {
			String endereco = JOptionPane.showInputDialog(this, "Email", "Adicionar email", JOptionPane.QUESTION_MESSAGE);
			if (endereco != null && endereco.trim().length() > 0) {
				HsEmailData email = new HsEmailData();
				email.setEmail(endereco.trim());
				email.save();
				HsEmailEstabelecimentoData rel = new HsEmailEstabelecimentoData();
				rel.setToEstabelecimento_id(estabelecimento);
				rel.setToEmail_id(email);
				rel.save();
				doRefresh();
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
			if (obj instanceof HsEmailData && LeafDialog.confirmDelete(true, false, "email")) {
				((HsEmailData) obj).delete();
				doRefresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void setEnabled() {
		buttonAdicionar.setEnabled(estabelecimento != null);
		buttonRemover.setEnabled(tree.getSelectionCount() > 0);
	}

	@Override
	protected void refresh() {
		root.removeAllChildren();
		if (estabelecimento != null) {
			for (HsEmailEstabelecimentoData rel : estabelecimento.fromHsEmailEstabelecimento_estabelecimento_id()) {
				if (rel.toEmail_id() != null) {
					root.add(new DefaultMutableTreeNode(rel.toEmail_id()));
				}
			}
		}
		TreeTools.refreshTree(tree, root, false);
		setEnabled();
	}

	public void setEstabelecimento(EstabelecimentosData estabelecimento) {
		this.estabelecimento = estabelecimento;
		doRefresh();
	}
}
