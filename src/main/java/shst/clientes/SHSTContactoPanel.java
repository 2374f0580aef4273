/*
 * Lays out one label and text field for each entry of LABELS in a two-column table, binding field
 * i to ContactosData.FIELD_NAMES[i]. fill remembers the object it shows. save writes the fields
 * into that object, or into a new one when fill got null, stores it and returns it.
 */
package shst.clientes;

import com.evolute.utils.dataui.ComponentController;
import com.evolute.utils.dataui.ComponentsHashtable;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.ui.DialogException;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import shst.data.outer.ContactosData;

/**
 * Edits one row of contactos. save() stores the contact itself and returns it, so that the owner
 * that binds it as a to_contacto_* field only has to save its own row.
 */
public class SHSTContactoPanel extends JPanel implements ControllableComponent<Object> {

	private static final long serialVersionUID = 1L;

	private static final String[] LABELS = {"Nome", "Telefone", "Telemóvel", "Email", "Fax"};

	private final ComponentsHashtable components = new ComponentsHashtable();
	/**
	 * The object given to fill, reused by save so that an existing row is written back rather than
	 * duplicated. It is replaced by a new object only on a save after fill(null).
	 */
	private ContactosData contacto;

	public SHSTContactoPanel() {
		double[] rows = new double[LABELS.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = TableLayoutConstraints.PREFERRED;
		}
		TableLayout layout = new TableLayout(new double[]{TableLayoutConstraints.MINIMUM, TableLayoutConstraints.FILL}, rows);
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		for (int i = 0; i < LABELS.length; i++) {
			JTextField text = new JTextField();
			// Labels and field names are paired by position, so FIELD_NAMES needs at least
			// LABELS.length entries, in the same order.
			components.putComponent(ContactosData.FIELD_NAMES[i], text);
			add(new JLabel(LABELS[i]), new TableLayoutConstraints(0, i));
			add(text, new TableLayoutConstraints(1, i));
		}
	}

	@Override
	public void fill(Object value) {
		contacto = (ContactosData) value;
		if (contacto == null) {
			ComponentController.clear(ContactosData.FIELD_NAMES, components);
		} else {
			ComponentController.fill(contacto.getPropertiesValues(ContactosData.FIELD_NAMES), components);
		}
	}

	@Override
	public Object save() {
		if (contacto == null) {
			contacto = new ContactosData();
		}
		Map<String, Object> hash = new HashMap<String, Object>();
		ComponentController.save(ContactosData.FIELD_NAMES, hash, components);
		contacto.setHashData(hash);
		try {
			contacto.save();
		} catch (Exception ex) {
			// A failed store is only reported in a dialog; the object is still returned with the
			// edited values.
			DialogException.showExceptionMessage(ex, "Erro a gravar o contacto", true);
		}
		return contacto;
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		ComponentController.setEnabled(ContactosData.FIELD_NAMES, enable, components);
	}
}
