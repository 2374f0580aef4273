/*
 * Builds the object mapper and database manager with the program's own initializers on the shst
 * database. It then covers load, list, save, soft and hard delete, reverse relations, a provider
 * join, per-profile exam grouping and read-only mode. init sets the Singleton keys the
 * initializers read and takes the provider from BaseProvider only after both run. A raw JDBC
 * connection seeds rows the entities do not write and clears test data afterwards. Each company
 * from newEmpresa is recorded so clean can reach its dependent rows.
 */
package shst.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evolute.entity.evo.EvoDataException;
import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.Singleton;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.sql.Field;

import shst.MedicinaConstants;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsAreaData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.PrtGruposProtocoloData;
import shst.data.outer.TrabalhadoresEcdsData;
import shst.data.provider.BaseProvider;
import shst.initializer.SHSTDBManagerInitializer;
import shst.initializer.SHSTORMInitializer;
import shst.medicina.MedicinaDataProvider;

/**
 * The object mapper on the real database, built as the program builds it.
 */
class DataLayerTest
{
    private static final String URL = "jdbc:postgresql://localhost:5436/shst";

    /**
     * Taken from BaseProvider after both initializers ran; serves every load and listLoad.
     */
    private static EvoDataProvider provider;
    private static Connection sql;
    /**
     * One id per newEmpresa call, removed in clean.
     */
    private static final List<Integer> empresas = new ArrayList<Integer>();

    @BeforeAll
    static void init() throws Exception {
        Singleton.setInstance("db_full_url", URL);
        Singleton.setInstance("db.user", "postgres");
        Singleton.setInstance("db.password", "");
        new SHSTORMInitializer().doInit();
        new SHSTDBManagerInitializer().doInit();
        provider = BaseProvider.getInstance().getEvoProvider();
        sql = DriverManager.getConnection(URL, "postgres", "");
    }

    private static EmpresasData newEmpresa() throws Exception {
        EmpresasData empresa = new EmpresasData();
        // nanoTime makes each designacao_social distinct, so the load by that column below matches
        // a single company.
        empresa.setDesignacao_social("Empresa de teste " + System.nanoTime());
        // save assigns the id, so it comes before the id is recorded.
        empresa.save();
        empresas.add(empresa.getId());
        return empresa;
    }

    @AfterAll
    static void clean() throws Exception {
        // Statements go from the workers' exams, bookings and exam records up through workers,
        // areas and establishments to the company row.
        for (String delete : new String[] {
            "DELETE FROM exames WHERE trabalhador_id IN (SELECT t.id FROM trabalhadores t JOIN estabelecimentos e ON t.estabelecimento_id = e.id WHERE e.empresa_id = ?)",
            "DELETE FROM marcacoes_trabalhador WHERE trabalhador_id IN (SELECT t.id FROM trabalhadores t JOIN estabelecimentos e ON t.estabelecimento_id = e.id WHERE e.empresa_id = ?)",
            "DELETE FROM trabalhadores_ecds WHERE trabalhador_id IN (SELECT t.id FROM trabalhadores t JOIN estabelecimentos e ON t.estabelecimento_id = e.id WHERE e.empresa_id = ?)",
            "DELETE FROM trabalhadores WHERE estabelecimento_id IN (SELECT id FROM estabelecimentos WHERE empresa_id = ?)",
            "DELETE FROM hs_area WHERE empresa_id = ?",
            "DELETE FROM estabelecimentos WHERE empresa_id = ?",
            "DELETE FROM empresas WHERE id = ?" }) {
            // Each statement runs for every recorded company before the next statement starts.
            for (Integer empresa : empresas) {
                try (PreparedStatement statement = sql.prepareStatement(delete)) {
                    statement.setInt(1, empresa);
                    statement.executeUpdate();
                }
            }
        }
        sql.close();
    }

