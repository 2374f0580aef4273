/*
 * Edits one task of a company. fill shows a task or a blank one. Gravar runs save and, on success,
 * asks the company panel to reload its task list; Cancelar returns to the list without saving.
 * save stores the task for the company given to setEmpresa and, for a new pending task with a
 * date, also creates a company reminder with the task's text.
 */
package shst.clientes;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.ui.DialogException;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import shst.data.outer.EmpresasData;
import shst.data.outer.MarcacoesEmpresaData;
import shst.lembretes.LembretesConstants;
import shst.lembretes.LembretesDataProvider;

/**
 * The edit card of the company's task list: it saves the task itself, adds the company reminder of
 * a new task and goes back to the list.
 */
public class MarcacaoEmpresaPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final EmpresaPanel empresaPanel;
	/**
	 * This must be a stored company, with a non-null id, before save can succeed.
	 */
	private EmpresasData empresa;
	/**
	 * Null while editing a new task; save replaces it with the stored object.
	 */
	private MarcacoesEmpresaData marcacao;

	private final EvoDatePicker dataPicker = new EvoDatePicker();
	private final JCheckBox realizadaCheck = new JCheckBox("Realizada");
	private final JTextArea textoArea = new JTextArea();
	private final JButton gravarButton = new JButton("Gravar");
	private final JButton cancelarButton = new JButton("Cancelar");

	public MarcacaoEmpresaPanel(EmpresaPanel empresaPanel) {
		this.empresaPanel = empresaPanel;
		TableLayout layout = new TableLayout(
				new double[]{TableLayoutConstraints.MINIMUM, TableLayoutConstraints.PREFERRED, TableLayoutConstraints.FILL},
				new double[]{TableLayoutConstraints.PREFERRED, TableLayoutConstraints.FILL, TableLayoutConstraints.PREFERRED});
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		textoArea.setLineWrap(true);
		textoArea.setWrapStyleWord(true);
		add(new JLabel("Data"), new TableLayoutConstraints(0, 0));
		add(dataPicker, new TableLayoutConstraints(1, 0));
		add(realizadaCheck, new TableLayoutConstraints(2, 0));
		add(new JLabel("Texto"), new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.TOP));
		add(new JScrollPane(textoArea), new TableLayoutConstraints(1, 1, 2, 1));
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(gravarButton);
		buttonsPanel.add(cancelarButton);
		add(buttonsPanel, new TableLayoutConstraints(0, 2, 2, 2));
		gravarButton.addActionListener(this);
		cancelarButton.addActionListener(this);
	}

	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
	}

	public void fill(Object value) {
		marcacao = (MarcacoesEmpresaData) value;
		// A null task shows today's date, an unticked Realizada box and empty text.
		dataPicker.fill(marcacao == null ? new Date() : marcacao.getData());
		// Only the stored "y" ticks the box. "n", null or any other value leaves it clear.
		realizadaCheck.setSelected(marcacao != null && "y".equals(marcacao.getRealizada()));
		textoArea.setText(marcacao == null || marcacao.getTexto() == null ? "" : marcacao.getTexto());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == gravarButton) {
			// On failure the card stays open with the entered values, so the user can correct them
			// and retry.
			if (save()) {
				empresaPanel.reloadMarcacoes();
			}
		} else {
			// Only the two buttons are registered, so this branch is Cancelar, and the edits are
			// dropped.
			empresaPanel.showMarcacoes();
		}
	}

	/**
	 * Saves the task of the company given to setEmpresa; a new task that is still to be done also
	 * gets a company reminder on its date.
	 */
	protected boolean save() {
		if (empresa == null || empresa.getId() == null) {
			JOptionPane.showMessageDialog(this, "Tem de gravar a empresa primeiro", "Erro...", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			// This is decided before the new object is made, because marcacao is no longer null
			// afterwards.
			boolean isNew = marcacao == null;
			if (isNew) {
				marcacao = new MarcacoesEmpresaData();
			}
			marcacao.setToEmpresa_id(empresa);
			marcacao.setData((Date) dataPicker.save());
			marcacao.setRealizada(realizadaCheck.isSelected() ? "y" : "n");
			marcacao.setTexto(textoArea.getText());
			marcacao.save();
			// For example, a new task with a date and Realizada unticked gets a reminder. Editing
			// an existing task adds none, and so does a new task ticked as done or with no date.
			if (isNew && marcacao.getData() != null && !realizadaCheck.isSelected()) {
				// An exception here comes after the task is stored, so the task stays saved even
				// though save reports false.
				LembretesDataProvider.getProvider().criarLembrete(LembretesConstants.TIPO.EMPRESA, marcacao.getData(),
						marcacao.getTexto(), marcacao.getTexto(), empresa.getId(), null, null, null, null, false, null, null);
			}
			return true;
		} catch (Exception ex) {
			DialogException.showExceptionMessage(ex, "Erro a gravar a tarefa", true);
			return false;
		}
	}
}
