// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.DateFormatter;

import com.evolute.utils.dataui.ControllableComponent;

/** A date field (dd/MM/yyyy) with a button that opens a month calendar; the value is a Date or null. */
public class EvoDatePicker extends JComponent implements ControllableComponent<Object> {

	private static final long serialVersionUID = 1L;

	/** The caller's label for the picker, placed by the caller. */
	public static class Label extends JLabel {

		private static final long serialVersionUID = 1L;

		public void setTextAlignment(int alignment) {
			setHorizontalAlignment(alignment);
		}
	}

	private final DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	private final JFormattedTextField field;
	private final JButton button = new JButton("...");
	private final Label label = new Label();

	public EvoDatePicker() {
		format.setLenient(false);
		DateFormatter formatter = new DateFormatter(format);
		field = new JFormattedTextField(formatter);
		field.setColumns(8);
		field.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		button.setToolTipText("Calendário");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCalendar();
			}
		});
		setLayout(new BorderLayout());
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public Label getLabel() {
		return label;
	}

	public void fill(Object value) {
		field.setValue(value == null ? null : new Date(((Date) value).getTime()));
	}

	/** The date shown, or null when the field is empty or holds no valid date. */
	public Object save() {
		String text = field.getText().trim();
		if (text.isEmpty())
			return null;
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return field.getValue();
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		field.setEnabled(enable);
		button.setEnabled(enable);
	}

	private void showCalendar() {
		Date current = (Date) save();
		final Calendar month = Calendar.getInstance();
		if (current != null)
			month.setTime(current);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		final JPopupMenu popup = new JPopupMenu();
		final JPanel panel = new JPanel(new BorderLayout());
		fillCalendar(popup, panel, month);
		popup.add(panel);
		popup.show(button, 0, button.getHeight());
	}

	private void fillCalendar(final JPopupMenu popup, final JPanel panel, final Calendar month) {
		panel.removeAll();
		JPanel header = new JPanel(new BorderLayout());
		JButton previous = new JButton("<");
		JButton next = new JButton(">");
		String[] months = new DateFormatSymbols(new Locale("pt", "PT")).getMonths();
		header.add(previous, BorderLayout.WEST);
		header.add(new JLabel(months[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR), SwingConstants.CENTER), BorderLayout.CENTER);
		header.add(next, BorderLayout.EAST);
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, -1);
				fillCalendar(popup, panel, month);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, 1);
				fillCalendar(popup, panel, month);
			}
		});
		JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
		days.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		for (String d : new String[] { "D", "S", "T", "Q", "Q", "S", "S" })
			days.add(new JLabel(d, SwingConstants.CENTER));
		for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++)
			days.add(new JLabel());
		int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= last; day++) {
			final int chosen = day;
			JButton b = new JButton(String.valueOf(day));
			b.setMargin(new java.awt.Insets(1, 1, 1, 1));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Calendar c = (Calendar) month.clone();
					c.set(Calendar.DAY_OF_MONTH, chosen);
					fill(c.getTime());
					popup.setVisible(false);
				}
			});
			days.add(b);
		}
		panel.add(header, BorderLayout.NORTH);
		panel.add(days, BorderLayout.CENTER);
		panel.revalidate();
		popup.pack();
	}

	/** Laid out at its minimum size, the date field would shrink to nothing. */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
