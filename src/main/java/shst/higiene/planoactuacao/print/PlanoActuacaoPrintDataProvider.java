/*
 * Reads a report's action plan for printing, and reads and writes company logos. getProvider keeps
 * at most one instance per web flag. Each instance queries through a shared executer taken from
 * the DBManager its flag selects. getPlanoToPrint reads the report's header row, then builds the
 * tree of areas, risks, measures and postos. That tree includes only measures flagged for the plan
 * whose medida row has no deleted date. updateLogotipo reads the company's logo link before
 * writing, and creates and links a new image when the company has none.
 */
package shst.higiene.planoactuacao.print;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.data.Mappable;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.sql.Update;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import shst.higiene.planoactuacao.db.DBConstants;
import shst.higiene.planoactuacao.db.PlanoActuacaoDBInit;
import shst.higiene.relatorio.print.RelatorioPrintDataProvider;

/**
 * Reads the action plan of a report (the measures marked for the plan, by area and risk) and the
 * company logos. The desktop (web false) reads the program's database; the command-line tools (web
 * true) set up the managers of PlanoActuacaoDBInit and read the local one.
 */
public class PlanoActuacaoPrintDataProvider {
	private static final Object LOCK = new Object();
	/**
	 * Keyed by the web flag, so it holds at most two providers; every read and write of it happens
	 * under LOCK.
	 */
	private static final Map<Boolean, PlanoActuacaoPrintDataProvider> providers = new LinkedHashMap<Boolean, PlanoActuacaoPrintDataProvider>();
	
	/**
	 * Obtained once in the constructor and used by every query of this instance, including those
	 * delegated to RelatorioPrintDataProvider.
	 */
	private final Executer executer;
	
	private PlanoActuacaoPrintDataProvider(boolean web) throws Exception {
		DBManager dbm;
		if (web) {
			// The local manager is set up on demand, so the first web provider runs initDB(true)
			// only when no other code has registered it yet.
			if (Singleton.getInstance(DBConstants.LOCAL_DBMANAGER) == null) {
				PlanoActuacaoDBInit.initDB(true);
			}
			dbm = (DBManager) Singleton.getInstance(DBConstants.LOCAL_DBMANAGER);
		} else {
			dbm = (DBManager) Singleton.getInstance("DEFAULT_DBMANAGER");
		}
		// Passing this as the owner ties the shared executer to this provider instance.
		executer = dbm.getSharedExecuter(this);
	}
	
	public static PlanoActuacaoPrintDataProvider getProvider(boolean web) throws Exception {
		// The lock makes check-then-create atomic, so two threads asking for the same flag get the
		// same instance.
		synchronized (LOCK) {
			if (!providers.containsKey(web)) {
				providers.put(web, new PlanoActuacaoPrintDataProvider(web));
			}
			return providers.get(web);
		}
	}
	
	/**
	 * The plan of the report with the given id.
	 */
	@SuppressWarnings("unchecked")
	public PlanoActuacaoToPrint getPlanoToPrint(Integer planoId) throws Exception {
		// Column order here fixes the row indexes used below: 0 report date, 1 visit date, 2 and 3
		// technician ids, 4 establishment name, 5 company name, 6 logo id.
		Virtual2DArray array = RelatorioPrintDataProvider.selectRelatorio(executer, planoId, "hs_relatorio.data",
				"marcacoes_estabelecimento.data", "marcacoes_estabelecimento.tecnico_hst", "marcacoes_estabelecimento.tecnico_superior_hst",
				"estabelecimentos.nome", "empresas.designacao_social", "empresas.empresa_logo_id");
		// No matching report row means an unknown id, reported as an exception rather than an
		// empty plan.
		if (array.columnLength() == 0) {
			throw new Exception("Plano de actuação " + planoId + " não encontrado");
		}
		Object[] row = array.getObjects()[0];
		// Dates fall back in a chain: a missing report date becomes the current time, and a
		// missing visit date then takes the report date.
		Date dataRelatorio = row[0] == null ? new Date() : (Date) row[0];
		Date dataHs = row[1] == null ? dataRelatorio : (Date) row[1];
		String logotipo = RelatorioPrintDataProvider.getLogotipo(executer, (Integer) row[6]);
		// Passed empty into getLegislacao and printed afterwards, so its content is whatever that
		// call adds; the returned map supplies the grouped entries, split into parallel key and
		// value arrays.
		Vector<String> gerais = new Vector<String>();
		Map<String, Vector<String>> grupos = RelatorioPrintDataProvider.getLegislacao(executer, planoId, gerais);
		
		return new PlanoActuacaoToPrint(new EmpresaToPrint((String) row[5], logotipo, (String) row[4]),
				new DataToPrint("data-relatorio", dataRelatorio), new DataToPrint("data-hs", dataHs),
				new LegislacaoAplicavelToPrint(gerais, grupos.keySet().toArray(new String[grupos.size()]), grupos.values().toArray(new Vector[grupos.size()])),
				getAreas(planoId), null, null, getTecnico((Integer) row[2], false), getTecnico((Integer) row[3], true));
	}
	
