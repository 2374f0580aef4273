package shst.higiene.relatorio;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.ui.trees.TreeTools;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import leaf.ui.LeafDialog;

import shst.data.outer.HsRelatorioData;
import shst.higiene.gestao.AdicionarPanel;

/**
 * The legislation printed with the report (hs_relatorio_legislacao): general diplomas, and
 * specific ones under a category. Read-only once the report is submitted.
 */
public class RelatorioLegislacaoPanel extends AdicionarPanel {

	private static final long serialVersionUID = 1L;

	private HsRelatorioData relatorio = null;

	static Executer getExecuter(Object owner) throws Exception {
		return ((DBManager) Singleton.getInstance("DEFAULT_DBMANAGER")).getSharedExecuter(owner);
	}

	static boolean isEditable(HsRelatorioData relatorio) {
		return relatorio != null && relatorio.getIs_submetido() == null;
	}

	@Override
	protected void add() {
		try {
			String diploma = JOptionPane.showInputDialog(this, "Diploma", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
			if (diploma != null && diploma.trim().length() > 0) {
				String categoria = JOptionPane.showInputDialog(this, "Categoria (vazia para legislação geral)", "Adicionar legislação", JOptionPane.QUESTION_MESSAGE);
				if (categoria != null) {
					getExecuter(this).executeQuery(new Insert("hs_relatorio_legislacao", new Assignment[] {
							new Assignment("relatorio_id", relatorio.getId()),
							new Assignment("categoria", categoria.trim().length() == 0 ? null : categoria.trim()),
							new Assignment("description", diploma.trim()) }));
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
			if (obj instanceof MappableObject && LeafDialog.confirmDelete(false, false, "legislação")) {
				getExecuter(this).executeQuery(new Delete("hs_relatorio_legislacao", new Field("id").isEqual(((MappableObject<?, ?>) obj).getID())));
				doRefresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void setEnabled() {
		buttonAdicionar.setEnabled(isEditable(relatorio));
		buttonRemover.setEnabled(isEditable(relatorio) && tree.getSelectionCount() > 0);
	}

	/**
	 * General diplomas first, then one node per category.
	 */
	@Override
	protected void refresh() {
		root.removeAllChildren();
		try {
			if (relatorio != null) {
				Virtual2DArray array = getExecuter(this).executeQuery(new Select(new String[] { "hs_relatorio_legislacao" },
						new String[] { "id", "categoria", "description" }, new Field("relatorio_id").isEqual(relatorio.getId()),
						new String[] { "categoria desc", "id" }, null));
				for (Object[] row : array.getObjects()) {
					DefaultMutableTreeNode parent = root;
					if (row[1] != null) {
						parent = TreeTools.findNodeWithUserObject(row[1], root);
						if (parent == null) {
							parent = new DefaultMutableTreeNode(row[1]);
							root.add(parent);
						}
					}
					parent.add(new DefaultMutableTreeNode(new MappableObject<Integer, Object>((Integer) row[0], row[2])));
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
		TreeTools.refreshTree(tree, root, true);
		setEnabled();
	}

	public void setRelatorio(HsRelatorioData relatorio) {
		this.relatorio = relatorio;
		doRefresh();
	}
}
