/*
 * Builds SQL selects run on a shared executer and turns the rows into id and label objects for the
 * clients window, all through one lazily created instance. Most lists select the id first, the
 * label second and a *_plain column third, which only orders the rows; toIDObjects keeps the first
 * two. Every deleted-row list goes through getApagados, which takes a table, a name column and an
 * optional owner condition. Only the consultation list uses the object provider instead of the
 * executer.
 */
package shst.ficha;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.tables.ColumnizedObjectArray;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import shst.clientes.filtros.Filtro;
import shst.data.outer.MarcacoesEmpresaData;
import shst.data.provider.BaseProvider;

/**
 * The lists of the clients window: companies, establishments, workers and their earlier fitness
 * certificates. Deleted rows are those flagged inactivo = 'y'.
 */
public class FichaDataProvider extends MetaProvider {

    /**
     * Guards the first creation of instance in getProvider.
     */
    private static final Object LOCK = new Object();
    private static FichaDataProvider instance = null;

    private final Executer executer;
    private final EvoDataProvider provider;

    /**
     * Needs a DBManager already registered as DEFAULT_DBMANAGER; the executer is obtained once and
     * shared by every query of this object.
     */
    public FichaDataProvider() throws Exception {
        DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
        executer = dbm.getSharedExecuter(this);
        provider = BaseProvider.getInstance().getEvoProvider();
    }