	/**
	 * Areas that have measures in the plan; each risk lists its measures, and each measure the
	 * postos where it is part of the plan.
	 */
	private Vector<AreaToPrint> getAreas(Integer relatorioId) throws Exception {
		Vector<AreaToPrint> areas = new Vector<AreaToPrint>();
		// Areas come ordered by id; each one costs a further query below.
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"hs_relatorio_area"},
				new String[]{"id", "description", "ordem"}, new Field("relatorio_id").isEqual(relatorioId),
				new String[]{"id"}, null));
		for (Object[] area : array.getObjects()) {
			// Inner joins drop any posto_medida without a posto, medida or risk. The sort by risk
			// description, risk id, medida id and posto description sets the order in which the
			// maps below first meet each risk and measure.
			Virtual2DArray medidas = executer.executeQuery(new Select2(
					new String[]{"hs_relatorio_posto", "hs_relatorio_posto_medida", "hs_relatorio_medida", "hs_relatorio_risco"},
					new Integer[]{Select2.JOIN_INNER, Select2.JOIN_INNER, Select2.JOIN_INNER},
					new Expression[]{
							new Field("hs_relatorio_posto_medida.posto_id").isEqual(new Field("hs_relatorio_posto.id")),
							new Field("hs_relatorio_medida.id").isEqual(new Field("hs_relatorio_posto_medida.medida_id")),
							new Field("hs_relatorio_risco.id").isEqual(new Field("hs_relatorio_medida.risco_id"))},
					new String[]{"hs_relatorio_risco.id", "hs_relatorio_risco.description", "hs_relatorio_medida.id",
							"hs_relatorio_medida.description", "hs_relatorio_posto.description", "hs_relatorio_posto.is_principal"},
					new Field("hs_relatorio_posto.area_id").isEqual(area[0])
							.and(new Field("hs_relatorio_posto_medida.is_plano_actuacao").isEqual(Boolean.TRUE))
							.and(new Field("hs_relatorio_medida.deleted_date").isEqual(null)),
					new String[]{"hs_relatorio_risco.description", "hs_relatorio_risco.id", "hs_relatorio_medida.id",
							"hs_relatorio_posto.description"}, null, null, null));
			// LinkedHashMap keeps first-seen order, so risks print in description order and
			// measures in id order within their risk.
			Map<Integer, RiscoToPrint> riscos = new LinkedHashMap<Integer, RiscoToPrint>();
			Map<Integer, MedidaToPrint> medidasById = new LinkedHashMap<Integer, MedidaToPrint>();
			boolean generico = false;
			for (Object[] linha : medidas.getObjects()) {
				// One row per posto and measure; for example rows (r1,m1,A), (r1,m1,B), (r1,m2,A)
				// give one risk with m1 at postos A and B and m2 at posto A.
				if (!riscos.containsKey(linha[0])) {
					riscos.put((Integer) linha[0], new RiscoToPrint((String) linha[1], new Vector<MedidaToPrint>()));
				}
				if (!medidasById.containsKey(linha[2])) {
					MedidaToPrint medida = new MedidaToPrint((String) linha[3], new Vector<PostoToPrint>());
					medidasById.put((Integer) linha[2], medida);
					riscos.get(linha[0]).getMedidas().add(medida);
				}
				medidasById.get(linha[2]).addPosto(new PostoToPrint((String) linha[4]));
				// The area is generic when at least one of its plan rows has a principal posto.
				generico |= Boolean.TRUE.equals(linha[5]);
			}
			// Areas without any plan measure are left out of the printout.
			if (!riscos.isEmpty()) {
				areas.add(new AreaToPrint((String) area[1], new Vector<RiscoToPrint>(riscos.values()), (Integer) area[2], generico));
			}
		}
		// The final order follows AreaToPrint's own comparison, to which the ordem column is
		// passed; the id order of the query is only the starting point.
		Collections.sort(areas);
		return areas;
	}
	
	private TecnicoHSToPrint getTecnico(Integer id, boolean superior) throws Exception {
		String[] tecnico = RelatorioPrintDataProvider.getTecnico(executer, id);
		// A technician the lookup cannot resolve yields null, and the superior flag tells the two
		// technician roles apart.
		return tecnico == null ? null : new TecnicoHSToPrint(id, tecnico[0], tecnico[1], tecnico[2], tecnico[3], superior);
	}
	
	/**
	 * True when the company of the report prints the wide plan.
	 */
	public boolean empresaUsaPlanoAlargadoPorPlanoId(Integer id) throws Exception {
		Virtual2DArray array = RelatorioPrintDataProvider.selectRelatorio(executer, id, "empresas.imprimir_tabela_alargada");
		// False both when the report is not found and when the column is null or false.
		return array.columnLength() > 0 && Boolean.TRUE.equals(array.get(0, 0));
	}
	
	/**
	 * The logos of the companies that have one: the company's id and the image bytes.
	 */
	public Mappable[] getLogotipos() throws Exception {
		Virtual2DArray array = executer.executeQuery(new Select2(
				new String[]{"empresas", "image"}, new Integer[]{Select2.JOIN_INNER},
				new Expression[]{new Field("image.id").isEqual(new Field("empresas.empresa_logo_id"))},
				new String[]{"empresas.id", "image.image_data"}, new Field("image.image_data").isDifferent(null),
				new String[]{"empresas.id"}, null, null, null));
		// One entry per company whose linked image has data, in company id order.
		Mappable[] logotipos = new Mappable[array.columnLength()];
		for (int n = 0; n < logotipos.length; n++) {
			logotipos[n] = new MappableObject<Integer, byte[]>((Integer) array.get(n, 0), (byte[]) array.get(n, 1));
		}
		return logotipos;
	}
	
	/**
	 * Stores the logo of the company with the given id, in its image when it has one, else in a new
	 * image that becomes its logo.
	 */
	public void updateLogotipo(Integer id, byte[] data) throws Exception {
		Virtual2DArray array = executer.executeQuery(new Select(new String[]{"empresas"}, new String[]{"empresa_logo_id"},
				new Field("id").isEqual(id)));
		// An unknown company fails before anything is written.
		if (array.columnLength() == 0) {
			throw new Exception("Empresa " + id + " não encontrada");
		}
		Integer imageId = (Integer) array.get(0, 0);
		// With no logo linked, an image row named "logotipo" is inserted and linked to the company
		// first, so the data update below always targets an image the company points to.
		if (imageId == null) {
			imageId = (Integer) executer.executeQuery(new Insert("image", new Assignment[]{new Assignment("name", "logotipo")}));
			executer.executeQuery(new Update("empresas", new Assignment[]{new Assignment("empresa_logo_id", imageId)}, new Field("id").isEqual(id)));
		}
		executer.executeQuery(new Update("image", new Assignment[]{new Assignment("image_data", data)}, new Field("id").isEqual(imageId)));
	}
}
