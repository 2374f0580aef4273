/*
 * Computes the figures of the annual report from the database through one shared executer: company
 * and establishment lists for choosing, average and total worker counts by sex, headcounts and age
 * breakdowns on 31 December, consultations held by motive and complementary exam groups done in
 * the year. The worker counts share two row queries filtered by noPeriodo, whose rows are decoded
 * by index with sexo, grupoEtario and toLocalDate. Results are arrays indexed by sex (0 men, 1
 * women) and age group (0 under 18, 1 from 18 to 49, 2 from 50). getProvider creates one instance
 * lazily under a lock and hands it out afterwards.
 */
package shst.pesquisas;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.expression.Par;
import com.evolute.utils.tables.ColumnizedObjectArray;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

import shst.MedicinaConstants.MARCACAO_ESTADO;
import shst.MedicinaConstants.MOTIVO;

/**
 * Data of the annual report. Workers deleted from the program (inactivo "y") are left out; a
 * worker belongs to the year from data_admissao to data_demissao, both inclusive, and an empty
 * date leaves that side open.
 */
public class PesquisasProvider extends MetaProvider {

	/**
	 * Rows of countExamesEstabelecimentoDezembroPorGrupoEtario, by consultation motive
	 * (marcacoes_trabalhador.motivo): admissão 1, ocasional 3, periódico 2 and, last, periódico
	 * inicial 5, which the window adds into the periódico row before it.
	 */
	private static final int[] MOTIVOS_EXAME = new int[]{MOTIVO.MOTIVO_ADMISSAO.getID(), MOTIVO.MOTIVO_OCASIONAL.getID(),
			MOTIVO.MOTIVO_PERIODICO.getID(), MOTIVO.MOTIVO_PERIODICO_INICIAL.getID()};
	/**
	 * Labels of the first three MOTIVOS_EXAME rows, in the same order.
	 */
	public static final String[] DESCRICAO_TIPOS_EXAME = new String[]{"Admissão", "Ocasionais", "Periódicos"};
	/**
	 * Row labels of countExamesOcasionaisEstabelecimentoDezembroPorGrupoEtario, which sizes its
	 * result from this array, giving seven rows.
	 */
	public static final String[] DESCRICAO_TIPOS_OCASIONAL = new String[]{"Após doença", "Após acidente",
			"A pedido do trabalhador", "A pedido do serviço", "Por mudança de função",
			"Por alteração das condições de trabalho", "Outro"};

	/**
	 * Values of marcacoes_trabalhador.tipo as the queries use them: 0 selects exam bookings, 1
	 * consultations.
	 */
	private static final Integer TIPO_EXAMES = Integer.valueOf(0);
	private static final Integer TIPO_CONSULTA = Integer.valueOf(1);
	private static final Integer ESTADO_REALIZADA = MARCACAO_ESTADO.REALIZADA.getID();

	/**
	 * Guards the creation of instance so that concurrent first calls build a single provider.
	 */
	private static final Object LOCK = new Object();
	private static PesquisasProvider instance = null;
	private final Executer executer;

	public PesquisasProvider() throws Exception {
		super();
		// Queries run through the shared executer of the DBManager registered as the default in
		// the Singleton registry.
		DBManager dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
		this.executer = dbm.getSharedExecuter(this);
	}

	public static MetaProvider getProvider() throws Exception {
		synchronized (LOCK) {
			if (instance == null)
				instance = new PesquisasProvider();
		}
		return instance;
	}

	public ColumnizedObjectArray[] getAllEmpresas() throws Exception {
		// Companies not marked inactivo "y", ordered by the plain designation; toRows keeps only
		// id and designacao_social.
		Select select = new Select(new String[]{"empresas"}, new String[]{"id", "designacao_social", "designacao_social_plain"},
				new Field("inactivo").isDifferent("y"), new String[]{"designacao_social_plain"}, null);
		return toRows(executer.executeQuery(select));
	}

	public ColumnizedObjectArray[] getAllEstabelecimentosForEmpresa(Integer empresaID) throws Exception {
		// Same shape for the establishments of one company, ordered by the plain name.
		Select select = new Select(new String[]{"estabelecimentos"}, new String[]{"id", "nome", "nome_plain"},
				new Field("empresa_id").isEqual(empresaID).and(new Field("inactivo").isDifferent("y")),
				new String[]{"nome_plain"}, null);
		return toRows(executer.executeQuery(select));
	}

