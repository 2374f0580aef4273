/*
 * Exercises the company card of the client window end to end against a test database. One test
 * saves a company with its contacts and protocol choices and reloads it. Another saves a task from
 * the task card and checks its reminder. A third checks the establishment filters. One database,
 * window and panel are started once and shared by every test. Each test works only on companies
 * whose name begins with "B2 ", which tearDown deletes with their dependent rows. Panel members
 * are reached by name through the TestWindows helpers, and results are checked with SQL counts.
 */
package shst.clientes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import com.evolute.swing.panel.EvoImagePanel;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.ColumnizedObjectArray;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.TestDatabase;
import shst.clientes.filtros.estabelecimentos.EstabelecimentosInactivos;
import shst.lembretes.LembretesConstants;
import shst.lembretes.LembretesDataProvider;

/**
 * On the class, JUnit applies this 90-second limit to each test method separately.
 */
@Timeout(90)
class EmpresaPanelTest {

	private static TestDatabase db;
	/**
	 * Id of the protocol element type created in setUp; its description "Audiograma B2" is the
	 * label elementoChecks searches for.
	 */
	private static int elemento;
	private static ClientesWindow window;
	private static EmpresaPanel panel;

	@BeforeAll
	static void setUp() throws Exception {
		db = TestDatabase.start();
		// These shared settings are put in place before the single ClientesWindow is created
		// below.
		Singleton.setInstance("web_aware", Boolean.FALSE);
		Singleton.setInstance("codigo_empresa_format", "3 - 4 / 2");
		Singleton.setInstance("company_full_name", "Serviços SHST Teste");
		// A group and one element type are inserted so the protocol panel has an element row to
		// tick.
		int grupo = db.insert("prt_grupos_protocolo", "descricao, ordem", "'Grupo B2', 1");
		elemento = db.insert("prt_tipos_elementos_protocolo", "grupo_protocolo_id, descricao", grupo + ", 'Audiograma B2'");
		window = new ClientesWindow(null);
		panel = get(window, "empresaPanel");
	}

	@AfterAll
	static void tearDown() throws Exception {
		window.dispose();
		// the company's contacts and logo are left when the company goes
		db.execute("delete from trabalhadores where estabelecimento_id in (select e.id from estabelecimentos e join empresas c on c.id = e.empresa_id"
				+ " where c.designacao_social like 'B2 %')");
		db.execute("delete from estabelecimentos where empresa_id in (select id from empresas where designacao_social like 'B2 %')");
		db.execute("delete from lembretes where empresa_id in (select id from empresas where designacao_social like 'B2 %')");
		db.execute("delete from marcacoes_empresa where empresa_id in (select id from empresas where designacao_social like 'B2 %')");
		// The contact and logo ids are saved into a temp table while the B2 companies still exist,
		// because once those rows are deleted these ids can no longer be found.
		db.execute("create temp table b2_orfaos as select contacto_1 as id from empresas where designacao_social like 'B2 %'"
				+ " union select contacto_2 from empresas where designacao_social like 'B2 %'"
				+ " union select empresa_logo_id from empresas where designacao_social like 'B2 %'");
		db.execute("delete from empresas where designacao_social like 'B2 %'");
		db.execute("delete from contactos where id in (select id from b2_orfaos)");
		db.execute("delete from image where id in (select id from b2_orfaos)");
		db.close();
	}

	@Test
	void companySavedWithItsContactsAndProtocolThenShownAgain() throws Exception {
		// Resets the company card to a blank new record, so the save below inserts instead of
		// updating.
		window.clear(ClientesWindow.INDEX_EMPRESA);
		Map<String, Object> components = get(panel, "components");
		((JTextField) components.get("designacao_social")).setText("B2 Empresa Contactos");
		// In the first contact block, text field 0 is the name and field 1 the phone, as the query
		// after saving checks.
		List<JTextField> contacto1 = all((Container) components.get("to_contacto_1"), JTextField.class);
		contacto1.get(0).setText("Maria Contacto");
		contacto1.get(1).setText("210000001");
		all((Container) components.get("to_contacto_2"), JTextField.class).get(0).setText("Rui Contacto");
		List<JCheckBox> checks = all(panel.getProtocoloPanel(), JCheckBox.class);
		checks.get(0).setSelected(true); // consultas A
		checks.get(3).setSelected(true); // exames B
		elementoChecks()[1].setSelected(true); // element in B

		assertTrue(window.save(ClientesWindow.INDEX_EMPRESA));
		// Here db.count reads back the single id selected, not a row count.
		int id = db.count("select id from empresas where designacao_social = 'B2 Empresa Contactos'");
		// Only boxes 0 (consultas A) and 3 (exames B) were ticked, so a_consultas and b_exames are
		// 'y' and the other two 'n'.
		assertEquals(1, db.count("select count(*) from empresas e join contactos c1 on c1.id = e.contacto_1"
				+ " join contactos c2 on c2.id = e.contacto_2 where e.id = " + id + " and c1.nome = 'Maria Contacto'"
				+ " and c1.telefone = '210000001' and c2.nome = 'Rui Contacto' and a_consultas = 'y' and a_exames = 'n'"
				+ " and b_consultas = 'n' and b_exames = 'y'"));
		// The element's B box (index 1) is stored with numero_perfil 2, and no profile-1 row may
		// exist.
		assertEquals(1, db.count("select count(*) from prt_elementos_protocolo where empresa_id = " + id
				+ " and tipo_elemento_protocolo_id = " + elemento + " and numero_perfil = 2"));
		assertEquals(0, db.count("select count(*) from prt_elementos_protocolo where empresa_id = " + id + " and numero_perfil = 1"));

		// Reloading from the database; the checks are looked up again instead of reusing the
		// earlier references.
		window.setEmpresa(id);
		assertEquals("Maria Contacto", all((Container) components.get("to_contacto_1"), JTextField.class).get(0).getText());
		assertEquals("Rui Contacto", all((Container) components.get("to_contacto_2"), JTextField.class).get(0).getText());
		assertTrue(all(panel.getProtocoloPanel(), JCheckBox.class).get(0).isSelected());
		assertTrue(elementoChecks()[1].isSelected());

		// saved again, the same contact rows are updated
		int contactos = db.count("select count(*) from contactos");
		all((Container) components.get("to_contacto_2"), JTextField.class).get(0).setText("Rui Contacto Novo");
		assertTrue(window.save(ClientesWindow.INDEX_EMPRESA));
		assertEquals(contactos, db.count("select count(*) from contactos"));
		assertEquals(1, db.count("select count(*) from empresas e join contactos c2 on c2.id = e.contacto_2 where e.id = " + id
				+ " and c2.nome = 'Rui Contacto Novo'"));
	}

