/*
 * Gives the occupational-medicine screens their database reads and writes: companies,
 * establishments, workers, doctors, providers, appointments (markings), exams and the protocol
 * groups done in a marking. Most methods run a Select on the shared Executer and read the
 * resulting Virtual2DArray by row and column; others load typed records through the
 * EvoDataProvider. The per-worker process is built in stages: collect worker IDs, fetch the latest
 * exam and the later markings for all of them in two batch queries, then pass both maps to
 * getCurrentProcessoForTrabalhador for each worker. The executer and provider are taken once, in
 * the constructor of the lazily created shared instance.
 */
package shst.medicina;

import com.evolute.entity.ForeignKey;
import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.entity.evo.EvoJoinObject;
import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.EvoQuery;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.sql.expression.Par;
import com.evolute.utils.tables.ColumnizedMappable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import shst.MedicinaConstants;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.ExamesData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.MedicosData;
import shst.data.outer.PrestadoresData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;

public class MedicinaDataProvider extends MetaProvider implements MedicinaConstants {

   /**
    * Labels are looked up by position; positions 0 and 4 hold empty strings, so those indexes give
    * a blank label instead of an out-of-range error.
    */
   public static final String TIPOS_CONSULTAS[] = {
      "",
      "Admissão",
      "Periódico",
      "Ocasional",
      "",
      "Periódico inicial"
   };
   
   /**
    * Keys are array positions and null slots are skipped, so the keys can have gaps: for an array
    * {null, "A", "B"} the map is {1="A", 2="B"}. A new map is built on each call, so callers may
    * change it freely.
    */
   public static HashMap<Integer, String> getConsultaEstados() {
      HashMap<Integer, String> result = new HashMap<Integer, String>();
      for (int i = 0; i < ESTADOS_CONSULTA_STR.length; i++) {
         if (ESTADOS_CONSULTA_STR[i] != null) {
            result.put(new Integer(i), ESTADOS_CONSULTA_STR[i]);
         }
      }
      return result;
   }

   /**
    * Label for each sub-motive constant; SUB_MOTIVOS_IDS_BY_MOTIVO_ID says which sub-motives
    * belong to a motive, and only the occasional motive gets an entry, so a get for any other
    * motive returns null.
    */
   public static final HashMap<Integer, String> SUB_MOTIVOS_BY_ID = new HashMap<Integer, String>();
   public static final HashMap<Integer, Integer[]> SUB_MOTIVOS_IDS_BY_MOTIVO_ID = new HashMap<Integer, Integer[]>();
   
