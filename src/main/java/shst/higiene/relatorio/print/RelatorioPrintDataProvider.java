/*
 * Reads one report and everything printed with it into the ...ToPrint objects. getRelatorioToPrint
 * first runs one joined query for the report, its visit, the establishment and the company. It
 * then runs separate queries for the next visit, the two technicians, the legislation, the
 * standards, the equipment and the areas. For each area it queries the postos, for each posto the
 * riscos, and for each risco the medidas, so the number of queries grows with the size of the
 * report. Logo and signature images are written to temporary files and passed on as paths. The
 * public static helpers take an Executer, so other code can run the same queries on its own
 * executer.
 */
package shst.higiene.relatorio.print;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads one hygiene and safety report, with its visit, company, technicians, legislation,
 * standards, equipment and action plan, into the print objects of the report.
 */
public class RelatorioPrintDataProvider {
	
	/**
	 * Guards the lazy creation of the single provider in getProvider.
	 */
	private static final Object LOCK = new Object();
	
	private static RelatorioPrintDataProvider instance = null;
	
	private final Executer executer;
	
	/**
	 * initDB runs before the executer is fetched from the Singleton LOCAL DBMANAGER, on every
	 * construction. getProvider limits this to the first successful call.
	 */
	public RelatorioPrintDataProvider() throws Exception {
		RelatorioDBInit.initDB();
		DBManager dbm = (DBManager) Singleton.getInstance("LOCAL DBMANAGER");
		executer = dbm.getSharedExecuter(this);
	}
	
