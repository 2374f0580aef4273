package shst.higiene.relatorio.print;

import com.evolute.utils.Singleton;
import com.evolute.utils.db.keyretrievers.PostgresqlAutoKeyRetriever;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.strings.UnicodeChecker;

public class RelatorioDBInit {
  public RelatorioDBInit() {
  }

  /**
   * Must run before any report query or insert, since it sets process-wide defaults for the DB
   * manager, key retrieval and Unicode escaping.
   */
  public static void initDB() throws Exception {
    //obter dbmanager
    Singleton.setInstance("LOCAL DBMANAGER", Singleton.getInstance("DEFAULT_DBMANAGER"));
    //indicar metodo de obtencao de chaves primarias apos insert
    Insert.setDefaultKeyRetriever(PostgresqlAutoKeyRetriever.RETRIEVER);
    //usar barras duplas na escrita de caracteres Unicode
    UnicodeChecker.setUseDoubleSlash(true);
  }
}
