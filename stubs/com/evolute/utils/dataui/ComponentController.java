// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.dataui;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import com.evolute.utils.data.IDObject;
import com.evolute.utils.documents.IntegerDocument;

/** Moves values between a field map and the widgets of a ComponentsHashtable. */
public class ComponentController {

	private ComponentController() {
	}

	/** Fills every widget of the table from the value of its field. */
	public static void fill(Map<String, Object> values, ComponentsHashtable components) {
		for (String field : components.keySet())
			fill(components.get(field), values.get(field));
	}

	public static void fill(String[] fields, Map<String, Object> values, ComponentsHashtable components) {
		for (String field : fields)
			if (components.containsKey(field))
				fill(components.get(field), values.get(field));
	}

	/** Puts into out the value of each named field that has a widget. */
	public static void save(String[] fields, Map<String, Object> out, ComponentsHashtable components) {
		for (String field : fields)
			if (components.containsKey(field))
				out.put(field, save(components.get(field)));
	}

	/** Writes into data the value of every widget of the table. */
	public static void save(Map<String, Object> data, ComponentsHashtable components) {
		for (String field : components.keySet())
			data.put(field, save(components.get(field)));
	}

	public static void clear(String[] fields, ComponentsHashtable components) {
		for (String field : fields)
			if (components.containsKey(field))
				fill(components.get(field), null);
	}

	public static void setEnabled(String[] fields, boolean enable, ComponentsHashtable components) {
		for (String field : fields) {
			Object component = components.get(field);
			if (component instanceof ControllableComponent)
				((ControllableComponent<?>) component).setEnabled(enable);
			else if (component instanceof Component)
				((Component) component).setEnabled(enable);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void fill(Object component, Object value) {
		if (component instanceof ControllableComponent)
			((ControllableComponent) component).fill(value);
		else if (component instanceof JTextComponent)
			((JTextComponent) component).setText(value == null ? "" : value.toString());
		else if (component instanceof JComboBox) {
			JComboBox combo = (JComboBox) component;
			if (value == null) {
				combo.setSelectedIndex(-1);
				return;
			}
			for (int i = 0; i < combo.getItemCount(); i++) {
				Object item = combo.getItemAt(i);
				if (item instanceof IDObject ? value.equals(((IDObject) item).getID()) : value.equals(item)) {
					combo.setSelectedIndex(i);
					return;
				}
			}
			combo.setSelectedIndex(-1);
		}
	}

	private static Object save(Object component) {
		if (component instanceof ControllableComponent)
			return ((ControllableComponent<?>) component).save();
		if (component instanceof JTextComponent) {
			JTextComponent text = (JTextComponent) component;
			String value = text.getText();
			if (value == null || value.isEmpty())
				return null;
			if (text.getDocument() instanceof IntegerDocument)
				return Integer.valueOf(value);
			return value;
		}
		if (component instanceof JComboBox) {
			Object item = ((JComboBox<?>) component).getSelectedItem();
			return item instanceof IDObject ? ((IDObject) item).getID() : item;
		}
		return null;
	}
}
