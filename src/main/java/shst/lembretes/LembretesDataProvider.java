/*
 * Keeps the lembretes table of reminders for companies, establishments and workers. It inserts
 * rows, soft-deletes them by stamping deleted_date, and lists the due rows of one type joined with
 * their company, establishment and worker names. It also scans exams, workers, establishments and
 * visits for cases that need a reminder. Each get...IDs scan returns ids that the matching
 * createLembretesFor... method turns into reminders through criarLembreteNew, where an undeleted
 * reminder for the same worker or establishment blocks a new one. One shared instance comes from
 * getProvider; its queries and updates run through a single Executer, and its entity loads go
 * through an EvoDataProvider.
 */
package shst.lembretes;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.db.DBException;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.sql.Update;
import com.evolute.utils.sql.expression.Par;
import com.evolute.utils.tables.ColumnizedObjectArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import shst.companydataloaders.SHSTDataLoader;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.ExamesData;
import shst.data.outer.LembretesData;
import shst.data.outer.MarcacoesEstabelecimentoData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.higiene.HigieneDataProvider;
import shst.medicina.MedicinaDataProvider;

public class LembretesDataProvider {

    /**
     * Guards only the lazy creation of the shared instance in getProvider.
     */
    private static final Object LOCK = new Object();
    /**
     * Read once when the class loads, default 15; getFichasExpiradasIDs adds it as a number of
     * days ahead of today.
     */
    private static final int PRE_NOTICE_EXAME_DAYS = SHSTDataLoader.getInstance().findProperty("lembrete.notice_exame_days", 15);
    /**
     * Added in Calendar.MONTH units in getVisitasExpiradasIDs; the default -11 puts the cutoff 11
     * months before today.
     */
    private static final int PRE_NOTICE_VISITA_MONTHS = SHSTDataLoader.getInstance().findProperty("lembrete.notice_vistia_days", -11);
    private static LembretesDataProvider instance = null;
    /**
     * Formats reminder dates as day/month/four-digit year for the rows built in
     * getLembretesByTipo.
     */
    public static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Shared executer from the default DBManager; every query and update in this class runs
     * through it.
     */
    private final Executer EXECUTER;
    private final MedicinaDataProvider medicinaProvider;
    /**
     * Entity loader the create helpers use to load exams, workers and visits by id.
     */
    private final EvoDataProvider JDO;

    public LembretesDataProvider() throws Exception {
        // A DBManager must already be registered under this key before the first getProvider call.
        DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
        EXECUTER = dbm.getSharedExecuter(this);

        medicinaProvider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();

        JDO = BaseProvider.getInstance().getEvoProvider();
    }

