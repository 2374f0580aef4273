package shst.clientes.provider;

import com.evolute.utils.metadb.MetaProvider;

import shst.data.outer.EvoPessoaData;
import shst.data.provider.BaseProvider;

/**
 * The persons (evo_pessoa) that workers can be made from.
 */
public class PessoasDataProvider extends MetaProvider {

    /**
     * Guards the lazy creation in getProvider, so concurrent first calls cannot build two
     * instances.
     */
    private static final Object LOCK = new Object();
    private static PessoasDataProvider instance = null;

    /**
     * The shared instance, built on first call. If construction throws, instance stays null and
     * the next call tries again.
     */
    public static PessoasDataProvider getProvider() throws Exception {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PessoasDataProvider();
            }
        }
        return instance;
    }

    /**
     * The person with that id; null for a null or unknown id.
     */
    public EvoPessoaData loadPessoaByID(Integer pessoaID) throws Exception {
        return (EvoPessoaData) BaseProvider.getInstance().getEvoProvider().load(EvoPessoaData.class, pessoaID);
    }
}
