/*
 * Serves the hygiene module's read-only lookups from the database: active technicians, companies,
 * establishments, the visits of an establishment and a whole-year visit map. One lazily created
 * instance, returned by getProvider, sends every query through a shared Executer taken from the
 * default DBManager at construction. Most methods build a single Select and return its rows, while
 * getMapaAnual also caches establishment and company lookups so each one is queried once per call.
 * Status codes are stored as integers and turned into labels through ESTADOS_STR.
 */
package shst.higiene;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Select;
import com.evolute.utils.tables.ColumnizedMappable;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class HigieneDataProvider extends MetaProvider {
public static final int ESTADO_POR_REALIZAR = 0;
public static final int ESTADO_REALIZADO = 2;
public static final int ESTADO_DESMARCADO_EMPRESA = 3;
public static final int ESTADO_DESMARCADO_SHST = 4;
public static final int ESTADO_FALTOU = 5;
/**
 * Indexed directly by the ESTADO_ codes, so code 2 yields "Realizada" and code 5 yields "Faltou";
 * the company acronym in the label is read once, when the class loads.
 */
public static final String[] ESTADOS_STR = new String[]{"Por realizar","","Realizada","Desmarcada empresa","Desmarcada " + Singleton.getInstance("company_acronym"), "Faltou"};
/**
 * Indexed by a technician's "identificador" column in getMapaAnual, so that value must lie between
 * 0 and 6.
 */
public static final Color[] CORES_TECNICOS = new Color[]{Color.white,Color.red.darker(),Color.blue,Color.green.darker(),Color.yellow.darker(),Color.gray, Color.pink.darker()};
private static final Object LOCK = new Object();
private static HigieneDataProvider instance = null;
private final Executer executer;

public HigieneDataProvider() throws Exception {
	super();
	DBManager dbm = (DBManager)Singleton.getInstance("DEFAULT_DBMANAGER");
	this.executer = dbm.getSharedExecuter(this);
}

/**
 * The check and the creation share one lock, so two first callers cannot build two providers; the
 * return sits outside the lock because the field is never reset once it has been set.
 */
public static MetaProvider getProvider() throws Exception{
	synchronized (LOCK) {
		if(instance==null)
			instance = new HigieneDataProvider();
	}
	return instance;
}

public Object[][] getTecnicosHST(final boolean superiores) throws Exception {
	// Excludes inactive technicians and keeps only superiors or only non-superiors, as the flag
	// asks, ordered by "nome_plain".
	Select select = new Select(new String[]{"marcacoes_tecnicos_hst"}, new String[]{"id", "nome", "iniciais", "identificador", "nome_plain"}, new Field("inactivo").isDifferent("y").and(new Field("is_superior").isEqual(superiores? "y": "n")), new String[]{"nome_plain"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	return array.getObjects();
}

public Object[][] getAllTecnicosHST() throws Exception {
	Select select = new Select(new String[]{"marcacoes_tecnicos_hst"}, new String[]{"id", "nome", "iniciais", "identificador", "is_superior", "nome_plain"}, new Field("inactivo").isDifferent("y"), new String[]{"nome_plain"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	return array.getObjects();
}

public ColumnizedMappable[] getAllEmpresas() throws Exception {
	Select select = new Select(new String[]{"empresas"}, new String[]{"id", "designacao_social", "designacao_social_plain"}, new Field("inactivo").isDifferent("y"), new String[]{"designacao_social_plain"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	// columnLength() serves as the row count here, so the array has one entry per returned
	// company, keeping the query's order by "designacao_social_plain".
	ColumnizedMappable[] empresas = new ColumnizedMappable[array.columnLength()];
	for(int n = 0; n < empresas.length; n++){
		Integer id = (Integer)array.get(n,0);
		String designacao = (String)array.get(n,1);
		empresas[n] = new ColumnizedMappable(id, designacao);
	}
	return empresas;
}

public ColumnizedMappable[] getAllEstabelecimentosForEmpresa(final Integer empresaID) throws Exception {
	Select select = new Select(new String[]{"estabelecimentos"}, new String[]{"id", "nome", "nome_plain"}, new Field("empresa_id").isEqual(empresaID).and(new Field("inactivo").isDifferent("y")), new String[]{"nome_plain"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	ColumnizedMappable[] estabelecimentos = new ColumnizedMappable[array.columnLength()];
	for(int n = 0; n < estabelecimentos.length; n++){
		Integer id = (Integer)array.get(n,0);
		String nome = (String)array.get(n,1);
		estabelecimentos[n] = new ColumnizedMappable(id, nome);
	}
	return estabelecimentos;
}

public String getEmpresa(final Integer empresaID) throws Exception{
	Select select = new Select(new String[]{"empresas"}, new String[]{"designacao_social"}, new Field("id").isEqual(empresaID));
	Virtual2DArray array = this.executer.executeQuery(select);
	// Reads the first row's name; the id is expected to match exactly one company.
	return (String)array.get(0,0);
}

public Object[][] getVisitasEstabelecimento(final Integer estabelecimentoID) throws Exception {
	// Rows come newest first because of the "data desc" ordering.
	Select select = new Select(new String[]{"marcacoes_estabelecimento"}, new String[]{"id", "data", "estado"}, new Field("estabelecimento_id").isEqual(estabelecimentoID), new String[]{"data desc"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	Object[][] data = array.getObjects();
	for(int n = 0; n < data.length; n++){
		// The integer status in column 2 is replaced in place by its label, so callers get strings
		// in that column and never the codes.
		int estado = (Integer)data[n][2];
		data[n][2] = ESTADOS_STR[estado];
	}
	return data;
}

/**
 * Returns a grid of 31 days by 12 months. Each cell that has at least one visit holds a Vector
 * whose first element is Object[]{day number}, followed by one Object[]{company, establishment,
 * technician, colour} per visit; cells without visits stay null.
 */
public Vector[][] getMapaAnual(final Integer ano) throws Exception{
	// Marker for inactive companies and establishments in the caches; it is compared by identity,
	// which works because only this one object is ever stored as the marker.
	final String deleted = "__DELETED__";
	//Cria a tabela com os técnicos
	Select select = new Select(new String[]{"marcacoes_tecnicos_hst"}, new String[]{"id", "nome", "iniciais", "identificador", "nome_plain"}, new Field("inactivo").isDifferent("y").and(new Field("is_superior").isDifferent("y")), new String[]{"nome_plain"}, null);
	Virtual2DArray array = this.executer.executeQuery(select);
	Object[][] tecnicosArr = array.getObjects();
	Hashtable tecnicos = new Hashtable();
	for(Object[] element: tecnicosArr){
		tecnicos.put(element[0], element);
	}
	//Cria em cache as empresas
	Hashtable empresas = new Hashtable();
	//Cria em cache os estabelecimentos
	Hashtable estabelecimentos = new Hashtable();
	//Cria em cache as empresas de cada estabelecimento
	Hashtable empresasEstabelecimentos = new Hashtable();
	//Cria a tabela com o ano todo. 31 rows (dias) por 12 columns (meses)
	Vector[][] data = new Vector[31][12];
	//Obtem as marcações do ano por realizar ou realizadas
	select = new Select(new String[]{"marcacoes_estabelecimento"}, new String[]{"data", "estabelecimento_id", "tecnico_hst"}, new Field("data").between(new Object[]{ano + "-01-01", ano + "-12-31"}).and(new Field("estado").in(new Integer[]{new Integer(ESTADO_POR_REALIZAR), new Integer(ESTADO_REALIZADO)})));
	array = this.executer.executeQuery(select);
	for(int n = 0; n < array.columnLength(); n++){
		Date dataVisita = (Date)array.get(n,0);
		Integer estabelecimentoID = (Integer)array.get(n,1);
		Integer tecnicoID = (Integer)array.get(n,2);
		Integer empresaID = null;
		//Se for a primeira vez que obtem o estabelecimento, coloca no cache
		if(!estabelecimentos.containsKey(estabelecimentoID)){
			Select estabelecimentoSelect = new Select(new String[]{"estabelecimentos"}, new String[]{"nome", "empresa_id", "inactivo"}, new Field("id").isEqual(estabelecimentoID));
			Virtual2DArray estabelecimentoArray = this.executer.executeQuery(estabelecimentoSelect);
			if("y".equals(estabelecimentoArray.get(0,2))){
				estabelecimentos.put(estabelecimentoID, deleted);
			}else{
				estabelecimentos.put(estabelecimentoID, estabelecimentoArray.get(0,0));
			}
			empresaID = (Integer)estabelecimentoArray.get(0,1);
			empresasEstabelecimentos.put(estabelecimentoID, empresaID);
			//Se for a primeira vez que obtem a empresa no contexto do estabelecimento, coloca no cache
			if(!empresas.containsKey(empresaID)){
				Select empresaSelect = new Select(new String[]{"empresas"}, new String[]{"designacao_social", "inactivo"}, new Field("id").isEqual(empresaID));
				Virtual2DArray empresaArray = this.executer.executeQuery(empresaSelect);
				if("y".equals(empresaArray.get(0,1))){
					empresas.put(empresaID, deleted);
				}else{
					empresas.put(empresaID, empresaArray.get(0,0));
				}
			}
		}
		String nomeEstabelecimento = (String)estabelecimentos.get(estabelecimentoID);
		empresaID = (Integer)empresasEstabelecimentos.get(estabelecimentoID);
		String nomeEmpresa = (String)empresas.get(empresaID);
		String nomeTecnico = " ";
		Integer indiceCor = null;
		Color cor = null;
		// A technician who is missing from the map (inactive, a superior or unassigned) gets name
		// " " and a null colour.
		if(tecnicoID!=null){
			Object[] tecnico = (Object[])tecnicos.get(tecnicoID);
			//Só coloca o técnico se não estiver apagado. Senão, deixa em branco
			if(tecnico!=null){
				nomeTecnico = (String)tecnico[1];
				indiceCor = (Integer)tecnico[3];
				cor = CORES_TECNICOS[indiceCor.intValue()];
			}
		}
		//extrai o dia e o mes
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataVisita);
		// Example: a visit on 15 March gives dia 14 and mes 2, so it lands in data[14][2], whose
		// first entry is {15}. Calendar.MONTH already counts from 0.
		int dia = cal.get(Calendar.DATE) - 1;
		int mes = cal.get(Calendar.MONTH);
		//adiciona à tabela
		if(data[dia][mes]==null){
			data[dia][mes] = new Vector();
			data[dia][mes].add(new Object[]{new Integer(dia + 1)});
		}
		// The cell and its day header are created even when the visit is then skipped because its
		// company or establishment is inactive.
		if(!(nomeEmpresa==deleted) && !(nomeEstabelecimento==deleted))
			data[dia][mes].add(new Object[]{nomeEmpresa, nomeEstabelecimento, nomeTecnico, cor});
	}
	return data;
}
}