    /**
     * Creates the instance lazily under LOCK; if the constructor throws, instance stays null and
     * the next call tries again.
     */
    public static LembretesDataProvider getProvider() throws Exception {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LembretesDataProvider();
            }
        }
        return instance;
    }

    /**
     * Inserts a reminder with every field given and no duplicate check, unlike criarLembreteNew;
     * enviarEmail is stored as "y" or "n", and a save failure reaches the caller.
     */
    public void criarLembrete(LembretesConstants.TIPO tipo, Date data, String descricao, String texto, Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID, Integer marcacaoEstabelecimentoID, Integer marcacaoTrabalhadorID, boolean enviarEmail, Integer periodicidadeDias, Integer periodicidadeMeses) throws Exception {

        LembretesData lembrete = new LembretesData();

        lembrete.setTipo_id(tipo.getId());
        lembrete.setData(data);
        lembrete.setDescricao(descricao);
        lembrete.setTexto(texto);
        lembrete.setEmpresa_id(empresaID);
        lembrete.setEstabelecimento_id(estabelecimentoID);
        lembrete.setTrabalhador_id(trabalhadorID);
        lembrete.setMarcacao_estabelecimento_id(marcacaoEstabelecimentoID);
        lembrete.setMarcacao_trabalhador_id(marcacaoTrabalhadorID);
        lembrete.setEnviar_email(enviarEmail ? "y" : "n");
        lembrete.setPeriodicidade_dias(periodicidadeDias);
        lembrete.setPeriodicidade_meses(periodicidadeMeses);

        lembrete.save();
    }

    /**
     * Worker-booking reminder: the booking id goes to marcacao_trabalhador_id and the visit id
     * stays null; duplicates and failures are handled in criarLembreteNew.
     */
    public void criarLembreteConsulta(LembretesConstants.TIPO tipo, Date date, String descricao, String texto, Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID, Integer consultaMarcacaoID) {
        criarLembreteNew(tipo, date, descricao, texto, empresaID, estabelecimentoID, trabalhadorID, consultaMarcacaoID, null, true);
    }

    /**
     * Same path as criarLembreteConsulta; the exam booking id is also stored as
     * marcacao_trabalhador_id.
     */
    public void criarLembreteExame(LembretesConstants.TIPO tipo, Date date, String descricao, String texto, Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID, Integer consultaExameID) {
        criarLembreteNew(tipo, date, descricao, texto, empresaID, estabelecimentoID, trabalhadorID, consultaExameID, null, false);
    }

    /**
     * Inserts only when no undeleted matching reminder exists. Unlike criarLembrete, it always
     * stores enviar_email "n" and leaves the periodicity fields unset. It logs any exception
     * instead of throwing, so callers cannot tell whether a row was written.
     */
    private void criarLembreteNew(LembretesConstants.TIPO tipo, Date date, String descricao, String texto, Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID, Integer marcacaoID, Integer marcacaoEstabelecimentoID, boolean isConsulta) {
        try {
            Expression trabalhadorWhere = new Field("tipo_id")
                    .isEqual(tipo.getId())
                    .and(new Field("trabalhador_id").isEqual(trabalhadorID)
                            .and(new Field("deleted_date").isEqual(null)));
            Expression estabelecimentoWhere = new Field("tipo_id")
                    .isEqual(LembretesConstants.TIPO.ESTABELECIMENTO.getId())
                    .and(new Par(new Field("marcacao_estabelecimento_id").isEqual(marcacaoEstabelecimentoID).and(new Field("marcacao_estabelecimento_id").isDifferent(null))
                                    .or(new Field("estabelecimento_id").isEqual(estabelecimentoID))
                            ).and(new Field("deleted_date").isEqual(null))
                    );

            // A worker reminder is checked for duplicates by type and worker only; without a
            // worker, an establishment reminder counts as a duplicate when either the visit id (a
            // null one matches none) or the establishment id matches, always under the
            // ESTABELECIMENTO type rather than the type passed in.
            Expression where = trabalhadorID != null ? trabalhadorWhere : estabelecimentoWhere;
            Select2 query = new Select2(
                    new String[]{"lembretes"}, null, null,
                    new String[]{"id"}, where, null, null, null, null
            );

            // columnLength() serves as the row count throughout this class, as the row loops below
            // show, so zero here means no undeleted match was found.
            Virtual2DArray array = EXECUTER.executeQuery(query);
            // so add if no data exist
            if (array.columnLength() == 0) {
                LembretesData lembrete = new LembretesData();
                lembrete.setTipo_id(tipo.getId());
                lembrete.setEnviar_email("n");
                lembrete.setData(date);
                lembrete.setDescricao(descricao);
                lembrete.setTexto(texto);
                lembrete.setEmpresa_id(empresaID);
                lembrete.setEstabelecimento_id(estabelecimentoID);
                lembrete.setTrabalhador_id(trabalhadorID);
                lembrete.setMarcacao_trabalhador_id(marcacaoID);
                lembrete.setMarcacao_estabelecimento_id(marcacaoEstabelecimentoID);
                lembrete.save();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Soft-deletes each id with its own UPDATE that stamps the current time; rows stay in the
     * table, and a null array does nothing.
     */
    public void apagarLembreteByID(Integer... ids) throws Exception {

        if (ids != null) {
            for (Integer id : ids) {
                Update update = new Update("lembretes",
                        new Assignment[]{
                                new Assignment(
                                        new Field("deleted_date"),
                                        new Date()
                                )
                        },
                        new Field("id").isEqual(id)
                );

                EXECUTER.executeQuery(update);
            }
        }
    }

    /**
     * Stamps deleted_date on every reminder of the worker and rewrites their tipo_id to
     * TRABALHADOR; the filter has no deleted_date test, so rows deleted earlier get a new
     * timestamp too.
     */
    public void apagarLembretesForTrabalhador(Integer trabalhadorID) throws DBException {
        Update update = new Update("lembretes",
                new Assignment[]{
                        new Assignment(
                                new Field("deleted_date"),
                                new Date()
                        ),
                        new Assignment(
                                new Field("tipo_id"),
                                LembretesConstants.TIPO.TRABALHADOR.getId()
                        )
                },
                new Field("trabalhador_id").isEqual(trabalhadorID)
        );

        EXECUTER.executeQuery(update);
    }

    /**
     * Soft-deletes every reminder tied to the given worker booking, whatever its type.
     */
    public void apagarLembreteByMarcacaoTrabalhadorID(Integer marcacaoID) throws Exception {

        Update update = new Update("lembretes",
                new Assignment[]{
                        new Assignment(
                                new Field("deleted_date"),
                                new Date()
                        )
                },
                new Field("marcacao_trabalhador_id").isEqual(marcacaoID)
        );

        EXECUTER.executeQuery(update);
    }


    /**
     * @param tipo
     * @return ColumnizedObjectArray, columns em modo TableModel =
     * 0, lembrete id,
     * 1, descricao,
     * 2, empresa (id, designacao_social),
     * 3, estabelecimento (id, nome),
     * 4, estabelecimento localidade,
     * 5, data,
     * 6, trabalhador (id, nome)
     * @throws DBException
     */
    public Vector<ColumnizedObjectArray> getLembretesByTipo(LembretesConstants.TIPO tipo) throws DBException {

        Vector<ColumnizedObjectArray> result = new Vector<>();
        // Keeps only undeleted reminders of the asked type whose data is at or before the current
        // time; a future-dated reminder appears once its date passes.
        Expression filter =
                new Field("lembretes.data")
                        .isLessOrEqual(new Date()).and(new Field("lembretes.deleted_date").isEqual(null))
                        .and(new Field("lembretes.tipo_id")
                                .isEqual(tipo.getId()));

        Select select = null;

        // TRABALHADOR, ESTABELECIMENTO and EMPRESA each get their own join; any other type leaves
        // select null and returns an empty vector.
        if (LembretesConstants.TIPO.TRABALHADOR.equals(tipo))
            select = getSelectForMarcacaoTrabalhador(filter);
        else if (LembretesConstants.TIPO.ESTABELECIMENTO.equals(tipo))
            select = getSelectForMarcacaoEstabelecimento(filter);
        else if (LembretesConstants.TIPO.EMPRESA.equals(tipo))
            select = getSelectForTarefa(filter);
        if (select != null) {
            Virtual2DArray array = EXECUTER.executeQuery(select);

            for (int n = 0; n < array.columnLength(); n++) {
                // Columns are read in select order: id, company, establishment, locality, date,
                // worker, then descricao. That order differs from the row built below, where
                // descricao moves to second place as the javadoc lists.
                int i = 0;

                Integer lembreteID = (Integer) array.get(n, i++);

                Integer empresaID = (Integer) array.get(n, i++);
                String empresa = (String) array.get(n, i++);

                Integer estabelecimentoID = (Integer) array.get(n, i++);
                String estabelecimento = (String) array.get(n, i++);
                String localidade = (String) array.get(n, i++);

                Date dateDate = (Date) array.get(n, i++);
                // A null date stays null rather than being formatted.
                String date = dateDate == null ? null : SDF_DATE.format(dateDate);

                Integer trabalhadorID = (Integer) array.get(n, i++);
                String trabalhador = (String) array.get(n, i++);

                String descricao = (String) array.get(n, i++);

                ColumnizedObjectArray row = new ColumnizedObjectArray(
                        new Object[]{
                                lembreteID, descricao,
                                new MappableObject<Integer, String>(empresaID, empresa),
                                new MappableObject<Integer, String>(estabelecimentoID, estabelecimento),
                                localidade, date,
                                new MappableObject<Integer, String>(trabalhadorID, trabalhador)
                        }, true
                );

                result.add(row);
            }
        }
        return result;
    }

    /**
     * Inner joins drop a reminder whose worker, establishment or company row is missing. The
     * establishment shown is the worker's current one, taken from trabalhadores.estabelecimento_id
     * rather than the reminder's own estabelecimento_id.
     */
    private Select getSelectForMarcacaoTrabalhador(Expression filter) {
        return new Select2(
                new String[]{"lembretes", "trabalhadores", "estabelecimentos", "empresas"},
                new Integer[]{Select2.JOIN_INNER, Select2.JOIN_INNER, Select2.JOIN_INNER},
                new Expression[]{
                        new Field("lembretes.trabalhador_id").isEqual(new Field("trabalhadores.id")),
                        new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id")),
                        new Field("estabelecimentos.empresa_id").isEqual(new Field("empresas.id"))

                },
                new String[]{
                        "lembretes.id",
                        "empresas.id", "empresas.designacao_social",
                        "estabelecimentos.id", "estabelecimentos.nome", "estabelecimentos.localidade",
                        "lembretes.data",
                        "trabalhadores.id", "trabalhadores.nome"
                        , "lembretes.descricao"
                },
                filter,
                null, null, null, null
        );
    }

    /**
     * Joins through the reminder's own estabelecimento_id; the constants "0" and "''" fill the two
     * worker columns, so this select returns the same ten columns that getLembretesByTipo reads.
     */
    private Select getSelectForMarcacaoEstabelecimento(Expression filter) {
        return new Select2(
                new String[]{"lembretes", "estabelecimentos", "empresas"},
                new Integer[]{Select2.JOIN_INNER, Select2.JOIN_INNER},
                new Expression[]{
                        new Field("lembretes.estabelecimento_id").isEqual(new Field("estabelecimentos.id")),
                        new Field("estabelecimentos.empresa_id").isEqual(new Field("empresas.id"))
                },
                new String[]{
                        "lembretes.id",
                        "empresas.id", "empresas.designacao_social",
                        "estabelecimentos.id", "estabelecimentos.nome", "estabelecimentos.localidade",
                        "lembretes.data",
                        "0", "''"
                        , "lembretes.descricao"
                },
                filter,
                null, null, null, null
        );
    }

    /**
     * Joins only the company; constants fill the establishment, locality and worker columns to
     * keep the same ten-column layout.
     */
    private Select getSelectForTarefa(Expression filter) {

        return new Select2(
                new String[]{"lembretes", "empresas"},
                new Integer[]{Select2.JOIN_INNER},
                new Expression[]{new Field("lembretes.empresa_id").isEqual(new Field("empresas.id"))},
                new String[]{
                        "lembretes.id",
                        "empresas.id", "empresas.designacao_social",
                        "0", "''", "''",
                        "lembretes.data",
                        "0", "''"
                        , "lembretes.descricao"
                },
                filter.and(new Field("lembretes.tipo_id")
                        .isEqual(LembretesConstants.TIPO.EMPRESA.getId())),
                null, null, null, null
        );
    }

    /**
     * Returns today at 00:00:00.000 in the default time zone: clear() zeroes every field and then
     * only year, month and day are copied back, so a call at 14:30 gives the same day at midnight.
     */
    private Calendar makeDateCalendar() {
        Calendar now = Calendar.getInstance();
        Calendar nowDate = Calendar.getInstance();
        nowDate.clear();
        nowDate.set(Calendar.YEAR, now.get(Calendar.YEAR));
        nowDate.set(Calendar.MONTH, now.get(Calendar.MONTH));
        nowDate.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE));
        return nowDate;
    }

    /**
     * The DBException from the query is only logged, so a failed query returns an empty list.
     */
    public List<Integer> getFichasExpiradasIDs() {
        List<Integer> fichasExpiradas = new LinkedList<>();
        try {
            Calendar targetDate = makeDateCalendar();
            // With the default of 15, exams whose next date falls on or before today plus 15 days
            // are returned, including exams that are already overdue; only a worker's latest
            // active exam counts, as a later one supersedes it.
            targetDate.add(Calendar.DATE, PRE_NOTICE_EXAME_DAYS);
            // "exames posterior" is a second copy of exames. The left join looks for a later
            // active exam of the same worker, of any tipo, and the posterior.id null test keeps
            // only exams that have none.
            Select2 query = new Select2(
                    new String[]{"exames", "exames posterior"},
                    new Integer[]{Select2.JOIN_LEFT_OUTER},
                    new Expression[]{
                            new Field("posterior.trabalhador_id").isEqual(new Field("exames.trabalhador_id"))
                                    .and(new Field("posterior.data").isGreater(new Field("exames.data")))
                                    .and(new Field("posterior.inactivo").isDifferent("y"))
                    },
                    new String[]{"exames.id"},
                    new Field("exames.proximo_exame")
                            .isLessOrEqual(targetDate.getTime())
                            .and(new Field("exames.tipo").isEqual(Integer.valueOf(2)))
                            .and(new Field("exames.inactivo").isDifferent("y"))
                            .and(new Field("posterior.id").isEqual(null)),
                    null, null, null, null
            );
            Virtual2DArray array = EXECUTER.executeQuery(query);
            for (int i = 0; i < array.columnLength(); i++) {
                Integer id = (Integer) array.get(i, 0);
                fichasExpiradas.add(id);
            }
        } catch (DBException e) {
            ErrorLogger.logException(e);
        }
        return fichasExpiradas;
    }

    /**
     * Finds workers with no row in marcacoes_trabalhador whose company has an active
     * empresa_preco_servico row of type 1; a query failure is logged and yields an empty list.
     */
    public List<Integer> getTrabalhdoresNovosIDs() {
        List<Integer> trabalhadores = new LinkedList<>();
        try {
            // count skips the nulls from the left join, so a worker with no bookings gets 0 and is
            // kept. One with 2 bookings gets at least 2 and is dropped, since several price rows
            // multiply it. The outer filter relies on the database naming the unaliased count
            // column count.
            Select query = new Select(
                    "select * from (" +
                            "select trabalhadores.id, count(marcacoes_trabalhador.id) " +
                            "from trabalhadores " +
                            "inner join estabelecimentos on trabalhadores.estabelecimento_id = estabelecimentos.id " +
                            "inner join empresas on estabelecimentos.empresa_id = empresas.id " +
                            "left outer join marcacoes_trabalhador on trabalhadores.id = marcacoes_trabalhador.trabalhador_id " +
                            "inner join empresa_preco_servico on empresa_preco_servico.empresa_id = empresas.id " +
                            "where empresa_preco_servico.empresa_preco_servico_tipo_id = 1 and empresa_preco_servico.activo " +
                            "group by trabalhadores.id" +
                            ") as q1 where count = 0;");
            Virtual2DArray array = EXECUTER.executeQuery(query);
            for (int i = 0; i < array.columnLength(); i++) {
                Integer id = (Integer) array.get(i, 0);
                trabalhadores.add(id);
            }
        } catch (DBException e) {
            ErrorLogger.logException(e);
        }
        return trabalhadores;
    }

    /**
     * Runs the same scan for establishments: an active service row of type 2 and no row at all in
     * marcacoes_estabelecimento.
     */
    public List<Integer> getEstabelecimentosNovosIDs() {
        List<Integer> estabelecimentos = new LinkedList<>();
        try {
            Select query = new Select(
                    "select * from (" +
                            "select estabelecimentos.id, count(marcacoes_estabelecimento.id) " +
                            "from estabelecimentos " +
                            "inner join empresas on estabelecimentos.empresa_id = empresas.id " +
                            "left outer join marcacoes_estabelecimento on estabelecimentos.id = marcacoes_estabelecimento.estabelecimento_id " +
                            "inner join empresa_preco_servico on empresa_preco_servico.empresa_id = empresas.id " +
                            "where empresa_preco_servico.empresa_preco_servico_tipo_id = 2 and empresa_preco_servico.activo " +
                            "group by estabelecimentos.id" +
                            ") as q1 where count = 0; "
            );
            // Each returned id is an establishment id, as createLembretesForEstabelecimentosNovos
            // expects.
            Virtual2DArray array = EXECUTER.executeQuery(query);
            for (int i = 0; i < array.columnLength(); i++) {
                Integer id = (Integer) array.get(i, 0);
                estabelecimentos.add(id);
            }
        } catch (DBException e) {
            ErrorLogger.logException(e);
        }
        return estabelecimentos;
    }

    /**
     * Finds completed visits dated at or before the cutoff that have no later booked or completed
     * visit and no linked ESTABELECIMENTO reminder; a query failure is logged and yields an empty
     * list.
     */
    public List<Integer> getVisitasExpiradasIDs() {
        List<Integer> visitasExpiradas = new LinkedList<>();
        try {
            Calendar targetDate = makeDateCalendar();
            // Calendar.add clamps the day when the target month is shorter, so moving back from
            // day 31 into a 30-day month lands on day 30.
            targetDate.add(Calendar.MONTH, PRE_NOTICE_VISITA_MONTHS);
            // Only an establishment's latest visit counts: a later one, done or booked, supersedes it.
            Select2 query = new Select2(
                    new String[]{"marcacoes_estabelecimento", "lembretes", "marcacoes_estabelecimento posterior"},
                    new Integer[]{Select2.JOIN_LEFT_OUTER, Select2.JOIN_LEFT_OUTER},
                    new Expression[]{
                            new Field("marcacoes_estabelecimento.id")
                                    .isEqual(new Field("lembretes.marcacao_estabelecimento_id"))
                                    .and(new Field("lembretes.tipo_id")
                                            .isEqual(LembretesConstants.TIPO.ESTABELECIMENTO.getId())),
                            new Field("posterior.estabelecimento_id").isEqual(new Field("marcacoes_estabelecimento.estabelecimento_id"))
                                    .and(new Field("posterior.data").isGreater(new Field("marcacoes_estabelecimento.data")))
                                    .and(new Field("posterior.estado").in(new Integer[]{HigieneDataProvider.ESTADO_POR_REALIZAR, HigieneDataProvider.ESTADO_REALIZADO}))
                    },
                    new String[]{
                            "marcacoes_estabelecimento.id",
                            "lembretes.marcacao_estabelecimento_id"
                    },
                    new Field("marcacoes_estabelecimento.realizada").isEqual("y")
                            .and(new Field("marcacoes_estabelecimento.data").isLessOrEqual(
                                    targetDate.getTime()
                            ))
                            .and(new Field("marcacoes_estabelecimento.estado").isEqual(HigieneDataProvider.ESTADO_REALIZADO))
                            .and(new Field("posterior.id").isEqual(null)),
                    null, null, null, null
            );
            // The reminder join checks only the type and the visit id, not deleted_date, so a
            // soft-deleted reminder for a visit still keeps that visit out.
            Virtual2DArray array = EXECUTER.executeQuery(query);
            for (int i = 0; i < array.columnLength(); i++) {
                Integer id = (Integer) array.get(i, 0);
                // Column 1 is the matched type-6 reminder's marcacao_estabelecimento_id; only
                // visits with no such reminder (null there) are kept, and contains() stops a visit
                // that the outer join returns on several rows from being added twice.
                if (null == array.get(i, 1) && !visitasExpiradas.contains(id)) {
                    visitasExpiradas.add(id);
                }
            }
        } catch (DBException e) {
            ErrorLogger.logException(e);
        }
        return visitasExpiradas;
    }

    /**
     * Turns exam ids from getFichasExpiradasIDs into worker reminders; each id's failure is logged
     * inside the helper, so one bad id does not stop the rest.
     */
    public void createLembretesForFichas(List<Integer> fichas) {
        for (Integer fichaID : fichas) {
            createLembreteForFicha(fichaID, LembretesConstants.TIPO.TRABALHADOR);
        }
    }

    /**
     * The ids are establishment ids, as returned by getEstabelecimentosNovosIDs.
     */
    public void createLembretesForEstabelecimentosNovos(List<Integer> estabelecimentosNovos) {
        // Each establishment is handled separately, and the helper logs its failures.
        for (Integer estabelecimentoID : estabelecimentosNovos) {
            createLembreteForEstabelecimentoNovo(estabelecimentoID);
        }
    }

    /**
     * New-worker reminders share the TRABALHADOR type with exam reminders, so a worker who already
     * holds an undeleted one of either kind gets no second reminder.
     */
    public void createLembretesForTrabalhadores(List<Integer> trabalhadoresNovos) {
        for (Integer trabalhadorID : trabalhadoresNovos) {
            createLembreteForTrabalhador(trabalhadorID);
        }
    }

    /**
     * Each reminder is dated now. The duplicate check also matches any undeleted ESTABELECIMENTO
     * reminder of the visit's establishment, so a pending "Novo estabelecimento" reminder blocks
     * this one.
     */
    public void createLembretesForVisitas(List<Integer> visitas) {
        for (Integer visitaID : visitas) {
            createLembreteForVisita(visitaID, LembretesConstants.TIPO.ESTABELECIMENTO, new Date());
        }
    }

    /**
     * Skips exams that load as null or have no proximo_exame. The worker, establishment and
     * company chain supplies the ids, and any failure along it, including a null link, is logged
     * and the exam is skipped.
     */
    private void createLembreteForFicha(Integer fichaID, LembretesConstants.TIPO tipo) {
        try {
            ExamesData ficha = (ExamesData) JDO.load(ExamesData.class, fichaID);
            if (ficha != null && ficha.getProximo_exame() != null) {
                TrabalhadoresData trabalhador = ficha.toTrabalhador_id();
                EstabelecimentosData estabelecimento = trabalhador.toEstabelecimento_id();
                EmpresasData empresa = estabelecimento.toEmpresa_id();
                // Dated now, with no text and no booking id; because a worker id is given,
                // duplicates are checked by type and worker only.
                criarLembreteConsulta(tipo, new Date(), "Marcar novos Exames", null, empresa.getId(), estabelecimento.getId(), trabalhador.getId(), null);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Loads the establishment through the medicine provider rather than the entity loader; a
     * missing establishment or company means no reminder.
     */
    private void createLembreteForEstabelecimentoNovo(Integer estabelecimentoID) {
        try {
            EstabelecimentosData estabelecimento = this.medicinaProvider.getEstabelecimento(estabelecimentoID);
            if (estabelecimento != null) {
                EmpresasData empresa = estabelecimento.toEmpresa_id();
                if (empresa != null) {
                    // With no worker and no visit id, the duplicate check matches only on
                    // estabelecimento_id, so each establishment keeps at most one undeleted
                    // ESTABELECIMENTO reminder.
                    criarLembreteNew(LembretesConstants.TIPO.ESTABELECIMENTO, new Date(), "Novo estabelecimento", "Novo estabelecimento", empresa.getId(), estabelecimentoID, null, null, null, false);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Unlike the other helpers, this one has no null checks; a missing link raises an exception
     * that is logged, and the worker is skipped.
     */
    private void createLembreteForTrabalhador(Integer trabalhadorID) {
        try {
            TrabalhadoresData trabalhador = (TrabalhadoresData) JDO.load(TrabalhadoresData.class, trabalhadorID);
            EstabelecimentosData estabelecimento = trabalhador.toEstabelecimento_id();
            EmpresasData empresa = estabelecimento.toEmpresa_id();
            criarLembreteConsulta(LembretesConstants.TIPO.TRABALHADOR, new Date(), "Novo trabalhador", null, empresa.getId(), estabelecimento.getId(), trabalhador.getId(), null);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Checks each link from visit to company for null. The visit id goes to
     * marcacao_estabelecimento_id, so once an ESTABELECIMENTO reminder is created, as
     * createLembretesForVisitas does, getVisitasExpiradasIDs stops returning that visit.
     */
    private void createLembreteForVisita(Integer visitaID, LembretesConstants.TIPO tipo, Date when) {
        try {
            if (visitaID != null) {
                MarcacoesEstabelecimentoData visita = (MarcacoesEstabelecimentoData) JDO.load(MarcacoesEstabelecimentoData.class, visitaID);
                if (visita != null) {
                    EstabelecimentosData estabelecimento = visita.toEstabelecimento_id();
                    if (estabelecimento != null) {
                        EmpresasData empresa = estabelecimento.toEmpresa_id();
                        if (empresa != null) {
                            criarLembreteNew(tipo, when, "Marcar visita a estabelecimento.", null, empresa.getId(), estabelecimento.getId(), null, null, visitaID, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * exame must not be null: its id is read before the helper's logging try block, so a null
     * argument throws to the caller.
     */
    public void criarLembreteFicha(ExamesData exame) {
        createLembreteForFicha(exame.getId(), LembretesConstants.TIPO.TRABALHADOR);
    }
}