	/**
	 * If the constructor throws, instance stays null, and the next call tries to build the
	 * provider again.
	 */
	public static RelatorioPrintDataProvider getProvider() throws Exception {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new RelatorioPrintDataProvider();
			}
		}
		return instance;
	}
	
	public RelatorioToPrint getRelatorioToPrint(Integer relatorioId) throws Exception {
		// The order of these fields fixes the row indexes used below: 0 report date, 1
		// avaliacao_inicial, 2 to 5 the two companions and their functions, 6 funcionarios, 7
		// visit date, 8 and 9 the two technicians, 10 establishment id, 11 name, 12 morada, 13
		// designacao_social, 14 actividade, 15 logo id.
		Virtual2DArray array = selectRelatorio(executer, relatorioId, "hs_relatorio.data", "hs_relatorio.avaliacao_inicial",
				"hs_relatorio.acompanhante1", "hs_relatorio.funcao_acompanhante1", "hs_relatorio.acompanhante2",
				"hs_relatorio.funcao_acompanhante2", "hs_relatorio.funcionarios", "marcacoes_estabelecimento.data",
				"marcacoes_estabelecimento.tecnico_hst", "marcacoes_estabelecimento.tecnico_superior_hst", "estabelecimentos.id",
				"estabelecimentos.nome", "estabelecimentos.morada", "empresas.designacao_social", "empresas.actividade",
				"empresas.empresa_logo_id");
		// columnLength is the number of rows returned. Because the joins are inner joins, a report
		// whose visit, establishment or company row is missing is also reported as not found.
		if (array.columnLength() == 0) {
			throw new Exception("Relatório " + relatorioId + " não encontrado");
		}
		Object[] row = array.getObjects()[0];
		EmpresaToPrint empresa = new EmpresaToPrint((String) row[13], getLogotipo(executer, (Integer) row[15]), (String) row[11],
				(String) row[14], (String) row[2], (String) row[3], (String) row[4], (String) row[5], (String) row[12]);
		// A missing report date falls back to the current time, and a missing visit date falls
		// back to the report date. The next visit is then searched for after that visit date.
		Date dataRelatorio = row[0] == null ? new Date() : (Date) row[0];
		Date dataHs = row[7] == null ? dataRelatorio : (Date) row[7];
		// Only Boolean.TRUE prints INICIAL; both null and FALSE print PERIÓDICA.
		String tipoAvaliacao = Boolean.TRUE.equals(row[1]) ? "INICIAL" : "PERIÓDICA";
		Date dataProxima = getDataProximaVisita((Integer) row[10], dataHs);
		// The next-visit entry is null when no later visit qualifies. The technician with the
		// superior flag comes from tecnico_superior_hst.
		return new RelatorioToPrint(empresa, new DataToPrint("data-relatorio", dataRelatorio), new DataToPrint("data-hs", dataHs),
				tipoAvaliacao, dataProxima == null ? null : new DataToPrint("data-proxima-hs", dataProxima), (String) row[6],
				getTecnico((Integer) row[8], false), getTecnico((Integer) row[9], true), getLegislacao(relatorioId),
				getNormalizacao(relatorioId), getEquipamentos(relatorioId), getAreas(relatorioId));
	}
	
	/**
	 * The given fields of the report joined to its visit, establishment and company.
	 */
	public static Virtual2DArray selectRelatorio(Executer executer, Integer relatorioId, String... fields) throws Exception {
		// Inner joins return the report only when its visit, establishment and company rows all
		// exist. Callers choose the columns and read them back by position.
		return executer.executeQuery(new Select2(
				new String[]{"hs_relatorio", "marcacoes_estabelecimento", "estabelecimentos", "empresas"},
				new Integer[]{Select2.JOIN_INNER, Select2.JOIN_INNER, Select2.JOIN_INNER},
				new Expression[]{
						new Field("marcacoes_estabelecimento.id").isEqual(new Field("hs_relatorio.marcacao_id")),
						new Field("estabelecimentos.id").isEqual(new Field("marcacoes_estabelecimento.estabelecimento_id")),
						new Field("empresas.id").isEqual(new Field("estabelecimentos.empresa_id"))},
				fields, new Field("hs_relatorio.id").isEqual(relatorioId), null, null, null, null));
	}
	
	/**
	 * The first visit to the establishment after the given date, leaving out the cancelled ones
	 * (estado 3 to 5).
	 */
	private Date getDataProximaVisita(Integer estabelecimentoId, Date depois) throws Exception {
		// isGreater excludes a visit at exactly the given date. coalesce turns a null estado into
		// 0, so visits with no estado are accepted, and any estado outside 0 to 2 is excluded.
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"marcacoes_estabelecimento"}, new String[]{"data"},
				new Field("estabelecimento_id").isEqual(estabelecimentoId).and(new Field("data").isGreater(depois))
						.and(new Field("coalesce(estado, 0)").in(new Object[]{0, 1, 2})),
				new String[]{"data"}, null));
		// The rows are ordered by date, so row 0 is the earliest qualifying visit.
		return array.columnLength() == 0 ? null : (Date) array.get(0, 0);
	}
	
	private TecnicoHSToPrint getTecnico(Integer id, boolean superior) throws Exception {
		String[] tecnico = getTecnico(executer, id);
		// The superior flag records which of the visit's two technician fields this one came from.
		return tecnico == null ? null : new TecnicoHSToPrint(id, tecnico[0], tecnico[1], tecnico[2], tecnico[3], superior);
	}
	
	/**
	 * The technician's name, CAP, training and signature (in a temporary file); null when there is
	 * none.
	 */
	public static String[] getTecnico(Executer executer, Integer id) throws Exception {
		if (id == null) {
			return null;
		}
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"marcacoes_tecnicos_hst"},
				new String[]{"nome", "cap", "formacao", "assinatura"}, new Field("id").isEqual(id)));
		if (array.columnLength() == 0) {
			return null;
		}
		// The array holds nome, cap, formacao and the signature file path, in the order the
		// private getTecnico reads them. The path is null when the signature data is null or
		// empty.
		return new String[]{(String) array.get(0, 0), (String) array.get(0, 1), (String) array.get(0, 2), writeImage((byte[]) array.get(0, 3))};
	}
	
	@SuppressWarnings("unchecked")
	private LegislacaoAplicavelToPrint getLegislacao(Integer relatorioId) throws Exception {
		Vector<String> gerais = new Vector<String>();
		// gerais is filled as a side effect, while the categorised diplomas come back in the map.
		Map<String, Vector<String>> grupos = getLegislacao(executer, relatorioId, gerais);
		// A LinkedHashMap's keySet and values iterate in the same order, so the n-th category name
		// matches the n-th list.
		return new LegislacaoAplicavelToPrint(gerais, grupos.keySet().toArray(new String[grupos.size()]),
				grupos.values().toArray(new Vector[grupos.size()]));
	}
	
	/**
	 * The report's legislation: the general diplomas go into gerais, the others are returned by
	 * category.
	 */
	public static Map<String, Vector<String>> getLegislacao(Executer executer, Integer relatorioId, Vector<String> gerais) throws Exception {
		// Ordering by categoria and then id, together with the LinkedHashMap, keeps the categories
		// in query order and the diplomas within each category in id order.
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"hs_relatorio_legislacao"},
				new String[]{"categoria", "description"}, new Field("relatorio_id").isEqual(relatorioId),
				new String[]{"categoria", "id"}, null));
		Map<String, Vector<String>> grupos = new LinkedHashMap<String, Vector<String>>();
		for (Object[] row : array.getObjects()) {
			String categoria = (String) row[0];
			// Null, empty and whitespace-only categories all count as general. For example, rows
			// (null, A), (" ", B) and ("X", C) give gerais [A, B] and the map {X: [C]}.
			if (categoria == null || categoria.trim().length() == 0) {
				gerais.add((String) row[1]);
			} else {
				if (!grupos.containsKey(categoria)) {
					grupos.put(categoria, new Vector<String>());
				}
				grupos.get(categoria).add((String) row[1]);
			}
		}
		return grupos;
	}
	
	private NormalizacaoToPrint getNormalizacao(Integer relatorioId) throws Exception {
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"hs_relatorio_normalizacao"},
				new String[]{"portuguesa", "description"}, new Field("relatorio_id").isEqual(relatorioId),
				new String[]{"description"}, null));
		Vector<String> portuguesas = new Vector<String>();
		Vector<String> internacionais = new Vector<String>();
		// Only Boolean.TRUE counts as Portuguese. Null and FALSE both go to the international
		// list. Each list keeps the description order of the query.
		for (Object[] row : array.getObjects()) {
			(Boolean.TRUE.equals(row[0]) ? portuguesas : internacionais).add((String) row[1]);
		}
		return new NormalizacaoToPrint(portuguesas, internacionais);
	}
	
	private EquipamentosToPrint getEquipamentos(Integer relatorioId) throws Exception {
		// The inner join drops links to equipment rows that no longer exist. Removed equipment is
		// not filtered out here.
		Virtual2DArray array = executer.executeQuery(new Select2(
				new String[]{"hs_relatorio_equipamento", "hs_equipamento"}, new Integer[]{Select2.JOIN_INNER},
				new Expression[]{new Field("hs_equipamento.id").isEqual(new Field("hs_relatorio_equipamento.equipamento_id"))},
				new String[]{"hs_equipamento.tipo", "hs_equipamento.marca", "hs_equipamento.modelo"},
				new Field("hs_relatorio_equipamento.relatorio_id").isEqual(relatorioId),
				new String[]{"hs_equipamento.tipo", "hs_equipamento.id"}, null, null, null));
		// One slot per returned row. Column 0 is tipo, 1 marca and 2 modelo, matching the select.
		EquipamentoToPrint[] equipamentos = new EquipamentoToPrint[array.columnLength()];
		for (int n = 0; n < equipamentos.length; n++) {
			equipamentos[n] = new EquipamentoToPrint((String) array.get(n, 0), (String) array.get(n, 1), (String) array.get(n, 2));
		}
		return new EquipamentosToPrint(equipamentos);
	}
	
	private Vector<AreaToPrint> getAreas(Integer relatorioId) throws Exception {
		Vector<AreaToPrint> areas = new Vector<AreaToPrint>();
		// Areas are read in id order only to build them; their final order comes from sorting the
		// AreaToPrint list.
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"hs_relatorio_area"},
				new String[]{"id", "description", "ordem"}, new Field("relatorio_id").isEqual(relatorioId),
				new String[]{"id"}, null));
		for (Object[] area : array.getObjects()) {
			Vector<PostoToPrint> postos = new Vector<PostoToPrint>();
			boolean temGenerico = false;
			// Principal postos come first, then the rest by description. One principal posto is
			// enough to mark its whole area as having a generic posto.
			Virtual2DArray postosArray = executer.executeQuery(new Select(new String[]{"hs_relatorio_posto"},
					new String[]{"id", "description", "is_principal"}, new Field("area_id").isEqual(area[0]),
					new String[]{"is_principal desc", "description"}, null));
			for (Object[] posto : postosArray.getObjects()) {
				boolean generico = Boolean.TRUE.equals(posto[2]);
				temGenerico |= generico;
				postos.add(new PostoToPrint((String) posto[1], getRiscos((Integer) posto[0]), generico));
			}
			// ordem is passed through as read and may be null.
			areas.add(new AreaToPrint((String) area[1], postos, (Integer) area[2], temGenerico));
		}
		// Sorted by AreaToPrint's own ordering.
		Collections.sort(areas);
		return areas;
	}
	
	private Vector<RiscoToPrint> getRiscos(Integer postoId) throws Exception {
		Vector<RiscoToPrint> riscos = new Vector<RiscoToPrint>();
		// The inner join to hs_relatorio_risco drops links to missing risk copies. The left outer
		// join keeps risks rated only by severity and probability, with a null qualitative
		// description.
		Virtual2DArray array = executer.executeQuery(new Select2(
				new String[]{"hs_relatorio_posto_risco", "hs_relatorio_risco", "hs_relatorio_risco_valor_qualitativo"},
				new Integer[]{Select2.JOIN_INNER, Select2.JOIN_LEFT_OUTER},
				new Expression[]{
						new Field("hs_relatorio_risco.id").isEqual(new Field("hs_relatorio_posto_risco.risco_id")),
						new Field("hs_relatorio_risco_valor_qualitativo.id").isEqual(new Field("hs_relatorio_posto_risco.valor_qualitativo_id"))},
				new String[]{"hs_relatorio_risco.id", "hs_relatorio_risco.description", "hs_relatorio_posto_risco.severidade",
						"hs_relatorio_posto_risco.probabilidade", "hs_relatorio_risco_valor_qualitativo.description"},
				new Field("hs_relatorio_posto_risco.posto_id").isEqual(postoId),
				new String[]{"hs_relatorio_risco.description", "hs_relatorio_risco.id"}, null, null, null));
		for (Object[] risco : array.getObjects()) {
			Vector<MedidaToPrint> medidas = new Vector<MedidaToPrint>();
			// One query per risk. It keeps the measures of this risk that are linked to this posto
			// and have no deleted_date.
			Virtual2DArray medidasArray = executer.executeQuery(new Select2(
					new String[]{"hs_relatorio_posto_medida", "hs_relatorio_medida"}, new Integer[]{Select2.JOIN_INNER},
					new Expression[]{new Field("hs_relatorio_medida.id").isEqual(new Field("hs_relatorio_posto_medida.medida_id"))},
					new String[]{"hs_relatorio_medida.requesitos_legais", "hs_relatorio_medida.description"},
					new Field("hs_relatorio_posto_medida.posto_id").isEqual(postoId)
							.and(new Field("hs_relatorio_medida.risco_id").isEqual(risco[0]))
							.and(new Field("hs_relatorio_medida.deleted_date").isEqual(null)),
					new String[]{"hs_relatorio_medida.id"}, null, null, null));
			for (Object[] medida : medidasArray.getObjects()) {
				medidas.add(new MedidaToPrint((String) medida[0], (String) medida[1]));
			}
			// Column 2 is severidade and column 3 probabilidade, passed to RiscoToPrint in that
			// order.
			riscos.add(new RiscoToPrint((String) risco[1], (Integer) risco[2], (Integer) risco[3], (String) risco[4], medidas));
		}
		return riscos;
	}
	
	/**
	 * The company's logo, written to a temporary file for the stylesheet; null when it has none.
	 */
	public static String getLogotipo(Executer executer, Integer imageId) throws Exception {
		if (imageId == null) {
			return null;
		}
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"image"}, new String[]{"image_data"},
				new Field("id").isEqual(imageId)));
		// An image id with no matching row gives null, just as a null id does.
		return array.columnLength() == 0 ? null : writeImage((byte[]) array.get(0, 0));
	}
	
	private static String writeImage(byte[] data) throws Exception {
		// Null or empty data gives null instead of an empty file.
		if (data == null || data.length == 0) {
			return null;
		}
		// deleteOnExit removes each file when the JVM exits, so the files last only for the life
		// of the process.
		File file = File.createTempFile("hs_imagem", ".img");
		file.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data);
		fos.close();
		return file.getAbsolutePath();
	}
}
