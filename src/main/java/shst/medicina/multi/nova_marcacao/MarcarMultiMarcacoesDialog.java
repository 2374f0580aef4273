/*
 * Modal dialog that collects one booking shared by the workers of several processes: a day, a
 * consultation with a chosen doctor and/or exams with a provider and a set of protocol groups, and
 * observations. The constructor fixes which kinds may be booked. go() fills the combos and group
 * checkboxes from the data provider, lays out the window and blocks until OK or Cancel hides it.
 * The caller then reads the answer through the getters, which read the widgets directly, so they
 * are meaningful only after go() returns.
 */
package shst.medicina.multi.nova_marcacao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

import com.evolute.utils.data.IDObject;
import com.evolute.utils.error.ErrorLogger;

import shst.data.outer.EstabelecimentosData;
import shst.data.outer.MedicosData;
import shst.data.outer.PrestadoresData;
import shst.data.outer.TrabalhadoresData;
import shst.medicina.MedicinaDataProvider;
import shst.medicina.ProcessoObject;

/**
 * Asks for one booking shared by several workers: date, consultation (doctor) and/or ECDs
 * (provider and protocol groups), observations. getDate() is null when cancelled.
 */
public class MarcarMultiMarcacoesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * SpinnerDateModel starts at the current date and time; the time part is dropped when OK is
	 * pressed.
	 */
	private final JSpinner spinnerData = new JSpinner(new SpinnerDateModel());
	private final JCheckBox checkConsulta = new JCheckBox("Consulta");
	private final JCheckBox checkExame = new JCheckBox("ECDs");
	private final JComboBox comboMedico = new JComboBox();
	private final JComboBox comboPrestador = new JComboBox();
	private final JTextArea textObservacoes = new JTextArea(3, 30);
	private final JPanel panelECDs = new JPanel(new GridLayout(0, 2));
	/**
	 * Each group checkbox mapped to its protocol group ID; the LinkedHashMap keeps insertion
	 * order, so getSelectedECDs returns IDs in the order the boxes were shown.
	 */
	private final Map<JCheckBox, Integer> checkECDs = new LinkedHashMap<JCheckBox, Integer>();
	private final JButton buttonOK = new JButton("Marcar");
	private final JButton buttonCancelar = new JButton("Cancelar");

	/**
	 * Only the buttons set it: midnight of the chosen day on OK, null on Cancel; closing the
	 * window any other way leaves it as it was, null at first.
	 */
	private Date date = null;

	public MarcarMultiMarcacoesDialog(boolean canMarcarConsulta, boolean canMarcarExame) {
		setTitle("Nova marcação");
		setModal(true);
		// A kind the user may not book stays disabled, and isConsulta or isExame then report false
		// even if its box is ticked.
		checkConsulta.setEnabled(canMarcarConsulta);
		checkConsulta.setSelected(canMarcarConsulta);
		checkExame.setEnabled(canMarcarExame);
		// Exams start ticked only when consultations are not allowed, so with both allowed only
		// the consultation box starts ticked.
		checkExame.setSelected(canMarcarExame && !canMarcarConsulta);
		spinnerData.setEditor(new JSpinner.DateEditor(spinnerData, "dd/MM/yyyy"));
		spinnerData.setName("data");
		comboMedico.setName("medico");
		comboPrestador.setName("prestador");
		textObservacoes.setName("observacoes");
		buttonOK.setName("ok");

		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With neither kind ticked OK does nothing and the dialog stays open.
				if (isConsulta() || isExame()) {
					Calendar c = Calendar.getInstance();
					c.setTime((Date) spinnerData.getValue());
					// Clears the time of day in the default time zone, e.g. 15/03 14:27:05.123
					// becomes 15/03 00:00:00.000.
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					date = c.getTime();
					// Hiding ends the modal setVisible(true) in go(), which then returns to the
					// caller.
					setVisible(false);
				}
			}
		});
		buttonCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				date = null;
				setVisible(false);
			}
		});
	}

	/** Shows the dialog for the workers of the processes and waits for the answer. */
	public void go(List<ProcessoObject> processos) {
		try {
			MedicinaDataProvider provider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
			for (MedicosData medico : provider.getAllMedicos())
				comboMedico.addItem(medico);
			for (PrestadoresData prestador : PrestadoresData.getAllPrestadores())
				comboPrestador.addItem(prestador);
			// IDs already given a checkbox, so a group valid for several workers appears once,
			// e.g. two workers both with group 7 yield a single box for 7; every box starts
			// ticked.
			List<Integer> ids = new ArrayList<Integer>();
			for (ProcessoObject processo : processos) {
				TrabalhadoresData trabalhador = processo.getTrabalhador();
				EstabelecimentosData estabelecimento = trabalhador == null ? null : trabalhador.toEstabelecimento_id();
				// A process without a worker, or whose worker has no establishment, adds no
				// groups.
				if (estabelecimento == null)
					continue;
				for (IDObject grupo : provider.getDetalhesValidosTrabalhador(estabelecimento.getEmpresa_id(),
						trabalhador.getId())) {
					if (!ids.contains(grupo.getID())) {
						ids.add(grupo.getID());
						JCheckBox check = new JCheckBox(grupo.toString(), true);
						checkECDs.put(check, grupo.getID());
						panelECDs.add(check);
					}
				}
			}
		} catch (Exception e) {
			// A failure while loading is logged and shown, and the dialog still opens with
			// whatever was loaded before it.
			ErrorLogger.logExceptionAndShow(e);
		}
		// Layout is built after loading so that panelECDs already holds the group checkboxes when
		// pack() sizes the window.
		setupLayout();
		pack();
		setLocationRelativeTo(getOwner());
		// Blocks here, because the dialog is modal, until a button hides it.
		setVisible(true);
	}

	private void setupLayout() {
		JPanel panelData = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelData.add(new JLabel("Data"));
		panelData.add(spinnerData);

		JPanel panelConsulta = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelConsulta.add(checkConsulta);
		panelConsulta.add(new JLabel("Médico"));
		panelConsulta.add(comboMedico);

		JPanel panelExame = new JPanel(new BorderLayout());
		JPanel panelPrestador = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelPrestador.add(checkExame);
		panelPrestador.add(new JLabel("Prestador"));
		panelPrestador.add(comboPrestador);
		panelExame.add(panelPrestador, BorderLayout.NORTH);
		panelExame.add(panelECDs, BorderLayout.CENTER);

		JPanel panelObservacoes = new JPanel(new BorderLayout());
		panelObservacoes.setBorder(BorderFactory.createTitledBorder("Observações"));
		panelObservacoes.add(new JScrollPane(textObservacoes));

		// Date and consultation rows share equal heights at the top, the exam row with its
		// two-column group grid fills the middle, observations sit below.
		JPanel panelCentro = new JPanel(new GridLayout(0, 1));
		panelCentro.add(panelData);
		panelCentro.add(panelConsulta);
		JPanel panelTopo = new JPanel(new BorderLayout());
		panelTopo.add(panelCentro, BorderLayout.NORTH);
		panelTopo.add(panelExame, BorderLayout.CENTER);
		panelTopo.add(panelObservacoes, BorderLayout.SOUTH);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(buttonOK);
		panelButtons.add(buttonCancelar);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelTopo, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
	}

	public Date getDate() {
		return date;
	}

	public String getObservacoes() {
		return textObservacoes.getText();
	}

	public MedicosData getMedico() {
		return (MedicosData) comboMedico.getSelectedItem();
	}

	/** The placeholder provider (no provider) gives null. */
	public PrestadoresData getPrestador() {
		Object prestador = comboPrestador.getSelectedItem();
		// The placeholder is recognised by identity, not by equals.
		return prestador == PrestadoresData.prestadorNulo ? null : (PrestadoresData) prestador;
	}

	public Boolean isConsulta() {
		return checkConsulta.isEnabled() && checkConsulta.isSelected();
	}

	public Boolean isExame() {
		return checkExame.isEnabled() && checkExame.isSelected();
	}

	/**
	 * IDs of the ticked group boxes in display order, empty when none; it does not look at
	 * isExame, which the caller checks separately.
	 */
	public Integer[] getSelectedECDs() {
		List<Integer> selected = new ArrayList<Integer>();
		for (Map.Entry<JCheckBox, Integer> entry : checkECDs.entrySet())
			if (entry.getKey().isSelected())
				selected.add(entry.getValue());
		return selected.toArray(new Integer[selected.size()]);
	}
}
