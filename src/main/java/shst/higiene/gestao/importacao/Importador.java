/*
 * Loads risk data from the data.xml resource on the classpath and writes it into the
 * hs_risco_tema, hs_risco, hs_medida and hs_risco_medida tables through the given Executer. Each
 * entrada element yields tema, risco, requisito and medida texts, each built from its linha
 * children with whitespace normalized. For every entry with a non-empty tema and risco, the tema
 * id feeds the risco lookup and the risco id feeds the medida lookup. At each level an existing
 * matching row is reused, and otherwise one is inserted and read back by calling the lookup again.
 * main sets up a JDBC manager for a PostgreSQL database and runs the import once.
 */
package shst.higiene.gestao.importacao;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.db.keyretrievers.JDBCAutoKeyRetriever;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.strings.UnicodeChecker;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Importador {
	
	private Executer EXECUTER;
	
	public static void main(String args[]) throws Exception {
		
		Insert.setDefaultKeyRetriever(JDBCAutoKeyRetriever.DEFAULT);
		UnicodeChecker.setUseDoubleSlash(true);
		
		String url = "jdbc:postgresql://localhost:5436/siprp_local";
		String user = "postgres";
		String pwd = "<password>";
		
		
		DBManager dbm = new JDBCManager(url, user, pwd, 10, 8, 8, null);
		Importador importador = new Importador(dbm.getSharedExecuter(Importador.class));
		importador.importar();
	}
	
	public Importador(Executer executer) throws Exception {
		EXECUTER = executer;
	}
	
	public void importar() throws Exception {
		
		SAXBuilder builder = new SAXBuilder();
		
		InputStream dataIs = getClass().getClassLoader().getResourceAsStream("shst/higiene/gestao/importacao/data.xml");
		
		Document fileDocument;
		try {
			fileDocument = builder.build(dataIs);
		} finally {
			// The stream is closed in the finally block even when parsing fails.
			dataIs.close();
		}
		Element root = fileDocument.getRootElement();
		
		List<Element> entradas = root.getChildren("entrada");
		for (Element entrada : entradas) {
			Element temaElement = entrada.getChild("tema");
			String tema = getTexto(temaElement);
			Element riscoElement = entrada.getChild("risco");
			String risco = getTexto(riscoElement);
			Element requisitoElement = entrada.getChild("requisito");
			String requisito = getTexto(requisitoElement);
			Element medidaElement = entrada.getChild("medida");
			String medida = getTexto(medidaElement);
			// Entries lacking a tema or risco are skipped entirely; an empty medida or requisito
			// is still stored.
			if (tema.length() != 0 && risco.length() != 0) {				
				Integer idTema = inserirTema(tema);
				Integer idRisco = inserirRisco(idTema, risco);				
				inserirMedida(idRisco, medida, requisito);
			}
		}
	}

	protected String getTexto(Element elemento) {
		
		// A missing element, or one without linha children, yields an empty string.
		List<Element> linhas = elemento != null ? elemento.getChildren("linha") : new Vector<Element>();
		// Each line is cleaned separately and lines are joined with "\n". For example, linhas "a\n
		// b" and "\tc" become "a b" and "c", giving "a b\nc".
		String texto = limparEspacos(linhas.size() > 0 ? linhas.get(0).getText() : "");
		for (int l=1; l<linhas.size(); l++) {
			String linha = limparEspacos(linhas.get(l).getText());
			texto = texto + "\n" + linha;
		}
		return texto.trim();
	}

	protected String limparEspacos(String texto) {
		texto = texto.replaceAll("\n", " ");
		texto = texto.replaceAll("\t", "");
		// replaceAll matches non-overlapping pairs, so "a   b" (three spaces) becomes "a  b" after
		// one pass and "a b" after the second. The loop repeats until no double space remains.
		while (texto.indexOf("  ") != -1) {
			texto = texto.replaceAll("  ", " ");
		}
		return texto;
	}

	protected Integer inserirTema(String tema) throws Exception {
		
		Select select = new Select2(
				new String[]{"hs_risco_tema"}, 
				new Integer[]{}, 
				new Expression[]{}, 
				new String[]{"id"}, 
				new Field("description").isEqual(tema), null, null, null, null);
		
		Virtual2DArray array = EXECUTER.executeQuery(select);
		// An empty result gives null, which leads to the insert below.
		Integer id = (array.columnLength() > 0) && array.get(0, 0) != null ? (Integer) array.get(0, 0) : null;
		if (id == null) {
			Insert insert = new Insert("hs_risco_tema", new Assignment[]{new Assignment("description", tema)});
			EXECUTER.executeQuery(insert);
			// The recursive call reruns the same lookup, now finds the inserted row and returns
			// its id.
			id = inserirTema(tema);
		}
		return id;
	}

	protected Integer inserirRisco(Integer temaId, String risco) throws Exception {
		
		Select select = new Select2(
				new String[]{"hs_risco"}, 
				new Integer[]{}, 
				new Expression[]{}, 
				new String[]{"id"}, 
				new Field("description").isEqual(risco).and(new Field("tema_id").isEqual(temaId)), null, null, null, null);
		
		Virtual2DArray array = EXECUTER.executeQuery(select);
		// The risco is matched by both description and tema_id, so the same risco text under two
		// temas yields two rows.
		Integer id = (array.columnLength() > 0) && array.get(0, 0) != null ? (Integer) array.get(0, 0) : null;
		if (id == null) {
			Insert insert = new Insert("hs_risco", new Assignment[]{new Assignment("description", risco), new Assignment("tema_id", temaId)});
			EXECUTER.executeQuery(insert);
			id = inserirRisco(temaId, risco);
		}
		return id;
	}
	
	protected Integer inserirMedida(Integer riscoId, String medida, String requisito) throws Exception {
		
		
		// Only a medida with equal description and requesitos_legais that is linked to this risco
		// matches (with a null risco, one linked to none).
		Select select = new Select2(
				new String[]{"hs_medida", "hs_risco_medida"}, 
				new Integer[]{Select2.JOIN_LEFT_OUTER}, 
				new Expression[]{new Field("hs_medida.id").isEqual(new Field("hs_risco_medida.medida_id"))}, 
				new String[]{"hs_medida.id"}, 
				new Field("hs_medida.description").isEqual(medida).and(new Field("hs_medida.requesitos_legais").isEqual(requisito)).and(new Field("hs_risco_medida.risco_id").isEqual(riscoId)), null, null, null, null);
		
		Virtual2DArray array = EXECUTER.executeQuery(select);
		// Because matching is per risco, the same medida text under two riscos ends up as two
		// hs_medida rows.
		Integer id = (array.columnLength() > 0) ? (Integer) array.get(0, 0) : null;
		if (id == null) { // Insere se nao existe
			Insert insert = new Insert("hs_medida", new Assignment[]{new Assignment(new Field("description"), medida), new Assignment(new Field("requesitos_legais"), requisito)});
			EXECUTER.executeQuery(insert);
			// The lookup is rerun only to fetch the new id, before it is linked to the risco.
			id = inserirMedida(null, medida, requisito);
			// The nested call with a null risco finds the just-inserted unlinked row, so it
			// neither inserts nor links again, and the single link is made here.
			insert = new Insert("hs_risco_medida", new Assignment[]{new Assignment(new Field("medida_id"), id), new Assignment(new Field("risco_id"), riscoId)});
			EXECUTER.executeQuery(insert);
		}
		return id;
	}
}
