package shst.higiene.gestao;

import com.evolute.entity.evo.EvoDataObject;
import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import leaf.ui.LeafDialog;

/**
 * An add and remove panel over a list of rows of one type: the selected row is removed after a
 * confirmation; both buttons follow isEditavel(), and removing also needs a selection.
 */
public abstract class AdicionarListaPanel extends AdicionarPanel {

	/**
	 * Rows deleted by rem() must be instances of this type; any other node, or no selection, is
	 * ignored.
	 */
	private static final long serialVersionUID = 1L;

	private final Class<?> tipo;
	private final boolean masculino;
	private final String nome;
	private final boolean expandir;

	protected AdicionarListaPanel(Class<?> tipo, boolean masculino, String nome, boolean expandir) {
		super();
		this.tipo = tipo;
		this.masculino = masculino;
		this.nome = nome;
		this.expandir = expandir;
	}

	protected abstract boolean isEditavel();

	/**
	 * Adds the rows under the emptied root.
	 */
	protected abstract void carregar();

	/**
	 * Only reached with a row that passed the tipo check in rem().
	 */
	protected void apagar(Object obj) throws Exception {
		((EvoDataObject<?>) obj).delete();
	}

	@Override
	protected void rem() {
		try {
			TreePath path = tree.getSelectionPath();
			Object obj = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// The type check also filters out category nodes and the root, so no confirmation is
			// asked for them.
			if (tipo.isInstance(obj) && LeafDialog.confirmDelete(masculino, false, nome)) {
				apagar(obj);
				doRefresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void setEnabled() {
		buttonAdicionar.setEnabled(isEditavel());
		buttonRemover.setEnabled(isEditavel() && tree.getSelectionCount() > 0);
	}

	@Override
	protected void refresh() {
		// Emptied first because carregar() only adds, so a reload never shows a row twice.
		root.removeAllChildren();
		carregar();
		TreeTools.refreshTree(tree, root, expandir);
		setEnabled();
	}
}
