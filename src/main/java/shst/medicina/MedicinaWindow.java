/*
 * Shows the consultations and exams booked for one worker, picked in the upper panel, as two tabs
 * that each pair a table of bookings with an editing form. Choosing a worker reloads both tables
 * and rebuilds the exam-detail checkboxes. Selecting a table row loads that booking into its form.
 * The save, delete, clear, enable and reload callbacks are dispatched by action-group index: 0 is
 * the worker selection, 1 consultations and 2 exams. The email buttons open the system mail
 * handler with a mailto link built from configured subject and letter templates, the worker's name
 * and the booking date.
 */
package shst.medicina;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Object2DArray;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.ui.DialogException;
import com.evolute.utils.ui.panel.CheckBoxPanel;
import com.evolute.utils.ui.panel.TableEditorPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import shst.SHSTTrackerInterface;
import shst.data.outer.ContactosData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.spellchecker.SHSTSpellChecker;
import shst.ui.SHSTTabbedWindow;

public class MedicinaWindow extends SHSTTabbedWindow implements ActionListener, ListSelectionListener, MedicinaWindowInterface {
    public static final String TITLE = "Marcações por trabalhador";
	private static final long serialVersionUID = 1L;

	/**
	 * Handed to createPermissions in the constructor; the first row is empty and the other two
	 * hold the same five values.
	 */
	private static int [] [] iPermissionArray={new int[0], {0,1,3,4,2}, {0,1,3,4,2}};
	/**
	 * Tab positions index getTab and the estado array, while the INDEX_ constants below are
	 * action-group indices in which 0 is the worker selection, so each tab sits one position lower
	 * than its group.
	 */
	private static final int TAB_CONSULTA=0;
	private static final int TAB_EXAME=1;

	private static final int INDEX_MAIN=0;
    private static final int INDEX_CONSULTA=1;
    private static final int INDEX_EXAME=2;

	private static final String [] tabNames= {"Consultas", "Exames"};
	private static final DateFormat DATE_FORMAT=DateFormat.getDateInstance(DateFormat.SHORT, new Locale("PT","pt"));

	private MedicinaDataProvider provider;
	private EvoDataProvider JDO;
	private SHSTTrackerInterface tracker;
	private final MedicinaLogic medicinaLogic;
	private MedicinaUpperPanel upperPanel;

	private MarcacaoConsultaPanel marcacaoConsultaPanel;
	private TableEditorPanel marcacaoConsultaEditorPanel;

	private MarcacaoExamePanel marcacaoExamePanel;
	private TableEditorPanel marcacaoExameEditorPanel;
	private CheckBoxPanel detalhesExamePanel;

	private Integer empresaID;
	private Integer estabelecimentoID;
	private Integer trabalhadorID;
	private TrabalhadoresData trabalhador;

    /**
     * Editing flag per tab, indexed by TAB_ constants; the warnings panel is enabled only while
     * both are false.
     */
    private boolean [] estado={false, false};


	/**
	 * upperPanel is cast from the superclass before setupComponents runs, because setupComponents
	 * registers this window as its selection listener.
	 */
	public MedicinaWindow() throws Exception {
		super(new MedicinaUpperPanel(), tabNames, 0.7, SHSTTabbedWindow.createPermissions(iPermissionArray));
		upperPanel=(MedicinaUpperPanel)getUpperPanel();
		provider=(MedicinaDataProvider)MedicinaDataProvider.getProvider();
		JDO=BaseProvider.getInstance().getEvoProvider();

		setupComponents();

		maximizeOnNextActivate();

		medicinaLogic=MedicinaLogic.getInstance(); //init logic
		setSize(1024, 700);
	}

	/**
	 * Tab setup runs before the upper-panel listener is added, so no selection event can reach
	 * clear or reload while the editor panels are still null.
	 */
	private void setupComponents() throws Exception {
		setTitle(TITLE);
		setupConsultaComponents();
		setupExameComponents();
		upperPanel.addListSelectionListener(this);
	}

