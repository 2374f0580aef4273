/*
 * Shows a split pane with the establishment's worker list on the left and, on the right, the given
 * toolbar over a two-column form of FIELDS. When the user chooses a worker, the list calls
 * window.trabalhadorSelected. The quiet flag stops that call whenever the panel changes the
 * selection itself. save builds a new TrabalhadoresData from the stored data plus the form, and
 * postSave reloads the list to show and reselect it. Enabling the form disables the list, and the
 * reverse, so the chosen worker cannot change during an edit.
 */
package shst.clientes;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.dataui.ComponentController;
import com.evolute.utils.dataui.ComponentsHashtable;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.ui.DialogException;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import shst.SHSTTrackerInterface;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.TrabalhadoresData;
import shst.medicina.MedicinaDataProvider;
import shst.medicina.TrabalhadorRow;

/**
 * The workers of an establishment: the list of all of them (those deleted or dismissed in red) and
 * the data of the chosen one, under the worker editor's toolbar. Choosing a worker in the list
 * tells the window (trabalhadorSelected). save() gives a copy of the worker shown with the edited
 * data, so that the window still holds the data as they were stored.
 */
public class TrabalhadorPanel extends JPanel implements ControllableComponent<Object>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Property names bound to the form components. Position i also pairs each name with labels[i]
	 * in setupForm, and names starting with "data_" get a date picker.
	 */
	private static final String[] FIELDS = {
		"nome", "sexo", "data_nascimento", "bi", "nacionalidade", "numero_mecanografico", "data_admissao",
		"categoria", "local_trabalho", "funcao_proposta", "data_admissao_funcao", "data_demissao",
		"perfil", "nif", "numero_utente", "observacoes"
	};

	private final ClientesWindow window;
	private final ComponentsHashtable components = new ComponentsHashtable();
	private final DefaultListModel<TrabalhadorRow> listModel = new DefaultListModel<TrabalhadorRow>();
	private final JList<TrabalhadorRow> list = new JList<TrabalhadorRow>(listModel);
	private final JPanel form = new JPanel();

	private EstabelecimentosData estabelecimento;
	private TrabalhadoresData trabalhador;
	private SHSTTrackerInterface tracker;
	/**
	 * True while the panel changes the selection itself, so the listener does not report it as a
	 * user choice.
	 */
	private boolean quiet = false;

	public TrabalhadorPanel(ClientesWindow window, JPanel toolbar)
	{
		this.window = window;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus)
			{
				Component c = super.getListCellRendererComponent(l, value, index, selected, focus);
				// Each row's value must be a TrabalhadorState; rows whose active flag is false are
				// drawn in red.
				if (!((TrabalhadorRow.TrabalhadorState) ((TrabalhadorRow) value).getValue()).active)
					c.setForeground(Color.RED);
				return c;
			}
		});
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Events sent while the selection is still adjusting are skipped, so one choice
				// gives one callback.
				if (!quiet && !e.getValueIsAdjusting())
					TrabalhadorPanel.this.window.trabalhadorSelected();
			}
		});
		setupForm();
		JPanel right = new JPanel(new BorderLayout(5, 5));
		right.add(toolbar, BorderLayout.PAGE_START);
		right.add(new JScrollPane(form), BorderLayout.CENTER);
		JScrollPane listScroll = new JScrollPane(list);
		listScroll.setBorder(BorderFactory.createTitledBorder("Trabalhadores"));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, right);
		split.setDividerLocation(250);
		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);
		// The panel starts with the form disabled and the list enabled.
		setEnabled(false);
	}

	private void setupForm()
	{
		// The combo holds the codes "m" and "f", so those are what get bound. The renderer shows
		// the matching text from getSexos instead.
		final Map<String, String> sexos = new TrabalhadoresData().getSexos();
		JComboBox<String> sexoCombo = new JComboBox<String>(new String[] { "m", "f" });
		sexoCombo.setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus)
			{
				return super.getListCellRendererComponent(l, value == null ? null : sexos.get(value), index, selected, focus);
			}
		});
		JComboBox<IDObject> perfilCombo = new JComboBox<IDObject>(new IDObject[] {
				new MappableObject<Integer, String>(1, "A"), new MappableObject<Integer, String>(2, "B") });
		JTextArea observacoesText = new JTextArea(3, 20);
		observacoesText.setLineWrap(true);
		observacoesText.setWrapStyleWord(true);

		String[] labels = {
			"Nome", "Sexo", "Data de Nascimento", "B.I.", "Nacionalidade", "Nº Mecanográfico", "Data de Admissão",
			"Categoria", "Local de Trabalho", "Função", "Data de Admissão na Função", "Data de Demissão",
			"Perfil", "Contribuinte", "Nº Utente", "Observações"
		};
		JComponent[] fields = new JComponent[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++)
		{
			if (FIELDS[i].startsWith("data_"))
				fields[i] = new EvoDatePicker();
			else if (FIELDS[i].equals("sexo"))
				fields[i] = sexoCombo;
			else if (FIELDS[i].equals("perfil"))
				fields[i] = perfilCombo;
			else if (FIELDS[i].equals("observacoes"))
				fields[i] = observacoesText;
			else
				fields[i] = new JTextField();
			components.putComponent(FIELDS[i], fields[i]);
		}

		double p = TableLayoutConstraints.PREFERRED;
		// Two fields per row, rounded up: 16 fields give (16 + 1) / 2 = 8 rows, and an odd count
		// would still leave room for the last field.
		double[] rows = new double[(FIELDS.length + 1) / 2];
		for (int r = 0; r < rows.length; r++)
			rows[r] = p;
		TableLayout layout = new TableLayout(new double[] { p, TableLayoutConstraints.FILL, p, TableLayoutConstraints.FILL }, rows);
		layout.setHGap(5);
		layout.setVGap(5);
		form.setLayout(layout);
		form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (int i = 0; i < FIELDS.length; i++)
		{
			// Field i goes to row i / 2, with its label in column 0 for even i and column 2 for
			// odd i, and the component one column to the right. Example: i = 5 lands on row 2,
			// label in column 2, field in column 3.
			int col = (i % 2) * 2;
			form.add(new JLabel(labels[i]), new TableLayoutConstraints(col, i / 2));
			form.add(FIELDS[i].equals("observacoes") ? new JScrollPane(fields[i]) : fields[i], new TableLayoutConstraints(col + 1, i / 2));
		}
	}

	public void setTracker(SHSTTrackerInterface tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * Lists the workers of the establishment (none for null).
	 */
	public void setEstabelecimento(EstabelecimentosData estabelecimento)
	{
		this.estabelecimento = estabelecimento;
		try
		{
			reloadList();
		}
		catch (Exception ex)
		{
			DialogException.showExceptionMessage(ex, "Erro a carregar os trabalhadores", true);
		}
	}

	/**
	 * Lists the establishment's workers again, keeping the chosen one; when it is no longer there,
	 * the window is told.
	 */
	public void reloadList() throws Exception
	{
		reloadList(getSelectedTrabalhador());
	}

	private void reloadList(Integer selected) throws Exception
	{
		// With no establishment, or one not yet stored (null id), the list is simply emptied.
		TrabalhadorRow[] rows = new TrabalhadorRow[0];
		if (this.estabelecimento != null && this.estabelecimento.getId() != null)
			rows = ((MedicinaDataProvider) MedicinaDataProvider.getProvider()).getAllTrabalhadoresForEstabelecimento(this.estabelecimento.getId());
		// Clearing the model drops the selection for a moment; quiet keeps that and the
		// reselection from reaching the window.
		quiet = true;
		try
		{
			listModel.clear();
			for (TrabalhadorRow row : rows)
				listModel.addElement(row);
			select(selected);
		}
		finally
		{
			quiet = false;
		}
		// This runs after quiet is reset, so the window is told only once, and only when a
		// previously chosen worker is no longer listed.
		if (selected != null && getSelectedTrabalhador() == null)
			this.window.trabalhadorSelected();
	}

	private void select(Integer id)
	{
		int index = -1;
		// A null id skips the loop and clears the selection. If an id appears more than once, the
		// last match is chosen.
		for (int i = 0; id != null && i < listModel.size(); i++)
			if (id.equals(listModel.get(i).getID()))
				index = i;
		if (index < 0)
			list.clearSelection();
		else
		{
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}

	public Integer getSelectedTrabalhador()
	{
		TrabalhadorRow row = list.getSelectedValue();
		return row == null ? null : row.getID();
	}

	/**
	 * Chooses the worker in the list, as a click would.
	 */
	public void setSelectedTrabalhador(TrabalhadoresData trabalhador)
	{
		// Unlike fill, this does not set quiet, so a change of selection reaches
		// window.trabalhadorSelected.
		select(trabalhador == null ? null : trabalhador.getId());
	}

	public void fill(Object value)
	{
		this.trabalhador = (TrabalhadoresData) value;
		if (this.trabalhador == null)
			ComponentController.clear(FIELDS, components);
		else
			ComponentController.fill(FIELDS, this.trabalhador.getPropertiesValues(FIELDS), components);
		// The selection follows the worker shown without calling back into the window, which has
		// just filled it.
		quiet = true;
		try
		{
			select(this.trabalhador == null ? null : this.trabalhador.getId());
		}
		finally
		{
			quiet = false;
		}
	}

	public Object save()
	{
		// A new object keeps the filled worker unchanged: its stored data is copied first, then
		// the edited fields are laid over it.
		TrabalhadoresData result = new TrabalhadoresData();
		if (this.trabalhador != null)
			result.setHashData(this.trabalhador.getHashData());
		Map<String, Object> hash = new HashMap<String, Object>();
		ComponentController.save(FIELDS, hash, components);
		result.setHashData(hash);
		if (this.estabelecimento != null && this.estabelecimento.getId() != null)
			result.set("to_estabelecimento_id", this.estabelecimento);
		// Kept so postSave can reselect the worker by id once the window has stored it. If it
		// still has no id then, the reload clears the selection.
		this.trabalhador = result;
		return result;
	}

	/**
	 * The window has stored the worker: the list shows it, chosen.
	 */
	public void postSave()
	{
		try
		{
			reloadList(this.trabalhador.getId());
		}
		catch (Exception ex)
		{
			DialogException.showExceptionMessage(ex, "Erro a carregar os trabalhadores", true);
		}
	}

	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		ComponentController.setEnabled(FIELDS, enable, components);
		// The list is usable only while the form is not, so the selection cannot move during an
		// edit.
		list.setEnabled(!enable);
	}
}