    /**
     * RETURNING id turns the INSERT into a one-row query that gives the new key. Values bind to
     * the ? placeholders in order from index 1, so the count must match the placeholders.
     */
    private static int insert(String statementText, Object... values) throws Exception {
        try (PreparedStatement statement = sql.prepareStatement(statementText + " RETURNING id")) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    @Test
    void saveLoadListFollowAndDelete() throws Exception {
        EmpresasData empresa = newEmpresa();
        assertNotNull(empresa.getId());
        assertEquals("n", empresa.getInactivo(), "the column default comes back with the insert");

        EmpresasData loaded = (EmpresasData) provider.load(EmpresasData.class, empresa.getId());
        assertEquals(empresa, loaded);
        assertEquals(empresa.getDesignacao_social(), loaded.getDesignacao_social());
        // Loading by a named column finds the same company as loading by id.
        assertEquals(empresa, provider.load(EmpresasData.class, empresa.getDesignacao_social(), "designacao_social"));
        // An unknown id yields null, not an exception.
        assertNull(provider.load(EmpresasData.class, -1));

        EstabelecimentosData sede = new EstabelecimentosData();
        // The generic set with the relation name and the typed setter are each used once, so both
        // paths are covered.
        sede.set("to_empresa_id", loaded);
        sede.setNome("Sede");
        sede.save();
        EstabelecimentosData filial = new EstabelecimentosData();
        filial.setToEmpresa_id(loaded);
        filial.setNome("Filial");
        filial.save();
        // A second save of an existing row updates it, and the list sees only the new name.
        filial.setNome("Filial Norte");
        filial.save();

        // Sorted by nome, "Filial Norte" precedes "Sede", which fixes the expected order. The
        // inactivo filter keeps only live establishments.
        List<EstabelecimentosData> activos = provider.listLoad(EstabelecimentosData.class,
                new Field("estabelecimentos.empresa_id").isEqual(empresa.getId()).and(new Field("inactivo").isDifferent("y")),
                new String[] { "nome" }, null);
        assertEquals(List.of(filial, sede), activos);
        assertEquals("Filial Norte", activos.get(0).getNome());
        assertEquals(empresa, activos.get(1).toEmpresa_id());
        assertEquals(empresa, activos.get(1).get("to_empresa_id"));

        // Deleting an establishment is soft: the row still loads by id with inactivo "y", but
        // drops out of the filtered list.
        sede.delete();
        assertEquals("y", ((EstabelecimentosData) provider.load(EstabelecimentosData.class, sede.getId())).getInactivo());
        assertEquals(List.of(filial), provider.listLoad(EstabelecimentosData.class,
                new Field("empresa_id").isEqual(empresa.getId()).and(new Field("inactivo").isDifferent("y")), null, null));

        HsAreaData area = new HsAreaData();
        area.setToEmpresa_id(empresa);
        area.setDescription("Armazém");
        area.save();
        // Follows the relation backwards, listing the areas whose empresa_id points at this
        // company.
        List<HsAreaData> areas = loaded.fromHsArea_empresa_id();
        assertEquals(List.of(area), areas);
        // The area, unlike the establishment, is gone after delete: load returns null and the
        // reverse list is empty.
        area.delete();
        assertNull(provider.load(HsAreaData.class, area.getId()));
        assertTrue(loaded.fromHsArea_empresa_id().isEmpty());
    }

    @Test
    void joinKeepsWorkersWithoutExamAndDropsBookingsBeforeTheExam() throws Exception {
        EmpresasData empresa = newEmpresa();
        EstabelecimentosData estabelecimento = new EstabelecimentosData();
        estabelecimento.setToEmpresa_id(empresa);
        estabelecimento.setNome("Fábrica");
        estabelecimento.save();
        // Workers, exams and bookings go in through raw SQL, so the provider sees them only
        // through its own query.
        int comExame = insert("INSERT INTO trabalhadores (estabelecimento_id, nome) VALUES (?, 'Ana')", estabelecimento.getId());
        int semExame = insert("INSERT INTO trabalhadores (estabelecimento_id, nome) VALUES (?, 'Rui')", estabelecimento.getId());
        // The first worker has an exam with one booking before it and one after; the second has no
        // exam and one booking.
        insert("INSERT INTO exames (trabalhador_id, data) VALUES (?, DATE '2024-03-01')", comExame);
        insert("INSERT INTO marcacoes_trabalhador (trabalhador_id, tipo, data) VALUES (?, 1, DATE '2024-02-01')", comExame);
        int depois = insert("INSERT INTO marcacoes_trabalhador (trabalhador_id, tipo, data) VALUES (?, 0, DATE '2024-04-01')", comExame);
        int outra = insert("INSERT INTO marcacoes_trabalhador (trabalhador_id, tipo, data) VALUES (?, 1, DATE '2024-01-15')", semExame);

        MedicinaDataProvider medicina = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
        // The first worker keeps only the booking dated after the exam. The second, with no exam,
        // keeps his booking, so such workers are not dropped by the join.
        Map<Integer, List<MarcacoesTrabalhadorData>> marcacoes = medicina.getListaMarcacoesForTrabalhadores(new int[] { comExame, semExame });

        assertEquals(1, marcacoes.get(comExame).size());
        assertEquals(Integer.valueOf(depois), marcacoes.get(comExame).get(0).getId());
        assertEquals(Integer.valueOf(outra), marcacoes.get(semExame).get(0).getId());
        assertEquals(Integer.valueOf(0), marcacoes.get(comExame).get(0).getTipo());
    }

    @Test
    void profileExamGroupsPassOverAnExamWithOnlyAnOfficialId() throws Exception {
        EmpresasData empresa = newEmpresa();
        int estabelecimento = insert("INSERT INTO estabelecimentos (empresa_id, nome) VALUES (?, 'Clínica')", empresa.getId());
        // perfil 1 on the worker matches numero_perfil 1 on the protocol element, which links the
        // worker to the element type and so to its group.
        int trabalhador = insert("INSERT INTO trabalhadores (estabelecimento_id, nome, perfil) VALUES (?, 'Eva', 1)", estabelecimento);
        int grupo = insert("INSERT INTO prt_grupos_protocolo (descricao, ordem) VALUES ('Análises', 0)");
        int ecd = insert("INSERT INTO prt_tipos_elementos_protocolo (grupo_protocolo_id, descricao) VALUES (?, 'Hemograma')", grupo);
        insert("INSERT INTO prt_elementos_protocolo (empresa_id, tipo_elemento_protocolo_id, numero_perfil) VALUES (?, ?, 1)", empresa.getId(), ecd);
        int ecds = insert("INSERT INTO trabalhadores_ecds (trabalhador_id, estado) VALUES (?, 0)", trabalhador);
        // One exam date holds two results in state 2: one with only an official exam id, and one
        // with the protocol element type.
        int data = insert("INSERT INTO trabalhadores_ecds_datas (trabalhadores_ecds_id, estado) VALUES (?, 2)", ecds);
        int oficial = insert("INSERT INTO ecd_oficial (descricao) VALUES ('Raio X')");
        insert("INSERT INTO trabalhadores_ecd (trabalhadores_ecds_datas_id, ecd_oficial_id, estado) VALUES (?, ?, 2)", data, oficial);
        insert("INSERT INTO trabalhadores_ecd (trabalhadores_ecds_datas_id, ecd_id, estado) VALUES (?, ?, 2)", data, ecd);

        TrabalhadoresEcdsData exames = (TrabalhadoresEcdsData) provider.load(TrabalhadoresEcdsData.class, ecds);
        Map<PrtGruposProtocoloData, Object> grupos = exames.getGruposExamesForPerfil();
        // Exactly one group comes back, valued with the text for state 2. The result with only an
        // official id adds no group and raises no error.
        assertEquals(List.of(MedicinaConstants.ESTADOS_EXAME_STR[2]), new ArrayList<Object>(grupos.values()));
    }

    @Test
    void readOnlyModeRefusesSaveAndDelete() throws Exception {
        EmpresasData empresa = newEmpresa();
        HsAreaData area = new HsAreaData();
        area.setToEmpresa_id(empresa);
        area.setDescription("Escritório");
        area.save();
        // Read-only is switched on for every instance of the default manager. The finally block
        // switches it off so later tests can write.
        JDBCManager manager = (JDBCManager) Singleton.getInstance("DEFAULT_DBMANAGER");
        manager.setReadOnlyMandatoryToAllInstances(true);
        try {
            area.setDescription("Outro");
            assertThrows(EvoDataException.class, area::save);
            assertThrows(EvoDataException.class, area::delete);
            HsAreaData nova = new HsAreaData();
            nova.setToEmpresa_id(empresa);
            assertThrows(EvoDataException.class, nova::save);
            // A refused insert leaves the entity new, with no id.
            assertTrue(nova.isNew());
        } finally {
            manager.setReadOnlyMandatoryToAllInstances(false);
        }
        // With writes allowed again, the area still has its first description, so the refused save
        // changed nothing.
        assertEquals(List.of(area), empresa.fromHsArea_empresa_id());
        assertEquals("Escritório", empresa.fromHsArea_empresa_id().get(0).getDescription());
    }
}
