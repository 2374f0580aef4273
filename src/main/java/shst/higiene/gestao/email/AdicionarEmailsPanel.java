/*
 * A list panel over the HsEmailData rows linked to the current establishment. Adding saves the
 * address and then a link row, and the inherited rem deletes the selected address row.
 */
package shst.higiene.gestao.email;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import leaf.ui.LeafDialog;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsEmailData;
import shst.data.outer.HsEmailEstabelecimentoData;
import shst.higiene.gestao.AdicionarListaPanel;

/**
 * The addresses an establishment's hygiene and safety reports are sent to.
 */
public class AdicionarEmailsPanel extends AdicionarListaPanel {

	private static final long serialVersionUID = 1L;

	private EstabelecimentosData estabelecimento = null;

	public AdicionarEmailsPanel() {
		// HsEmailData is the removable type, which matches the user objects that carregar puts
		// under the root; expandir is false.
		super(HsEmailData.class, true, "email", false);
	}

	@Override
	protected void add() {
		try {
			String endereco = JOptionPane.showInputDialog(this, "Email", "Adicionar email", JOptionPane.QUESTION_MESSAGE);
			if (endereco != null && endereco.trim().length() > 0) {
				HsEmailData email = new HsEmailData();
				email.setEmail(endereco.trim());
				email.save();
				// The address is saved before the link row that points to both it and the
				// establishment.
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
	protected boolean isEditavel() {
		return estabelecimento != null;
	}

	@Override
	protected void carregar() {
		if (estabelecimento != null) {
			for (HsEmailEstabelecimentoData rel : estabelecimento.fromHsEmailEstabelecimento_estabelecimento_id()) {
				// Link rows with no address are skipped.
				if (rel.toEmail_id() != null) {
					root.add(new DefaultMutableTreeNode(rel.toEmail_id()));
				}
			}
		}
	}

	public void setEstabelecimento(EstabelecimentosData estabelecimento) {
		this.estabelecimento = estabelecimento;
		doRefresh();
	}
}
