package shst.clientes.provider;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.strings.StringPlainer;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.EvoPessoaData;
import shst.data.outer.TrabalhadoresData;

/**
 * The company data of the clients window that is not a single object: the protocol elements of
 * each profile, the label format and workers made from existing persons.
 */
public class ClientesDataProvider extends MetaProvider {

    /**
     * One provider per program, created on first use under LOCK, and holding one shared executer.
     */
    private static final Object LOCK = new Object();
    private static ClientesDataProvider instance = null;

    private final Executer executer;

    public ClientesDataProvider() throws Exception {
        DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
        executer = dbm.getSharedExecuter(this);
    }

    public static ClientesDataProvider getProvider() throws Exception {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ClientesDataProvider();
            }
        }
        return instance;
    }

    /**
     * Row p - 1 holds the ids of the protocol element types of profile p (A = 1, B = 2).
     */
    public Integer[][] getElementosProtocoloForEmpresa(Integer empresaID, int nPerfis) throws Exception {
        // One query per profile, with profile p + 1 in row p. Ids are ascending, and a profile
        // with none gets an empty row.
        Integer[][] result = new Integer[nPerfis][];
        for (int p = 0; p < nPerfis; p++) {
            Select select = new Select(
                    new String[] { "prt_elementos_protocolo" },
                    new String[] { "tipo_elemento_protocolo_id" },
                    new Field("empresa_id").isEqual(empresaID).and(new Field("numero_perfil").isEqual(p + 1)),
                    new String[] { "tipo_elemento_protocolo_id" },
                    null
            );
            Virtual2DArray array = executer.executeQuery(select);
            result[p] = new Integer[array.columnLength()];
            for (int n = 0; n < result[p].length; n++) {
                result[p][n] = (Integer) array.get(n, 0);
            }
        }
        return result;
    }

    /**
     * Replaces the company's protocol elements by those given, row p - 1 for profile p.
     */
    public void setElementosProtocoloForEmpresa(Integer empresaID, Integer[][] elementos) throws Exception {
        // Every profile's rows are deleted first, so a null row leaves that profile with no
        // elements.
        executer.executeQuery(new Delete("prt_elementos_protocolo", new Field("empresa_id").isEqual(empresaID)));
        for (int p = 0; p < elementos.length; p++) {
            if (elementos[p] != null) {
                // This profile's id array is inserted whole, together with the profile number.
                executer.executeQuery(new Insert("prt_elementos_protocolo", new Assignment[] {
                        new Assignment("empresa_id", empresaID),
                        new Assignment("tipo_elemento_protocolo_id", elementos[p]),
                        new Assignment("numero_perfil", p + 1)
                }));
            }
        }
    }

    /**
     * The label format: the first etiquetas row, or null when there is none.
     */
    public Integer getEtiquetaID() throws Exception {
        Select select = new Select(
                new String[] { "etiquetas" },
                new String[] { "min(id)" },
                null
        );
        // min over an empty table gives one row holding null, hence the null result.
        return (Integer) executer.executeQuery(select).get(0, 0);
    }

    /**
     * Makes the person a worker of the establishment; false when there is no establishment or the
     * person already is a worker of it.
     */
    public boolean createTrabalhadorFromPessoa(EvoPessoaData pessoa, EstabelecimentosData estabelecimento) throws Exception {
        // pessoa must not be null. Only the establishment is checked here.
        if (estabelecimento == null) {
            return false;
        }
        // Only active records count, so a person whose record here is inactive can be made a
        // worker again.
        Select select = new Select(
                new String[] { "trabalhadores" },
                new String[] { "id" },
                new Field("pessoa_id").isEqual(pessoa.getId())
                        .and(new Field("estabelecimento_id").isEqual(estabelecimento.getId()))
                        .and(new Field("inactivo").isDifferent("y"))
        );
        if (executer.executeQuery(select).columnLength() > 0) {
            return false;
        }
        TrabalhadoresData trabalhador = new TrabalhadoresData();
        trabalhador.set("to_estabelecimento_id", estabelecimento);
        trabalhador.setPessoa_id(pessoa.getId());
        trabalhador.setNome(pessoa.getNome());
        trabalhador.setNome_plain(StringPlainer.convertString(pessoa.getNome()));
        trabalhador.setBi(pessoa.getBINumero());
        trabalhador.setData_nascimento(pessoa.getDataNascimento());
        trabalhador.setSexo(pessoa.getSexo());
        trabalhador.save();
        return true;
    }
}
