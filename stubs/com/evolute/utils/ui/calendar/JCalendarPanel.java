// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.calendar;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.evolute.swing.component.EvoDatePicker;

/** A date field with a month calendar; the user's changes reach the change listeners, with the panel as source. */
public class JCalendarPanel extends EvoDatePicker {

	private static final long serialVersionUID = 1L;

	private boolean filling = false;

	/** The owner is the window the calendar belongs to; the calendar opens under the field's button. */
	public JCalendarPanel(Window owner) {
		// the picker's first child is its text field; its value changes when the user types or picks a day
		getComponent(0).addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!filling)
					fireStateChanged();
			}
		});
	}

	public Date getDate() {
		return (Date) save();
	}

	public void setDate(Date date) {
		filling = true;
		try {
			fill(date);
		} finally {
			filling = false;
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	private void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}
}
