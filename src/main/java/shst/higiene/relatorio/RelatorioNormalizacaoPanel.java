/*
 * Stores and lists the standards of one report in hs_relatorio_normalizacao, each one flagged as
 * portuguesa or not. It follows the same pattern as RelatorioLegislacaoPanel and borrows that
 * class's executer lookup and editing rule. setRelatorio stores the report and calls doRefresh.
 * carregar adds the PORTUGUESA and INTERNACIONAL nodes to root and then hands each row, sorted by
 * description, to mostrar with its flag as the key.
 */
package shst.higiene.relatorio;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;

import javax.swing.tree.DefaultMutableTreeNode;

import leaf.ui.LeafDialog;

import shst.data.outer.HsRelatorioData;
import shst.higiene.gestao.normalizacao.AdicionarNormalizacaoPanel;

/**
 * The standards printed with the report (hs_relatorio_normalizacao), Portuguese and
 * international, both kinds shown even when empty. Read-only once the report is submitted.
 */
public class RelatorioNormalizacaoPanel extends AdicionarNormalizacaoPanel {

	private static final long serialVersionUID = 1L;

	private HsRelatorioData relatorio = null;

	public RelatorioNormalizacaoPanel() {
		super(MappableObject.class);
	}

	@Override
	protected void guardar(String norma, boolean portuguesa) throws Exception {
		RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Insert("hs_relatorio_normalizacao", new Assignment[] {
				new Assignment("relatorio_id", relatorio.getId()), new Assignment("portuguesa", portuguesa),
				new Assignment("description", norma) }));
	}

	@Override
	protected void apagar(Object obj) throws Exception {
		// obj must be a MappableObject carrying the hs_relatorio_normalizacao row id, as built in
		// carregar.
		RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Delete("hs_relatorio_normalizacao",
				new Field("id").isEqual(((MappableObject<?, ?>) obj).getID())));
	}

	@Override
	protected boolean isEditavel() {
		return RelatorioLegislacaoPanel.isEditable(relatorio);
	}

	@Override
	protected void carregar() {
		try {
			if (relatorio != null) {
				Virtual2DArray array = RelatorioLegislacaoPanel.getExecuter(this).executeQuery(new Select(new String[] { "hs_relatorio_normalizacao" },
						new String[] { "id", "portuguesa", "description" }, new Field("relatorio_id").isEqual(relatorio.getId()),
						new String[] { "description" }, null));
				// The two group nodes are added before any row is passed to mostrar, and only when
				// a report is set. With no report, root gets neither node.
				root.add(new DefaultMutableTreeNode(PORTUGUESA));
				root.add(new DefaultMutableTreeNode(INTERNACIONAL));
				for (Object[] row : array.getObjects()) {
					// row[1] is the portuguesa Boolean used as the group key, row[0] the id and
					// row[2] the description.
					mostrar(row[1], new MappableObject<Integer, Object>((Integer) row[0], row[2]));
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	public void setRelatorio(HsRelatorioData relatorio) {
		this.relatorio = relatorio;
		doRefresh();
	}
}
