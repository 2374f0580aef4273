/*
 * Supplies a search dialog with people from evo_pessoa whose name contains the typed text. Names
 * are compared in plain() form and ordered by plain(nome). Queries run on the executer of the
 * DEFAULT_DBMANAGER singleton through one lazily created instance. Each row has id followed by the
 * three fields named in COLUMNS.
 */
package shst.cursos;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.strings.StringPlainer;
import com.evolute.utils.ui.search.SearchDialog;
import com.evolute.utils.ui.search.SearchExecuter;

public class PessoasSearchExecuter implements SearchExecuter {

    private static final String[] COLUMNS = new String[] {
        "Nome",
        "BI",
        "Nascimento",
    };
    private static PessoasSearchExecuter searcher = null;
    
    private final Executer executer;
    
    private PessoasSearchExecuter() throws Exception {
        DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
        executer = dbm.getSharedExecuter(this);
    }
    
    /**
     * Not synchronized. If construction fails, the exception is logged and null is returned, and
     * the next call tries again.
     */
    public static PessoasSearchExecuter getSearcher() {
        if ( searcher == null ) {
            try {
                searcher = new PessoasSearchExecuter();
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }
        return searcher;
    }
    
    public Virtual2DArray search(String string) throws Exception {
        Select select = new Select(
                new String[] { "evo_pessoa" },
                new String[] { "id", "nome", "bi_numero", "data_nascimento" },
                new Field("plain(nome)").isLike("%" + StringPlainer.convertString(string) + "%"),
                new String[] { "plain(nome)" },
                null
        );
        return executer.executeQuery(select);
    }

    /**
     * With no details offered, showDetails below does nothing.
     */
    public boolean hasDetails() {
        return false;
    }

    public void showDetails(SearchDialog sd, Object o) throws Exception {
    }

    public String getSearchTitle() {
        return "Procurar pessoas";
    }

    public String[] getColumnNames() {
        return COLUMNS;
    }
    
}
