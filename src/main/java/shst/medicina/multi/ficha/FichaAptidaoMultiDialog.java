/*
 * Modal dialog that fills one fitness certificate for each of several workers at once. go() lists
 * the workers, loads the doctors, presets the date and motive, and blocks while the dialog is
 * open. Gravar reads the shared date, motive, result, recommendations and selected doctor, and
 * asks FichaWindow to store a certificate for each process's worker one by one. Failures are
 * collected by worker name and reported together before the dialog closes.
 */
package shst.medicina.multi.ficha;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.VectorTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import shst.MedicinaConstants.MOTIVO;
import shst.data.outer.TrabalhadoresData;
import shst.ficha.FichaWindow;
import shst.ficha.MedicoColumnizedObject;
import shst.ficha.RecomendacoesPanel;
import shst.medicina.ProcessoObject;

/**
 * Fills one fitness certificate per process, with one date, motive, result, recommendations and
 * doctor for them all; modal.
 */
public class FichaAptidaoMultiDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final EvoDatePicker dataPicker = new EvoDatePicker();
	private final JComboBox<MOTIVO> motivoCombo = new JComboBox<MOTIVO>(MOTIVO.values());
	private final JComboBox<String> resultadoCombo = new JComboBox<String>();
	private final RecomendacoesPanel recomendacoesPanel = new RecomendacoesPanel();
	private final VectorTableModel<MedicoColumnizedObject> medicosModel = new VectorTableModel<MedicoColumnizedObject>(new String[] { "Nome", "Número" });
	private final BaseTable medicosTable = new BaseTable(medicosModel);
	private final JList<TrabalhadoresData> trabalhadoresList = new JList<TrabalhadoresData>();

	/**
	 * Set by go() and read by gravar(); null until go() has been called.
	 */
	private List<ProcessoObject> processos;

	/**
	 * Has no owner frame; setupComponents centres it on the screen.
	 */
	public FichaAptidaoMultiDialog() {
		super();
		setModal(true);
		setTitle("Preencher fichas de Aptidão");
		setupComponents();
	}

	private void setupComponents() {
		medicosTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// FichaWindow builds the exam panel around these same components, so gravar() reads the
		// values the user entered there.
		JPanel examePanel = FichaWindow.criarExamePanel(dataPicker, motivoCombo, resultadoCombo);

		JScrollPane trabalhadoresScroll = new JScrollPane(trabalhadoresList);
		trabalhadoresScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Trabalhadores"));
		JScrollPane medicosScroll = new JScrollPane(medicosTable);
		medicosScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Médico"));

		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		topPanel.add(examePanel);
		topPanel.add(trabalhadoresScroll);
		JPanel centerPanel = new JPanel(new GridLayout(2, 1));
		centerPanel.add(recomendacoesPanel);
		centerPanel.add(medicosScroll);

		JButton gravarButton = new JButton("Gravar");
		JButton cancelarButton = new JButton("Cancelar");
		gravarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gravar();
			}
		});
		cancelarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(gravarButton);
		buttonPanel.add(cancelarButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setSize(650, 450);
		setLocationRelativeTo(null);
	}

	/** Shows the processes' workers with the date and motive; returns once the dialog is closed. */
	public void go(List<ProcessoObject> processos, Date data, MOTIVO motivo) throws Exception {
		this.processos = processos;
		Vector<TrabalhadoresData> trabalhadores = new Vector<TrabalhadoresData>();
		for (ProcessoObject processo : processos) {
			// A process without a worker is left out here and skipped in gravar() as well.
			if (processo.getTrabalhador() != null) {
				trabalhadores.add(processo.getTrabalhador());
			}
		}
		trabalhadoresList.setListData(trabalhadores);
		// The doctors come from the same FichaWindow that stores the certificates in gravar().
		medicosModel.setValues(FichaWindow.getWindow().getMedicos());
		dataPicker.fill(data);
		// With no motive given, periodic is preselected.
		motivoCombo.setSelectedItem(motivo == null ? MOTIVO.MOTIVO_PERIODICO : motivo);
		// Modal, so this returns only after gravar() or Cancel disposes the dialog.
		setVisible(true);
	}

	/** Stores one certificate per worker; the workers whose certificate failed are named. */
	private void gravar() {
		Date data = (Date) dataPicker.save();
		// The index itself is stored as the result, and index 0 counts as nothing chosen: picking
		// the second entry stores 1.
		int resultado = resultadoCombo.getSelectedIndex();
		// On a missing date or result the dialog stays open for correction.
		if (data == null || resultado <= 0) {
			JOptionPane.showMessageDialog(this, "Tem de preencher a data e o resultado.", "Erro", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int row = medicosTable.getSelectedRow();
		// With no doctor row selected, null is passed as the doctor.
		MedicoColumnizedObject medico = row < 0 ? null : medicosModel.getRowAt(row);
		StringBuilder falhados = new StringBuilder();
		// Each certificate is stored on its own: a failure does not stop the rest, and those
		// already stored stay stored.
		for (ProcessoObject processo : processos) {
			TrabalhadoresData trabalhador = processo.getTrabalhador();
			if (trabalhador != null) {
				try {
					FichaWindow.getWindow().gravarFicha(trabalhador, data, ((MOTIVO) motivoCombo.getSelectedItem()).getID(),
							resultado, recomendacoesPanel.getRecomendacoes(), recomendacoesPanel.getProximoExame(), medico);
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
					// Adds one line per failed worker, as "\nName: message", appended to the error
					// text below.
					falhados.append("\n").append(trabalhador.getNome()).append(": ").append(ex.getMessage());
				}
			}
		}
		if (falhados.length() > 0) {
			JOptionPane.showMessageDialog(this, "Não foi possível gravar as fichas de:" + falhados, "Erro", JOptionPane.ERROR_MESSAGE);
		}
		// Closes even when some certificates failed, so those workers need another go() call.
		dispose();
	}
}