   static {
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_APOS_DOENCA_INTEGER, "Após doença");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_APOS_ACIDENTE_INTEGER, "Após acidente");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_PEDIDO_TRABALHADOR_INTEGER, "A pedido do trabalhador");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_PEDIDO_SERVICO_INTEGER, "A pedido do serviço");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_MUDANCA_FUNCAO_INTEGER, "Por mudança de função");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_ALTERACAO_CONDICOES_INTEGER, "Por alteração das condições de trabalho");
      SUB_MOTIVOS_BY_ID.put(SUB_MOTIVO_OUTRO_INTEGER, "Outro");
      SUB_MOTIVOS_IDS_BY_MOTIVO_ID.put(MOTIVO_OCASIONAL_INTEGER, new Integer[] {
         SUB_MOTIVO_APOS_DOENCA_INTEGER,
         SUB_MOTIVO_APOS_ACIDENTE_INTEGER,
         SUB_MOTIVO_PEDIDO_TRABALHADOR_INTEGER,
         SUB_MOTIVO_PEDIDO_SERVICO_INTEGER,
         SUB_MOTIVO_MUDANCA_FUNCAO_INTEGER,
         SUB_MOTIVO_ALTERACAO_CONDICOES_INTEGER,
         SUB_MOTIVO_OUTRO_INTEGER
      });
   }
   
   /**
    * Shared executer that runs every raw Select, Insert and Delete here; it comes from the
    * DBManager registered as the "DEFAULT_DBMANAGER" singleton, so that singleton must exist
    * before the first instance is built.
    */
   private final Executer executer;
   
   /**
    * Entity loader used where whole typed records (EmpresasData, ExamesData and so on) are needed
    * rather than raw columns.
    */
   private final EvoDataProvider provider;
   
   /**
    * Guards the lazy creation of the shared instance held in the next field.
    */
   private static final Object LOCK = new Object();
   private static MedicinaDataProvider instance = null;
   
   public MedicinaDataProvider() throws Exception {
      DBManager dbm = (DBManager)Singleton.getInstance("DEFAULT_DBMANAGER");
      executer = dbm.getSharedExecuter(this);
      provider = BaseProvider.getInstance().getEvoProvider();
   }

   /**
    * The first call builds the instance under LOCK so concurrent first calls create only one;
    * later calls return the same object. The declared return type is MetaProvider, so callers cast
    * to reach the methods below.
    */
   public static MetaProvider getProvider() throws Exception {
      synchronized (LOCK) {
         if (instance == null) {
            instance = new MedicinaDataProvider();
         }
      }
      return instance;
   }  
   
   /**
    * Index 0 gets the company's designacao_social and index 1 the establishment's nome, each from
    * its own query that reads the first row; each ID is expected to match a row.
    */
   public String[] getEmpresaEstabelecimento(Integer empresaID, Integer estabelecimentoID) throws Exception {
      String[] nomes = new String[2];
      Select select = new Select(
         new String[] { "empresas" },
         new String[] { "designacao_social" },
         new Field("id").isEqual(empresaID)
      );
      Virtual2DArray array = executer.executeQuery(select);
      nomes[0] = (String)array.get(0, 0);
      select = new Select(
         new String[] { "estabelecimentos" },
         new String[] { "nome" },
         new Field("id").isEqual(estabelecimentoID)
      );
      array = executer.executeQuery(select);
      nomes[1] = (String)array.get(0, 0);
      return nomes;
   }
   
   /**
    * Resolves the worker's perfil first; with no worker row or a null perfil it returns an empty
    * array without running the protocol query.
    */
   public IDObject[] getDetalhesValidosTrabalhador(Integer empresaID, Integer trabalhadorID) throws Exception {
      Select select = new Select(
         new String[] { "trabalhadores" },
         new String[] { "perfil" },
         new Field("id").isEqual(trabalhadorID)
      );
      Virtual2DArray array = executer.executeQuery(select);
      Integer perfil = null;
      if (array != null && array.columnLength() > 0) {
         perfil = (Integer)array.get(0, 0);
      }
      if (perfil == null) {
         return new IDObject[0];
      }

      // Joins protocol elements to their element types and those to protocol groups, keeping
      // elements of this company and profile number, ordered by the group's ordem; one group can
      // come back once per element it contains.
      select = new Select(
         new String[] { "prt_elementos_protocolo", "prt_tipos_elementos_protocolo", "prt_grupos_protocolo" },
         new String[] { "prt_grupos_protocolo.id", "prt_grupos_protocolo.descricao", "prt_grupos_protocolo.ordem" },
         new Field("prt_elementos_protocolo.empresa_id").isEqual(empresaID)
              .and(new Field("prt_elementos_protocolo.tipo_elemento_protocolo_id").isEqual(new Field("prt_tipos_elementos_protocolo.id")))
              .and(new Field("prt_tipos_elementos_protocolo.grupo_protocolo_id").isEqual(new Field("prt_grupos_protocolo.id")))
              .and(new Field("prt_elementos_protocolo.numero_perfil").isEqual(perfil)),
         new String[] { "prt_grupos_protocolo.ordem" },
         null
      );
      array = executer.executeQuery(select);
      Vector<IDObject> detalhes = new Vector<IDObject>();
      Integer oldID = null;
      // Consecutive rows with the same group ID are collapsed: IDs 5, 5, 7 give two entries, 5 and
      // 7, each with the description from the first of its rows.
      for (int n = 0; n < array.columnLength(); n++) {
         Integer id = (Integer)array.get(n, 0);
         if (!id.equals(oldID)) {
            oldID = id;
            String descricao = (String)array.get(n, 1);
            detalhes.add(new MappableObject(id, descricao));
         }
      }
      return detalhes.toArray(new IDObject[detalhes.size()]);
   }

   /**
    * Replaces the stored groups: the existing rows for the marking are deleted first, so calling
    * again with a new set leaves no old entries, and passing null just clears them.
    */
   public void setDetalhesRealizadosForMarcacao(Integer marcacaoID, Integer[] detalhes) throws Exception {
      Delete delete = new Delete(
         "marcacoes_grupos_realizados",
         new Field("marcacao_trabalhador_id").isEqual(marcacaoID)
      );
      executer.executeQuery(delete);
      
      if (detalhes != null) {
         // The whole detalhes array is given as the value of grupo_protocolo_id next to the single
         // marking ID in one Insert.
         Insert insert = new Insert(
            "marcacoes_grupos_realizados",
            new Assignment[] {
                 new Assignment(new Field("marcacao_trabalhador_id"), marcacaoID),
                 new Assignment(new Field("grupo_protocolo_id"), detalhes)
            }
         );
         executer.executeQuery(insert, null);
      }
   }
   
   /**
    * One entry per stored row, in the order the database returns them, since no ordering is
    * requested; a marking with none gives an empty array.
    */
   public Integer[] getDetalhesRealizadosForMarcacao(Integer marcacaoID) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_grupos_realizados" },
         new String[] { "grupo_protocolo_id" },
         new Field("marcacao_trabalhador_id").isEqual(marcacaoID)
      );
      Virtual2DArray array = executer.executeQuery(select);
      Integer[] ids = new Integer[array.columnLength()];
      for (int n = 0; n < array.columnLength(); n++) {
         ids[n] = (Integer)array.get(n, 0);
      }
      return ids;
   }

   /**
    * Reaches the groups through the marking's state rows (marcacoes_trabalhador_estados) rather
    * than through marcacao_trabalhador_id, so it finds groups recorded against any state of the
    * marking.
    */
   public Integer[] getDetalhesRealizadosForEstadosMarcacao(Integer marcacaoID) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_grupos_realizados", "marcacoes_trabalhador_estados" },
         new String[] { "grupo_protocolo_id" },
         new Field("marcacoes_trabalhador_estados.marcacao_id").isEqual(marcacaoID)
              .and(new Field("marcacoes_trabalhador_estados.id").isEqual(new Field("marcacoes_grupos_realizados.marcacoes_trabalhador_estado_id")))
      );
      Virtual2DArray array = executer.executeQuery(select);
      Integer[] ids = new Integer[array.columnLength()];
      for (int n = 0; n < array.columnLength(); n++) {
         ids[n] = (Integer)array.get(n, 0);
      }
      return ids;
   }

   public void deleteDetalhesRealizadosForMarcacao(Integer marcacaoID) throws Exception {
      Delete delete = new Delete(
         "marcacoes_grupos_realizados",
         new Field("marcacao_trabalhador_id").isEqual(marcacaoID)
      );
      executer.executeQuery(delete);
   }
   
   /**
    * Exam markings are the rows with tipo 0; columns are id, data and estado, newest first.
    */
   public Object[][] getExamesTrabalhador(Integer trabalhadorID) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_trabalhador" },
         new String[] { "id", "data", "estado" },
         new Field("trabalhador_id").isEqual(trabalhadorID).and(new Field("tipo").isEqual(new Integer(0))),
         new String[] { "data desc" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      Object[][] data = array.getObjects();
      // The estado column is swapped in place from its numeric code to the label at that index of
      // ESTADOS_EXAME_STR: a code of 2 becomes ESTADOS_EXAME_STR[2], while a null code stays null.
      for (int n = 0; n < data.length; n++) {
         Integer estadoInt = (Integer)data[n][2];
         data[n][2] = (estadoInt == null ? null : ESTADOS_EXAME_STR[estadoInt.intValue()]);
      }
      return data;
   }
   
   /**
    * Same shape as getExamesTrabalhador but for consultation markings (tipo 1), with labels from
    * ESTADOS_CONSULTA_STR.
    */
   public Object[][] getConsultasTrabalhador(Integer trabalhadorID) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_trabalhador" },
         new String[] { "id", "data", "estado" },
         new Field("trabalhador_id").isEqual(trabalhadorID).and(new Field("tipo").isEqual(new Integer(1))),
         new String[] { "data desc" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      Object[][] data = array.getObjects();
      for (int n = 0; n < data.length; n++) {
         Integer estadoInt = (Integer)data[n][2];
         data[n][2] = (estadoInt == null ? null : ESTADOS_CONSULTA_STR[estadoInt.intValue()]);
      }
      return data;
   }
   
   public ColumnizedMappable[] getAllEmpresas() throws Exception {
      return getAllEmpresas(null);
   }
   /**
    * With a null contract only the inactive filter applies; MEDICINA adds price-service type 1 and
    * HIGIENE_E_SEGURANCA type 2, each requiring that price row to be active. Any other contract
    * value adds no filter.
    */
   public ColumnizedMappable[] getAllEmpresas(MedicinaConstants.CONTRATO contrato) throws Exception {
      // INATIVO: NUNCA MOSTRAR ESTAS EMPRESAS
      Expression where = new Field("inactivo").isDifferent("y");
      
      if (contrato != null) {
         if(MedicinaConstants.CONTRATO.MEDICINA.equals(contrato)) {
            where = where.and(new Field("empresa_preco_servico.empresa_preco_servico_tipo_id").isEqual(1))
                  .and(new Field("empresa_preco_servico.activo").isEqual(true));
         } else if(MedicinaConstants.CONTRATO.HIGIENE_E_SEGURANCA.equals(contrato)) {
            where = where.and(new Field("empresa_preco_servico.empresa_preco_servico_tipo_id").isEqual(2))
                  .and(new Field("empresa_preco_servico.activo").isEqual(true));
         }
      }
      // The left outer join to empresa_preco_servico can give one row per price entry of a
      // company, so "distinct empresas.id" folds them back to one per company.
      // designacao_social_plain is selected as well because, with SELECT DISTINCT, standard SQL
      // requires the ORDER BY column to be in the select list.
      Select select = new Select2(
              new String[]{"empresas", "empresa_preco_servico"},
                new Integer[]{Select2.JOIN_LEFT_OUTER},
                new Expression[]{
                        new Field("empresas.id").isEqual(new Field("empresa_preco_servico.empresa_id"))
                    },
              new String[] {"distinct empresas.id", "empresas.designacao_social", "empresas.designacao_social_plain" },
              where,
              new String[]{"empresas.designacao_social_plain"},
              null, null, null
      );
      // Only id and designacao_social are kept; the plain name served only for ordering.
      Virtual2DArray array = executer.executeQuery(select);
      ColumnizedMappable[] empresas = new ColumnizedMappable[array.columnLength()];
      for (int n = 0; n < empresas.length; n++) {
         Integer id = (Integer)array.get(n, 0);
         String designacao = (String)array.get(n, 1);
         empresas[n] = new ColumnizedMappable(id, designacao);
      }
      return empresas;
   }
   
   public List<EmpresasData> getAllEmpresasData() throws Exception {
      return getAllEmpresasData(null);
   }
   /**
    * Loads each listed company as a full record one by one, keeping the name order of
    * getAllEmpresas and skipping any that fail to load.
    */
   public List<EmpresasData> getAllEmpresasData(MedicinaConstants.CONTRATO contrato) throws Exception {
      List<EmpresasData> result = new LinkedList<EmpresasData>();
      for (ColumnizedMappable empresaMappable : getAllEmpresas(contrato)) {
         EmpresasData empresa = getEmpresa(empresaMappable.getID());
         if (empresa != null) {
            result.add(empresa);
         }
      }
      return result;
   }
   
   /**
    * A null ID gives null without calling the provider; getEstabelecimento below follows the same
    * rule.
    */
   public EmpresasData getEmpresa(Integer empresaID) throws Exception {
      return (empresaID == null ? null : (EmpresasData)provider.load(EmpresasData.class, empresaID));
   }
   
   public EstabelecimentosData getEstabelecimento(Integer estabelecimentoID) throws Exception {
      return (estabelecimentoID == null ? null : (EstabelecimentosData)provider.load(EstabelecimentosData.class, estabelecimentoID));
   }
   
   /**
    * Active doctors are fetched as IDs ordered by nome, then each is loaded separately, so the
    * result keeps that order and leaves out any ID that loads as null.
    */
   public Vector<MedicosData> getAllMedicos() throws Exception {
      Vector<MedicosData> result = new Vector<MedicosData>();
      Select select = new Select(
         new String[] { "medicos" },
         new String[] { "id" },
         new Field("inactivo").isDifferent("y"),
         new String[] { "nome" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      for (int n=0; n<array.columnLength(); n++) {
         MedicosData medico = (MedicosData) (provider.load(MedicosData.class, array.get(n, 0)));
         if (medico != null) {
            result.add(medico);
         }
      }
      return result;
   }

   /**
    * No filter is applied, so inactive providers are included; the list is ordered by nome.
    */
   public List<PrestadoresData> getAllPrestadores() throws Exception {
      return provider.listLoad(PrestadoresData.class, null, new String[] { "nome" }, null);
   }

   /**
    * Only active establishments of the company, ordered by the plain name, returned as ID and name
    * pairs.
    */
   public ColumnizedMappable[] getAllEstabelecimentosForEmpresa(Integer empresaID) throws Exception {
      Select select = new Select(
         new String[] { "estabelecimentos" },
         new String[] { "id", "nome", "nome_plain" },
         new Field("empresa_id").isEqual(empresaID).and(new Field("inactivo").isDifferent("y")),
         new String[] { "nome_plain" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      ColumnizedMappable[] estabelecimentos = new ColumnizedMappable[array.columnLength()];
      for (int n = 0; n < estabelecimentos.length; n++) {
         Integer id = (Integer)array.get(n, 0);
         String nome = (String)array.get(n, 1);
         estabelecimentos[n] = new ColumnizedMappable(id, nome);
      }
      return estabelecimentos;
   }

   /**
    * The company must be non-null because its ID is read directly; each establishment is loaded in
    * the order of getAllEstabelecimentosForEmpresa.
    */
   public List<EstabelecimentosData> getAllEstabelecimentosDataForEmpresa(EmpresasData empresa) throws Exception {
      List<EstabelecimentosData> result = new LinkedList<EstabelecimentosData>();
      for (ColumnizedMappable estabelecimentoMappable : getAllEstabelecimentosForEmpresa(empresa.getId())) {
         EstabelecimentosData estabelecimento = getEstabelecimento(estabelecimentoMappable.getID());
         if (estabelecimento != null) {
            result.add(estabelecimento);
         }
      }
      return result;
   }

   /**
    * Returns every worker of the establishment, including inactive and dismissed ones, ordered by
    * nome_plain.
    */
   public TrabalhadorRow[] getAllTrabalhadoresForEstabelecimento(Integer estabelecimentoID) throws Exception {
      Select select = new Select(
         new String[] { "trabalhadores" },
         new String[] { "id", "nome", "inactivo", "data_demissao", "nome_plain" },
         new Field("estabelecimento_id").isEqual(estabelecimentoID),
         new String[] { "nome_plain" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      TrabalhadorRow[] trabalhadores = new TrabalhadorRow[array.columnLength()];
      for (int n = 0; n < trabalhadores.length; n++) {
         Integer id = (Integer)array.get(n, 0);
         String nome = (String)array.get(n, 1);
         String inactivo = (String) array.get(n, 2);
         Date demitido = (Date) array.get(n, 3);
         // The last argument is true only for a worker that is both not marked inactive and has no
         // dismissal date: inactivo null with no data_demissao gives true, inactivo "y" or any
         // data_demissao gives false.
         trabalhadores[n] = new TrabalhadorRow(id, nome, !"y".equals(inactivo) && demitido == null);
      }
      return trabalhadores;
   }

    /**
     * Unlike the row version above, this keeps only workers who are not inactive and have no
     * dismissal date, loaded as full records ordered by nome_plain.
     */
    public List<TrabalhadoresData> getAllTrabalhadoresDataForEstabelecimento(EstabelecimentosData estabelecimento) throws Exception {
       Expression where = new Field("trabalhadores.estabelecimento_id")
                                  .isEqual(estabelecimento.getId())
                          .and(new Field("trabalhadores.inactivo").isDifferent("y")
                                  .and(new Field("trabalhadores.data_demissao").isEqual(null)));
        return provider.listLoad(TrabalhadoresData.class, where, new String[]{"trabalhadores.nome_plain"}, null);
    }

   /**
    * A null list gives an empty array; otherwise the IDs come out in the list's iteration order,
    * ready for the IN filters of the two batch methods below.
    */
   public int[] getTrabalhadoresIDs(List<TrabalhadoresData> trabalhadores) {
       int trabalhadores_array[] = new int[0];
       if (trabalhadores != null) {
           trabalhadores_array = new int[trabalhadores.size()];
           int i = 0;
           for (TrabalhadoresData trabalhadorData : trabalhadores) {
               trabalhadores_array[i++] = trabalhadorData.getId();
           }
       }
       return trabalhadores_array;
   }

   /**
    * Empty or null input returns an empty map without a query. Otherwise one query fetches every
    * active, dated exam of all the listed workers at once, newest first.
    */
   public Map<Integer, ExamesData> getLastestExamesDataForTrabalhadores(int trabalhadores_array[]) throws Exception {
      Map<Integer, ExamesData> exames = new HashMap<Integer, ExamesData>();
      if (trabalhadores_array != null && trabalhadores_array.length > 0) {
            Expression where = new Field("trabalhador_id").in(trabalhadores_array)
                .and(new Field("inactivo").isDifferent("y")
                                    .and(new Field("data").isDifferent(null)));
         List<ExamesData> examesData = provider.listLoad(ExamesData.class,
                 where, new String[]{"data DESC"}, null);
         // For a worker with a newer exam A and an older exam B, A arrives first and is stored, so
         // B is ignored by the containsKey check.
         for (ExamesData exame : examesData) {
            // ordered by date descending: keep only the first (latest) exam of each worker
            if (!exames.containsKey(exame.getTrabalhador_id())) {
               exames.put(exame.getTrabalhador_id(), exame);
            }
         }
      }
      return exames;
   }

   /**
    * Gathers, for each worker, the consultation (tipo 1) and exam (tipo 0) markings not yet
    * covered by a later exam; workers with none get no key. Empty or null input returns an empty
    * map without a query.
    */
   public Map<Integer, List<MarcacoesTrabalhadorData>> getListaMarcacoesForTrabalhadores(int[] trabalhadores_array) throws Exception {
      Map<Integer, List<MarcacoesTrabalhadorData>> listMarcacoes = new HashMap<Integer, List<MarcacoesTrabalhadorData>>();
      if (trabalhadores_array != null && trabalhadores_array.length > 0) {
         // Outer join from each marking to the exams of the same worker, so a worker with no exam
         // still yields marking rows with exames.id null.
         ForeignKey fKey = new ForeignKey(
                 MarcacoesTrabalhadorData.class, "marcacoes_trabalhador.trabalhador_id",
                 ExamesData.class, "exames.trabalhador_id");
         fKey.setJoin(ForeignKey.JOIN.OUTER);
         List<ForeignKey> joinPath = new ArrayList<ForeignKey>();
         joinPath.add(fKey);

         // A row is kept when the join found no exam, or when the marking's date is later than the
         // joined exam's date; Par keeps that OR grouped as one condition inside the AND chain.
         Expression where = new Field("marcacoes_trabalhador.trabalhador_id").in(trabalhadores_array)
             .and(new Field("marcacoes_trabalhador.tipo").isEqual(1)
                     .or(new Field("marcacoes_trabalhador.tipo").isEqual(0)))
             .and(new Par(
                     new Field("exames.id").isEqual(null)
                             .or(new Field("marcacoes_trabalhador.data").isGreater(new Field("exames.data")))
                 ));

         // Ordered by date and then insert stamp, newest first, so each worker's list comes out
         // newest first.
         List<EvoJoinObject> rows = provider.listLoad(joinPath, where,
                 new String[]{"marcacoes_trabalhador.data DESC", "marcacoes_trabalhador.inserted_stamp DESC"});
         for (EvoJoinObject row : rows) {
            MarcacoesTrabalhadorData marcacao = (MarcacoesTrabalhadorData)row.getObject(MarcacoesTrabalhadorData.class);
            if (marcacao != null) {
               Integer trabID = marcacao.getTrabalhador_id();
               // A new list is created on a worker's first marking and stored back under the same
               // key; later markings append to it in query order.
               List<MarcacoesTrabalhadorData> trabList = listMarcacoes.get(trabID);
               if (trabList == null) {
                  trabList = new ArrayList<MarcacoesTrabalhadorData>();
               }
               trabList.add(marcacao);
               listMarcacoes.put(trabID, trabList);
            }
         }
      }
      return listMarcacoes;
   }

   /**
    * Periodic and initial-periodic motives are treated as one: either one searches for both. Any
    * other motive, including null, searches only for itself.
    */
   public Integer getConsultaIDByTrabalhadorMotivoAndDate(Integer trabalhadorID, Integer motivo, java.util.Date data) throws Exception {
      Integer[] motivos;
      if (motivo != null && (motivo.intValue() == MOTIVO_PERIODICO_INTEGER || motivo.intValue() == MOTIVO_PERIODICO_INICIAL_INTEGER)) {
         motivos = new Integer[]{MOTIVO_PERIODICO_INTEGER, MOTIVO_PERIODICO_INICIAL_INTEGER};
      }
      else {
         motivos = new Integer[]{motivo};
      }
      // Consultation markings (tipo 1) of the worker on exactly this date; no ordering is
      // requested, so with several matches the ID taken is whichever row comes first.
      Select select = new Select(
         new String[] { "marcacoes_trabalhador" },
         new String[] { "id" },
         new Field("trabalhador_id").isEqual(trabalhadorID)
           .and(new Field("tipo").isEqual(new Integer(1)))
           .and(new Field("data").isEqual(data))
           .and(new Field("motivo").in(motivos))
      );
      Virtual2DArray array = executer.executeQuery(select);
      Integer id;
      // No matching row, or a null ID in the first row, gives null.
      if (array.columnLength() == 0 || array.get(0, 0) == null) {
         id = null;
      }
      else {
         id = (Integer)array.get(0, 0);
      }
      return id;
   }
   
   /**
    * Finds the earliest pending consultation strictly after the given date: only markings in the
    * POR_REALIZAR state with the exact motive, ordered by date ascending so the first row is the
    * nearest one. Unlike the method above, the periodic motives are not widened here.
    */
   public Integer getProximaConsultaIDByTrabalhadorMotivoAndDate(Integer trabalhadorID, Integer motivo, java.util.Date data) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_trabalhador" },
         new String[] { "id", "data" },
         new Field("trabalhador_id").isEqual(trabalhadorID)
           .and(new Field("tipo").isEqual(new Integer(1)))
           .and(new Field("data").isGreater(data))
           .and(new Field("motivo").isEqual(motivo))
           .and(new Field("estado").isEqual(MARCACAO_ESTADO.POR_REALIZAR.getID())),
         new String[] { "data" },
         null
      );
      Virtual2DArray array = executer.executeQuery(select);
      Integer id;
      if (array.columnLength() == 0 || array.get(0, 0) == null) {
         id = null;
      }
      else {
         id = (Integer)array.get(0, 0);
      }
      return id;
   }
   
   /**
    * Lists pending consultation markings (tipo 1) for one date; each row holds the marking ID,
    * worker name, plain worker name, company name, tipo and prestador_id, in that order.
    */
   public Object[][] getListaConsultasByData(java.util.Date data) throws Exception {
      // Inner joins from marking to worker to establishment to company, so a marking whose worker,
      // establishment or company row is missing is left out.
      Select2 select = new Select2(
         new String[] { "marcacoes_trabalhador", "trabalhadores", "estabelecimentos", "empresas" },
         new Integer[] { Select2.JOIN_INNER, Select2.JOIN_INNER, Select2.JOIN_INNER },
         new Expression[] {
            new Field("marcacoes_trabalhador.trabalhador_id").isEqual(new Field("trabalhadores.id")),
            new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id")),
            new Field("estabelecimentos.empresa_id").isEqual(new Field("empresas.id"))
         },
         new String[] { "marcacoes_trabalhador.id", "trabalhadores.nome", "trabalhadores.nome_plain", "empresas.designacao_social", "marcacoes_trabalhador.tipo", "prestador_id" },
         new Field("marcacoes_trabalhador.data").isEqual(data)
           .and(new Field("marcacoes_trabalhador.estado").isEqual(MARCACAO_ESTADO.POR_REALIZAR.getID()))
           .and(new Field("marcacoes_trabalhador.tipo").isEqual(new Integer(1))),
         null,
         null, null, null
      );
      Virtual2DArray array = executer.executeQuery(select);
      return array.getObjects();
   }
   
   /**
    * Same query and columns as getListaConsultasByData, but for exam markings (tipo 0).
    */
   public Object[][] getListaECDsByData(java.util.Date data) throws Exception {
      Select2 select = new Select2(
         new String[] { "marcacoes_trabalhador", "trabalhadores", "estabelecimentos", "empresas" },
         new Integer[] { Select2.JOIN_INNER, Select2.JOIN_INNER, Select2.JOIN_INNER },
         new Expression[] {
            new Field("marcacoes_trabalhador.trabalhador_id").isEqual(new Field("trabalhadores.id")),
            new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id")),
            new Field("estabelecimentos.empresa_id").isEqual(new Field("empresas.id"))
         },
         new String[] { "marcacoes_trabalhador.id", "trabalhadores.nome", "trabalhadores.nome_plain", "empresas.designacao_social", "marcacoes_trabalhador.tipo", "prestador_id" },
         new Field("marcacoes_trabalhador.data").isEqual(data)
           .and(new Field("marcacoes_trabalhador.estado").isEqual(MARCACAO_ESTADO.POR_REALIZAR.getID()))
           .and(new Field("marcacoes_trabalhador.tipo").isEqual(new Integer(0))),
         null,
         null, null, null
      );
      Virtual2DArray array = executer.executeQuery(select);
      return array.getObjects();
   }
   
   /**
    * Reads the first row directly, so the marking ID is expected to exist.
    */
   public Integer getTrabalhadorIDByMarcacaoID(Integer marcacaoID) throws Exception {
      Select select = new Select(
         new String[] { "marcacoes_trabalhador" },
         new String[] { "trabalhador_id" },
         new Field("id").isEqual(marcacaoID)
      );
      Virtual2DArray array = executer.executeQuery(select);
      return (Integer)array.get(0, 0);
   }
   
   /**
    * Null ID gives null without touching the provider.
    */
   private TrabalhadoresData loadTrabalhador(Integer id) throws Exception {
      TrabalhadoresData result = null;
      if (id != null) {
         result = (TrabalhadoresData)provider.load(TrabalhadoresData.class, id);
      }
      return result;
   }
   
   /**
    * The array itself must be non-null; null entries and IDs that load nothing are skipped, and
    * the rest keep their input order.
    */
   public Vector<TrabalhadoresData> getTrabalhadoresByIDs(Integer[] ids) throws Exception {
      Vector<TrabalhadoresData> result = new Vector<TrabalhadoresData>();
      for (int i = 0; i < ids.length; i++) {
         TrabalhadoresData trabalhador = loadTrabalhador(ids[i]);
         if (trabalhador != null) {
            result.add(trabalhador);
         }
      }
      return result;
   }

   /**
    * Finds the newest active, dated exam of the worker by querying only its ID ordered by date
    * descending and taking the first value, then loads the full record. A null worker or no such
    * exam gives null.
    */
   private ExamesData getLatestFAForTrabalhador(TrabalhadoresData trabalhador) throws Exception {
       ExamesData result = null;
       if (trabalhador != null) {
           EvoQuery consultaQuery = new EvoQuery(
                   executer,
                   new Select2("exames",
                           new Field("exames.trabalhador_id").isEqual(trabalhador.getId())
                               .and(new Field("exames.inactivo").isDifferent("y")
                                       .and(new Field("exames.data").isDifferent(null))),
                           new String[]{"exames.id"},
                           new String[]{"exames.data DESC"}));
           Integer exameID = consultaQuery.hasValue() ? (Integer)consultaQuery.getValue() : null;
           if (exameID != null) {
               result = (ExamesData)provider.load(ExamesData.class, exameID);
           }
       }
       return result;
   }

   /**
    * Finds the newest active exam dated strictly before the given one. A comparison with a null
    * date is not true in SQL, so undated exams are never chosen. A null worker, a null exam or a
    * null exam date gives null.
    */
   private ExamesData getPreviousFAForTrabalhadorAndFA(TrabalhadoresData trabalhador, ExamesData fichaAptidao) throws Exception {
       ExamesData result = null;
       if (trabalhador != null && fichaAptidao != null && fichaAptidao.getData() != null) {
           EvoQuery consultaQuery = new EvoQuery(
                   executer,
                   new Select2("exames",
                           new Field("exames.trabalhador_id").isEqual(trabalhador.getId())
                               .and(new Field("exames.inactivo").isDifferent("y")
                                       .and(new Field("exames.data").isLess(fichaAptidao.getData()))),
                           new String[]{"exames.id"},
                           new String[]{"exames.data DESC"}));
           Integer exameID = consultaQuery.hasValue() ? (Integer)consultaQuery.getValue() : null;
           if (exameID != null) {
               result = (ExamesData) provider.load(ExamesData.class, exameID);
           }
       }
       return result;
   }

   /**
    * Builds the process that ended with the given exam from the markings dated after the previous
    * exam and up to this exam's date. Returns null when inputs are missing or no marking falls in
    * that window.
    */
   private ProcessoObject getProcessoForTrabalhadorAndFA(TrabalhadoresData trabalhador, ExamesData fichaAptidao) throws Exception {
      ProcessoObject result = null;
      if (trabalhador != null && fichaAptidao != null && fichaAptidao.getData() != null) {
         ExamesData previousFA = getPreviousFAForTrabalhadorAndFA(trabalhador, fichaAptidao);
         // Without a previous exam, the epoch is the lower bound, so every earlier marking is
         // included. With a previous exam on day D1 and this exam on D2, markings with D1 < data
         // <= D2 are kept; one dated D1 stays with the previous process.
         Date marcacoesSinceDate = previousFA != null && previousFA.getData() != null ? previousFA.getData() : new Date(0L);
         EvoQuery marcacaoQuery = new EvoQuery(
             executer,
             new Select2(
                 "marcacoes_trabalhador",
                 new Field("trabalhador_id").isEqual(trabalhador.getId())
                     .and(new Par(new Field("tipo").isEqual(1).or(new Field("tipo").isEqual(0))))
                     .and(new Field("data").isGreater(marcacoesSinceDate).and(new Field("data").isLessOrEqual(fichaAptidao.getData()))),
                 new String[]{"id"},
                 new String[]{"data desc", "inserted_stamp desc"}
             )
         );
         // Marking IDs come back newest first, by date and then insert stamp.
         List<Integer> marcacoesID = (List<Integer>) marcacaoQuery.getColumn(0);
          // The process is created only when there is at least one marking, so the loop below runs
          // only with a non-null result.
          if (!marcacoesID.isEmpty()) {
             result = new ProcessoObject(trabalhador);
             result.setFichaAptidao(fichaAptidao);
          }
          for (Integer marcacaoID : marcacoesID) {
             MarcacoesTrabalhadorData marcacao = (MarcacoesTrabalhadorData) provider.load(MarcacoesTrabalhadorData.class, marcacaoID);
             result.addMarcacao(marcacao, true);
          }
      }
      return result;
   }

   /**
    * Takes the maps built by getLastestExamesDataForTrabalhadores and
    * getListaMarcacoesForTrabalhadores. marcacoesList must be non-null whenever the worker is
    * non-null.
    */
   public ProcessoObject getCurrentProcessoForTrabalhador(TrabalhadoresData trabalhador,
                                                          Map<Integer, ExamesData> examesData,
                                                          Map<Integer, List<MarcacoesTrabalhadorData>> marcacoesList) throws Exception {
       ProcessoObject result = null;
       if (trabalhador != null) {
           // Markings later than the worker's exams make up the current process on their own.
           List<MarcacoesTrabalhadorData> list = marcacoesList.get(trabalhador.getId());
           if (list != null && list.size() > 0) {
               result = new ProcessoObject(trabalhador);
               result.addMarcacoes(list);
           }
           else {
               // With no such markings, the process is the one that closed with the latest exam.
               // When examesData is given the exam comes from it (a worker missing there gives
               // null and so no process); only a null map triggers a query for that worker.
               ExamesData latestFA = examesData != null ? examesData.get(trabalhador.getId()) : getLatestFAForTrabalhador(trabalhador);
               result = getProcessoForTrabalhadorAndFA(trabalhador, latestFA);
           }
       }
       // Never returns null: when no process was found, including for a null worker, an empty
       // ProcessoObject for that worker is returned.
       return result == null ? new ProcessoObject(trabalhador) : result;
   }
}
