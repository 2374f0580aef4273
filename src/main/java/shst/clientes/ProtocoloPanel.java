/*
 * Builds a grid of check boxes with one column per profile. Its rows are consultations, exams, and
 * every protocol element type under its group heading, all loaded once in the constructor. The
 * constructor fills elementosIds and elementosChecks side by side in the same order, and fill,
 * save, clear and setEnabled walk them together by index. fill clears before reading, so a null
 * value leaves every box unchecked.
 */
package shst.clientes;

import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import shst.data.outer.PrtGruposProtocoloData;
import shst.data.outer.PrtTiposElementosProtocoloData;
import shst.data.provider.BaseProvider;

/**
 * The company's protocol for profiles A and B: consultations, exams, and the elements of
 * prt_tipos_elementos_protocolo, grouped by prt_grupos_protocolo. fill and save use Vector[2], one
 * per profile, each holding {boolean[]{consultas, exames}, Integer[] element ids}.
 */
public class ProtocoloPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int PERFIS = 2;

	private final JCheckBox[] consultas = new JCheckBox[PERFIS];
	private final JCheckBox[] exames = new JCheckBox[PERFIS];
	/**
	 * elementosIds.get(n) is the element type whose boxes are elementosChecks.get(n). Both lists
	 * grow together in the constructor and must keep the same length and order.
	 */
	private final List<Integer> elementosIds = new ArrayList<Integer>();
	private final List<JCheckBox[]> elementosChecks = new ArrayList<JCheckBox[]>();

	private final JPanel listPanel = new JPanel(new GridBagLayout());
	/**
	 * Shared by the constructor and addRow. gridy is always the next free grid row and addRow
	 * advances it, so rows appear in the order they are added.
	 */
	private final GridBagConstraints constraints = new GridBagConstraints();

	public ProtocoloPanel() {
		super(new BorderLayout());
		constraints.insets = new Insets(1, 5, 1, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		JLabel perfilA = new JLabel("Perfil A");
		JLabel perfilB = new JLabel("Perfil B");
		constraints.gridx = 1;
		listPanel.add(perfilA, constraints);
		constraints.gridx = 2;
		listPanel.add(perfilB, constraints);
		constraints.gridy++;
		for (int p = 0; p < PERFIS; p++) {
			consultas[p] = new JCheckBox();
			exames[p] = new JCheckBox();
		}
		addRow(new JLabel("Consultas"), consultas, true);
		addRow(new JLabel("Exames"), exames, true);
		try {
			List<PrtGruposProtocoloData> grupos = BaseProvider.getInstance().getEvoProvider()
					.listLoad(PrtGruposProtocoloData.class, null, new String[]{"ordem", "descricao"}, null);
			List<PrtTiposElementosProtocoloData> tipos = BaseProvider.getInstance().getEvoProvider()
					.listLoad(PrtTiposElementosProtocoloData.class, null, new String[]{"descricao"}, null);
			for (PrtGruposProtocoloData grupo : grupos) {
				JLabel grupoLabel = new JLabel(grupo.getDescricao());
				grupoLabel.setFont(grupoLabel.getFont().deriveFont(Font.BOLD));
				// Group header: both check slots are null, so addRow places only the label, and
				// the group gets no entry in elementosIds.
				addRow(grupoLabel, new JCheckBox[]{null, null}, false);
				for (PrtTiposElementosProtocoloData tipo : tipos) {
					// Each type is shown only under the group whose id matches its
					// grupo_protocolo_id. A type matching no group gets no row, so fill ignores it
					// and save never returns it.
					if (grupo.getId().equals(tipo.getGrupo_protocolo_id())) {
						JCheckBox[] checks = new JCheckBox[]{new JCheckBox(), new JCheckBox()};
						addRow(new JLabel(tipo.getDescricao()), checks, true);
						elementosIds.add(tipo.getId());
						elementosChecks.add(checks);
					}
				}
			}
		} catch (Exception ex) {
			// After a load failure the panel is still built with whatever rows were added, and
			// fill and save cover only those.
			DialogException.showExceptionMessage(ex, "Erro a carregar os elementos do protocolo", true);
		}
		// An empty filler in column PERFIS + 1, on the row after the last, takes all spare width
		// and height so the grid stays packed to the top left.
		constraints.gridx = PERFIS + 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		listPanel.add(new JPanel(), constraints);
		JScrollPane scroll = new JScrollPane(listPanel);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		scroll.getVerticalScrollBar().setUnitIncrement(15);
		add(scroll, "Center");
	}

	private void addRow(JLabel label, JCheckBox[] checks, boolean indent) {
		constraints.gridx = 0;
		// Element rows are indented 20 under their 5-pixel group headers. The insets are reset
		// after the label so the check boxes keep the normal padding.
		constraints.insets = new Insets(1, indent ? 20 : 5, 1, 5);
		listPanel.add(label, constraints);
		constraints.insets = new Insets(1, 5, 1, 5);
		for (int p = 0; p < PERFIS; p++) {
			if (checks[p] != null) {
				constraints.gridx = p + 1;
				listPanel.add(checks[p], constraints);
			}
		}
		constraints.gridy++;
	}

	public void fill(Object value) {
		clear();
		if (value == null) {
			return;
		}
		// value must be a Vector[] with at least PERFIS entries. Each entry holds a boolean[] of
		// at least two at index 0 and an Integer[] or null at index 1; anything else throws.
		Vector[] dados = (Vector[]) value;
		for (int p = 0; p < PERFIS; p++) {
			boolean[] consultasExames = (boolean[]) dados[p].elementAt(0);
			consultas[p].setSelected(consultasExames[0]);
			exames[p].setSelected(consultasExames[1]);
			Integer[] ids = (Integer[]) dados[p].elementAt(1);
			// A null array selects nothing, and ids not in elementosIds are ignored. Example: ids
			// {5, 9} with elementosIds [3, 5] ticks only the second row.
			List<Integer> seleccionados = ids == null ? new ArrayList<Integer>() : Arrays.asList(ids);
			for (int n = 0; n < elementosIds.size(); n++) {
				elementosChecks.get(n)[p].setSelected(seleccionados.contains(elementosIds.get(n)));
			}
		}
	}

	public Object save() {
		Vector[] dados = new Vector[PERFIS];
		for (int p = 0; p < PERFIS; p++) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int n = 0; n < elementosIds.size(); n++) {
				if (elementosChecks.get(n)[p].isSelected()) {
					ids.add(elementosIds.get(n));
				}
			}
			dados[p] = new Vector();
			dados[p].add(new boolean[]{consultas[p].isSelected(), exames[p].isSelected()});
			// The ids come out in display order (group order, then description), not in the order
			// they were given to fill.
			dados[p].add(ids.toArray(new Integer[ids.size()]));
		}
		return dados;
	}

	public void clear() {
		for (int p = 0; p < PERFIS; p++) {
			consultas[p].setSelected(false);
			exames[p].setSelected(false);
			for (JCheckBox[] checks : elementosChecks) {
				checks[p].setSelected(false);
			}
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		for (int p = 0; p < PERFIS; p++) {
			consultas[p].setEnabled(enable);
			exames[p].setEnabled(enable);
			for (JCheckBox[] checks : elementosChecks) {
				checks[p].setEnabled(enable);
			}
		}
	}
}
