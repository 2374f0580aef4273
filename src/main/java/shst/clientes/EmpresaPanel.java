/*
 * Edits one company record in a Swing panel. It builds identity, address, contact, contract-date
 * and service fields, and hands out sub-panels (header, contacts, formalities, appointments,
 * protocol) for a ClientesWindow to place. fill takes an Object[] holding the EmpresasData and its
 * protocol element arrays. It clears everything, copies fields through a name-keyed
 * ComponentsHashtable, then loads establishments, appointments, worker count and logo from
 * FichaDataProvider. save reverses this into the same Object[] shape. The establishment list
 * depends on the loaded id and the chosen filter, and each selection in it, or an empty list, is
 * reported to the window.
 */
package shst.clientes;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.swing.panel.EvoImagePanel;
import com.evolute.ui.icon.EvoIcon;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.dataui.ComponentController;
import com.evolute.utils.dataui.ComponentsHashtable;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.documents.IntegerDocument;
import com.evolute.utils.documents.MaximumLengthDocument;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.ColumnizedObject;
import com.evolute.utils.tables.ColumnizedObjectArray;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.ui.DialogException;
import com.evolute.utils.ui.text.StateTextField;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import shst.clientes.filtros.Filtro;
import shst.clientes.filtros.FiltrosList;
import shst.clientes.filtros.estabelecimentos.EstabelecimentosActivos;
import shst.clientes.pagamento.PagamentosPanel;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.ImageData;
import shst.data.outer.MarcacoesEmpresaData;
import shst.ficha.FichaAptidaoConstants;
import shst.ficha.FichaDataProvider;
import shst.img.icons.SHSTIcon;
import shst.spellchecker.SHSTSpellChecker;

/**
 * Acts as its own ItemListener for both establishment combos. itemStateChanged tells the two
 * combos apart by event source.
 */
public class EmpresaPanel extends JPanel implements ControllableComponent<Object>, ItemListener {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Prefix of the header label. getTextForTrabalhadoresActivos appends the count in brackets.
	 */
	private static final String STRING_TRABALHADORES_ACTIVOS = "Trabalhadores activos";
	private final FichaDataProvider provider;
	/**
	 * Record currently shown. It is null after clear, and save then creates a new EmpresasData
	 * instead of updating this one.
	 */
	private EmpresasData empresa;
	/**
	 * Maps EmpresasData field names to the editing components. fill, save, clear and setEnabled
	 * all walk this table, so a component absent from it is skipped by all four.
	 */
	private ComponentsHashtable components;
	/**
	 * Id of the loaded company, set in fill and reset to null by clear. fillEstabelecimentosCombo
	 * queries establishments with it.
	 */
	private Integer id;
		
	private JTextField designacaoSocialText;
	private JTextField moradaText;
	private JTextField codigoPostalText;
	private JTextField localText;
	private JTextField distritoText;
	private JTextField concelhoText;
	private JTextField codigo1Text;
	private JTextField codigo2Text;
	private JTextField codigo3Text;
	private SHSTContactoPanel contacto1Panel, contacto2Panel;;	
	private EvoDatePicker envioPropostaPanel,aceitacaoPropostaPanel;
	private EvoDatePicker inicioContratoPanel;
	private JTextField duracaoContratoText;
	private EvoDatePicker cancelamentoPanel;
	private EvoDatePicker envioContratoPanel,recepcaoContratoPanel;
	private EvoDatePicker envioIdictPanel;
	private EvoDatePicker relatorioAnualPanel;
	private JTextField fieldCodigoRelatorioUnico;
	private JTextField caeText;
	private JTextField actividadeText;
	private JTextField contribuinteText;
	private JTextField segSocialText;
	
	private JPanel marcacoesPanel;
	private JPanel listaMarcacoesPanel;
	
	private JComboBox comboServicoMedicinaTipo;
	private JComboBox comboServicoHigieneTipo;
	
	private JTextField textServicoMedicina;
	private JTextField textServicoHigiene;

	private JButton buttonServicoMedicinaDefault;
	private JButton buttonServicoHigieneDefault;
		
	/**
	 * Rows are a placeholder "new task" row followed by MarcacoesEmpresaData rows, as built by
	 * reloadMarcacoes.
	 */
	private BaseTable marcacoesTable;
	
	private MarcacaoEmpresaPanel marcacaoPanel;
	/**
	 * Switches marcacoesPanel between the "LIST_PANEL" card (the table) and the "EDIT_PANEL" card
	 * (marcacaoPanel).
	 */
	private CardLayout marcacoesCardLayout;
    

    private ProtocoloPanel protocoloPanel;
	
	private JPanel pagamentosPanel; 
	private PagamentosPanel pagamentosInnerPanel;
	
	/**
	 * Holds the company logo image. fill loads its bytes and save reads them back as a byte[].
	 */
	private final EvoImagePanel logotipo = new EvoImagePanel(true);
	
	/**
	 * Initialised by an instance method during field setup. This works because the method reads
	 * only the static prefix constant.
	 */
	private final JLabel labelTrabalhadoresActivos = new JLabel(this.getTextForTrabalhadoresActivos(0));

	private final JComboBox estabelecimentosCombo = new JComboBox();
	private final JComboBox estabelecimentosFiltrosCombo = new JComboBox();
	/**
	 * Header row with logo, name, code, CAE and tax numbers. It is filled in setupComponents but
	 * never added to this panel; callers place it through getUpperPanel.
	 */
	private final JPanel upperPanel = new JPanel();
        
        /**
         * Receives estabelecimentoSelected() notifications whenever the establishment combo
         * selects an item or is left with nothing selected.
         */
        private final ClientesWindow window;
    	
	/**
	 * setupComponents must run before setupComponentsHashtable, because the table stores the
	 * component instances that setupComponents creates.
	 */
	public EmpresaPanel(ClientesWindow window) 
			throws Exception{
            this.window = window;
            provider = FichaDataProvider.getProvider();
            setupComponents();
            setupComponentsHashtable();
	}
	