	@Test
	void taskSavedFromTheTaskCardWithItsReminder() throws Exception {
		// Inserted straight into the table, so the company starts with no tasks.
		int id = db.insert("empresas", "designacao_social, inactivo", "'B2 Empresa Tarefas', 'n'");
		window.setEmpresa(id);
		BaseTable table = get(panel, "marcacoesTable");
		// A company with no tasks shows only the placeholder row; selecting it opens the task
		// card.
		assertEquals(1, table.getRowCount());
		table.setRowSelectionInterval(0, 0); // "NOVA TAREFA..."
		MarcacaoEmpresaPanel marcacao = get(panel, "marcacaoPanel");
		assertTrue(marcacao.isVisible());
		all(marcacao, JTextArea.class).get(0).setText("Enviar relatório B2");
		button(marcacao, "Gravar").doClick();

		assertEquals(1, db.count("select count(*) from marcacoes_empresa where empresa_id = " + id
				+ " and texto = 'Enviar relatório B2' and realizada = 'n' and data = current_date"));
		// The new task plus the placeholder give two rows, and the card closes after saving.
		assertEquals(2, table.getRowCount());
		assertFalse(marcacao.isVisible());
		boolean listed = false;
		// Column 1 of each reminder holds the company as an IDObject and column 0 the text; any
		// matching row sets listed.
		for (ColumnizedObjectArray row : LembretesDataProvider.getProvider().getLembretesByTipo(LembretesConstants.TIPO.EMPRESA)) {
			listed |= Integer.valueOf(id).equals(((IDObject) row.getValue(1)).getID())
					&& "Enviar relatório B2".equals(row.getValue(0));
		}
		assertTrue(listed, "reminder listed under Tarefas em Clientes");
	}

	@Test
	void filtersListTheShownCompanysActiveOrInactiveEstablishmentsOnly() throws Exception {
		// A one-byte image gives the company a logo, so the later check can see that clearing
		// removes it.
		int logo = db.insert("image", "image_data", "decode('00', 'hex')");
		int id = db.insert("empresas", "designacao_social, inactivo, empresa_logo_id", "'B2 Empresa Filtros', 'n', " + logo);
		// One active establishment with one worker, plus an inactive one that only the inactive
		// filter lists.
		db.trabalhador(db.estabelecimento(id, "Sede B2"), "Ana B2");
		db.insert("estabelecimentos", "empresa_id, nome, nome_plain, inactivo", id + ", 'Armazem B2', 'armazem b2', 'y'");
		window.setEmpresa(id);
		JComboBox combo = panel.getEstabelecimentosCombo();
		// The default filter lists only the active establishment.
		assertEquals(1, combo.getItemCount());
		assertEquals("Sede B2", combo.getItemAt(0).toString());
		panel.getEstabelecimentosFiltrosCombo().setSelectedItem(EstabelecimentosInactivos.getFiltro());
		assertEquals(1, combo.getItemCount());
		assertEquals("Armazem B2", combo.getItemAt(0).toString());
		JLabel trabalhadores = get(panel, "labelTrabalhadoresActivos");
		// The label counts the active worker Ana, who belongs to the active establishment.
		assertEquals("Trabalhadores activos (1)", trabalhadores.getText());

		// after New, the count and logo are gone and a filter change lists no establishments of the company shown before
		window.clear(ClientesWindow.INDEX_EMPRESA);
		assertEquals("Trabalhadores activos (0)", trabalhadores.getText());
		// save returning null shows the logo panel holds no image after clearing.
		assertNull(((EvoImagePanel) get(panel, "logotipo")).save());
		// Moving to the first filter and back to the inactive one asks for a fresh listing while
		// no company is shown.
		panel.getEstabelecimentosFiltrosCombo().setSelectedIndex(0);
		panel.getEstabelecimentosFiltrosCombo().setSelectedItem(EstabelecimentosInactivos.getFiltro());
		for (int i = 0; i < combo.getItemCount(); i++) {
			assertNotEquals("Armazem B2", combo.getItemAt(i).toString());
		}
	}

	/** The two checks (A, B) that follow the test element's label. */
	private static JCheckBox[] elementoChecks() {
		// Components are taken in container order, so the two entries after the element's label
		// are its A and B checks.
		List<Component> all = all(panel.getProtocoloPanel(), Component.class);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof JLabel && "Audiograma B2".equals(((JLabel) all.get(i)).getText())) {
				// Index 0 is profile A and index 1 profile B; a different layout here fails with a
				// ClassCastException.
				return new JCheckBox[]{(JCheckBox) all.get(i + 1), (JCheckBox) all.get(i + 2)};
			}
		}
		// Reached only when no label carries the test element's description.
		throw new AssertionError("element not shown");
	}
}
