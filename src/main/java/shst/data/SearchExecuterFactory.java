/*
 * Chooses the search a search dialog runs from the data class it looks for: companies use the
 * query built here, persons the searcher from PessoasSearchExecuter. The company query goes to the
 * empresas table anew on each call and returns id and name rows.
 */
package shst.data;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.strings.StringPlainer;
import com.evolute.utils.ui.search.SearchDialog;
import com.evolute.utils.ui.search.SearchExecuter;

import shst.cursos.PessoasSearchExecuter;
import shst.data.outer.EmpresasData;
import shst.data.outer.EvoPessoaData;

/**
 * The search behind the search dialogs, by the data class searched for; column 0 of every row is
 * the id the dialog returns.
 */
public class SearchExecuterFactory
{
    /**
     * Holds no state of its own, so this one instance serves each company search dialog.
     */
    private static final SearchExecuter EMPRESAS = new SearchExecuter() {
        public Virtual2DArray search(String text) throws Exception {
            DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
            // Matches the StringPlainer-converted, lowercased text anywhere inside
            // plain(designacao_social), wrapped in % on both sides, drops companies whose inactivo
            // is 'y', and sorts by designacao_social_plain.
            Select select = new Select(
                    new String[] { "empresas" },
                    new String[] { "id", "designacao_social" },
                    new Field("plain(designacao_social)").isLike("%" + StringPlainer.convertString(text).toLowerCase() + "%")
                            .and(new Field("inactivo").isDifferent("y")),
                    new String[] { "designacao_social_plain" },
                    null
            );
            return dbm.getSharedExecuter(SearchExecuterFactory.class).executeQuery(select);
        }

        public boolean hasDetails() {
            return false;
        }

        public void showDetails(SearchDialog dialog, Object id) throws Exception {
        }

        public String getSearchTitle() {
            return "Procurar empresas";
        }

        public String[] getColumnNames() {
            return new String[] { "Designação social" };
        }
    };

    /**
     * Any other class, null included, yields null, so callers must cope with having no search.
     */
    public static SearchExecuter getSearchExecuter(Class<?> cls) {
        if (EmpresasData.class.equals(cls)) {
            return EMPRESAS;
        }
        return EvoPessoaData.class.equals(cls) ? PessoasSearchExecuter.getSearcher() : null;
    }
}
