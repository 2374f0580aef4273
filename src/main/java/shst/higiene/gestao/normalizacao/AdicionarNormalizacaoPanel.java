/*
 * Groups a company's HsNormalizacaoEmpresaData rows under two kind nodes, Portuguese and
 * international. carregar passes each row's portuguesa value to mostrar. Adding asks for a
 * standard and its kind and stores the choice as a boolean through guardar. A subclass can reuse
 * the dialogs and the grouping over another row type through the protected constructor, guardar
 * and mostrar.
 */
package shst.higiene.gestao.normalizacao;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.data.outer.HsNormalizacaoEmpresaData;
import shst.higiene.gestao.AdicionarListaPanel;

/**
 * The standards that apply to a company, Portuguese or international.
 */
public class AdicionarNormalizacaoPanel extends AdicionarListaPanel {

	private static final long serialVersionUID = 1L;

	protected static final String PORTUGUESA = "Normalização portuguesa";
	protected static final String INTERNACIONAL = "Normalização internacional";

	private EmpresasData empresa = null;

	public AdicionarNormalizacaoPanel() {
		this(HsNormalizacaoEmpresaData.class);
	}

	/**
	 * For standards kept elsewhere, in rows of the given type.
	 */
	protected AdicionarNormalizacaoPanel(Class<?> tipo) {
		super(tipo, false, "norma", true);
	}

	@Override
	protected void add() {
		try {
			String norma = JOptionPane.showInputDialog(this, "Norma", "Adicionar normalização", JOptionPane.QUESTION_MESSAGE);
			if (norma != null && norma.trim().length() > 0) {
				Object[] tipos = { PORTUGUESA, INTERNACIONAL };
				int tipo = JOptionPane.showOptionDialog(this, "Tipo", "Adicionar normalização", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, tipos, tipos[0]);
				// showOptionDialog returns -1 when the dialog is closed, so nothing is saved.
				// Index 0 is PORTUGUESA, so tipo == 0 means Portuguese.
				if (tipo >= 0) {
					guardar(norma.trim(), tipo == 0);
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	protected void guardar(String norma, boolean portuguesa) throws Exception {
		HsNormalizacaoEmpresaData normalizacao = new HsNormalizacaoEmpresaData();
		normalizacao.setToEmpresa_id(empresa);
		normalizacao.setDescription(norma);
		normalizacao.setPortuguesa(portuguesa);
		normalizacao.save();
	}

	@Override
	protected boolean isEditavel() {
		return empresa != null;
	}

	@Override
	protected void carregar() {
		if (empresa != null) {
			for (HsNormalizacaoEmpresaData normalizacao : empresa.fromHsNormalizacaoEmpresa_empresa_id()) {
				mostrar(normalizacao.getPortuguesa(), normalizacao);
			}
		}
	}

	/**
	 * Under the node of its kind, the Portuguese one first; a kind's node is made with its first
	 * standard.
	 */
	protected void mostrar(Object portuguesa, Object normalizacao) {
		// Only Boolean.TRUE counts as Portuguese; false, null or any other value goes under the
		// international node.
		String tipo = Boolean.TRUE.equals(portuguesa) ? PORTUGUESA : INTERNACIONAL;
		DefaultMutableTreeNode parent = TreeTools.findNodeWithUserObject(tipo, root);
		if (parent == null) {
			parent = new DefaultMutableTreeNode(tipo);
			// Inserting at 0 keeps the Portuguese node first even when an international row was
			// loaded before it; the international node is appended last.
			root.insert(parent, Boolean.TRUE.equals(portuguesa) ? 0 : root.getChildCount());
		}
		parent.add(new DefaultMutableTreeNode(normalizacao));
	}

	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
		doRefresh();
	}
}