	/** Days worked in the year over the days of the year, summed: {homens, mulheres}. */
	public double[] countNumeroMedioTrabalhadoresEmpresa(Integer empresaID, int ano) throws Exception {
		LocalDate inicio = LocalDate.of(ano, 1, 1);
		LocalDate fim = LocalDate.of(ano, 12, 31);
		double[] result = new double[2];
		for (Object[] row : getTrabalhadoresEmpresa(empresaID, inicio, fim)) {
			int sexo = sexo(row[0]);
			// Rows with unknown sex are skipped and count toward neither total.
			if (sexo < 0)
				continue;
			LocalDate admissao = toLocalDate(row[2]);
			LocalDate demissao = toLocalDate(row[3]);
			// Admission and dismissal are clamped to the year, so an open or outside date falls
			// back to 1 January or 31 December.
			LocalDate de = admissao == null || admissao.isBefore(inicio) ? inicio : admissao;
			LocalDate ate = demissao == null || demissao.isAfter(fim) ? fim : demissao;
			// Both ends count, divided by 365 or 366: admitted 1 July 2023 and never dismissed
			// gives 184 / 365 = 0.504 of a worker.
			result[sexo] += (double) (ate.toEpochDay() - de.toEpochDay() + 1) / fim.getDayOfYear();
		}
		return result;
	}

	/** Workers of the company at any time of the year: {homens, mulheres}. */
	public double[] countNumeroTotalTrabalhadoresEmpresa(Integer empresaID, int ano) throws Exception {
		double[] result = new double[2];
		// Each worker present at any time in the year counts as one, however few days they worked.
		for (Object[] row : getTrabalhadoresEmpresa(empresaID, LocalDate.of(ano, 1, 1), LocalDate.of(ano, 12, 31))) {
			int sexo = sexo(row[0]);
			if (sexo >= 0)
				result[sexo]++;
		}
		return result;
	}

	/** Workers of the establishment on 31 December: {homens, mulheres}. */
	public int[] countTrabalhadoresEstabelecimentoDezembro(Integer estabelecimentoID, int ano) throws Exception {
		LocalDate dezembro = LocalDate.of(ano, 12, 31);
		int[] result = new int[2];
		// Using 31 December as both bounds keeps workers admitted by that day and not dismissed
		// before it.
		for (Object[] row : getTrabalhadoresEstabelecimento(estabelecimentoID, dezembro, dezembro)) {
			int sexo = sexo(row[0]);
			if (sexo >= 0)
				result[sexo]++;
		}
		return result;
	}

	/** Workers of the establishment on 31 December by age then: [under 18, 18 to 49, 50 and over][homens, mulheres]. */
	public int[][] countTrabalhadoresEstabelecimentoDezembroPorGrupoEtario(Integer estabelecimentoID, int ano) throws Exception {
		LocalDate dezembro = LocalDate.of(ano, 12, 31);
		int[][] result = new int[3][2];
		for (Object[] row : getTrabalhadoresEstabelecimento(estabelecimentoID, dezembro, dezembro)) {
			int sexo = sexo(row[0]);
			int grupo = grupoEtario(row[1], dezembro);
			// A worker needs both a known sex and a birth date to be counted.
			if (sexo >= 0 && grupo >= 0)
				result[grupo][sexo]++;
		}
		return result;
	}

