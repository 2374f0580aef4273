/*
 * Window for picking a company, then an establishment, then a visit. Each choice refills the next
 * combo and clears the report panel. The loading flag mutes the combo listeners while combos are
 * filled or reselected in code, so programmatic changes do not start that cascade. Choosing a
 * visit loads its report with the lowest id, or creates and saves a new one, and hands it to
 * PanelRelatorio with a flag telling whether it was just created.
 */
package shst.higiene.relatorio;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.sql.Field;
import com.evolute.utils.tracker.TrackableWindow;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import shst.data.outer.HsRelatorioData;
import shst.data.outer.MarcacoesEstabelecimentoData;
import shst.data.provider.BaseProvider;
import shst.higiene.HigieneDataProvider;
import shst.ui.SHSTFrame;

/**
 * The hygiene and safety report of a visit: the user picks the company, the establishment and the
 * visit; the visit's report is opened in PanelRelatorio, and made (from the establishment's data)
 * when the visit has none yet.
 */
public class RelatorioHigieneSegurancaWindow extends SHSTFrame implements TrackableWindow {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Relatório de Higiene e Segurança";

	public static final Color COLOR_RISCO_OK = new Color(200, 240, 200);
	public static final Color COLOR_RISCO_OK_SEL = new Color(120, 200, 120);
	public static final Color COLOR_MEDIDA_OK = new Color(200, 220, 250);
	public static final Color COLOR_MEDIDA_OK_SEL = new Color(120, 160, 230);

	private final JComboBox<Object> comboEmpresa = new JComboBox<Object>();
	private final JComboBox<Object> comboEstabelecimento = new JComboBox<Object>();
	private final JComboBox<Object> comboVisita = new JComboBox<Object>();
	private final PanelRelatorio panelRelatorio = new PanelRelatorio();

	/**
	 * True only inside fill and the reselection in open, where combo changes come from code rather
	 * than the user.
	 */
	private boolean loading = false;