    /**
     * The first caller builds the instance under the lock and later callers get the same one; if
     * the constructor throws, instance stays null and the next call tries again.
     */
    public static FichaDataProvider getProvider() throws Exception {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FichaDataProvider();
            }
        }
        return instance;
    }

    /**
     * Every worker of the company's establishments, inactive ones included; the label is the name.
     */
    public IDObject[] getAllTrabalhadoresForEmpresa(Integer empresaID) throws Exception {
        // Joins each worker to its establishment so the company id can filter them, and orders by
        // the plain name; the inactivo flags are not tested, so deleted workers are listed too.
        Select select = new Select2(
                new String[] { "trabalhadores", "estabelecimentos" },
                new Integer[] { Select2.JOIN_INNER },
                new Expression[] { new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id")) },
                new String[] { "trabalhadores.id", "trabalhadores.nome", "trabalhadores.nome_plain" },
                new Field("estabelecimentos.empresa_id").isEqual(empresaID),
                new String[] { "trabalhadores.nome_plain" },
                null, null, null
        );
        return toIDObjects(executer.executeQuery(select));
    }

    /**
     * Only establishments whose inactivo is not 'y', i.e. the ones not deleted.
     */
    public ColumnizedObjectArray[] getAllEstabelecimentosForEmpresa(Integer empresaID) throws Exception {
        return getAllEstabelecimentos(new Field("estabelecimentos.inactivo").isDifferent("y"), empresaID);
    }

    /**
     * The company's establishments that pass the filter; all of them when the filter is null.
     */
    public ColumnizedObjectArray[] getAllEstabelecimentosForEmpresa(Integer empresaID, Filtro filtro) throws Exception {
        return getAllEstabelecimentos(filtro == null ? null : filtro.getCondicao(), empresaID);
    }

    /**
     * The company condition is always applied; a null condition adds nothing to it.
     */
    private ColumnizedObjectArray[] getAllEstabelecimentos(Expression condicao, Integer empresaID) throws Exception {
        Expression where = new Field("estabelecimentos.empresa_id").isEqual(empresaID);
        if (condicao != null) {
            where = where.and(condicao);
        }
        Select select = new Select(
                new String[] { "estabelecimentos" },
                new String[] { "estabelecimentos.id", "estabelecimentos.nome", "estabelecimentos.nome_plain" },
                where,
                new String[] { "estabelecimentos.nome_plain" },
                null
        );
        Virtual2DArray array = executer.executeQuery(select);
        // columnLength() serves as the row count here, since each n indexes a row; an empty result
        // gives an empty array.
        ColumnizedObjectArray[] result = new ColumnizedObjectArray[array.columnLength()];
        for (int n = 0; n < result.length; n++) {
            // Only the id and the name go into the row object; nome_plain is selected but serves
            // only the ordering.
            result[n] = new ColumnizedObjectArray(new Object[] { array.get(n, 0), array.get(n, 1) }, true);
        }
        return result;
    }

    public IDObject[] getAllEmpresasDeleted() throws Exception {
        return getApagados("empresas", "designacao_social", null);
    }

    public IDObject[] getAllEstabelecimentosDeletedForEmpresa(Integer empresaID) throws Exception {
        return getApagados("estabelecimentos", "nome", new Field("empresa_id").isEqual(empresaID));
    }

    public IDObject[] getAllTrabalhadoresDeletedForEstabelecimento(Integer estabelecimentoID) throws Exception {
        return getApagados("trabalhadores", "nome", new Field("estabelecimento_id").isEqual(estabelecimentoID));
    }

    /**
     * The deleted rows of the table, of the given owner when there is one, by plain name; the label
     * is the name.
     */
    private IDObject[] getApagados(String tabela, String nome, Expression dono) throws Exception {
        // Deleted means inactivo equal to 'y'; when an owner condition is given, both must hold.
        Expression apagado = new Field("inactivo").isEqual("y");
        Select select = new Select(
                new String[] { tabela },
                new String[] { "id", nome, nome + "_plain" },
                dono == null ? apagado : dono.and(apagado),
                new String[] { nome + "_plain" },
                null
        );
        return toIDObjects(executer.executeQuery(select));
    }

    /**
     * The worker's stored certificates, newest first; the label is the exam date.
     */
    public IDObject[] getAllFichasForTrabalhador(Integer trabalhadorID) throws Exception {
        // Only certificates that are not deleted and have a stored pdf are listed, so an exames
        // row saved without a pdf never appears; date ties are ordered by the higher id first.
        Select select = new Select(
                new String[] { "exames" },
                new String[] { "id", "data" },
                new Field("trabalhador_id").isEqual(trabalhadorID)
                        .and(new Field("inactivo").isDifferent("y"))
                        .and(new Field("pdf").isDifferent(null)),
                new String[] { "data DESC", "id DESC" },
                null
        );
        Virtual2DArray array = executer.executeQuery(select);
        // A new formatter on each call gives the label as day/month/four-digit year; a null date
        // gives an empty label.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        IDObject[] result = new IDObject[array.columnLength()];
        for (int n = 0; n < result.length; n++) {
            // The cast expects the data column to come back as a java.util.Date.
            Date data = (Date) array.get(n, 1);
            result[n] = new MappableObject<Integer, String>((Integer) array.get(n, 0), data == null ? "" : sdf.format(data));
        }
        return result;
    }

    /**
     * Workers not deleted and not dismissed, in the company's establishments that are not deleted;
     * 0 when the count fails.
     */
    public Long countTrabalhadoresActivosForEmpresa(Integer empresaID) {
        // Any exception is logged and becomes 0, so callers see the same value for a failed count
        // and for a company with no active workers.
        try {
            // The establishment must not be deleted, and the worker must be neither deleted nor
            // dismissed, which here means data_demissao is null.
            Select select = new Select2(
                    new String[] { "trabalhadores", "estabelecimentos" },
                    new Integer[] { Select2.JOIN_INNER },
                    new Expression[] { new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id")) },
                    new String[] { "count(*)" },
                    new Field("estabelecimentos.empresa_id").isEqual(empresaID)
                            .and(new Field("estabelecimentos.inactivo").isDifferent("y"))
                            .and(new Field("trabalhadores.inactivo").isDifferent("y"))
                            .and(new Field("trabalhadores.data_demissao").isEqual(null)),
                    null, null, null, null
            );
            // The count is read as any Number and widened to long, so the numeric type the driver
            // returns for count(*) does not matter.
            return ((Number) executer.executeQuery(select).get(0, 0)).longValue();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
            return 0L;
        }
    }

    /**
     * Loaded as entity objects through the object provider rather than the executer, newest date
     * first and, within a date, highest id first.
     */
    public Collection<MarcacoesEmpresaData> getMarcacoesByEmpresa(Integer empresaID) throws Exception {
        return provider.listLoad(MarcacoesEmpresaData.class, new Field("empresa_id").isEqual(empresaID), new String[] { "data DESC", "id DESC" }, null);
    }

    /**
     * Column 0 must be an Integer id and column 1 becomes the label unchanged; any further columns
     * are ignored.
     */
    private static IDObject[] toIDObjects(Virtual2DArray array) {
        IDObject[] result = new IDObject[array.columnLength()];
        for (int n = 0; n < result.length; n++) {
            result[n] = new MappableObject<Integer, Object>((Integer) array.get(n, 0), array.get(n, 1));
        }
        return result;
    }
}
