/*
 * Edits one establishment. The names in FIELDS are both properties of EstabelecimentosData and
 * keys in the components table, so ComponentController can fill, clear, save and enable the text
 * fields and the contact panel as one set. fill holds the record it shows, and save writes the
 * fields back into that record, or into a new one, and links it to the company given to
 * setEmpresa.
 */
package shst.clientes;

import com.evolute.utils.dataui.ComponentController;
import com.evolute.utils.dataui.ComponentsHashtable;
import com.evolute.utils.dataui.ControllableComponent;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import shst.SHSTTrackerInterface;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;

/**
 * The data of an establishment: name, address and contact. save() gives the establishment with the
 * company set by setEmpresa and its contact, which the contact panel has stored.
 */
public class EstabelecimentoPanel extends JPanel implements ControllableComponent<Object>
{
	private static final long serialVersionUID = 1L;

	/**
	 * fill passes the values in this order, so a name added here needs a component registered
	 * under the same key.
	 */
	private static final String[] FIELDS = { "nome", "morada", "codigo_postal", "localidade", "to_contacto_id" };

	private final ComponentsHashtable components = new ComponentsHashtable();
	private final JTextField nomeText = new JTextField();
	private final JTextField moradaText = new JTextField();
	private final JTextField codigoPostalText = new JTextField();
	private final JTextField localidadeText = new JTextField();
	private final SHSTContactoPanel contactoPanel = new SHSTContactoPanel();

	private EmpresasData empresa;
	private EstabelecimentosData estabelecimento;
	private SHSTTrackerInterface tracker;

	public EstabelecimentoPanel(ClientesWindow window)
	{
		double p = TableLayoutConstraints.PREFERRED;
		TableLayout layout = new TableLayout(new double[] { p, TableLayoutConstraints.FILL, p, TableLayoutConstraints.FILL },
				new double[] { p, p, p, p, TableLayoutConstraints.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		add(new JLabel("Nome"), new TableLayoutConstraints(0, 0));
		add(nomeText, new TableLayoutConstraints(1, 0, 3, 0));
		add(new JLabel("Morada"), new TableLayoutConstraints(0, 1));
		add(moradaText, new TableLayoutConstraints(1, 1, 3, 1));
		add(new JLabel("Código Postal"), new TableLayoutConstraints(0, 2));
		add(codigoPostalText, new TableLayoutConstraints(1, 2));
		add(new JLabel("Localidade"), new TableLayoutConstraints(2, 2));
		add(localidadeText, new TableLayoutConstraints(3, 2));
		contactoPanel.setBorder(BorderFactory.createTitledBorder("Contacto"));
		add(contactoPanel, new TableLayoutConstraints(0, 3, 3, 3));

		components.putComponent("nome", nomeText);
		components.putComponent("morada", moradaText);
		components.putComponent("codigo_postal", codigoPostalText);
		components.putComponent("localidade", localidadeText);
		// The contact panel is keyed as to_contacto_id, so its saved value goes into the record's
		// contact reference.
		components.putComponent("to_contacto_id", contactoPanel);
		setEnabled(false);
	}

	public void setTracker(SHSTTrackerInterface tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * The company that new establishments belong to; what is shown stays.
	 */
	public void setEmpresa(EmpresasData empresa)
	{
		this.empresa = empresa;
	}

	public void fill(Object value)
	{
		// The cast fails on anything but EstabelecimentosData. Null clears all five components and
		// drops the held record, so the next save makes a new one.
		this.estabelecimento = (EstabelecimentosData) value;
		if (this.estabelecimento == null)
			ComponentController.clear(FIELDS, components);
		else
			ComponentController.fill(FIELDS, this.estabelecimento.getPropertiesValues(FIELDS), components);
	}

	public Object save()
	{
		// Saving again after a save updates the same object instead of making another.
		if (this.estabelecimento == null)
			this.estabelecimento = new EstabelecimentosData();
		Map<String, Object> hash = new HashMap<String, Object>();
		ComponentController.save(FIELDS, hash, components);
		this.estabelecimento.setHashData(hash);
		// A company with no id is not stored yet, so the link is set only for a stored company.
		// Otherwise the record keeps whatever company it already had, or none.
		if (this.empresa != null && this.empresa.getId() != null)
			this.estabelecimento.set("to_empresa_id", this.empresa);
		return this.estabelecimento;
	}

	/**
	 * The window has stored the establishment: the panel shows it as stored.
	 */
	public void postSave()
	{
		fill(this.estabelecimento);
	}

	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		// The flag goes to each field component as well, because disabling a JPanel alone does not
		// disable its children.
		ComponentController.setEnabled(FIELDS, enable, components);
	}
}