	public RelatorioHigieneSegurancaWindow() {
		super();
		setTitle(TITLE);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		TableLayout layout = new TableLayout(new double[] { TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL,
				TableLayout.MINIMUM, 200 }, new double[] { TableLayout.MINIMUM });
		layout.setHGap(5);
		JPanel panel = new JPanel(layout);
		panel.add(new JLabel("Empresa"), new TableLayoutConstraints(0, 0));
		panel.add(comboEmpresa, new TableLayoutConstraints(1, 0));
		panel.add(new JLabel("Estabelecimento"), new TableLayoutConstraints(2, 0));
		panel.add(comboEstabelecimento, new TableLayoutConstraints(3, 0));
		panel.add(new JLabel("Visita"), new TableLayoutConstraints(4, 0));
		panel.add(comboVisita, new TableLayoutConstraints(5, 0));
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(panelRelatorio, BorderLayout.CENTER);
		// no visit chosen yet: no report, so its buttons wait
		panelRelatorio.setRelatorio(null, false);
		comboEmpresa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				empresaSelected();
			}
		});
		comboEstabelecimento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				estabelecimentoSelected();
			}
		});
		comboVisita.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				visitaSelected();
			}
		});
		setSize(1240, 750);
		setLocationRelativeTo(null);
	}

	private HigieneDataProvider getProvider() throws Exception {
		return (HigieneDataProvider) HigieneDataProvider.getProvider();
	}

	/**
	 * removeAllItems, addItem and setSelectedIndex can all fire action events; the flag makes the
	 * handlers ignore them. The -1 index leaves nothing chosen, so the user must pick.
	 */
	private void fill(JComboBox<Object> combo, Object[] items) {
		loading = true;
		combo.removeAllItems();
		for (Object item : items) {
			combo.addItem(item);
		}
		combo.setSelectedIndex(-1);
		loading = false;
	}

	private Integer getSelectedID(JComboBox<Object> combo) {
		Object item = combo.getSelectedItem();
		// Null for no selection and for any item that is not a MappableObject.
		return item instanceof MappableObject ? ((MappableObject<?, ?>) item).getID() : null;
	}

	private void empresaSelected() {
		if (!loading) {
			try {
				Integer empresa = getSelectedID(comboEmpresa);
				// A cleared company empties the establishments; the visits and the report are
				// cleared in either case.
				fill(comboEstabelecimento, empresa == null ? new Object[0] : getProvider().getAllEstabelecimentosForEmpresa(empresa));
				fill(comboVisita, new Object[0]);
				panelRelatorio.setRelatorio(null, false);
			} catch (Exception e) {
				ErrorLogger.logExceptionAndShow(e);
			}
		}
	}

	private void estabelecimentoSelected() {
		if (!loading) {
			try {
				Integer estabelecimento = getSelectedID(comboEstabelecimento);
				Object[][] visitas = estabelecimento == null ? new Object[0][] : getProvider().getVisitasEstabelecimento(estabelecimento);
				Object[] items = new Object[visitas.length];
				// Each visit row is read as id, date and a third column shown after the date. For
				// example, id 12 with a null date and third column X gives the label " - X" with
				// id 12.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				for (int n = 0; n < visitas.length; n++) {
					items[n] = new MappableObject<Integer, String>((Integer) visitas[n][0],
							(visitas[n][1] == null ? "" : format.format((Date) visitas[n][1])) + " - " + visitas[n][2]);
				}
				fill(comboVisita, items);
				panelRelatorio.setRelatorio(null, false);
			} catch (Exception e) {
				ErrorLogger.logExceptionAndShow(e);
			}
		}
	}

	private void visitaSelected() {
		if (!loading) {
			try {
				Integer visita = getSelectedID(comboVisita);
				if (visita == null) {
					panelRelatorio.setRelatorio(null, false);
				} else {
					setVisita(visita);
				}
			} catch (Exception e) {
				ErrorLogger.logExceptionAndShow(e);
			}
		}
	}

	/**
	 * Opens the report of the visit; a visit without one gets a new report, which PanelRelatorio
	 * then fills from the establishment's data.
	 */
	public void setVisita(Integer visitaID) throws Exception {
		EvoDataProvider provider = BaseProvider.getInstance().getEvoProvider();
		// Reports of the visit are ordered by id, so the lowest id is taken when there are
		// several.
		List<HsRelatorioData> relatorios = provider.listLoad(HsRelatorioData.class, new Field("marcacao_id").isEqual(visitaID),
				new String[] { "id" }, null);
		HsRelatorioData relatorio = relatorios.isEmpty() ? null : relatorios.get(0);
		boolean create = relatorio == null;
		if (create) {
			relatorio = new HsRelatorioData();
			relatorio.setToMarcacao_id((MarcacoesEstabelecimentoData) provider.load(MarcacoesEstabelecimentoData.class, visitaID));
			// Saved at once, so the new report exists in the database before the panel gets it
			// with create true.
			relatorio.save();
		}
		panelRelatorio.setRelatorio(relatorio, create);
	}

	public void open() {
		try {
			// The current company id is read before the refill clears the combo, so the same
			// company can be reselected afterwards.
			Integer empresa = getSelectedID(comboEmpresa);
			fill(comboEmpresa, getProvider().getAllEmpresas());
			for (int n = 0; empresa != null && n < comboEmpresa.getItemCount(); n++) {
				if (empresa.equals(((MappableObject<?, ?>) comboEmpresa.getItemAt(n)).getID())) {
					// Reselection runs under loading, so the establishment and visit combos keep
					// their current contents.
					loading = true;
					comboEmpresa.setSelectedIndex(n);
					loading = false;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		}
		setVisible(true);
		// Clears the iconified bit, keeping the other state bits, so a minimised window is
		// restored before it comes to the front.
		setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
		toFront();
	}

	public boolean closeIfPossible() {
		// Hides without disposing, so the selections stay for the next open; it always reports
		// success.
		setVisible(false);
		return true;
	}

	public void refresh() {
	}
}