	/**
	 * Consultations held in the year by the establishment's workers, one row per MOTIVOS_EXAME entry,
	 * with the columns {H under 18, H 18-49, H 50+, M under 18, M 18-49, M 50+} by age on 31 December.
	 */
	public int[][] countExamesEstabelecimentoDezembroPorGrupoEtario(Integer estabelecimentoID, int ano) throws Exception {
		LocalDate dezembro = LocalDate.of(ano, 12, 31);
		// Held consultations (tipo 1, estado realizada) dated in the year, of non-deleted workers
		// whose trabalhadores.estabelecimento_id is the given one; between includes both ends.
		Select select = new Select(new String[]{"marcacoes_trabalhador", "trabalhadores"},
				new String[]{"trabalhadores.sexo", "trabalhadores.data_nascimento", "marcacoes_trabalhador.motivo"},
				new Field("marcacoes_trabalhador.trabalhador_id").isEqual(new Field("trabalhadores.id"))
						.and(new Field("trabalhadores.estabelecimento_id").isEqual(estabelecimentoID))
						.and(new Field("trabalhadores.inactivo").isDifferent("y"))
						.and(new Field("marcacoes_trabalhador.tipo").isEqual(TIPO_CONSULTA))
						.and(new Field("marcacoes_trabalhador.estado").isEqual(ESTADO_REALIZADA))
						.and(new Field("marcacoes_trabalhador.data").between(new Object[]{
								java.sql.Date.valueOf(LocalDate.of(ano, 1, 1)), java.sql.Date.valueOf(dezembro)})));
		int[][] result = new int[MOTIVOS_EXAME.length][6];
		for (Object[] row : executer.executeQuery(select).getObjects()) {
			int sexo = sexo(row[0]);
			int grupo = grupoEtario(row[1], dezembro);
			// Index of the row's motive in MOTIVOS_EXAME; a null motive or one not listed leaves
			// -1 and the row is skipped.
			int linha = -1;
			for (int n = 0; n < MOTIVOS_EXAME.length; n++)
				if (row[2] != null && ((Number) row[2]).intValue() == MOTIVOS_EXAME[n])
					linha = n;
			if (sexo >= 0 && grupo >= 0 && linha >= 0)
				result[linha][sexo * 3 + grupo]++;
		}
		return result;
	}

	/**
	 * One row per DESCRICAO_TIPOS_OCASIONAL entry, columns as in the exams count. Consultations keep
	 * no sub-motive, so every cell is not available (-1).
	 */
	public int[][] countExamesOcasionaisEstabelecimentoDezembroPorGrupoEtario(Integer estabelecimentoID, int ano) {
		int[][] result = new int[DESCRICAO_TIPOS_OCASIONAL.length][6];
		// Every cell starts and stays at -1, the "not available" mark.
		for (int[] row : result)
			Arrays.fill(row, -1);
		return result;
	}

	/** The complementary exam groups, in the order of countExamesComplementaresEstabelecimento. */
	public String[] getNomesExames() throws Exception {
		Object[][] grupos = getGruposExames();
		String[] nomes = new String[grupos.length];
		for (int n = 0; n < nomes.length; n++)
			nomes[n] = (String) grupos[n][1];
		return nomes;
	}

	/** Complementary exam groups done in the year by the establishment's workers, in the order of getNomesExames. */
	public int[] countExamesComplementaresEstabelecimento(Integer estabelecimentoID, int ano) throws Exception {
		// Counts realized protocol groups per grupo_protocolo_id among exam bookings (tipo 0)
		// dated in the year, for non-deleted workers of the establishment.
		Select select = new Select(new String[]{"marcacoes_grupos_realizados", "marcacoes_trabalhador", "trabalhadores"},
				new String[]{"marcacoes_grupos_realizados.grupo_protocolo_id", "count(*)"},
				new Field("marcacoes_grupos_realizados.marcacao_trabalhador_id").isEqual(new Field("marcacoes_trabalhador.id"))
						.and(new Field("marcacoes_trabalhador.trabalhador_id").isEqual(new Field("trabalhadores.id")))
						.and(new Field("trabalhadores.estabelecimento_id").isEqual(estabelecimentoID))
						.and(new Field("trabalhadores.inactivo").isDifferent("y"))
						.and(new Field("marcacoes_trabalhador.tipo").isEqual(TIPO_EXAMES))
						.and(new Field("marcacoes_trabalhador.data").between(new Object[]{
								java.sql.Date.valueOf(LocalDate.of(ano, 1, 1)), java.sql.Date.valueOf(LocalDate.of(ano, 12, 31))})),
				null, new String[]{"marcacoes_grupos_realizados.grupo_protocolo_id"});
		Object[][] counts = executer.executeQuery(select).getObjects();
		Object[][] grupos = getGruposExames();
		int[] result = new int[grupos.length];
		// Matches counts to groups by equals on the ID, so both queries must give IDs of the same
		// type; a group with no count row stays 0.
		for (int n = 0; n < grupos.length; n++)
			for (Object[] count : counts)
				if (grupos[n][0].equals(count[0]))
					result[n] = ((Number) count[1]).intValue();
		return result;
	}