	/**
	 * For example, 12 gives "Trabalhadores activos (12)".
	 */
	private String getTextForTrabalhadoresActivos(long numTrabalhadoresActivos){
		return STRING_TRABALHADORES_ACTIVOS + " (" + numTrabalhadoresActivos + ")";
	}

	public JPanel getUpperPanel(){
		return upperPanel;
	}
	
	/**
	 * Runs before the item listener is attached to this combo. Adding the first filter selects it,
	 * and with no listener yet that selection does not trigger an establishment reload before a
	 * company is loaded.
	 */
	private void fillFiltrosCombo(){
		for (Filtro f : FiltrosList.LIST_ESTABELECIMENTOS){
			estabelecimentosFiltrosCombo.addItem(f);
		}
		estabelecimentosFiltrosCombo.setSelectedItem(EstabelecimentosActivos.getFiltro());
	}
	
	/**
	 * Creates every field and sub-panel, lays out the header and the company-code row, and wires
	 * the default-value buttons and appointment selection. Panels returned by the getters reuse
	 * the components made here.
	 */
	private void setupComponents() throws Exception{
	
		fillFiltrosCombo();
		
		concelhoText = new JTextField();
		moradaText = new StateTextField();
		codigoPostalText = new StateTextField();
                // Postal code input is limited to 8 characters.
                codigoPostalText.setDocument(new MaximumLengthDocument(8));
		localText = new StateTextField();
		distritoText = new JTextField();	
		designacaoSocialText = new StateTextField();		
		codigo1Text = new StateTextField();
		codigo2Text = new StateTextField();
		codigo3Text = new StateTextField();
		
		caeText = new JTextField();
		actividadeText = new JTextField();
		contribuinteText = new JTextField();
		segSocialText = new JTextField();
		
		marcacoesPanel = new JPanel();
		marcacoesPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		
                protocoloPanel = new ProtocoloPanel();
                protocoloPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		
		listaMarcacoesPanel = new JPanel();

                VectorTableModel<ColumnizedObject> marcacoesModel = new VectorTableModel<ColumnizedObject>(new String[]{"Data","Realizada","Texto"});
                marcacoesTable = new BaseTable(marcacoesModel);

                marcacoesCardLayout = new CardLayout();
                marcacaoPanel = new MarcacaoEmpresaPanel(this);
		
		contacto1Panel = new SHSTContactoPanel();
		contacto2Panel = new SHSTContactoPanel();		
		
		pagamentosPanel = new JPanel(new BorderLayout(5,5));
		pagamentosInnerPanel = new PagamentosPanel();
		pagamentosPanel.add(getSeparatorPanel("Pagamentos", SHSTIcon.CLIENTES.PAGAMENTOS),"First");
		pagamentosPanel.add(pagamentosInnerPanel,"Center");
		
		envioPropostaPanel = new EvoDatePicker();
		aceitacaoPropostaPanel = new EvoDatePicker();
		inicioContratoPanel = new EvoDatePicker();
		duracaoContratoText = new JTextField();
		duracaoContratoText.setDocument(new IntegerDocument(5, false));
		cancelamentoPanel = new EvoDatePicker();
		envioContratoPanel = new EvoDatePicker();
		recepcaoContratoPanel = new EvoDatePicker();
		envioIdictPanel = new EvoDatePicker();
		relatorioAnualPanel = new EvoDatePicker();
		fieldCodigoRelatorioUnico = new JTextField();
		
		textServicoHigiene = new JTextField();
		textServicoMedicina = new JTextField();
		
		buttonServicoMedicinaDefault = new JButton(SHSTIcon.CLIENTES.DEFAULT.getIcon());
		// The tooltip shows the same configured "company_full_name" value that the button copies
		// into the description field.
		buttonServicoMedicinaDefault.setToolTipText("Valor padrão ("+Singleton.getInstance("company_full_name")+")");
		buttonServicoHigieneDefault = new JButton(SHSTIcon.CLIENTES.DEFAULT.getIcon());
		buttonServicoHigieneDefault.setToolTipText("Valor padrão ("+Singleton.getInstance("company_full_name")+")");

		// Both default buttons fill their description field with the configured company name,
		// replacing whatever text was there.
		buttonServicoMedicinaDefault.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				textServicoMedicina.setText((String) Singleton.getInstance("company_full_name"));				
			}
		});
		
		buttonServicoHigieneDefault.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				textServicoHigiene.setText((String) Singleton.getInstance("company_full_name"));				
			}
		});
		
		// The items are IDObject constants. The combo is bound to "servico_higiene_tipo", so the
		// selected constant is what the hashtable fills and saves.
		comboServicoHigieneTipo = new JComboBox();
		comboServicoHigieneTipo.addItem(FichaAptidaoConstants.SERVICO_HIGIENE_TIPO_INTERNO_IDOBJECT);
		comboServicoHigieneTipo.addItem(FichaAptidaoConstants.SERVICO_HIGIENE_TIPO_INTEREMPRESAS_IDOBJECT);
		comboServicoHigieneTipo.addItem(FichaAptidaoConstants.SERVICO_HIGIENE_TIPO_EXTERNO_IDOBJECT);
		comboServicoHigieneTipo.addItem(FichaAptidaoConstants.SERVICO_HIGIENE_TIPO_OUTRO_IDOBJECT);
		comboServicoHigieneTipo.setMaximumSize(new Dimension(50,0));

		comboServicoMedicinaTipo = new JComboBox();
		comboServicoMedicinaTipo.addItem(FichaAptidaoConstants.SERVICO_SAUDE_TIPO_INTERNO_IDOBJECT);
		comboServicoMedicinaTipo.addItem(FichaAptidaoConstants.SERVICO_SAUDE_TIPO_INTEREMPRESAS_IDOBJECT);
		comboServicoMedicinaTipo.addItem(FichaAptidaoConstants.SERVICO_SAUDE_TIPO_EXTERNO_IDOBJECT);
		comboServicoMedicinaTipo.addItem(FichaAptidaoConstants.SERVICO_SAUDE_TIPO_SNS_IDOBJECT);
		comboServicoMedicinaTipo.setMaximumSize(new Dimension(50,0));
		

		// The company code is split into up to three text fields. Their lengths and separators
		// come from this space-separated format setting.
		String codeFormat = (String)Singleton.getInstance("codigo_empresa_format");
		
		// Numeric elements are field lengths; any other element is the separator after the previous field
		String[] formatElements = codeFormat.split(" ");
		int[] formatFieldLengths = new int[formatElements.length];
		String[] fieldSeparators = new String[formatElements.length];
		
		int fieldCount = 0;
		// Example: "3 - 4 / 2" gives lengths {3,4,2}, separators[0]="-", separators[1]="/" and
		// fieldCount 3. Both arrays are sized to the element count, so fieldCount can never run
		// past them.
		for(int index=0; index<formatElements.length; index++){
			try{
				formatFieldLengths[fieldCount] = Integer.parseInt(formatElements[index]);
				fieldCount++;
			} catch (NumberFormatException ex){
				fieldSeparators[fieldCount-1] = formatElements[index];
			}
		}
		// Only the first three counted fields are used below. Any further lengths are parsed but
		// have no text field.
		int countFields = fieldCount;
		
		
		JLabel designacaoSocialLabel = new JLabel("Designação Social");
		JLabel codigoLabel = new JLabel("Código");
		
		JPanel codigoPanel = new JPanel();

		// A length of 0 or less keeps the field's default document, so its input is not limited.
		if(countFields>0 && formatFieldLengths[0]>0){codigo1Text.setDocument(new MaximumLengthDocument(formatFieldLengths[0]));};
		if(countFields>1 && formatFieldLengths[1]>0){codigo2Text.setDocument(new MaximumLengthDocument(formatFieldLengths[1]));};
		if(countFields>2 && formatFieldLengths[2]>0){codigo3Text.setDocument(new MaximumLengthDocument(formatFieldLengths[2]));};
		
		JLabel caeLabel = new JLabel("CAE");		
		JLabel actividadeLabel = new JLabel(" - ");
		JLabel contribuinteLabel = new JLabel("Contribuinte");
		JLabel segSocialLabel = new JLabel("Segurança Social");

		estabelecimentosCombo.setPreferredSize(new Dimension(200,0));
		estabelecimentosCombo.addItemListener(this);
				
		estabelecimentosFiltrosCombo.setPreferredSize(new Dimension(200,0));
		estabelecimentosFiltrosCombo.addItemListener(this);
		
		
		JPanel dadosEmpresaPanel = new JPanel();
		
		double[] columns = {
			TableLayoutConstraints.PREFERRED, //LOGO
			TableLayoutConstraints.MINIMUM, // DESIGNACAO SOCIAL LABEL
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.PREFERRED,
			TableLayoutConstraints.MINIMUM,	
			TableLayoutConstraints.FILL,
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.PREFERRED,	
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.PREFERRED // TRAB ACTIVOS
			
		};
		
		double[] rows = {
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.MINIMUM
		};
		
		// Ten columns by two rows. The logo spans both rows in column 0; name and code share row
		// 0, and CAE, activity and tax numbers fill row 1.
		TableLayout tableLayout = new TableLayout(columns, rows);
		tableLayout.setHGap(5);
		tableLayout.setVGap(3);
		
		upperPanel.setLayout(tableLayout);
		
		upperPanel.add(logotipo, new TableLayoutConstraints(0, 0, 0, 1));
		upperPanel.add(designacaoSocialLabel, new TableLayoutConstraints(1, 0, 2, 0));
		upperPanel.add(designacaoSocialText, new TableLayoutConstraints(3, 0, 5, 0));

		upperPanel.add(codigoLabel, new TableLayoutConstraints(6, 0));
		upperPanel.add(codigoPanel, new TableLayoutConstraints(7, 0));
		
		upperPanel.add(caeLabel, new TableLayoutConstraints(1, 1));
		caeText.setPreferredSize(new Dimension(80,0));
		upperPanel.add(caeText, new TableLayoutConstraints(2, 1, 3, 1));
		upperPanel.add(actividadeLabel, new TableLayoutConstraints(4, 1));
		upperPanel.add(actividadeText, new TableLayoutConstraints(5, 1));
		upperPanel.add(contribuinteLabel, new TableLayoutConstraints(6, 1));
		contribuinteText.setPreferredSize(new Dimension(120,0));
		upperPanel.add(contribuinteText, new TableLayoutConstraints(7, 1));
		upperPanel.add(segSocialLabel, new TableLayoutConstraints(8, 1));
		segSocialText.setPreferredSize(new Dimension(120,0));
		upperPanel.add(segSocialText, new TableLayoutConstraints(9, 1));

		// The worker count sits in row 0 above the social-security label and field, spanning
		// columns 8 and 9.
		upperPanel.add(labelTrabalhadoresActivos, new TableLayoutConstraints(8, 0, 9, 0));

		GridBagLayout gridbag = new GridBagLayout();
		
		dadosEmpresaPanel.setLayout(gridbag);
		
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.insets = new Insets(1,1,1,1);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0;
		constraints.gridheight = 1;		
		
		setLayout(new BorderLayout());
		
		JPanel lowerPanel = new JPanel();	
		add(lowerPanel,"Center");
		
		gridbag = new GridBagLayout();
        lowerPanel.setLayout(gridbag);
		
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0,0,0,0);
		constraints.weighty = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = .55;
		constraints.gridwidth = 1;
		
		constraints.weightx = .45;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		gridbag = new GridBagLayout();
        codigoPanel.setLayout(gridbag);
		
		// The same constraints object is reused for every code component.
		// GridBagLayout.setConstraints stores a copy, so changing weightx afterwards does not
		// affect components already placed.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(1,0,1,2);
		constraints.weighty = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		
		// The code fields get weight 0.2, 0.5 and 0.2 and the separator labels 0, so extra width
		// goes to the fields. A separator label is added only where the format gave one after that
		// field.
		if(countFields>0){		
			constraints.weightx = .2;
			constraints.gridwidth = 1;
			gridbag.setConstraints(codigo1Text, constraints);
			codigoPanel.add(codigo1Text);
			if (fieldSeparators[0]!=null){
				constraints.weightx = 0;
				JLabel divLabel = new JLabel(fieldSeparators[0]);
				gridbag.setConstraints(divLabel, constraints);
				codigoPanel.add(divLabel);
			}							
		}

		if(countFields>1){			
			constraints.weightx = .5;		
            gridbag.setConstraints(codigo2Text, constraints);
            codigoPanel.add(codigo2Text);
            if (fieldSeparators[1]!=null){
				constraints.weightx = 0;
				JLabel divLabel = new JLabel(fieldSeparators[1]);
				gridbag.setConstraints(divLabel, constraints);
				codigoPanel.add(divLabel);
			}
		}
		
		if(countFields>2){						
			constraints.weightx = .2;			
            gridbag.setConstraints(codigo3Text, constraints);
            codigoPanel.add(codigo3Text);
            if (fieldSeparators[2]!=null){
				constraints.weightx = 0;
				JLabel divLabel = new JLabel(fieldSeparators[2]);
				gridbag.setConstraints(divLabel, constraints);
				codigoPanel.add(divLabel);
			}
		}
		
		
		listaMarcacoesPanel.setLayout(new GridLayout(1,1));
		
		// Column 2 (text) shows its content as a tooltip. Date and done columns are fixed at 150
		// and 80 pixels, and no column can be resized or moved.
		marcacoesTable.setToolTipColumn(2);
        marcacoesTable.fixColumnWidth(0,150);
        marcacoesTable.fixColumnWidth(1,80);
        marcacoesTable.setNonResizableNorReordable();
                                
        JScrollPane marcacoesScp = new JScrollPane(marcacoesTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);             
        listaMarcacoesPanel.add(marcacoesScp);

        // The list card is added first, so CardLayout shows it initially. showMarcacoes returns to
        // it after editing.
        marcacoesPanel.setLayout(marcacoesCardLayout);
        marcacoesPanel.add("LIST_PANEL",listaMarcacoesPanel);
        marcacoesPanel.add("EDIT_PANEL",marcacaoPanel);

        
        marcacoesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {		
				
				// Selection is cleared right after reading the row so that clicking the same row
				// again fires a new event. That clearSelection call fires its own event with row
				// -1, which the guard below ignores, as it does mid-drag adjusting events.
				int selected = marcacoesTable.getSelectedRow();				
				if (selected != -1  && !e.getValueIsAdjusting()){
					Object row = ((VectorTableModel)marcacoesTable.getModel()).getRowAt(selected);
					marcacoesTable.clearSelection();
					// The editor gets the current empresa before fill, so that a new
					// marcação can be linked to it; empresa may be null after clear().
					marcacaoPanel.setEmpresa(empresa);
					// Row 0 is the placeholder from reloadMarcacoes and not a
					// MarcacoesEmpresaData, so choosing it opens the editor empty, ready for a new
					// task.
					if (row!=null && row instanceof MarcacoesEmpresaData){
						
						marcacaoPanel.fill(row);
					} else {
						marcacaoPanel.fill(null);
					}				
					marcacoesCardLayout.show(marcacoesPanel, "EDIT_PANEL");
				}
			}        	
        });
        

        
		//Attach SpellCheckers
		
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(designacaoSocialText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(moradaText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(codigoPostalText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(localText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(distritoText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(concelhoText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(codigo1Text);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(codigo2Text);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(codigo3Text);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(caeText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(actividadeText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(contribuinteText);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(segSocialText);
		
	}
	
	protected JComboBox getEstabelecimentosCombo(){return estabelecimentosCombo;}
	protected JComboBox getEstabelecimentosFiltrosCombo(){return estabelecimentosFiltrosCombo;}
	
	/**
	 * Each call builds new wrappers around the same contact and address fields. A Swing component
	 * has one parent, so a second call moves those fields out of the first returned panel.
	 */
	protected JComponent getContactosPanel(){
		
		JPanel contactosPanel = new JPanel();		

		JPanel contacto1FullPanel = new JPanel(new BorderLayout(5,5));
		contacto1FullPanel.add(getSeparatorPanel("Contacto 1", SHSTIcon.CLIENTES.CONTACTO1),"First");
		contacto1FullPanel.add(contacto1Panel,"Center");
		
		JPanel contacto2FullPanel = new JPanel(new BorderLayout(5,5));
		contacto2FullPanel.add(getSeparatorPanel("Contacto 2", SHSTIcon.CLIENTES.CONTACTO2),"First");
		contacto2FullPanel.add(contacto2Panel,"Center");
		
		JPanel contactos1e2Panel = new JPanel(new GridLayout(1,2,10,10));
		contactos1e2Panel.add(contacto1FullPanel);
		contactos1e2Panel.add(contacto2FullPanel);
		
		contactosPanel.setLayout(new BorderLayout(10,10));
		contactosPanel.add(getMoradaPanel(),"First");
		contactosPanel.add(contactos1e2Panel,"Center");

		contactosPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
				
		return contactosPanel;
		
	}
	
	/**
	 * Builds a section heading: a bold label, an optional icon, and a horizontal line that fills
	 * the rest of the width. With the library's MINIMUM (-3), PREFERRED (-2) and FILL (-1) sizes,
	 * label and icon span all three rows while the line sits alone in the middle row. This centres
	 * the line vertically.
	 */
	private JPanel getSeparatorPanel(String labelText, final EvoIcon icon){
		
		TableLayout layout = new TableLayout(new double[]{-3,-3,-1}, new double[]{-3,-2,-3});
		layout.setHGap(10);
		layout.setVGap(5);
		JPanel result = new JPanel(layout);
		JLabel label = new JLabel(labelText);
		
		// OR-ing in BOLD keeps any style the default font already has, such as italic, instead of
		// replacing it.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD) );
		result.add(label,new TableLayoutConstraints(0,0,0,2));
		// A null icon gives an icon-less label, so the column stays at its minimum width.
		result.add(new JLabel(icon == null ? null : icon.getIcon()),new TableLayoutConstraints(1,0,1,2));
		result.add(new JSeparator(SwingConstants.HORIZONTAL),new TableLayoutConstraints(2,1));
		
		return result;
		
	}
	
	
	/**
	 * Columns alternate label and field, with a final FILL column. The last row is FILL, so extra
	 * height collects below the fields instead of stretching them.
	 */
	private JPanel getMoradaPanel(){
		
		JPanel moradaPanel = new JPanel();
		
		double[] columns = {
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.FILL,
			TableLayoutConstraints.MINIMUM,
			TableLayoutConstraints.FILL,
			TableLayoutConstraints.FILL,
		};
		
		double[] rows = {
				TableLayoutConstraints.MINIMUM,
				TableLayoutConstraints.PREFERRED,
				TableLayoutConstraints.MINIMUM,
				TableLayoutConstraints.MINIMUM,
				TableLayoutConstraints.MINIMUM,
				TableLayoutConstraints.MINIMUM,
				TableLayoutConstraints.FILL
		};
		
		TableLayout layout = new TableLayout(columns, rows);
		layout.setVGap(5);
		layout.setHGap(5);
		moradaPanel.setLayout(layout);
		moradaPanel.add(getSeparatorPanel("Morada", SHSTIcon.CLIENTES.MORADA),new TableLayoutConstraints(0,0,4,0));
		
		moradaPanel.add(new JLabel("Morada"),new TableLayoutConstraints(0,1));
		moradaPanel.add(moradaText,new TableLayoutConstraints(1,1,3,1));
		
		moradaPanel.add(new JLabel("Localidade"),new TableLayoutConstraints(0,2));
		moradaPanel.add(localText,new TableLayoutConstraints(1,2));
		moradaPanel.add(new JLabel("Código Postal"),new TableLayoutConstraints(2,2));
		moradaPanel.add(codigoPostalText,new TableLayoutConstraints(3,2));
		
		moradaPanel.add(new JLabel("Distrito"),new TableLayoutConstraints(0,3));
		moradaPanel.add(distritoText,new TableLayoutConstraints(1,3));
		moradaPanel.add(new JLabel("Concelho"),new TableLayoutConstraints(0,4));
		moradaPanel.add(concelhoText,new TableLayoutConstraints(1,4));
				
		return moradaPanel;
		
	}
	
	private JPanel getPagamentosPanel(){
		
		return pagamentosPanel;
		
	}

        protected ProtocoloPanel getProtocoloPanel(){
            return protocoloPanel;
        }
	
	protected JPanel getMarcacoesPanel(){return marcacoesPanel;}


	/**
	 * Stacks the documents dates, the payments panel and the services panel vertically inside a
	 * scroll pane. Like getContactosPanel, it reparents shared components each time it is called.
	 */
	protected JComponent getFormalidadesPanel(){

		JPanel formalidadesPanel = new JPanel();
		
		formalidadesPanel.setLayout(new BoxLayout(formalidadesPanel,BoxLayout.PAGE_AXIS));
		
		// Only the first picker of each column gets the 150-pixel width. The others in the same
		// TableLayout column follow that column's size.
		Dimension preferredSize = new Dimension(150,0);
		
		envioPropostaPanel.setPreferredSize(preferredSize);
		envioContratoPanel.setPreferredSize(preferredSize);
		relatorioAnualPanel.setPreferredSize(preferredSize);
		
		
		
		formalidadesPanel.add(getSeparatorPanel("Documentos", SHSTIcon.CLIENTES.DOCUMENTOS));



		// The three date groups sit side by side, left-aligned. The first two end in a vertical
		// separator.
		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JPanel panel1 = new JPanel(new BorderLayout(5,5));
		TableLayout panel1Layout = new TableLayout(new double[]{-3,-2},new double[]{-3,-3,-3,-3});
		JPanel panel1Contents = new JPanel(panel1Layout);
		panel1Contents.add(new JLabel("Proposta"), new TableLayoutConstraints(0, 0));
		panel1Contents.add(envioPropostaPanel, new TableLayoutConstraints(1, 0));
		panel1Contents.add(new JLabel("Início"), new TableLayoutConstraints(0, 1));
		panel1Contents.add(inicioContratoPanel, new TableLayoutConstraints(1, 1));
		panel1Contents.add(new JLabel("Aceitação"), new TableLayoutConstraints(0, 2));
		panel1Contents.add(aceitacaoPropostaPanel, new TableLayoutConstraints(1, 2));
		panel1Contents.add(new JLabel("Duração (meses)"), new TableLayoutConstraints(0, 3));
        panel1Contents.add(duracaoContratoText, new TableLayoutConstraints(1, 3));
        panel1.add(panel1Contents, BorderLayout.CENTER);
        panel1.add(new JSeparator(JSeparator.VERTICAL), BorderLayout.LINE_END);
                
        JPanel panel2 = new JPanel(new BorderLayout(5,5));
        TableLayout panel2Layout = new TableLayout(new double[]{-3,-2}, new double[]{-3,-3,-3,-3});
        JPanel panel2Contents = new JPanel(panel2Layout);
        panel2Contents.add(new JLabel("Envio Contrato"), new TableLayoutConstraints(0, 0));
        panel2Contents.add(envioContratoPanel, new TableLayoutConstraints(1, 0));
        panel2Contents.add(new JLabel("Cancelamento"), new TableLayoutConstraints(0, 1));
        panel2Contents.add(cancelamentoPanel, new TableLayoutConstraints(1, 1));
        panel2Contents.add(new JLabel("Recepção"), new TableLayoutConstraints(0, 2));
        panel2Contents.add(recepcaoContratoPanel, new TableLayoutConstraints(1, 2));
        panel2Contents.add(new JLabel("Mod. 1360"), new TableLayoutConstraints(0, 3));
        panel2Contents.add(envioIdictPanel, new TableLayoutConstraints(1, 3));
        panel2.add(panel2Contents, BorderLayout.CENTER);
        panel2.add(new JSeparator(JSeparator.VERTICAL), BorderLayout.LINE_END);
        
        JPanel panel3 = new JPanel();
        TableLayout panel3Layout = new TableLayout(new double[]{-3,-2}, new double[]{-3,-3});
        JPanel panel3Contents = new JPanel(panel3Layout);
        panel3Contents.add(new JLabel("Relatório Anual"), new TableLayoutConstraints(0, 0));
        panel3Contents.add(relatorioAnualPanel, new TableLayoutConstraints(1, 0));
        panel3Contents.add(new JLabel("Código R.U."), new TableLayoutConstraints(0, 1));
        panel3Contents.add(fieldCodigoRelatorioUnico, new TableLayoutConstraints(1, 1));
        panel3.add(panel3Contents);

		panelTop.add(panel1);
		panelTop.add(panel2);
		panelTop.add(panel3);
        
		formalidadesPanel.add(panelTop);
		

		formalidadesPanel.add(getPagamentosPanel());
		formalidadesPanel.add(getServicosPanel());
		
        JScrollPane scroll = new JScrollPane(formalidadesPanel);
                
        // The content wraps to the viewport width and only scrolls vertically. One wheel or arrow
        // step moves 15 pixels.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setUnitIncrement(15);
        
        scroll.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        scroll.getViewport().setBorder(null);
       
        
        return scroll;	
	}

	/**
	 * Saúde occupies rows 1–2 and Higiene rows 3–4. Each pair has a type combo, a description
	 * field and a default button, with column 3 left empty.
	 */
	private JPanel getServicosPanel(){
		
		TableLayout layout = new TableLayout(
				new double[]{-3,-2,-3,-3},
				new double[]{-3,-3,-3,-3,-3});
		layout.setHGap(5);
		layout.setVGap(5);
		
		JPanel servicosPanel = new JPanel(layout);		
		
		servicosPanel.add(getSeparatorPanel("Serviços", SHSTIcon.CLIENTES.SERVIVOS),new TableLayoutConstraints(0,0,3,0));
		
		// TOP LEFT
		JPanel panel = new JPanel();
        
		// The vertical glue pushes the default button to the bottom of its two-row cell, level
		// with the combo and text field.
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS)); 
        panel.add(Box.createVerticalGlue());
        panel.add(buttonServicoMedicinaDefault);
		
        textServicoMedicina.setPreferredSize(new Dimension(300,0));
        
		servicosPanel.add(new JLabel("Saúde"),new TableLayoutConstraints(0,1));
		servicosPanel.add(comboServicoMedicinaTipo,new TableLayoutConstraints(0,2));
		
		servicosPanel.add(new JLabel("Descrição"),new TableLayoutConstraints(1,1));
		servicosPanel.add(textServicoMedicina,new TableLayoutConstraints(1,2));
		servicosPanel.add(panel,new TableLayoutConstraints(2,1,2,2));
		
        // BOTTOM LEFT
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS)); 
        panel.add(Box.createVerticalGlue());
        panel.add(buttonServicoHigieneDefault);

		servicosPanel.add(new JLabel("Higiene e segurança"),new TableLayoutConstraints(0,3));
		servicosPanel.add(comboServicoHigieneTipo,new TableLayoutConstraints(0,4));
		servicosPanel.add(new JLabel("Descrição"),new TableLayoutConstraints(1,3));
		servicosPanel.add(textServicoHigiene,new TableLayoutConstraints(1,4));
		servicosPanel.add(panel,new TableLayoutConstraints(2,3,2,4));
		
		return servicosPanel;
		
	}
	
    /**
     * Keys must match EmpresasData field names exactly. fill and save pass values between record
     * and components only under those names.
     */
    private void setupComponentsHashtable(){
        components = new ComponentsHashtable();
        components.putComponent("designacao_social",designacaoSocialText);
        components.putComponent("morada",moradaText);
        components.putComponent("codigo_postal",codigoPostalText);
        components.putComponent("localidade",localText);
        components.putComponent("distrito",distritoText);
        components.putComponent("concelho",concelhoText);
        components.putComponent("data_proposta",envioPropostaPanel);
        components.putComponent("data_aceitacao",aceitacaoPropostaPanel);
        components.putComponent("inicio_contrato",inicioContratoPanel);
        components.putComponent("duracao",duracaoContratoText);
        components.putComponent("data_cancelamento",cancelamentoPanel);
        components.putComponent("data_envio_contrato",envioContratoPanel);
        components.putComponent("data_recepcao_contrato",recepcaoContratoPanel);
        components.putComponent("data_envio_idict",envioIdictPanel);
        components.putComponent("data_relatorio_anual",relatorioAnualPanel);
        components.putComponent("codigo_relatorio_unico",fieldCodigoRelatorioUnico);
        components.putComponent("codigo_1", codigo1Text);
        components.putComponent("codigo_2", codigo2Text);
        components.putComponent("codigo_3", codigo3Text);
        components.putComponent("cae", caeText);
        components.putComponent("actividade", actividadeText);
        components.putComponent("contribuinte", contribuinteText);
        components.putComponent("seguranca_social", segSocialText);
        
        // The two contact panels are stored under the record's contact fields, so each is filled
        // and saved through the same table as the plain fields.
        components.putComponent("to_contacto_1", contacto1Panel);
        components.putComponent("to_contacto_2", contacto2Panel);
        
        components.putComponent("servico_saude_tipo", comboServicoMedicinaTipo);
        components.putComponent("servico_higiene_tipo", comboServicoHigieneTipo);
        components.putComponent("servico_saude_designacao", textServicoMedicina);
        components.putComponent("servico_higiene_designacao", textServicoHigiene);
                
        components.addMissingFieldsAsDummy(EmpresasData.FIELD_NAMES);
    }

	/**
	 * Resets every mapped component, the establishment list, protocol, payments, appointments,
	 * logo and worker count. Clearing empresa and id makes the next save create a new record.
	 */
	public void clear() {
		String[] names = components.keySet().toArray(new String[0]);
		ComponentController.clear(names,components);
		this.estabelecimentosCombo.removeAllItems();
                protocoloPanel.clear();
		pagamentosInnerPanel.clear();
		clearMarcacoes();
		empresa = null;
		id = null;
		logotipo.fill(null);
		labelTrabalhadoresActivos.setText(this.getTextForTrabalhadoresActivos(0));
	}

	
	/**
	 * Expects an Object[] of {EmpresasData, Integer[][] protocol elements}. clear runs first so
	 * nothing from the previous company remains. A null value or null company leaves the panel
	 * cleared, with payments filled with null.
	 */
	@Override
	public void fill(Object value) {
		clear();
		
		if (value==null || ((Object[])value)[0] == null){
			pagamentosInnerPanel.fill(null);
			return;
		}
			
		empresa = (EmpresasData)(((Object[])value)[0]);
                Integer[][] elementosProtocolo = (Integer[][])(((Object[])value)[1]);
		
		// Values are taken for every field name of the record. Those with a component key in the
		// hashtable are copied into it.
		ComponentController.fill(empresa.getPropertiesValues(empresa.getFieldNames()),components);
		
		pagamentosInnerPanel.fill(empresa);								
		
		// id must be set before the establishment list is loaded, since that query uses it.
		id = (Integer) empresa.get("id");  
		
		// If this changes the filter, the item listener already reloads the list. The explicit
		// call below covers the case where the active filter was already selected, because then no
		// SELECTED event fires.
		estabelecimentosFiltrosCombo.setSelectedItem(EstabelecimentosActivos.getFiltro());
		fillEstabelecimentosCombo();
		reloadMarcacoes();
		
                // Protocol data for ProtocoloPanel: index 0 is group A and index 1 is group B.
                // Each holds a boolean[]{consultas, exames} and then that group's Integer[]
                // elements. Only the string "y" gives true, so a_consultas "y" with a null
                // a_exames gives {true,false}.
                Vector[] dadosProtocolo = new Vector[2];
                dadosProtocolo[0] = new Vector();
                dadosProtocolo[1] = new Vector();
                dadosProtocolo[0].add(new boolean[]{"y".equals(empresa.get("a_consultas")),"y".equals(empresa.get("a_exames"))});
                dadosProtocolo[0].add(elementosProtocolo[0]);
                dadosProtocolo[1].add(new boolean[]{"y".equals(empresa.get("b_consultas")),"y".equals(empresa.get("b_exames"))});
                dadosProtocolo[1].add(elementosProtocolo[1]);
                protocoloPanel.fill(dadosProtocolo);
                
		Integer empresaID = empresa == null ? null : (Integer) empresa.get("id");
		if (empresaID != null ){	
			// TRABALHADORES ACTIVOS EMPRESA
			Long numTrabalhadoresActivos = provider.countTrabalhadoresActivosForEmpresa(empresaID);
			labelTrabalhadoresActivos.setText(this.getTextForTrabalhadoresActivos(numTrabalhadoresActivos));
			// LOGO EMPRESA
			ImageData logo = empresa.toEmpresa_logo_id();
			logotipo.fill(logo==null ? null : logo.getImage_data());
		}
		
		// A filled record starts read-only. The caller must call setEnabled(true) to allow
		// editing.
		setEnabled(false);
	}
	
	protected void fillEstabelecimentosCombo(){
		fillEstabelecimentosCombo(null);
	}
	
	/**
	 * Rebuilds the list for the current id and filter, then tries to reselect the given
	 * establishment. setSelectedItem on a non-editable combo ignores an item that is not in the
	 * list, so the first item stays selected.
	 */
	protected void fillEstabelecimentosCombo(IDObject estabelecimentoSelected){
		this.estabelecimentosCombo.removeAllItems();
		ColumnizedObjectArray[] estabelecimentos = null;
		try {
			Filtro filtro = getSelectedEstabelecimentoFiltro();
			// id comes from the last fill and may be null. An error shows a dialog and leaves the
			// combo empty rather than propagating.
			estabelecimentos = provider.getAllEstabelecimentosForEmpresa(id, filtro);
		} catch (Exception ex){
			DialogException.showExceptionMessage(ex,"Erro a carregar a lista de estabelecimentos",true);
			estabelecimentos = new ColumnizedObjectArray[0];
		}
		if(estabelecimentos != null){
			// Adding the first item to the empty combo selects it, which fires the item listener
			// and notifies the window. The empty-list case needs the explicit call below.
			for (ColumnizedObjectArray array : estabelecimentos){
				estabelecimentosCombo.addItem(array);
			}
			
			if(estabelecimentoSelected != null){
				estabelecimentosCombo.setSelectedItem(estabelecimentoSelected);
			}
		}
		// An empty list fires no selection, so the window is told that no establishment is chosen.
		if(estabelecimentosCombo.getSelectedItem() == null){
			this.window.estabelecimentoSelected();
		}
	}

	
	/**
	 * Copies the mapped components into empresa, updating the loaded object in place or a new one.
	 * It stores the protocol flags as "y"/"n" and returns {empresa, Integer[][] elements}, the
	 * same shape fill accepts.
	 */
	@Override
	public Object save() {
		
		boolean isNew = false;
		
		// A null empresa means a new record is being created. The new record's logo and payments
		// are not saved here; they are only saved for existing records, as the payments are
		// stored under the empresa's id.
		if (empresa==null){
			empresa = new EmpresasData();
			isNew = true;
		}

		Map<String,Object> hash = new HashMap<String,Object>();
		ComponentController.save(empresa.getFieldNames(),hash,components);
		empresa.setHashData(hash);
                
                // The protocol panel returns the same two-vector layout fill built. Index 0 of
                // each vector is the boolean pair and index 1 the element array.
                Vector[] dadosProtocolo = (Vector[]) protocoloPanel.save();
                boolean [] analisesExamesA = (boolean[])dadosProtocolo[0].elementAt(0);
                empresa.set("a_consultas", analisesExamesA[0]?"y":"n");
                empresa.set("a_exames", analisesExamesA[1]?"y":"n");
                boolean [] analisesExamesB = (boolean[])dadosProtocolo[1].elementAt(0);
                empresa.set("b_consultas", analisesExamesB[0]?"y":"n");
                empresa.set("b_exames", analisesExamesB[1]?"y":"n");
                Integer[][] elementosProtocolo = new Integer[][]{
                        (Integer[])dadosProtocolo[0].elementAt(1),
                        (Integer[])dadosProtocolo[1].elementAt(1)
                };
		
		ImageData logo  = empresa.toEmpresa_logo_id();
		
		// For an existing record, payments are saved first, then the logo image. The logo is named
		// from the company name plus the current time, and its new id is linked to the company. A
		// failure in either is rethrown unchecked, since save declares no exceptions.
		if(!isNew){
			if (logo==null){
				logo = new ImageData();
			}
			try {
				pagamentosInnerPanel.save();
				logo.setName("LOGO: " + empresa.getDesignacao_social() + " " + new Date());
				logo.setImage_data((byte[]) logotipo.save());
				logo.save();
				empresa.setEmpresa_logo_id(logo.getId());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return new Object[]{empresa,elementosProtocolo};
	}

	/**
	 * Applies to every mapped component and to the protocol, logo, payment and default-button
	 * controls. The establishment combos and appointment table are not touched, so they stay
	 * usable while the record is read-only.
	 */
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		String[] names = components.keySet().toArray(new String[0]);
		ComponentController.setEnabled(names,enable,components);
		protocoloPanel.setEnabled(enable);
		logotipo.setEnabled(enable);
		pagamentosInnerPanel.setEnabled(enable);
		buttonServicoHigieneDefault.setEnabled(enable);
		buttonServicoMedicinaDefault.setEnabled(enable);
	}

	/**
	 * Only SELECTED events are handled, since each change also fires a DESELECTED event. A new
	 * establishment is reported to the window; a new filter reloads the establishment list.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		if(e.getStateChange()==ItemEvent.SELECTED){
			if(e.getSource().equals(estabelecimentosCombo)){
				this.window.estabelecimentoSelected();
			} else if(e.getSource().equals(estabelecimentosFiltrosCombo)){
				fillEstabelecimentosCombo();
			}
		}
	}

	/**
	 * Returns the id of the selected establishment, or null when nothing is selected or the item
	 * is not an IDObject.
	 */
	public Integer getSelectedEstabelecimento(){
		Integer result = null;
		Object selected = estabelecimentosCombo.getSelectedItem();
		if (selected instanceof IDObject){
			result = ((IDObject) selected).getID();
		}
                return result;
	}
	
	public Filtro getSelectedEstabelecimentoFiltro(){	
		Filtro filtro = null;
		Object selected = estabelecimentosFiltrosCombo.getSelectedItem();
		if (selected instanceof Filtro){
			filtro = (Filtro)selected;
		}
		return filtro;
	}
	
	/**
	 * Selects the first combo entry whose id matches. A null establishment, a null id or no match
	 * leaves the current selection unchanged. The local id here shadows the company id field.
	 */
	public void setSelectedEstabelecimento(EstabelecimentosData estab){
		Integer id = estab == null ? null : estab.getId();
		if (id != null){
			for (int i = 0; i<estabelecimentosCombo.getItemCount(); i++){
				Object at = estabelecimentosCombo.getItemAt(i);
				if (at instanceof IDObject){
					if (id.equals(((IDObject)at).getID())){
						estabelecimentosCombo.setSelectedIndex(i);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Row 0 is always a placeholder whose text column reads "NOVA TAREFA...", followed by the
	 * company's appointments. On a load error a dialog is shown and the table keeps its old rows.
	 * In both cases the list card is shown afterwards.
	 */
	protected void reloadMarcacoes() {		
		try {
                    Collection<MarcacoesEmpresaData> marcacoesCollection = provider.getMarcacoesByEmpresa(empresa.getId());
                    Vector<ColumnizedObject> marcacoes = new Vector();
                    marcacoes.add(new ColumnizedObject(){
                        @Override
                        public Object getValue(int col) {
                            switch(col){
                                case 0: 
                                case 1: return "";
                                case 2: return "NOVA TAREFA...";
                                default: return null;
                            }
                        }
                    });
                    if (marcacoesCollection != null){
                        marcacoes.addAll(marcacoesCollection);
                    }
                    // The selection is cleared before the rows are replaced, so the selection
                    // listener does not react to a stale row index.
                    marcacoesTable.clearSelection();
                    ((VectorTableModel<ColumnizedObject>)marcacoesTable.getModel()).setValues(marcacoes);
		} catch (Exception ex){
			DialogException.showExceptionMessage(ex, "Erro a carregar as Marcações", true);
		}
		showMarcacoes();
	}
	
	protected void showMarcacoes(){
		marcacoesCardLayout.show(marcacoesPanel, "LIST_PANEL");
	}
	
	/**
	 * Removes every row, including the placeholder, so the list stays empty until reloadMarcacoes
	 * runs again.
	 */
	protected void clearMarcacoes(){
		((VectorTableModel<ColumnizedObject>)marcacoesTable.getModel()).clearAll();
	}


	
}
