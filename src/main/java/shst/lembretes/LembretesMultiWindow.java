/*
 * Shows reminders of one of three kinds in a table and lets the user delete them or handle them in
 * another window. The radio buttons pick the kind. Each selection change, the refresh button, each
 * deletion and each handled reminder all call refresh. refresh shows a wait cursor, calls reload,
 * and reload asks LembretesDataProvider for the rows of the matching TIPO. Handling reads the
 * chosen row's company, establishment and worker columns, opens the right window through the
 * shared SHST_TRACKER singleton, deletes the handled reminders and reloads.
 */
package shst.lembretes;

import com.evolute.swing.table.EvoTable;
import com.evolute.swing.table.EvoTableAdapter;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.images.ImageException;
import com.evolute.utils.tables.ColumnizedObjectArray;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.tracker.TrackableWindow;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import shst.SHSTTracker;
import shst.clientes.ClientesWindow;
import shst.higiene.marcacoes.MarcacoesHigieneInterface;
import shst.img.icons.SHSTIcon;
import shst.lembretes.LembretesConstants.TIPO;
import shst.medicina.multi.MultiMarcacoesWindow;
import shst.ui.SHSTFrame;

public class LembretesMultiWindow extends SHSTFrame
						     implements TrackableWindow, ItemListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Column indices into a row follow the header order in model, where index 0 is the
	 * description.
	 */
	private static final int COL_EMPRESA           = 1;
	private static final int COL_ESTABELECIMENTO   = 2;
	private static final int COL_LOCALIDADE        = 3;
	private static final int COL_DATA              = 4;
	private static final int COL_TRABALHADOR       = 5;
	
	public static final IDObject UNSELECTED = new MappableObject(-1, "");
	public static final String TITLE = "Lembretes";
	public static final int _WIDTH = 1024;
	public static final int _HEIGHT = 700;
	
	private final JButton buttonRefresh;
	private final JButton buttonOpen;
	private final JButton buttonDelete;
	private final JRadioButton radioMarcacoes = new JRadioButton("Medicina");
	private final JRadioButton radioHS = new JRadioButton("Higiene e Segurança");
	private final JRadioButton radioTarefas = new JRadioButton("Tarefas em Clientes");
	
	private final VectorTableModel<ColumnizedObjectArray> model = new VectorTableModel<ColumnizedObjectArray>(new String[]{"Descrição", "Empresa", "Estabelecimento", "Localidade", "Data", "Trabalhador"});
	private final EvoTable<ColumnizedObjectArray> table = new EvoTable<ColumnizedObjectArray>(model);
	private final JScrollPane scrollTable = new JScrollPane(table);
	
	/**
	 * Both fields are set only by reload; tipo keeps its last value if no radio button is
	 * selected.
	 */
	private TIPO tipo = null;
	private Vector<ColumnizedObjectArray> allRows = null;

	public LembretesMultiWindow() throws ImageException, IOException {
		setTitle(TITLE);
		setSize(_WIDTH, _HEIGHT);
		
		final ImageIcon iconRefresh = SHSTIcon.LEMBRETES.REFRESH.getIcon();
		final ImageIcon iconCheck = SHSTIcon.LEMBRETES.CHECK.getIcon();
		final ImageIcon iconDelete = SHSTIcon.LEMBRETES.DELETE.getIcon();

		buttonRefresh = new JButton("Actualizar", iconRefresh);
		buttonOpen = new JButton("Tratar", iconCheck);
		buttonDelete = new JButton("Apagar", iconDelete);
		
		setupComponents();
		setupLayout();
		setLocationRelativeTo(null);
		
		// The item listeners are already registered by setupComponents, so this selection triggers
		// a load before the explicit refresh below.
		radioMarcacoes.setSelected(true);
		buttonOpen.setEnabled(false);
		buttonDelete.setEnabled(false);

		// Handle and delete need at least one selected row, so they follow the table selection.
		table.addEvoTableListener(new EvoTableAdapter<ColumnizedObjectArray>(){
			@Override
			public void selectionChanged(List<ColumnizedObjectArray> selected) {
				buttonOpen.setEnabled(!selected.isEmpty());
				buttonDelete.setEnabled(!selected.isEmpty());
			}
		});
		
		refresh();
	}

	private void setupComponents() {
		ButtonGroup bg = new ButtonGroup();
		bg.add(radioMarcacoes);
		bg.add(radioHS);
		bg.add(radioTarefas);
		
		// Swing fires an item event for both the button losing and the button gaining selection,
		// so one click can run refresh more than once.
		radioMarcacoes.addItemListener(this);
		radioHS.addItemListener(this);
		radioTarefas.addItemListener(this);
		
		buttonRefresh.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					refresh();
				} catch (Exception e1) {
					ErrorLogger.logException(e1);
				}
			}
		});

		buttonOpen.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					atender();
				} catch (Exception e1) {
					ErrorLogger.logException(e1);
				}
			}
		});
		
		buttonDelete.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
	}

	/**
	 * Only the Yes answer deletes; No, Cancel and closing the dialog do nothing.
	 */
	private void deleteSelected() {
		boolean ok = (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Tem a certeza que deseja remover o(s) lembrete(s) seleccionado(s)?", "Confirmação", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null));
		if(ok){
			try{
				// If one deletion throws, the remaining rows are skipped and the table is not
				// reloaded; the error is logged and shown.
				for(ColumnizedObjectArray row: table.getSelectedRows()){
					delete(row);
				}
				refresh();
			}catch (Exception e) {
				ErrorLogger.logExceptionAndShow(e);
			}
		}
	}

	private void delete(ColumnizedObjectArray row) throws Exception {
		// The row ID is the reminder's own ID, not a company, establishment or worker ID.
		LembretesDataProvider.getProvider().apagarLembreteByID(row.getID());
	}

	private void setupLayout() {
		TableLayout layout = new TableLayout();
		// The grid has two columns (fill, minimum) and two rows (minimum, fill), so the table gets
		// all spare height and width.
		layout = new TableLayout(new double[]{ 
				TableLayout.FILL, 
				TableLayout.MINIMUM
		}, new double[]{ 
				TableLayout.MINIMUM, 
				TableLayout.FILL
		});
		layout.setVGap(5);
		layout.setHGap(5);

		getContentPane().setLayout(layout);

		JPanel tiposPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tiposPanel.setBorder(BorderFactory.createTitledBorder("Tipo de lembretes"));
		tiposPanel.add(radioMarcacoes);
		tiposPanel.add(radioHS);
		tiposPanel.add(radioTarefas);

		JPanel buttonsPanel = new JPanel(new GridLayout(1, 0));
		buttonsPanel.add(buttonRefresh);
		buttonsPanel.add(buttonOpen);
		buttonsPanel.add(buttonDelete);

		// The middle FILL column pushes the buttons to the left edge and the type panel to the
		// right edge; the type panel spans both inner rows.
		JPanel upperPanel = new JPanel(new TableLayout(new double[]{
				TableLayout.MINIMUM, 
				TableLayout.FILL, 
				TableLayout.MINIMUM
		}, new double[]{
				TableLayout.MINIMUM,
				TableLayout.MINIMUM				
		}));
		upperPanel.add(buttonsPanel, new TableLayoutConstraints(0, 0));
		upperPanel.add(tiposPanel, new TableLayoutConstraints(2, 0, 2, 1));

		// The upper panel and the table each span both outer columns.
		getContentPane().add(upperPanel, new TableLayoutConstraints(0, 0, 1, 0));
		getContentPane().add(scrollTable, new TableLayoutConstraints(0, 1, 1, 1));
	}

	private void reload() throws Exception {
		table.clearTable();
		
		// Medicina maps to TRABALHADOR, Higiene e Segurança to ESTABELECIMENTO and Tarefas to
		// EMPRESA.
		if(radioMarcacoes.isSelected()) tipo = TIPO.TRABALHADOR;
		else if (radioHS.isSelected()) tipo = TIPO.ESTABELECIMENTO;
		else if (radioTarefas.isSelected()) tipo = TIPO.EMPRESA;
		
		allRows = LembretesDataProvider.getProvider().getLembretesByTipo(tipo);
		table.setValues(allRows);
	}

	private void atender() throws Exception {
		List<ColumnizedObjectArray> rows = table.getSelectedRows();
		if (!rows.isEmpty()) {
			SHSTTracker tracker = (SHSTTracker) Singleton.getInstance("SHST_TRACKER");
			// The current radio button picks the handler; it matches the loaded rows because any
			// radio change reloads the table.
			if(radioMarcacoes.isSelected()) atenderTrabalhador(tracker.getMultiMarcacoesWindow(), rows);
			else if(radioHS.isSelected()) atenderEstabelecimento(tracker.getHigieneWindow(), rows);
			else if(radioTarefas.isSelected()) atenderEmpresa(tracker.getClientesWindow(), rows);
		}
	}
	
	private void atenderEmpresa(ClientesWindow window, List<ColumnizedObjectArray> rows) throws Exception {
		// Only the first selected reminder is handled; any other selected reminders stay in the
		// table after the reload.
		final ColumnizedObjectArray row = (rows.isEmpty() ? null: rows.get(0));
		IDObject empresaObject = (IDObject) row.getValue(COL_EMPRESA);
		
		window.setVisible(true);
		// The window is shown before the company is set on it.
		window.setEmpresa(empresaObject.getID());
		LembretesDataProvider.getProvider().apagarLembreteByID(row.getID());
		refresh();
	}

	private void atenderEstabelecimento(MarcacoesHigieneInterface window,
			List<ColumnizedObjectArray> rows) throws Exception {
		// As with the company case, only the first selected row is used.
		final ColumnizedObjectArray row = (rows.isEmpty() ? null: rows.get(0));
		IDObject estabelecimentoObject = (IDObject) row.getValue(COL_ESTABELECIMENTO);
		IDObject empresaObject = (IDObject) row.getValue(COL_EMPRESA);
		
		window.setVisible(true);
		// The window is positioned on the first row's company and establishment before that single
		// reminder is deleted.
		window.setEmpresaAndEstabelecimento(empresaObject.getID(), estabelecimentoObject.getID());
		LembretesDataProvider.getProvider().apagarLembreteByID(row.getID());
		refresh();
	}

	private void atenderTrabalhador(MultiMarcacoesWindow window,
			List<ColumnizedObjectArray> rows) throws Exception {
		final ColumnizedObjectArray row = (rows.isEmpty() ? null: rows.get(0));
		IDObject estabelecimentoObject = (IDObject) row.getValue(COL_ESTABELECIMENTO);
		IDObject empresaObject = (IDObject) row.getValue(COL_EMPRESA);
		
		// only the selected rows of the same establishment as the first one are handled
		List<Integer> trabalhadoresIDs = new LinkedList<Integer>();
		List<Integer> lembretesIDs = new LinkedList<Integer>();
		// For example, with selected rows in establishments A, A and B, the two A rows give their
		// worker IDs and reminder IDs, and the B reminder is neither opened nor deleted. Matching
		// relies on IDObject.equals.
		for(ColumnizedObjectArray currentRow: rows){
			IDObject currentTrabalhadorObject = (IDObject) currentRow.getValue(COL_TRABALHADOR);
			IDObject currentEstabelecimentoObject = (IDObject) currentRow.getValue(COL_ESTABELECIMENTO);
			if(estabelecimentoObject.equals(currentEstabelecimentoObject)){
				trabalhadoresIDs.add(currentTrabalhadorObject.getID());
				lembretesIDs.add(currentRow.getID());
			}
		}
		
		window.open();
		window.setEmpresaAndEstabelecimento(empresaObject.getID(), estabelecimentoObject.getID(), trabalhadoresIDs);
		// All matched reminders are deleted in a single provider call, after the window has
		// received the worker list.
		LembretesDataProvider.getProvider().apagarLembreteByID(lembretesIDs.toArray(new Integer[lembretesIDs.size()]));
		refresh();
	}

	public void close() {
		// Hiding and disposing are queued on the Swing event thread, so close can be called from
		// any thread.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}

	public boolean closeIfPossible() {
		close();
		// Always reports success, because close has no condition that refuses.
		return true;
	}

	public void refresh() {
		try{
			// The finally block restores the default cursor even when reload throws; errors are
			// only logged, not shown.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			reload();
			
		}catch(Exception e){
			ErrorLogger.logException(e);
		}finally{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void open() {
		setVisible(true);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		refresh();
	}

	public static void main(String[] args) throws ImageException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException{
		// Sets the look and feel by class name before any component is built, so the window is
		// created with it. The standalone window exits the JVM when it is closed.
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		LembretesMultiWindow w = new LembretesMultiWindow();
		w.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		w.setVisible(true);
	}
}