	private Object[][] getGruposExames() throws Exception {
		// The sort by ordem then id fixes the order shared by getNomesExames and the exam counts.
		Select select = new Select(new String[]{"prt_grupos_protocolo"}, new String[]{"id", "descricao", "ordem"},
				null, new String[]{"ordem", "id"}, null);
		return executer.executeQuery(select).getObjects();
	}

	private Object[][] getTrabalhadoresEmpresa(Integer empresaID, LocalDate inicio, LocalDate fim) throws Exception {
		// Joins establishments only to reach empresa_id, so workers of all the company's
		// establishments are counted.
		Select select = new Select(new String[]{"trabalhadores", "estabelecimentos"}, CAMPOS_TRABALHADOR,
				new Field("trabalhadores.estabelecimento_id").isEqual(new Field("estabelecimentos.id"))
						.and(new Field("estabelecimentos.empresa_id").isEqual(empresaID))
						.and(noPeriodo(inicio, fim)));
		return executer.executeQuery(select).getObjects();
	}

	private Object[][] getTrabalhadoresEstabelecimento(Integer estabelecimentoID, LocalDate inicio, LocalDate fim) throws Exception {
		Select select = new Select(new String[]{"trabalhadores"}, CAMPOS_TRABALHADOR,
				new Field("trabalhadores.estabelecimento_id").isEqual(estabelecimentoID).and(noPeriodo(inicio, fim)));
		return executer.executeQuery(select).getObjects();
	}

	/**
	 * Callers read rows by position: 0 sexo, 1 data_nascimento, 2 data_admissao, 3 data_demissao.
	 */
	private static final String[] CAMPOS_TRABALHADOR = new String[]{"trabalhadores.sexo", "trabalhadores.data_nascimento",
			"trabalhadores.data_admissao", "trabalhadores.data_demissao"};

	/** Workers not deleted, admitted by fim and not dismissed before inicio. */
	private static Expression noPeriodo(LocalDate inicio, LocalDate fim) {
		// Each OR is wrapped in Par so it stays grouped against the surrounding ANDs; dismissal
		// after the day before inicio means dismissed on inicio itself still counts, e.g. 1
		// January for a year.
		return new Field("trabalhadores.inactivo").isDifferent("y")
				.and(new Par(new Field("trabalhadores.data_admissao").isEqual(null)
						.or(new Field("trabalhadores.data_admissao").isLessOrEqual(java.sql.Date.valueOf(fim)))))
				.and(new Par(new Field("trabalhadores.data_demissao").isEqual(null)
						.or(new Field("trabalhadores.data_demissao").isGreater(java.sql.Date.valueOf(inicio.minusDays(1))))));
	}

	private static ColumnizedObjectArray[] toRows(Virtual2DArray array) {
		// Each row keeps its first two columns, id and the display name, as a
		// ColumnizedObjectArray.
		ColumnizedObjectArray[] rows = new ColumnizedObjectArray[array.columnLength()];
		for (int n = 0; n < rows.length; n++)
			rows[n] = new ColumnizedObjectArray(new Object[]{array.get(n, 0), array.get(n, 1)}, true);
		return rows;
	}

	/** 0 for "m", 1 for "f", -1 when unknown. */
	private static int sexo(Object sexo) {
		// Trimmed and case-insensitive, so " F " gives 1; null, blank or any other value gives -1.
		String s = sexo == null ? "" : sexo.toString().trim();
		return "m".equalsIgnoreCase(s) ? 0 : "f".equalsIgnoreCase(s) ? 1 : -1;
	}

	/** 0 under 18, 1 from 18 to 49, 2 from 50 on, at the given date; -1 without a birth date. */
	private static int grupoEtario(Object nascimento, LocalDate data) {
		LocalDate dataNascimento = toLocalDate(nascimento);
		if (dataNascimento == null)
			return -1;
		// Completed years on the date: born 1 January 1974 is 49 on 31 December 2023 (group 1),
		// born 31 December 1973 is 50 (group 2).
		int idade = Period.between(dataNascimento, data).getYears();
		return idade < 18 ? 0 : idade < 50 ? 1 : 2;
	}

	private static LocalDate toLocalDate(Object date) {
		// Any java.util.Date from the driver is turned into a LocalDate through java.sql.Date, in
		// the default time zone.
		return date == null ? null : new java.sql.Date(((java.util.Date) date).getTime()).toLocalDate();
	}
}
