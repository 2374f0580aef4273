package shst.higiene.relatorio;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.MappableObject;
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
 * The standards printed with the report (hs_relatorio_normalizacao), Portuguese and
 * international. Read-only once the report is submitted.
 */
public class RelatorioNormalizacaoPanel extends AdicionarPanel {

	private static final long serialVersionUID = 1L;

	private static final String PORTUGUESA = "Normalização portuguesa";
	private static final String INTERNACIONAL = "Normalização internacional";

	private HsRelatorioData relatorio = null;

	@Override
	protected void add() {
		try {
			String norma = JOptionPane.showInputDialog(this, "Norma", "Adicionar normalização", JOptionPane.QUESTION_MESSAGE);
			if (norma != null && norma.trim().length() > 0) {
				Object[] tipos = { PORTUGUESA, INTERNACIONAL };
				int tipo = JOptionPane.showOptionDialog(this, "Tipo", "Adicionar normalização", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, tipos, tipos[0]);
				if (tipo >= 0) {
					RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Insert("hs_relatorio_normalizacao", new Assignment[] {
							new Assignment("relatorio_id", relatorio.getId()), new Assignment("portuguesa", tipo == 0),
							new Assignment("description", norma.trim()) }));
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
			if (obj instanceof MappableObject && LeafDialog.confirmDelete(false, false, "norma")) {
				RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Delete("hs_relatorio_normalizacao",
						new Field("id").isEqual(((MappableObject<?, ?>) obj).getID())));
				doRefresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	@Override
	protected void setEnabled() {
		buttonAdicionar.setEnabled(RelatorioLegislacaoPanel.isEditable(relatorio));
		buttonRemover.setEnabled(RelatorioLegislacaoPanel.isEditable(relatorio) && tree.getSelectionCount() > 0);
	}

	@Override
	protected void refresh() {
		root.removeAllChildren();
		try {
			if (relatorio != null) {
				DefaultMutableTreeNode portuguesa = new DefaultMutableTreeNode(PORTUGUESA);
				DefaultMutableTreeNode internacional = new DefaultMutableTreeNode(INTERNACIONAL);
				Virtual2DArray array = RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Select(new String[] { "hs_relatorio_normalizacao" },
						new String[] { "id", "portuguesa", "description" }, new Field("relatorio_id").isEqual(relatorio.getId()),
						new String[] { "description" }, null));
				for (Object[] row : array.getObjects()) {
					(Boolean.TRUE.equals(row[1]) ? portuguesa : internacional).add(
							new DefaultMutableTreeNode(new MappableObject<Integer, Object>((Integer) row[0], row[2])));
				}
				root.add(portuguesa);
				root.add(internacional);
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
