/*
 * Swing form for a worker's exam appointment, built like the consultation form but with a single
 * date picker and a bordered "Detalhes" panel in place of the tipo choices. The constructor
 * creates the widgets and registers the date, estado and observations widgets in a
 * ComponentsHashtable, then lays everything out. fill clears the form and copies matching
 * hash-data entries into those three widgets. save merges their values back into the held
 * MarcacoesTrabalhadorData and returns it. The detalhes panel is not registered, so fill, save,
 * clear and setEnabled leave it alone.
 */
package shst.medicina;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.swing.panel.EvoPanel;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.data.PropertyObject;
import com.evolute.utils.dataui.ComponentController;
import com.evolute.utils.dataui.ComponentsHashtable;
import com.evolute.utils.dataui.DataClassAware;
import com.evolute.utils.dataui.wrappers.JPanelControllable;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.SQLExecuter;
import com.evolute.utils.ui.panel.RadioButtonPanel;
import com.evolute.utils.ui.text.StateTextArea;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import shst.data.outer.MarcacoesTrabalhadorData;
import shst.img.icons.SHSTIcon;

public class MarcacaoExamePanel extends EvoPanel implements DataClassAware<Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by fill, cleared by clear, and created empty by save when null. Passing a
	 * MarcacoesTrabalhadorData to fill makes save update and return that same object.
	 */
	private MarcacoesTrabalhadorData marcacaoTrabalhadorData;
	private final ComponentsHashtable components = new ComponentsHashtable();
	
	/**
	 * Taken from the "DEFAULT_DBMANAGER" singleton, and null when that singleton is absent.
	 */
	protected final SQLExecuter EXECUTER;
	
	private final EvoDatePicker dataPanel = new EvoDatePicker();
	private final JButton emailButton = new JButton("Enviar Email", SHSTIcon.MEDICINA.SEND_EMAIL.getIcon());
	/**
	 * Only a titled border is set on this panel here; its contents are not built in this class and
	 * are reached through getDetalhesPanel.
	 */
	private final JPanelControllable detalhesPanel = new JPanelControllable();
	private RadioButtonPanel estadoList;
	private final StateTextArea observacoesText = new StateTextArea();
	private final JScrollPane observacoesTextScroll = new JScrollPane(observacoesText);
	
	/**
	 * setupComponents must run before setupComponentsHashtable, because estadoList only exists
	 * once setupComponents has created it.
	 */
	public MarcacaoExamePanel() throws Exception {
		super();
		
		DBManager dbm = (DBManager)Singleton.getInstance("DEFAULT_DBMANAGER");
		if (dbm != null) {
			EXECUTER = (SQLExecuter)dbm.getSharedExecuter(this);
		} else {
			EXECUTER = null;
		}
		
		setupComponents();
		setupComponentsHashtable();
		place();
	}
	
	public void setupComponents() throws Exception {
		detalhesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Detalhes"));
		
		// Exam states include ID 1, "Parcialmente realizados", which the consultation form lacks.
		// IDs 0 and 2 through 5 match the consultation labels in plural form.
		IDObject[] estadoListOptions = new IDObject[] {
				new MappableObject(new Integer(0), "Por realizar"),
				new MappableObject(new Integer(1), "Parcialmente realizados"),
				new MappableObject(new Integer(2), "Realizados"),
				new MappableObject(new Integer(3), "Desmarcados pelo trabalhador"),
				new MappableObject(new Integer(4), "Desmarcados pela SHST"),
				new MappableObject(new Integer(5), "Faltou") };
		
		estadoList = new RadioButtonPanel(estadoListOptions, 6, 1, 1, false, null, false);
		estadoList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Estado"));
		
		observacoesText.setLineWrap(true);
		observacoesText.setWrapStyleWord(true);
		observacoesText.setRows(5);
		
		dataPanel.setLabel("Data dos Exames");
		
		dataPanel.getLabel().setTextAlignment(SwingConstants.RIGHT);
	}
	
	public void place() {
		JPanel panelEmail = new JPanel();
		
		// FILL cells on every side of the MINIMUM middle cell keep the email button centred at its
		// preferred size.
		TableLayout emailLayout = new TableLayout(new double[] { TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL }, new double[] { TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL });
		emailLayout.setHGap(5);
		emailLayout.setVGap(5);
		panelEmail.setLayout(emailLayout);
		panelEmail.add(emailButton, new TableLayoutConstraints(1, 1));
		
		JPanel panelDatas = new JPanel();
		
		// Only one row is defined: label in column 0 and picker in column 1, with a trailing FILL
		// column taking the spare width.
		TableLayout datasLayout = new TableLayout(new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM,  TableLayout.FILL }, new double[] { TableLayout.MINIMUM });
		datasLayout.setHGap(5);
		datasLayout.setVGap(5);
		panelDatas.setLayout(datasLayout);
		panelDatas.add(dataPanel.getLabel(), new TableLayoutConstraints(0, 0));
		panelDatas.add(dataPanel, new TableLayoutConstraints(1, 0));
		
		JPanel panelObservacoes = new JPanel(new BorderLayout());
		panelObservacoes.add(observacoesTextScroll, BorderLayout.CENTER);
		panelObservacoes.setBorder(BorderFactory.createTitledBorder("Observa\u00e7\u00f5es"));
		
		// Row 0 holds dates and email, row 1 holds the details panel beside estado, and row 2
		// holds observations. Row 2 is the only FILL row and spans both columns.
		TableLayout layout = new TableLayout(
				new double[] { TableLayout.FILL, TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		this.setLayout(layout);
		
		this.add(panelDatas, new TableLayoutConstraints(0, 0));
		this.add(panelEmail, new TableLayoutConstraints(1, 0));
		this.add(detalhesPanel, new TableLayoutConstraints(0, 1));
		this.add(estadoList, new TableLayoutConstraints(1, 1));
		this.add(panelObservacoes, new TableLayoutConstraints(0, 2, 1, 2));
	}

	/**
	 * Only three keys are matched by fill and save: "data", "estado" and "observacoes". The
	 * details panel and the email button are not registered.
	 */
	private void setupComponentsHashtable() {
		components.putComponent("data", dataPanel);
		components.putComponent("estado", estadoList);
		components.putComponent("observacoes", observacoesText);
	}
	
	/**
	 * clear runs before the type check, so a null or non-PropertyObject argument still empties the
	 * form.
	 */
	public void fill(Object toFill) {
		this.clear();
		if (toFill == null || (!(toFill instanceof PropertyObject))) return;
		
		Map<String, Object> data = null;
		if (toFill instanceof PropertyObject) {
			data = ((PropertyObject)toFill).getHashData();
			// Keeping the caller's MarcacoesTrabalhadorData lets save write into it. Any other
			// PropertyObject is copied into a new record through setHashData.
			if (toFill instanceof MarcacoesTrabalhadorData) {
				marcacaoTrabalhadorData = (MarcacoesTrabalhadorData)toFill;
			}
		} else if (toFill instanceof Hashtable) {
			data = (Hashtable<String, Object>)toFill;
		} else {
			return;
		}
		if (marcacaoTrabalhadorData == null) {
			marcacaoTrabalhadorData = new MarcacoesTrabalhadorData();
			marcacaoTrabalhadorData.setHashData(data);
		}
		
		PropertyObject po = (PropertyObject)toFill;
		String[] properties = components.keySet().toArray(new String[] {});
		// Only registered keys move into widgets. Other entries in the hash data stay in the held
		// record untouched.
		ComponentController.fill(properties, po.getHashData(), components);
	}
	
	@Override
	public Object save() {
		if (marcacaoTrabalhadorData == null) {
			marcacaoTrabalhadorData = new MarcacoesTrabalhadorData();
		}
		Map<String, Object> data = marcacaoTrabalhadorData.getPropertiesValues(marcacaoTrabalhadorData.getFieldNames());
		ComponentController.save(data, components);
		if (!(marcacaoTrabalhadorData instanceof PropertyObject)) return data;
		
		marcacaoTrabalhadorData.setHashData(data);
		return marcacaoTrabalhadorData;
	}
	
	/**
	 * Nulling the record makes the next save start from a new MarcacoesTrabalhadorData. estadoList
	 * is then set to 0 after the generic clear.
	 */
	public void clear() {
		marcacaoTrabalhadorData = null;
		String[] properties = components.keySet().toArray(new String[] {});
		ComponentController.clear(properties, components);
		
		estadoList.setSelected(0);
	}
	
	@Override
	public void setEnabled(boolean enable) {
		String[] properties = components.keySet().toArray(new String[] {});
		ComponentController.setEnabled(properties, enable, components);
	}

	@Override
	public Class<MarcacoesTrabalhadorData> getDataClass() {
		return MarcacoesTrabalhadorData.class;
	}

	public EvoDatePicker getDataPanel() {
		return dataPanel;
	}

	public JPanelControllable getDetalhesPanel() {
		return detalhesPanel;
	}

	public JButton getEmailButton() {
		return emailButton;
	}

	public RadioButtonPanel getEstadoList() {
		return estadoList;
	}

	public StateTextArea getObservacoesText() {
		return observacoesText;
	}
	
}
