/*
 * Builds a two-level tree of a company's HsLegislacaoEmpresaData rows: carregar feeds each row to
 * mostrar, which files it under the root or under a category node. Adding asks for a diploma, then
 * a category, and hands both to guardar. A subclass can keep the same dialogs over another row
 * type through the protected constructor, guardar and mostrar.
 */
package shst.higiene.gestao.legislacao;

import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.data.outer.HsLegislacaoEmpresaData;
import shst.higiene.gestao.AdicionarListaPanel;

/**
 * The legislation that applies to a company: general diplomas, and specific ones under a
 * category.
 */
public class AdicionarLegislacaoPanel extends AdicionarListaPanel {

	private static final long serialVersionUID = 1L;

	private EmpresasData empresa = null;

	public AdicionarLegislacaoPanel() {
		this(HsLegislacaoEmpresaData.class);
	}

	/**
	 * For legislation kept elsewhere, in rows of the given type.
	 */
	protected AdicionarLegislacaoPanel(Class<?> tipo) {
		// Passes expandir as true, unlike the email and equipment lists.
		super(tipo, false, "legislação", true);
	}

	@Override
	protected void add() {
		try {
			String diploma = JOptionPane.showInputDialog(this, "Diploma", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
			if (diploma != null && diploma.trim().length() > 0) {
				String categoria = JOptionPane.showInputDialog(this, "Categoria (vazia para legislação geral)", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
				// Cancelling the category dialog adds nothing. A blank answer becomes a null
				// category, meaning general legislation. For example, "  Diploma A " with "" saves
				// "Diploma A" with no category.
				if (categoria != null) {
					guardar(diploma.trim(), categoria.trim().length() == 0 ? null : categoria.trim());
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * Saves a diploma; the category is null for general legislation.
	 */
	protected void guardar(String diploma, String categoria) throws Exception {
		HsLegislacaoEmpresaData legislacao = new HsLegislacaoEmpresaData();
		legislacao.setToEmpresa_id(empresa);
		legislacao.setDescription(diploma);
		legislacao.setCategoria(categoria);
		legislacao.save();
	}

	@Override
	protected boolean isEditavel() {
		return empresa != null;
	}

	@Override
	protected void carregar() {
		if (empresa != null) {
			for (HsLegislacaoEmpresaData legislacao : empresa.fromHsLegislacaoEmpresa_empresa_id()) {
				mostrar(legislacao.getCategoria(), legislacao);
			}
		}
	}

	/**
	 * General diplomas under the root, specific ones under one node per category.
	 */
	protected void mostrar(Object categoria, Object legislacao) {
		DefaultMutableTreeNode parent = root;
		if (categoria != null) {
			// Category nodes are looked up by user object, so rows with equal category strings
			// share one node.
			parent = TreeTools.findNodeWithUserObject(categoria, root);
			if (parent == null) {
				parent = new DefaultMutableTreeNode(categoria);
				root.add(parent);
			}
		}
		parent.add(new DefaultMutableTreeNode(legislacao));
	}

	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
		doRefresh();
	}
}