	/**
	 * Builds the consultations tab: the toolbar on a full-width row with no vertical weight, then
	 * the booking table and form, which take the extra height through weighty 1.
	 */
	private void setupConsultaComponents() {
		JPanel panel=getTab(TAB_CONSULTA);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Consultas"));
		changeGroupName(INDEX_CONSULTA, "Consultas");
		// Only the consultations group renames its first action to "Nova"; the exams group keeps
		// the default label.
		setActionName(INDEX_CONSULTA, 0, "Nova");
		setActionTooltip(INDEX_CONSULTA, 0, "Nova");
		JPanel toolbar=getToolbarPanel(INDEX_CONSULTA);
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		panel.setLayout(gridbag);
		constraints.insets=new Insets(2, 2, 2, 2);
		constraints.fill=GridBagConstraints.BOTH;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.weightx=1;
		gridbag.setConstraints(toolbar, constraints);
		panel.add(toolbar);
		constraints.gridheight=1;
		constraints.weighty=1;

		try {
			marcacaoConsultaEditorPanel=new TableEditorPanel(new String[] {"Data", "Estado"}, new int[] {0, 2}, new int[] {0, 0}, 0, 1, new Dimension(350, 100));
			marcacaoConsultaPanel=new MarcacaoConsultaPanel();
			SHSTSpellChecker.getInstance().attachSpellCheckToComponent(marcacaoConsultaPanel.getObservacoesText());
			marcacaoConsultaEditorPanel.addComponent(marcacaoConsultaPanel, new int[] {0, 2}, new int[] {1, 2}, 1, 1);
			// A selected row loads that booking into the form and enters the select state; losing
			// the selection (null ID) empties the form.
			marcacaoConsultaEditorPanel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent listSelectionEvent) {
					if (marcacaoConsultaEditorPanel.getID()!=null) {
						reload(INDEX_CONSULTA);
						select(INDEX_CONSULTA);
					}
					else clear(INDEX_CONSULTA);
				}
			});
		} catch (Exception ex) {
			DialogException.showException(ex);
			// Returns early, so the email button listener below is not attached when construction
			// fails.
			return;
		}
		gridbag.setConstraints(marcacaoConsultaEditorPanel, constraints);
		panel.add(marcacaoConsultaEditorPanel);
		marcacaoConsultaPanel.getEmailButton().addActionListener(this);
	}

	/**
	 * Same layout and row-selection wiring as the consultations tab, for exam bookings.
	 */
	private void setupExameComponents() {
		JPanel panel=getTab(TAB_EXAME);

		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Exames"));
		changeGroupName(INDEX_EXAME, "Exames");
		JPanel toolbar=getToolbarPanel(INDEX_EXAME);
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		panel.setLayout(gridbag);
		constraints.insets=new Insets(2, 2, 2, 2);
		constraints.fill=GridBagConstraints.BOTH;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.weightx=1;
		gridbag.setConstraints(toolbar, constraints);
		panel.add(toolbar);
		constraints.gridheight=1;
		constraints.weighty=1;

		try {
			marcacaoExameEditorPanel=new TableEditorPanel(new String[] {"Data", "Estado"}, new int[] {0, 2}, new int[] {0, 0}, 0, 1, new Dimension(350, 100));
			marcacaoExamePanel=new MarcacaoExamePanel();
			SHSTSpellChecker.getInstance().attachSpellCheckToComponent(marcacaoExamePanel.getObservacoesText());
			marcacaoExameEditorPanel.addComponent(marcacaoExamePanel, new int[] {0, 2}, new int[] {1, 2}, 1, 1);
			marcacaoExameEditorPanel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent listSelectionEvent) {
					if (marcacaoExameEditorPanel.getID()!=null) {
						reload(INDEX_EXAME);
						select(INDEX_EXAME);
					}
					else clear(INDEX_EXAME);
				}
			});
		} catch (Exception ex) {
			DialogException.showException(ex);
			return;
		}

		gridbag.setConstraints(marcacaoExameEditorPanel, constraints);
		panel.add(marcacaoExameEditorPanel);

		marcacaoExamePanel.getEmailButton().addActionListener(this);
	}

    /**
     * The form's data object is passed to MedicinaLogic together with the loaded worker; for exams
     * the checked details are added, or null if no worker has been loaded yet. The worker's data
     * is reloaded whatever the result, so both tables show the stored state.
     */
    public boolean save(int iTab) {
    	boolean bResult=false;

    	switch (iTab) {
    		case INDEX_CONSULTA:
    			MarcacoesTrabalhadorData consulta=(MarcacoesTrabalhadorData)marcacaoConsultaPanel.save();
    			bResult=medicinaLogic.marcarConsulta(consulta, trabalhador);
    			break;
    		case INDEX_EXAME:
    			MarcacoesTrabalhadorData exame=(MarcacoesTrabalhadorData)marcacaoExamePanel.save();
    			Integer [] detalhesRealizados = null;
    			if (detalhesExamePanel!=null) detalhesRealizados=(Integer [] )detalhesExamePanel.getSelected();
    			bResult=medicinaLogic.marcarExame(exame, trabalhador, detalhesRealizados);
    			break;
    	}

    	reload(INDEX_MAIN);
    	return bResult;
    }

    /**
     * Asks for confirmation, then deletes the data object the tab's form returns. A failed delete
     * shows the error and returns false without reloading; otherwise both tables are refreshed.
     */
    public boolean delete(int iTab) {
		int option = JOptionPane.showConfirmDialog(this, "Tem a certeza que quer apagar a marcação?", "Apagar", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option==JOptionPane.YES_OPTION) {
			MarcacoesTrabalhadorData objectData=null;
            switch (iTab) {
                case INDEX_CONSULTA:
                    objectData=(MarcacoesTrabalhadorData)marcacaoConsultaPanel.save();
                    break;
                case INDEX_EXAME:
                    objectData=(MarcacoesTrabalhadorData)marcacaoExamePanel.save();
                    break;
            }

            if (objectData!=null) {
                try {
                    objectData.delete();
                } catch (Exception ex) {
                    DialogException.showExceptionMessage(ex, "Erro a apagar.", true);
                    return false;
                }
            }
            reload(INDEX_MAIN);
            return true;
        }
		return false;
	}

    /**
     * The worker case resets the IDs, empties both tables and drops the detail checkbox panel;
     * updateUI repaints its container after the removal. Tab cases empty only that form and reset
     * the email label to its undated text.
     */
    public void clear(int iTab) {
    	switch (iTab) {
    		case INDEX_MAIN:
    			empresaID=null;
    			estabelecimentoID=null;
    			trabalhadorID=null;
    			trabalhador=null;
				upperPanel.clear();
				marcacaoExameEditorPanel.clear();
				marcacaoConsultaEditorPanel.clear();
				detalhesExamePanel=null;
				marcacaoExamePanel.getDetalhesPanel().removeAll();
				marcacaoExamePanel.getDetalhesPanel().updateUI();
    			break;

    		case INDEX_CONSULTA:
    			marcacaoConsultaPanel.clear();
    			marcacaoConsultaPanel.getEmailButton().setText("Enviar email");
    			break;

    		case INDEX_EXAME:
    			marcacaoExamePanel.clear();
    			marcacaoExamePanel.getEmailButton().setText("Enviar email");
    			
    			if (detalhesExamePanel!=null) detalhesExamePanel.clear();    			
    			break;
    	}
	}


    /**
     * While a tab's form is editable the upper panel is disabled, so the worker cannot change in
     * the middle of an edit. Group 0 changes no component but still refreshes the warnings panel.
     */
    public void enableComponents(int iTab, boolean bEnabled) {
    	switch (iTab) {
    		case INDEX_CONSULTA:
    			marcacaoConsultaPanel.setEnabled(bEnabled);
    			marcacaoConsultaPanel.getEmailButton().setEnabled(bEnabled);
    			upperPanel.setEnabled(!bEnabled);
    			estado[TAB_CONSULTA]=bEnabled;
    			break;
    		case INDEX_EXAME:
    			marcacaoExamePanel.setEnabled(bEnabled);
    			marcacaoExamePanel.getEmailButton().setEnabled(bEnabled);
    			if ( detalhesExamePanel!=null) detalhesExamePanel.setEnabled(bEnabled);
				upperPanel.setEnabled(!bEnabled);
    			estado[TAB_EXAME] = bEnabled;
    			break;
    	}
    	
    	// tracker stays null until setTracker is called, hence the check; the warnings panel is
    	// enabled only when neither tab is editing.
    	if (tracker!=null && tracker.getAvisosPanel()!=null) tracker.getAvisosPanel().setEnabled(!estado[TAB_CONSULTA] && !estado[TAB_EXAME], 0);
    }

    protected void enableSelect(int iTab, boolean bEnabled) {
		switch (iTab) {
			case INDEX_CONSULTA:
				marcacaoConsultaEditorPanel.setEnabled(bEnabled);
				break;

			case INDEX_EXAME:
				marcacaoExameEditorPanel.setEnabled(bEnabled);
				break;
		}
	}

    /**
     * The worker case must run before the exam case: it creates detalhesExamePanel, and the exam
     * case calls setSelected on it without a null check, relying on the catch to report any
     * failure.
     */
    public void reload(int iTab) {
    	switch (iTab) {
    	case INDEX_MAIN:
    		try {
    			trabalhador=(TrabalhadoresData)JDO.load(TrabalhadoresData.class, trabalhadorID);
    			IDObject [] detalhesExame;
				// The checkbox list offers the details valid for this company and worker; a fresh
				// CheckBoxPanel replaces the previous one in the form's detail container every
				// time a worker is loaded.
				detalhesExame=provider.getDetalhesValidosTrabalhador(empresaID, trabalhadorID);
				detalhesExamePanel=new CheckBoxPanel(detalhesExame);
				JPanel detalhesExameOuterPanel=marcacaoExamePanel.getDetalhesPanel(); 
				detalhesExameOuterPanel.removeAll();
				detalhesExameOuterPanel.setLayout(new GridLayout(1, 1));
				detalhesExameOuterPanel.add(detalhesExamePanel);
				detalhesExameOuterPanel.updateUI();

    			Object [][] examesTrabalhador=provider.getExamesTrabalhador(trabalhadorID);
    			Object [][] consultasTrabalhador=provider.getConsultasTrabalhador(trabalhadorID);
				// An empty result clears the table instead of passing a zero-row array to setData.
				if (examesTrabalhador.length>0) marcacaoExameEditorPanel.setData(new Object2DArray(examesTrabalhador));
				else marcacaoExameEditorPanel.clear();
				if (consultasTrabalhador.length>0) marcacaoConsultaEditorPanel.setData(new Object2DArray(consultasTrabalhador));
				else marcacaoConsultaEditorPanel.clear();
				

			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a carregar os dados.", true);
			}
			break;

    	case INDEX_CONSULTA:
    		Integer consultaID=marcacaoConsultaEditorPanel.getID();
    		if (consultaID==null) return;

    		try {
    			MarcacoesTrabalhadorData consulta=(MarcacoesTrabalhadorData)JDO.load(MarcacoesTrabalhadorData.class, consultaID);
    			marcacaoConsultaPanel.fill(consulta);
    			// The button label shows when an email was last sent, formatted as a short
    			// Portuguese date, and falls back to plain text when data_email is null.
    			Date dataEmailConsulta=(Date)consulta.get("data_email");
    			if (dataEmailConsulta!=null) marcacaoConsultaPanel.getEmailButton().setText("Enviar email ("+DATE_FORMAT.format(dataEmailConsulta)+")");
    			else marcacaoConsultaPanel.getEmailButton().setText("Enviar email");
    		} catch (Exception ex) {
    			DialogException.showExceptionMessage(ex, "Erro a carregar os dados da consulta.", true);
			}
    		break;

    	case INDEX_EXAME:
    		Integer exameID=marcacaoExameEditorPanel.getID();
    		if (exameID==null) return;

    		try {
    			final MarcacoesTrabalhadorData exame=(MarcacoesTrabalhadorData)JDO.load(MarcacoesTrabalhadorData.class, exameID);
    			marcacaoExamePanel.fill(exame);
    			Date dataEmailExame=(Date)exame.get("data_email");
    			if (dataEmailExame!=null) marcacaoExamePanel.getEmailButton().setText("Enviar email ("+DATE_FORMAT.format(dataEmailExame)+")");
    			else marcacaoExamePanel.getEmailButton().setText("Enviar email");
    			
    			// Ticks the details already recorded as done for this exam booking.
    			Integer [] detalhesRealizados=provider.getDetalhesRealizadosForMarcacao(exameID);
    			detalhesExamePanel.setSelected(detalhesRealizados);
    		} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a carregar os dados do exame.", true);
			}
    	}
	}

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source=e.getSource();
		if (source.equals(marcacaoExamePanel.getEmailButton())) {
			enviarEmailExame();
        }
		else if (source.equals(marcacaoConsultaPanel.getEmailButton())) {
    		enviarEmailConsulta();
        }
    }
    
    /**
     * Nothing is sent while the form has no date; the user is told to pick one first. The label
     * shows today before sending, and data_email is set on the data object only if enviarEmail
     * returns without an exception.
     */
    protected void enviarEmailConsulta() {
    	MarcacoesTrabalhadorData consulta=(MarcacoesTrabalhadorData)marcacaoConsultaPanel.save();
    	Date consultaDate=(Date)consulta.get("data");
		if (consultaDate!=null) {
			String subject=(String)Singleton.getInstance("subject_consulta");
			String texto=(String)Singleton.getInstance("letter_consulta");
			Date today=new Date();
			marcacaoConsultaPanel.getEmailButton().setText("Enviar email ("+DATE_FORMAT.format(today)+")");			
			
			try {
				enviarEmail(subject, texto, consultaDate);
                consulta.set("data_email", today);
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a enviar mail", true);
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Escolha primeiro a data da consulta.", "Erro", JOptionPane.INFORMATION_MESSAGE, null);
		}
    }

	/**
	 * Unlike the consultation path there is no date check; a null date makes the format call in
	 * enviarEmail throw, and that exception is shown by the catch below.
	 */
	protected void enviarEmailExame() {
		MarcacoesTrabalhadorData exame=(MarcacoesTrabalhadorData)marcacaoExamePanel.save();    			
		String subject=(String)Singleton.getInstance("subject_exames");
		String texto=(String)Singleton.getInstance("letter_exames");
		
		Date today=new Date();
		marcacaoExamePanel.getEmailButton().setText("Enviar email ("+DATE_FORMAT.format(today)+")");			
		try {
			enviarEmail(subject, texto, (Date)exame.get("data"));
			exame.set("data_email", today);
		} catch (Exception ex) {
			DialogException.showExceptionMessage(ex, "Erro a enviar mail", true);
		}
	}

	/**
	 * The subject gets the worker's name for XNOMEX; the body gets the name and the
	 * short-formatted booking date for XDATAX. An establishment with no contact leaves the
	 * recipient empty, giving "mailto:?subject=...".
	 */
	protected void enviarEmail(String subject, String texto, Date data) throws Exception {
		String nome=(String)trabalhador.get("nome");
		String dataStr=DATE_FORMAT.format(data);
		subject=subject.replaceAll("XNOMEX", nome);
		texto=texto.replaceAll("XDATAX", dataStr);
		texto=texto.replaceAll("XNOMEX", nome);    			

    	EstabelecimentosData estabelecimento=(EstabelecimentosData)JDO.load(EstabelecimentosData.class, estabelecimentoID);
    	ContactosData contacto=(ContactosData)estabelecimento.get("to_contacto_id");
    	String mail="";
    	if (contacto!=null) mail=(String)contacto.get("email");
    	// spaces are escaped so the mailto link is passed as a single argument
    	if (System.getProperty("os.name").startsWith("Windows")) {
	    	mail=encodeMailtoPart(mail);
			subject=encodeMailtoPart(subject);
			texto=encodeMailtoPart(texto);
			
			Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", "mailto:"+mail+"?subject="+subject+"&body="+texto});
    	}
    	else {
	    	// On any other system only spaces are escaped, and the link is passed to /usr/bin/open
	    	// together with the path of the mail application.
	    	mail=mail.replaceAll(" ", "%20");
			subject=subject.replaceAll(" ", "%20");
			texto=texto.replaceAll(" ", "%20");
    		Runtime.getRuntime().exec(new String[] {"/usr/bin/open", "/Applications/Mail.app", "mailto:"+mail+"?subject="+subject+"&body="+texto});
    	}
	}

	/**
	 * URLEncoder writes a space as "+" and a literal plus as "%2B", so replacing "+" afterwards
	 * affects only spaces. Example: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
	 */
	private static String encodeMailtoPart(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/**
	 * The upper panel returns company, establishment and worker IDs in that order. A null worker
	 * clears the window and leaves the select state; otherwise that worker's bookings are loaded.
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object source=e.getSource();

		if (source.equals(upperPanel)) {
			Integer ids[]=(Integer [])upperPanel.save();
			empresaID=ids[0];
			estabelecimentoID=ids[1];
			trabalhadorID=ids[2];
			if (ids[2]==null) {
				clear(INDEX_MAIN);
				unselect(INDEX_MAIN);
			}
			else {
				reload(INDEX_MAIN);
				select(INDEX_MAIN);
			}
		}
	}

	/**
	 * Refuses while the upper panel is being edited; otherwise passes the three IDs to the upper
	 * panel.
	 */
	public void setEmpresaAndEstabelecimentoAndTrabalhador(Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID) {
		if (upperPanel.isEditing()) JOptionPane.showMessageDialog(this, "Esta janela está em edição.", "Erro...", JOptionPane.ERROR_MESSAGE);
		else upperPanel.fill(new Integer [] {empresaID, estabelecimentoID, trabalhadorID});
	}

	public void setTracker(SHSTTrackerInterface tracker) {
		this.tracker=tracker;
	}
}
