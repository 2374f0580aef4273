/*
 * Opens the hygiene and safety management window on a fresh TestDatabase seeded with a company,
 * its establishment, and a catalogue theme, risk and measure linked together. It drives the
 * company, establishment, risk and equipment tabs through their buttons and dialogs. Clicks that
 * open a dialog run through later, which hands back a latch. The test thread answers the dialog by
 * its title, then awaits the latch. Panels are reached by private field name and tree nodes by
 * label. Catalogue rows made by the tests start with ZZ so tearDown can find them.
 */
package shst.higiene.gestao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static shst.TestWindows.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import shst.TestDatabase;
import shst.data.object.BaseObject;
import shst.higiene.gestao.equipamentos.AdicionarEquipamentosPanel;
import shst.data.outer.HsRelatorioData;

/**
 * The hygiene and safety management window as the program builds it, on the test database: its
 * buttons are clicked and its dialogs answered as a user would.
 */
@Timeout(120)
class GestaoHigieneSegurancaWindowTest {

	private TestDatabase db;
	private GestaoHigieneSegurancaWindow window;
	/**
	 * Ids of the rows seeded in setUp, used to build queries and to check what the window wrote.
	 */
	private int empresa, sede, tema, risco, medida;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		empresa = db.empresa("HS Teste Lda");
		sede = db.estabelecimento(empresa, "Sede HS");
		tema = db.insert("hs_risco_tema", "description", "'ZZ Tema teste'");
		risco = db.insert("hs_risco", "description, tema_id", "'ZZ Ruído teste', " + tema);
		medida = db.insert("hs_medida", "description, requesitos_legais", "'Protectores auriculares', 'DL 182/2006'");
		db.insert("hs_risco_medida", "risco_id, medida_id", risco + ", " + medida);
		// The window is built on the event thread after the seed rows exist, so it loads them when
		// it opens.
		onEdt(() -> {
			window = new GestaoHigieneSegurancaWindow();
			window.open();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Open windows are disposed before their rows are deleted.
		disposeAll();
		db.execute("delete from hs_posto where area_id in (select id from hs_area where empresa_id = " + empresa + ")");
		db.execute("delete from hs_area where empresa_id = " + empresa);
		db.execute("delete from hs_risco_medida where risco_id in (select id from hs_risco where description like 'ZZ%')");
		db.execute("delete from hs_medida where description like 'ZZ%' or description = ''");
		db.execute("delete from hs_risco where description like 'ZZ%' and id <> " + risco);
		db.execute("delete from hs_risco_tema where description like 'ZZ%' and id <> " + tema);
		db.execute("delete from hs_equipamento where tipo like 'ZZ%'");
		db.close();
	}

	/**
	 * Selects the combo item whose BaseObject id is the seeded company; items that are not
	 * BaseObjects are skipped.
	 */
	private void escolherEmpresa() throws Exception {
		onEdt(() -> {
			JComboBox combo = (JComboBox) get(window, "panelEmpresas", "comboEmpresa");
			for (int i = 0; i < combo.getItemCount(); i++)
				if (combo.getItemAt(i) instanceof BaseObject && ((BaseObject) combo.getItemAt(i)).getId() == empresa)
					combo.setSelectedIndex(i);
		});
	}

	@Test
	void thePostButtonsShowWholeAtTheWindowsDefaultSize() throws Exception {
		escolherEmpresa();
		onEdt(() -> {
			// validate lays the panels out at the default size before widths are read. A control
			// counts as cut off when narrower than its preferred width or when it ends past its
			// parent's right edge.
			window.validate();
			for (String field : new String[] { "buttonAreaCriar", "buttonPostoCriar", "buttonPostoEditar", "buttonPostoRemover", "checkGenerico" }) {
				Component c = get(window, "panelEmpresas", "panelEmpresa", "panelAreas", field);
				assertTrue(c.getWidth() >= c.getPreferredSize().width && c.getX() + c.getWidth() <= c.getParent().getWidth(), field + " cut off");
			}
		});
	}

	@Test
	void anAreaAndAPostAreCreatedAndSoftRemovedForTheCompany() throws Exception {
		escolherEmpresa();
		Object areas = get(window, "panelEmpresas", "panelEmpresa", "panelAreas");
		// The click opens an input dialog, so it runs through later while this thread answers.
		// await then waits for the click handler to return.
		CountDownLatch done = later(() -> ((AbstractButton) get(areas, "buttonAreaCriar")).doClick());
		answer("Criar nova área", "Armazém");
		await(done);
		// count returns the first column of the first row, so here it reads the new area's id.
		int area = db.count("select id from hs_area where empresa_id = " + empresa + " and description = 'Armazém' and deleted_date is null");
		onEdt(() -> select((JTree) get(areas, "tree"), "Armazém"));
		done = later(() -> ((AbstractButton) get(areas, "buttonPostoCriar")).doClick());
		answer("Criar novo posto de trabalho", "Empilhador");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_posto where area_id = " + area + " and description = 'Empilhador'"));
		onEdt(() -> select((JTree) get(areas, "tree"), "Empilhador"));
		done = later(() -> ((AbstractButton) get(areas, "buttonPostoRemover")).doClick());
		// No input answers the confirmation with Yes.
		answer("Confirmar remoção", null);
		await(done);
		// Removing a post only sets its deleted_date; the row stays.
		assertEquals(1, db.count("select count(*) from hs_posto where area_id = " + area + " and deleted_date is not null"));
		// the area emptied of live posts can be removed, and then it is gone from the tree
		onEdt(() -> select((JTree) get(areas, "tree"), "Armazém"));
		done = later(() -> ((AbstractButton) get(areas, "buttonAreaRemover")).doClick());
		answer("Confirmar remoção", null);
		await(done);
		assertEquals(1, db.count("select count(*) from hs_area where id = " + area + " and deleted_date is not null"));
		// The root has no children left, so the soft-removed area is hidden.
		onEdt(() -> assertEquals(0, ((DefaultMutableTreeNode) ((JTree) get(areas, "tree")).getModel().getRoot()).getChildCount()));
	}

	@Test
	void theWideTableFlagIsSavedOnTheCompanyKeepingItsAddressChangedElsewhere() throws Exception {
		// the window holds the companies loaded when it opened
		db.execute("update empresas set morada = 'Rua Nova' where id = " + empresa);
		escolherEmpresa();
		onEdt(() -> ((JCheckBox) get(window, "panelEmpresas", "checkImpressao")).doClick());
		// The save keeps the address written outside the window, so only the flag column changes
		// and the window's older copy is not written back.
		assertEquals(1, db.count("select count(*) from empresas where id = " + empresa + " and imprimir_tabela_alargada and morada = 'Rua Nova'"));
	}

	@Test
	void aCatalogueRiskWithItsMeasureReachesAPostOfTheEstablishment() throws Exception {
		escolherEmpresa();
		// the risk is linked to the company
		Object riscosEmpresa = get(window, "panelEmpresas", "panelEmpresa", "panelRiscos");
		CountDownLatch done = later(() -> ((AbstractButton) get(riscosEmpresa, "buttonAdicionar")).doClick());
		inserir("Adicionar Riscos", "ZZ Ruído teste");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_risco_empresa where empresa_id = " + empresa + " and risco_id = " + risco));
		// Area and post are inserted directly, so the establishment's dialog offers a post from
		// the database.
		int area = db.insert("hs_area", "empresa_id, description", empresa + ", 'Oficina'");
		int posto = db.insert("hs_posto", "area_id, description", area + ", 'Torneiro'");
		// the post is linked to the establishment, then the company's risk to the post
		onEdt(() -> ((JTabbedPane) get(window, "panelEmpresas", "tabs")).setSelectedIndex(1));
		Object areasEstab = get(window, "panelEmpresas", "panelEstabelecimentos", "panelAreas");
		done = later(() -> ((AbstractButton) get(areasEstab, "buttonAdicionar")).doClick());
		inserir("Adicionar Postos de Trabalho", "Torneiro");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_posto_estabelecimento where estabelecimento_id = " + sede + " and posto_id = " + posto));
		onEdt(() -> select((JTree) get(areasEstab, "tree"), "Torneiro"));
		Object riscosPosto = get(window, "panelEmpresas", "panelEstabelecimentos", "panelRiscos");
		done = later(() -> ((AbstractButton) get(riscosPosto, "buttonAdicionar")).doClick());
		inserir("Adicionar Riscos", "ZZ Ruído teste");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_posto_risco where posto_id = " + posto + " and risco_id = " + risco));
		onEdt(() -> assertNotNull(node((JTree) get(riscosPosto, "tree"), "ZZ Ruído teste")));
		// The post's risk link is removed here; tearDown deletes posts and areas but not these
		// links.
		db.execute("delete from hs_posto_risco where posto_id = " + posto);
	}

	@Test
	void aReportRecipientIsAddedToTheEstablishment() throws Exception {
		escolherEmpresa();
		onEdt(() -> ((JTabbedPane) get(window, "panelEmpresas", "tabs")).setSelectedIndex(1));
		Object emails = get(window, "panelEmpresas", "panelEstabelecimentos", "panelEmails");
		CountDownLatch done = later(() -> ((AbstractButton) get(emails, "buttonAdicionar")).doClick());
		answer("Adicionar email", "hs@teste.pt");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_email_estabelecimento l join hs_email e on e.id = l.email_id where l.estabelecimento_id = " + sede + " and e.email = 'hs@teste.pt'"));
		db.execute("delete from hs_email where email = 'hs@teste.pt'");
	}

	@Test
	void legislationAndStandardsAreAddedToTheCompany() throws Exception {
		escolherEmpresa();
		Object legislacao = get(window, "panelEmpresas", "panelEmpresa", "panelLegislacao");
		CountDownLatch done = later(() -> ((AbstractButton) get(legislacao, "buttonAdicionar")).doClick());
		answer("Adicionar legislação", "DL 50/2005");
		// Adding legislation asks twice: first for the text, then for its category, which becomes
		// the node's parent in the tree.
		answer("Adicionar legislação", "Equipamentos");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_legislacao_empresa where empresa_id = " + empresa + " and description = 'DL 50/2005' and categoria = 'Equipamentos'"));
		onEdt(() -> assertEquals("Equipamentos", node((JTree) get(legislacao, "tree"), "DL 50/2005").getParent().toString()));
		Object normalizacao = get(window, "panelEmpresas", "panelEmpresa", "panelNormalizacao");
		done = later(() -> ((AbstractButton) get(normalizacao, "buttonAdicionar")).doClick());
		answer("Adicionar normalização", "NP 1796");
		// The second normalisation dialog is the one whose pane offers options. Setting its value
		// picks the Portuguese kind.
		JOptionPane tipo = optionPane(d -> "Adicionar normalização".equals(d.getTitle()) && find(d, JOptionPane.class).getOptions() != null);
		onEdt(() -> tipo.setValue("Normalização portuguesa"));
		await(done);
		assertEquals(1, db.count("select count(*) from hs_normalizacao_empresa where empresa_id = " + empresa + " and description = 'NP 1796' and portuguesa"));
	}

	@Test
	void aThemeRiskAndRequirementAreMadeInTheCatalogueAndARiskDraggedToAnotherTheme() throws Exception {
		Object riscos = get(window, "panelRiscos");
		onEdt(() -> ((JTabbedPane) get(window, "tabs")).setSelectedIndex(1));
		CountDownLatch done = later(() -> ((AbstractButton) get(riscos, "buttonTemaCriar")).doClick());
		answer("Descrição", "ZZ Tema novo");
		await(done);
		// count reads the id of the theme just created.
		int novo = db.count("select id from hs_risco_tema where description = 'ZZ Tema novo'");
		JTree tree = (JTree) get(riscos, "tree");
		onEdt(() -> select(tree, "ZZ Tema novo"));
		done = later(() -> ((AbstractButton) get(riscos, "buttonRiscoCriar")).doClick());
		answer("Descrição", "ZZ Queda");
		await(done);
		int queda = db.count("select id from hs_risco where description = 'ZZ Queda' and tema_id = " + novo);
		// The requirement button is clicked directly on the event thread, with no answer given,
		// and adds a link row for the risk that is read next.
		onEdt(() -> {
			select(tree, "ZZ Queda");
			((AbstractButton) get(riscos, "buttonMedidaCriar")).doClick();
		});
		int ligacao = db.count("select id from hs_risco_medida where risco_id = " + queda);
		onEdt(() -> {
			// The requirement is the first leaf under the risk. Selecting it shows the measure
			// panel, whose fields are filled and saved.
			DefaultMutableTreeNode requisito = node(tree, "ZZ Queda").getFirstLeaf();
			tree.setSelectionPath(new TreePath(requisito.getPath()));
			Object panelMedida = get(riscos, "panelDataMedida");
			((JTextArea) get(panelMedida, "fieldTextMedida")).setText("ZZ Guarda-corpos");
			((JTextArea) get(panelMedida, "fieldTextRequisitosLegais")).setText("Portaria 101/96");
			((AbstractButton) get(panelMedida, "buttonSaveRequesito")).doClick();
		});
		// The save edits the measure behind the link just made rather than adding another link.
		assertEquals(1, db.count("select count(*) from hs_risco_medida l join hs_medida m on m.id = l.medida_id where l.id = " + ligacao
				+ " and m.description = 'ZZ Guarda-corpos' and m.requesitos_legais = 'Portaria 101/96'"));
		// drag "ZZ Queda" onto the other theme
		onEdt(() -> {
			select(tree, "ZZ Queda");
			Rectangle r = tree.getPathBounds(new TreePath(node(tree, "ZZ Tema teste").getPath()));
			// A drop at the theme's row, two pixels in and at mid height, moves the selected risk
			// under that theme.
			tree.getDropTarget().drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
					new Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
		});
		// count reads tema_id, which must now be the seeded theme's id.
		assertEquals(tema, db.count("select tema_id from hs_risco where id = " + queda));
	}

	@Test
	void equipmentIsMadeInTheCatalogueAndAddedToAReport() throws Exception {
		Object equipamentos = get(window, "panelEquipamentos");
		onEdt(() -> ((JTabbedPane) get(window, "tabs")).setSelectedIndex(2));
		CountDownLatch done = later(() -> ((AbstractButton) get(equipamentos, "buttonCriar")).doClick());
		answer("Criar novo equipamento", "ZZ Sonómetro");
		await(done);
		onEdt(() -> {
			select((JTree) get(equipamentos, "tree"), "ZZ Sonómetro");
			((JTextField) get(equipamentos, "textMarca")).setText("Brüel");
			((JTextField) get(equipamentos, "textModelo")).setText("2250");
			((AbstractButton) get(equipamentos, "buttonSave")).doClick();
		});
		int equipamento = db.count("select id from hs_equipamento where tipo = 'ZZ Sonómetro' and marca = 'Brüel' and modelo = '2250'");
		// The report row has only a date. The panel gets an HsRelatorioData with just its id set,
		// which is all it needs to link equipment.
		int relatorio = db.insert("hs_relatorio", "data", "current_date");
		AdicionarEquipamentosPanel panel = new AdicionarEquipamentosPanel();
		onEdt(() -> {
			// The panel sits in a visible dialog owned by the window, so its add button can open
			// its own dialog.
			JDialog host = new JDialog(window);
			host.add(panel);
			host.setSize(300, 300);
			host.setVisible(true);
			HsRelatorioData data = new HsRelatorioData();
			data.set("id", relatorio);
			panel.setRelatorio(data);
		});
		done = later(() -> ((AbstractButton) get(panel, "buttonAdicionar")).doClick());
		inserir("Adicionar Equipamentos", "ZZ Sonómetro");
		await(done);
		assertEquals(1, db.count("select count(*) from hs_relatorio_equipamento where relatorio_id = " + relatorio + " and equipamento_id = " + equipamento));
		// removal from the catalogue is soft: the report keeps it
		onEdt(() -> select((JTree) get(equipamentos, "tree"), "ZZ Sonómetro"));
		done = later(() -> ((AbstractButton) get(equipamentos, "buttonRemover")).doClick());
		answer("Confirmar remoção", null);
		await(done);
		assertEquals(1, db.count("select count(*) from hs_equipamento where id = " + equipamento + " and deleted_date is not null"));
		// The removed equipment leaves the catalogue tree, while the report link checked above
		// remains.
		onEdt(() -> assertEquals(null, node((JTree) get(equipamentos, "tree"), "ZZ Sonómetro")));
		// Report links are deleted here, since tearDown removes only the equipment rows.
		db.execute("delete from hs_relatorio_equipamento where relatorio_id = " + relatorio);
	}

	/** Picks the node with the label in the TreeInserterDialog with the title, and confirms. */
	private static void inserir(String title, String label) throws Exception {
		// Waits for the dialog by title, then selects the label, adds it and confirms, all in one
		// event-thread step.
		JDialog d = waitFor(JDialog.class, w -> title.equals(w.getTitle()));
		onEdt(() -> {
			JTree all = (JTree) get(d, "allTree");
			select(all, label);
			((AbstractButton) get(d, "buttonAdd")).doClick();
			((AbstractButton) get(d, "buttonOK")).doClick();
		});
	}

	/** Answers the option pane of the dialog with the title: with the input text, or Yes. */
	private static void answer(String title, Object input) throws Exception {
		shst.TestWindows.answer(optionPane(d -> title.equals(d.getTitle())), input);
	}

	private static DefaultMutableTreeNode node(JTree tree, String label) {
		// Walks the whole model depth first from the root, collapsed branches included, and
		// returns the first node whose user object prints as the label, or null.
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() != null && label.equals(n.getUserObject().toString()))
				return n;
		}
		return null;
	}

	private static void select(JTree tree, String label) {
		// Fails when no node has the label. The parent path is expanded first so the selected row
		// can be shown.
		DefaultMutableTreeNode n = node(tree, label);
		assertNotNull(n, label);
		TreePath path = new TreePath(n.getPath());
		tree.expandPath(path.getParentPath());
		tree.setSelectionPath(path);
	}
}
