/*
 * Supplies the Prestadores list from the MedicinaDataProvider, with a shared placeholder record
 * put at index 0 of each returned list. The placeholder is named from the
 * shst.prestador.omissao.nome property, with "HST" passed to findProperty alongside it.
 */
package shst.data.outer;

import com.evolute.utils.error.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import shst.companydataloaders.SHSTDataLoader;
import shst.data.inner.Prestadores;
import shst.medicina.MedicinaDataProvider;

public final class PrestadoresData
        extends Prestadores
{
    /**
     * Built once, when the class is loaded. getAllPrestadores inserts this same instance into
     * every list it returns.
     */
    public static final PrestadoresData prestadorNulo = new PrestadoresData();

    static {
        prestadorNulo.setNome(SHSTDataLoader.getInstance().findProperty("shst.prestador.omissao.nome", "HST"));
    }

    @Override
    public String toString() {
        return super.getNome();
    }

    public static List<PrestadoresData> getAllPrestadores() {
        List<PrestadoresData> result = null;
        try {
            MedicinaDataProvider medicinaProvider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
            result = medicinaProvider.getAllPrestadores();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // A failed lookup is only logged, so the caller still gets a list that holds just the
        // placeholder.
        if (result == null) {
            result = new ArrayList<PrestadoresData>();
        }
// incluir o prestador nulo
        result.add(0, prestadorNulo);
        return result;
    }
}
