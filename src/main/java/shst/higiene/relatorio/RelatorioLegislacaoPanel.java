/*
 * Stores and lists the legislation entries of one report in hs_relatorio_legislacao by overriding
 * the storage hooks of AdicionarLegislacaoPanel. setRelatorio stores the report and calls
 * doRefresh. guardar reads the report's id, so a report must be set before anything is saved.
 * carregar loads that report's rows and hands each one to mostrar with its category. The static
 * getExecuter and isEditable are reused by RelatorioNormalizacaoPanel, so both panels run their
 * queries through the same kind of shared executer and follow the same editing rule.
 */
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

import leaf.ui.LeafDialog;

import shst.data.outer.HsRelatorioData;
import shst.higiene.gestao.legislacao.AdicionarLegislacaoPanel;

/**
 * The legislation printed with the report (hs_relatorio_legislacao): general diplomas first, and
 * specific ones under a category. Read-only once the report is submitted.
 */
public class RelatorioLegislacaoPanel extends AdicionarLegislacaoPanel {

	private static final long serialVersionUID = 1L;

	private HsRelatorioData relatorio = null;

	public RelatorioLegislacaoPanel() {
		// Entries are MappableObject pairs of row id and description, and apagar casts back to
		// that type to read the id.
		super(MappableObject.class);
	}

	/**
	 * Package-private so that the other report panels in this package reuse the same lookup of the
	 * Singleton registered as DEFAULT_DBMANAGER.
	 */
	static Executer getExecuter(Object owner) throws Exception {
		return ((DBManager) Singleton.getInstance("DEFAULT_DBMANAGER")).getSharedExecuter(owner);
	}

	/**
	 * Editing is allowed only while is_submetido is null. Any value there, even Boolean false,
	 * locks the panel, and with no report set the panel is also locked.
	 */
	static boolean isEditable(HsRelatorioData relatorio) {
		return relatorio != null && relatorio.getIs_submetido() == null;
	}

	@Override
	protected void guardar(String diploma, String categoria) throws Exception {
		// Needs setRelatorio to have been called with a report, because the new row takes that
		// report's id as relatorio_id.
		getExecuter(this).executeQuery(new Insert("hs_relatorio_legislacao", new Assignment[] {
				new Assignment("relatorio_id", relatorio.getId()), new Assignment("categoria", categoria),
				new Assignment("description", diploma) }));
	}

	@Override
	protected void apagar(Object obj) throws Exception {
		// obj must be a MappableObject whose ID is the hs_relatorio_legislacao row id, as built in
		// carregar.
		getExecuter(this).executeQuery(new Delete("hs_relatorio_legislacao", new Field("id").isEqual(((MappableObject<?, ?>) obj).getID())));
	}

	@Override
	protected boolean isEditavel() {
		return isEditable(relatorio);
	}

	@Override
	protected void carregar() {
		try {
			if (relatorio != null) {
				// Sorting by categoria descending and then by id keeps the entries of one category
				// together, in id order within each category.
				Virtual2DArray array = getExecuter(this).executeQuery(new Select(new String[] { "hs_relatorio_legislacao" },
						new String[] { "id", "categoria", "description" }, new Field("relatorio_id").isEqual(relatorio.getId()),
						new String[] { "categoria desc", "id" }, null));
				for (Object[] row : array.getObjects()) {
					// row[0] is the id, row[1] the category passed to mostrar as the group key,
					// and row[2] the description shown.
					mostrar(row[1], new MappableObject<Integer, Object>((Integer) row[0], row[2]));
				}
			}
		} catch (Exception e) {
			// A load error is shown to the user rather than thrown, so the panel stays usable with
			// whatever rows were added before the failure.
			LeafDialog.error(e);
		}
	}

	public void setRelatorio(HsRelatorioData relatorio) {
		this.relatorio = relatorio;
		doRefresh();
	}
}
