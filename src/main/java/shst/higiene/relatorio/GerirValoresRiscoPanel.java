/*
 * Edits the value of one risk on a workstation record, either as a qualitative choice from a combo
 * or as a severity and probability pair typed as integers. setRelatorioPostoRisco stores the
 * record, refresh copies its values into the widgets, and the private setEnabled() then sets which
 * inputs are editable and whether save and revert are on. The radios, the combo and caret moves in
 * both text fields all re-run setEnabled(), so the buttons follow the edits as they happen. save
 * writes the chosen mode back to the record, persists it, fires VALUE_CHANGED and reloads the
 * widgets from the record.
 */
package shst.higiene.relatorio;

import com.evolute.utils.documents.IntegerDocument;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;

import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.data.outer.HsRelatorioRiscoValorQualitativoData;
import shst.logic.HigieneSegurancaLogic;

public class GerirValoresRiscoPanel extends JPanel implements ActionListener,
		CaretListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Resource paths handed to LeafIconButton.createButton to build the two icon buttons.
	 */
	private static final String ICON_NAME_SAVE = "shst/higiene/gestao/riscos/save.png";
	private static final String ICON_NAME_REVERT = "shst/higiene/gestao/riscos/revert.png";
	/**
	 * Property name fired after each successful save, with the saved record as the new value;
	 * PlanoActuacaoPanel listens for it to repaint its lists.
	 */
	public static final String VALUE_CHANGED = "VALUE_CHANGED";

	private final JRadioButton radioValorQuantitativo = new JRadioButton();
	private final JRadioButton radioValorQualitativo = new JRadioButton();
	private final JFormattedTextField textSeveridade = new JFormattedTextField();
	private final JFormattedTextField textProbabilidade = new JFormattedTextField();
	private final JComboBox comboValorQualitativo = new JComboBox();
	private final LeafButton buttonSave = LeafIconButton
			.createButton(ICON_NAME_SAVE);
	private final LeafButton buttonRevert = LeafIconButton
			.createButton(ICON_NAME_REVERT);

	/**
	 * Makes the two radios mutually exclusive; refresh calls clearSelection on it when there is no
	 * record, leaving neither mode chosen.
	 */
	private final ButtonGroup bg = new ButtonGroup();

	/**
	 * Record being edited; null means nothing is selected, and setEnabled() then disables every
	 * input and both buttons.
	 */
	private HsRelatorioPostoRiscoData valoresRisco = null;

	public GerirValoresRiscoPanel() {
		startupListeners();
		startupComponents();
		startupLayout();
		placeComponents();
		loadValoresQualitativos();
	}

	private void startupListeners() {
		this.radioValorQualitativo.addActionListener(this);
		this.radioValorQuantitativo.addActionListener(this);
		this.comboValorQualitativo.addActionListener(this);
		this.textProbabilidade.addCaretListener(this);
		this.textSeveridade.addCaretListener(this);
		this.buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		this.buttonRevert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
	}

	private void startupComponents() {
		this.textSeveridade.setPreferredSize(new Dimension(30, 0));
		this.textSeveridade.setDocument(new IntegerDocument(1, false));
		this.textProbabilidade.setPreferredSize(new Dimension(30, 0));
		this.textProbabilidade.setDocument(new IntegerDocument(1, false));
		// Both buttons start off; setEnabled() turns them on only once the widgets differ from the
		// stored record.
		this.buttonSave.setEnabled(false);
		this.buttonRevert.setEnabled(false);
		this.bg.add(this.radioValorQualitativo);
		this.bg.add(this.radioValorQuantitativo);
	}

	private void startupLayout() {
		// Seven columns by three rows: row 0 holds the buttons, row 1 the quantitative inputs, row
		// 2 the qualitative combo; column 3 fills the gap between severity and probability and
		// column 6 takes the leftover width.
		TableLayout layout = new TableLayout(new double[] { TableLayout.MINIMUM,
				TableLayout.MINIMUM, TableLayout.PREFERRED, TableLayout.FILL,
				TableLayout.MINIMUM, TableLayout.PREFERRED, TableLayout.FILL, },
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM,
						TableLayout.MINIMUM });
		layout.setVGap(5);
		layout.setHGap(5);

		this.setLayout(layout);
	}

	private void placeComponents() {
		// Inner strip whose first FILL column pushes save and revert to the right edge.
		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL,
				TableLayout.MINIMUM, TableLayout.MINIMUM },
				new double[] { TableLayout.MINIMUM });
		layout.setVGap(5);
		layout.setHGap(5);
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		panel.add(this.buttonSave, new TableLayoutConstraints(1, 0));
		panel.add(this.buttonRevert, new TableLayoutConstraints(2, 0));

		// The button strip spans columns 1 to 6 of row 0.
		this.add(panel, new TableLayoutConstraints(1, 0, 6, 0));

		this.add(this.radioValorQuantitativo, new TableLayoutConstraints(0, 1));
		this.add(new JLabel("Severidade"), new TableLayoutConstraints(1, 1));
		this.add(this.textSeveridade, new TableLayoutConstraints(2, 1));

		this.add(new JLabel("Probabilidade"), new TableLayoutConstraints(4, 1));
		this.add(this.textProbabilidade, new TableLayoutConstraints(5, 1));

		this.add(this.radioValorQualitativo, new TableLayoutConstraints(0, 2));
		this.add(this.comboValorQualitativo, new TableLayoutConstraints(1, 2,
				5, 2));
	}

	/**
	 * Fills the combo with the qualitative value objects themselves, so refresh can select the
	 * record's value directly and save can cast the selected item back.
	 */
	private void loadValoresQualitativos() {
		this.comboValorQualitativo.removeAllItems();
		for (HsRelatorioRiscoValorQualitativoData valor : HigieneSegurancaLogic
				.getAllValoresQualitativos()) {
			this.comboValorQualitativo.addItem(valor);
		}
	}

	/**
	 * Picks the mode from whether the record has a qualitative reference, and writes the numbers
	 * as decimal text, for example severity 3 becomes "3", with null kept as null. The combo is
	 * only set in qualitative mode, so a quantitative record leaves the previous combo choice. The
	 * revert button also calls this to discard edits.
	 */
	void refresh() {
		if (this.valoresRisco != null) {
			boolean qualitativo = this.valoresRisco
					.toValor_qualitativo_id() != null;
			this.radioValorQuantitativo.setSelected(!qualitativo);
			this.radioValorQualitativo.setSelected(qualitativo);
			String severidade = valoresRisco.getSeveridade() == null ? null
					: valoresRisco.getSeveridade() + "";
			String probabilidade = valoresRisco.getProbabilidade() == null ? null
					: valoresRisco.getProbabilidade() + "";
			this.textSeveridade.setText(severidade);
			this.textProbabilidade.setText(probabilidade);
			if (this.valoresRisco.toValor_qualitativo_id() != null) {
				this.comboValorQualitativo
						.setSelectedItem(this.valoresRisco
								.toValor_qualitativo_id());
			}
		} else {
			// With no record the radios and texts are cleared, but the combo keeps whatever it
			// last showed.
			this.bg.clearSelection();
			this.textSeveridade.setText(null);
			this.textProbabilidade.setText(null);
		}
	}

	/**
	 * Reads the panel's own enabled flag, so the JComponent setEnabled(boolean) decides whether
	 * any input can be used at all.
	 */
	private void setEnabled() {
		if (this.isEnabled()) {
			this.textProbabilidade.setEnabled(this.valoresRisco != null
					&& this.radioValorQuantitativo.isSelected());
			this.textSeveridade.setEnabled(this.valoresRisco != null
					&& this.radioValorQuantitativo.isSelected());
			this.radioValorQualitativo.setEnabled(this.valoresRisco != null);
			this.radioValorQuantitativo.setEnabled(this.valoresRisco != null);
			this.comboValorQualitativo.setEnabled(this.valoresRisco != null
					&& this.radioValorQualitativo.isSelected());

			// A switch of mode always counts as a change; within quantitative mode each text is
			// compared with the stored number's string, and within qualitative mode the combo item
			// is compared with equals.
			if (this.valoresRisco != null) {
				// estao mampulados
				boolean changes = false;
				boolean wasQual = this.valoresRisco.toValor_qualitativo_id() != null;
				boolean isQual = this.radioValorQualitativo.isSelected();
				if (!isQual) {
					changes = wasQual;
					if (!changes) {
						boolean probChanged = false;
						boolean sevChanged = false;
						String prob = this.textProbabilidade.getText();
						String sev = this.textSeveridade.getText();
						if (prob == null) {
							probChanged = this.valoresRisco.getProbabilidade() != null;
						} else {
							// A missing number compares as "", so blank text over a null value is
							// no change; the comparison is on strings, so with probability 2
							// stored the text "2" is unchanged but "02" is a change.
							probChanged = !prob
									.equals(this.valoresRisco.getProbabilidade() == null ? ""
											: this.valoresRisco
													.getProbabilidade()
													+ "");
						}
						if (sev == null) {
							sevChanged = this.valoresRisco.getSeveridade() != null;
						} else {
							sevChanged = !sev
									.equals(this.valoresRisco.getSeveridade() == null ? ""
											: this.valoresRisco.getSeveridade()
													+ "");
						}
						changes = probChanged || sevChanged;
					}
				} else {
					changes = !wasQual;
					if (!changes) {
						changes = !this.comboValorQualitativo
								.getSelectedItem().equals(
										this.valoresRisco
												.toValor_qualitativo_id());
					}
				}
				this.buttonSave.setEnabled(changes);
				this.buttonRevert.setEnabled(changes);
			} else {
				this.buttonSave.setEnabled(false);
				this.buttonRevert.setEnabled(false);
			}
		} else {
			this.buttonRevert.setEnabled(false);
			this.buttonSave.setEnabled(false);
			this.radioValorQualitativo.setEnabled(false);
			this.radioValorQuantitativo.setEnabled(false);
			this.comboValorQualitativo.setEnabled(false);
			this.textProbabilidade.setEnabled(false);
			this.textSeveridade.setEnabled(false);
		}
	}

	/**
	 * refresh runs before setEnabled() so the comparison sees the just-loaded widgets, and save
	 * and revert start disabled.
	 */
	public void setRelatorioPostoRisco(HsRelatorioPostoRiscoData rel) {
		this.valoresRisco = rel;
		this.refresh();
		this.setEnabled();
	}

	/**
	 * The flag only picks which field name the message shows.
	 */
	private void error(boolean probabilidade) {
		JOptionPane.showMessageDialog(this, "Valor inválido para "
				+ (probabilidade ? "'Probabilidade'" : "'Severidade'") + ".",
				"Erro", JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Qualitative mode stores the combo item and clears both numbers; quantitative mode clears the
	 * qualitative reference and parses each non-blank text, showing an error and storing nothing
	 * if a text is not an integer or the logic validator rejects it.
	 */
	private void save() {
		try {
			if (this.valoresRisco != null) {
				if (this.radioValorQualitativo.isSelected()) {
					this.valoresRisco
							.setToValor_qualitativo_id((HsRelatorioRiscoValorQualitativoData) this.comboValorQualitativo
									.getSelectedItem());
					this.valoresRisco.setProbabilidade(null);
					this.valoresRisco.setSeveridade(null);
				} else {
					this.valoresRisco.setToValor_qualitativo_id(null);
					Integer probabilidade = null;
					Integer severidade = null;
					boolean ok = true;

					if (this.textProbabilidade.getText() != null
							&& !this.textProbabilidade.getText().trim().equals(
									"")) {
						try {
							probabilidade = new Integer(textProbabilidade
									.getText());
						} catch (NumberFormatException e) {
							ok = false;
						}
						// Shows an error and aborts: nothing is stored.
						if (!(ok && HigieneSegurancaLogic
								.isProbabilidadeValida(probabilidade))) {
							error(true);
							return;
						}
					}
					if (this.textSeveridade.getText() != null
							&& !this.textSeveridade.getText().trim().equals("")) {
						try {
							severidade = new Integer(textSeveridade.getText());
						} catch (NumberFormatException e) {
							ok = false;
						}
						if (!(ok && HigieneSegurancaLogic
								.isSeveridadeValida(severidade))) {
							error(false);
							return;
						}
					}

					// Both numbers are stored only if both are given; if either one is blank,
					// both are saved as null.
					boolean pvalid = HigieneSegurancaLogic
							.isProbabilidadeValida(probabilidade);
					boolean svalid = HigieneSegurancaLogic
							.isSeveridadeValida(severidade);

					this.valoresRisco.setProbabilidade((pvalid && svalid) ? probabilidade
							: null);
					this.valoresRisco.setSeveridade((pvalid && svalid) ? severidade
							: null);
				}
				// Reloading after the save makes the widgets match the stored record, so
				// setEnabled() turns both buttons off again; any exception from the save is shown
				// through LeafDialog.
				this.valoresRisco.save();
				this.firePropertyChange(VALUE_CHANGED, null, this.valoresRisco);
				this.refresh();
				this.setEnabled();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * Every caret move re-runs the full comparison, even when the text is unchanged.
	 */
	public void caretUpdate(CaretEvent e) {
		this.setEnabled();
	}

	public void actionPerformed(ActionEvent e) {
		this.setEnabled();
	}

}
