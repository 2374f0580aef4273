/*
 * Swing panel editing one posto's measure: its description, its legal requirements and its
 * action-plan flag. Every text caret update and checkbox click recomputes whether the fields are
 * editable and whether they differ from the stored objects. Save and revert are enabled only while
 * there is a difference. Save writes the measure data and then the posto link, and notifies
 * listeners through a property change. Revert reloads the fields from the same stored object.
 */
package shst.higiene.relatorio;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;

import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoMedidaData;

/**
 * Edits one medida of a report posto: its description, its legal requirements and whether it is
 * part of the action plan. Fires MEDIDA_CHANGED after a save.
 */
public class GerirMedidaRelatorioPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final String MEDIDA_CHANGED = "MEDIDA_CHANGED";
	private static final String ICON_NAME_SAVE = "shst/higiene/gestao/riscos/save.png";
	private static final String ICON_NAME_REVERT = "shst/higiene/gestao/riscos/revert.png";

	private final LeafButton buttonSave = LeafIconButton.createButton(ICON_NAME_SAVE);
	private final LeafButton buttonRevert = LeafIconButton.createButton(ICON_NAME_REVERT);
	private final JCheckBox checkPlano = new JCheckBox("Plano de actuação");
	private final JTextArea fieldMedida = new JTextArea();
	private final JTextArea fieldRequisitos = new JTextArea();

	private HsRelatorioPostoMedidaData medida = null;

	public GerirMedidaRelatorioPanel() {
		fieldMedida.setLineWrap(true);
		fieldMedida.setWrapStyleWord(true);
		fieldRequisitos.setLineWrap(true);
		fieldRequisitos.setWrapStyleWord(true);
		buttonSave.setToolTipText("Guardar");
		buttonRevert.setToolTipText("Reverter");
		// Three columns: the checkbox fills the width and the two icon buttons take their minimum.
		// The two text areas take the remaining height.
		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL, TableLayout.MINIMUM, TableLayout.MINIMUM },
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM, TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		add(checkPlano, new TableLayoutConstraints(0, 0));
		add(buttonSave, new TableLayoutConstraints(1, 0));
		add(buttonRevert, new TableLayoutConstraints(2, 0));
		add(new JLabel("Requisitos legais"), new TableLayoutConstraints(0, 1, 2, 1));
		add(new JScrollPane(fieldRequisitos), new TableLayoutConstraints(0, 2, 2, 2));
		add(new JLabel("Medida"), new TableLayoutConstraints(0, 3, 2, 3));
		add(new JScrollPane(fieldMedida), new TableLayoutConstraints(0, 4, 2, 4));
		// Caret updates fire on each edit as well as on caret moves, which keeps the change check
		// current while typing.
		CaretListener caret = new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setEnabled();
			}
		};
		fieldMedida.addCaretListener(caret);
		fieldRequisitos.addCaretListener(caret);
		checkPlano.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnabled();
			}
		});
		buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		buttonRevert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reloading from the stored object discards unsaved edits, since save is the only
				// place the fields are copied back.
				setMedida(medida);
			}
		});
		// Starts empty and locked until a measure is given.
		setMedida(null);
	}

	/**
	 * Null empties the fields.
	 */
	public void setMedida(HsRelatorioPostoMedidaData medida) {
		this.medida = medida;
		HsRelatorioMedidaData data = medida == null ? null : medida.toMedida_id();
		// A null text leaves the areas empty, which the change check treats as equal to a null
		// stored value.
		fieldMedida.setText(data == null ? null : data.getDescription());
		fieldRequisitos.setText(data == null ? null : data.getRequesitos_legais());
		checkPlano.setSelected(medida != null && Boolean.TRUE.equals(medida.getIs_plano_actuacao()));
		setEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling the whole panel also locks the fields and buttons through the recompute.
		setEnabled();
	}

	/**
	 * Save and revert are enabled only while the fields differ from the stored medida.
	 */
	private void setEnabled() {
		// Editing needs an enabled panel, a posto measure and a linked measure record.
		boolean editable = isEnabled() && medida != null && medida.toMedida_id() != null;
		fieldMedida.setEditable(editable);
		fieldRequisitos.setEditable(editable);
		checkPlano.setEnabled(editable);
		boolean changed = false;
		if (editable) {
			HsRelatorioMedidaData data = medida.toMedida_id();
			// Null stored texts compare as "", so a null description with an empty field does not
			// count as a change.
			changed = !fieldMedida.getText().equals(data.getDescription() == null ? "" : data.getDescription())
					|| !fieldRequisitos.getText().equals(data.getRequesitos_legais() == null ? "" : data.getRequesitos_legais())
					|| checkPlano.isSelected() != Boolean.TRUE.equals(medida.getIs_plano_actuacao());
		}
		buttonSave.setEnabled(changed);
		buttonRevert.setEnabled(changed);
	}

	/**
	 * Only reachable through the save button, which is enabled only while editable, so medida and
	 * its measure data are non-null here.
	 */
	private void save() {
		try {
			HsRelatorioMedidaData data = medida.toMedida_id();
			data.setDescription(fieldMedida.getText());
			data.setRequesitos_legais(fieldRequisitos.getText());
			data.save();
			medida.setIs_plano_actuacao(checkPlano.isSelected());
			medida.save();
			// After saving, the fields equal the stored values, so this disables save and revert
			// again.
			setEnabled();
			// The old value is null, so listeners are notified on each save.
			firePropertyChange(MEDIDA_CHANGED, null, medida);
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
}
