/*
 * Builds a window where the user types a year, picks a company and optionally one of its
 * establishments, then produces an HTML report in a read-only pane and can save that HTML to a
 * file. open() fills the company table, and a company selection fills the establishment table
 * through valueChanged(). The Pesquisar button reads the year, both selections and the two table
 * models, pulls entities through JDO and counts through the provider, and builds the report in one
 * buffer. Exportar writes whatever the pane holds at that moment, so it saves an empty document if
 * no search has run.
 */
package shst.pesquisas;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.documents.YearDocument;
import com.evolute.utils.tables.BaseTable;
import com.evolute.utils.tables.ColumnizedObjectArray;
import com.evolute.utils.tables.VectorTableModel;
import com.evolute.utils.tracker.TrackableWindow;
import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import shst.data.outer.ContactosData;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.provider.BaseProvider;
import shst.spellchecker.SHSTSpellChecker;
import shst.ui.SHSTFrame;

public class RelatorioAnualWindow extends SHSTFrame implements TrackableWindow,
		ListSelectionListener, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Loads company and establishment entities by class and ID while the report is built; set once
	 * in the constructor from the shared BaseProvider instance.
	 */
	private final EvoDataProvider JDO;

	/**
	 * Source of every list and count used here: companies, establishments, worker counts, exam
	 * counts and exam names.
	 */
	private final PesquisasProvider provider = (PesquisasProvider) PesquisasProvider
			.getProvider();

	private JTextField anoText;

	/**
	 * Single-selection table of companies; its selection model is what valueChanged() reacts to.
	 */
	private BaseTable empresasTable;
	private VectorTableModel<IDObject> empresasModel;

	private BaseTable estabelecimentosTable;
	private VectorTableModel<IDObject> estabelecimentosModel;

	private JButton pesquisarButton;
	private JButton exportarButton;
	private JEditorPane resultadoText;

	/**
	 * Components are built before the frame is maximised, so the layout is first computed at the
	 * full screen size.
	 */
	public RelatorioAnualWindow() throws Exception {
		super();
		JDO = BaseProvider.getInstance().getEvoProvider();
		setupComponents();
		setExtendedState(getExtendedState() | Frame.MAXIMIZED_BOTH);
	}

	/**
	 * Builds every widget and lays them out in one GridBagLayout; both tables report selection
	 * changes to this window.
	 */
	private void setupComponents() {
		setSize(1000, 700);
		this.setTitle("Relatório Anual");

		// ANO
		JLabel anoLabel = new JLabel("Ano");
		anoText = new JTextField();
		anoText.setDocument(new YearDocument());
		anoText.setPreferredSize(new Dimension(50, 20));
		// The year field and the result pane both get the shared spell checker attached.
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(anoText);

		// EMPRESAS
		empresasModel = new VectorTableModel<IDObject>(
				new String[] { "Designação Social" });
		empresasTable = new BaseTable(empresasModel);
		empresasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		empresasTable.setNonResizableNorReordable();
		// The establishment table below registers the same listener, but valueChanged() acts only
		// on events from this table's selection model.
		empresasTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane empresasScroll = new JScrollPane();
		empresasScroll.setViewportView(empresasTable);
		empresasScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		empresasScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		empresasScroll.getVerticalScrollBar().setBlockIncrement(20);

		JPanel empresasPanel = new JPanel(new BorderLayout());
		empresasPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Empresa"));
		empresasPanel.add(empresasScroll, BorderLayout.CENTER);

		// ESTABELECIMENTOS
		estabelecimentosModel = new VectorTableModel<IDObject>(
				new String[] { "Nome" });
		estabelecimentosTable = new BaseTable(estabelecimentosModel);
		estabelecimentosTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		estabelecimentosTable.setNonResizableNorReordable();
		estabelecimentosTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane estabelecimentosScroll = new JScrollPane();
		estabelecimentosScroll.setViewportView(estabelecimentosTable);
		estabelecimentosScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		estabelecimentosScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		JPanel estabelecimentosPanel = new JPanel(new BorderLayout());
		estabelecimentosPanel.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
						"Estabelecimento"));
		estabelecimentosPanel.add(estabelecimentosScroll, BorderLayout.CENTER);

		// BOTOES
		pesquisarButton = new JButton("Pesquisar");
		pesquisarButton.addActionListener(this);
		exportarButton = new JButton("Exportar");
		exportarButton.addActionListener(this);

		// RESULTADOS
		resultadoText = new JEditorPane("text/html", "");
		resultadoText.setEditable(false);
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(
				resultadoText);
		JScrollPane resultadoScroll = new JScrollPane();
		resultadoScroll.setViewportView(resultadoText);
		resultadoScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		resultadoScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// DISPOSICAO
		GridBagLayout gridbag = new GridBagLayout();
		this.getContentPane().setLayout(gridbag);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);

		// L1
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel anoPanel = new JPanel();
		anoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		anoPanel.add(anoLabel);
		anoPanel.add(anoText);
		gridbag.setConstraints(anoPanel, constraints);
		getContentPane().add(anoPanel);

		// L2
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 0.2;
		constraints.gridheight = 2;
		constraints.weightx = 0.3;
		constraints.gridwidth = 3;
		gridbag.setConstraints(empresasPanel, constraints);
		getContentPane().add(empresasPanel);
		gridbag.setConstraints(estabelecimentosPanel, constraints);
		getContentPane().add(estabelecimentosPanel);

		// L3
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.weightx = 0.4;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel pad = new JPanel();
		gridbag.setConstraints(pad, constraints);
		getContentPane().add(pad);

		// L4
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2));
		buttonPanel.add(pesquisarButton);
		buttonPanel.add(exportarButton);
		gridbag.setConstraints(buttonPanel, constraints);
		getContentPane().add(buttonPanel);

		// L5
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.weightx = 0.4;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pad = new JPanel();
		gridbag.setConstraints(pad, constraints);
		getContentPane().add(pad);

		// L6
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 0.8;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(resultadoScroll, constraints);
		getContentPane().add(resultadoScroll);
	}

	/**
	 * Hides and disposes the frame and always reports success, so closeIfPossible() never refuses.
	 */
	private boolean close() {
		this.setVisible(false);
		this.dispose();
		return true;
	}

	public boolean closeIfPossible() {
		return close();
	}

	@Override
	public void open() {
		// Clearing the selection first also fires valueChanged() with no row selected, which
		// clears the establishment selection and returns early.
		empresasTable.clearSelection();
		// On a load error the message is shown, but the window still opens with whatever rows the
		// model already held.
		try {
			ColumnizedObjectArray[] empresas = provider.getAllEmpresas();
			empresasModel.setValues(new Vector<IDObject>(Arrays
					.asList(empresas)));
		} catch (Exception ex) {
			DialogException.showExceptionMessage(ex,
					"Erro a carregar dados", true);
		}
		this.setVisible(true);
	}

	public void refresh() {
	}

	/**
	 * Only selection changes on the company table are handled here; events from the establishment
	 * table pass through without effect.
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object source = e.getSource();
		/* EMPRESAS_TABLE */
		if (source.equals(empresasTable.getSelectionModel())) {
			// Cleared before the reload so a row index from the previous company can't stay
			// selected over the new list.
			estabelecimentosTable.clearSelection();
			int selected = empresasTable.getSelectedRow();

			// -1 means nothing is selected, for example after clearSelection() in open(); the
			// establishment rows are then left as they were.
			if (selected == -1)
				return;

			IDObject empresa = empresasModel.getRowAt(selected);
			estabelecimentosModel.clearAll();

			ColumnizedObjectArray[] allEstabelecimentosForEmpresa;
			try {
				// If this load fails the establishment model has already been cleared, so the
				// table stays empty after the error dialog.
				allEstabelecimentosForEmpresa = provider
						.getAllEstabelecimentosForEmpresa(empresa.getID());
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex,
						"Erro a carregar os estabelecimentos", true);
				return;
			}

			Vector<IDObject> v = new Vector<IDObject>(Arrays
					.asList(allEstabelecimentosForEmpresa));
			// entry that selects every establishment of the company
			v.add(new MappableObject(new Integer(-1), "TODOS"));
			estabelecimentosModel.setValues(v);
		}
	}

	/**
	 * The search branch builds the whole report into one buffer and shows it only at the end, so a
	 * failure part way leaves the previous report in the pane.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		/* PESQUISAR */
		if (source.equals(pesquisarButton)) {
			int sEmpresa = empresasTable.getSelectedRow();
			int sEstabelecimento = estabelecimentosTable.getSelectedRow();
			String anoStr = anoText.getText();
			// An empty year field becomes -1, which the next check treats as missing; a company
			// must be selected, while an establishment is optional.
			int ano = (anoStr.length() != 0) ? Integer.parseInt(anoStr) : -1;
			if (sEmpresa == -1 || ano == -1) {
				JOptionPane.showMessageDialog(this,
						"Tem de escolher ano e empresa", "Erro...",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			StringBuffer buff = new StringBuffer();
			buff.append("ANO: ");
			buff.append("<B>" + ano + "</B><BR>");

			// EMPRESA
			buff.append("<BR><I>EMPRESA</I><BR>");
			try {
				// The row object from the model only carries the ID; the full company entity is
				// loaded from JDO for its fields.
				Integer idEmpresa = empresasModel
						.getRowAt(sEmpresa).getID();
				EmpresasData empresa = (EmpresasData) JDO.load(
						EmpresasData.class, idEmpresa);
				buff.append("&nbsp;DESIGNAÇÃO SOCIAL: ");
				String designacao = (String) empresa.get("designacao_social");
				// Text fields are printed empty when null and trimmed; the district, municipality
				// and ID number fields further down are printed without trimming.
				buff.append("<B>" + (designacao == null ? "" : designacao.trim()) + "</B><BR>");
				buff.append("&nbsp;MORADA: ");
				String morada = (String) empresa.get("morada");
				buff.append("<B>" + (morada == null ? "" : morada.trim()) + "</B><BR>");
				buff.append("&nbsp;LOCALIDADE: ");
				String localidade = (String) empresa.get("localidade");
				buff.append("<B>" + (localidade == null ? "" : localidade.trim()) + "</B><BR>");
				buff.append("&nbsp;CÓDIGO POSTAL: ");
				String codigoPostal = (String) empresa.get("codigo_postal");
				buff.append("<B>" + (codigoPostal == null ? "" : codigoPostal.trim()) + "</B><BR>");
				// The company's contact is read through the "to_contacto_2" field; without a
				// contact the phone and fax labels are printed with no value.
				ContactosData contacto = (ContactosData) empresa.get("to_contacto_2");
				if (contacto == null) {
					buff.append("&nbsp;TELEFONE: <BR>");
					buff.append("&nbsp;FAX: <BR>");
				} else {
					buff.append("&nbsp;TELEFONE: ");
					String telefone = (String) contacto.get("telefone");
					buff.append("<B>" + (telefone == null ? "" : telefone.trim()) + "</B><BR>");
					buff.append("&nbsp;FAX: ");
					String fax = (String) contacto.get("fax");
					buff.append("<B>" + (fax == null ? "" : fax.trim()) + "</B><BR>");
				}

				buff.append("&nbsp;DISTRITO: ");
				String distrito = (String) empresa.get("distrito");
				buff.append("<B>" + (distrito == null ? "" : distrito) + "</B><BR>");
				buff.append("&nbsp;CONCELHO: ");
				String concelho = (String) empresa.get("concelho");
				buff.append("<B>" + (concelho == null ? "" : concelho) + "</B><BR>");
				buff.append("&nbsp;NÚMERO PESSOA COLECTIVA: ");
				String contribuinte = (String) empresa.get("contribuinte");
				buff.append("<B>" + (contribuinte == null ? "" : contribuinte) + "</B><BR>");
				buff.append("&nbsp;NÚMERO SEGURANÇA SOCIAL: ");
				String segSocial = (String) empresa.get("seguranca_social");
				buff.append("<B>" + (segSocial == null ? "" : segSocial) + "</B><BR>");
				buff.append("&nbsp;CAE: ");
				String CAE = (String) empresa.get("cae");
				buff.append("<B>" + (CAE == null ? "" : CAE) + "</B><BR>");

				// NUMERO MEDIO TRABALHADORES
				buff.append("<BR>&nbsp;NÚMERO MÉDIO DE TRABALHADORES DURANTE O ANO");
				// Element 0 is printed under HOMENS and element 1 under MULHERES; both are
				// averages, so they are rounded before display.
				double[] contagemMedia = provider
						.countNumeroMedioTrabalhadoresEmpresa(idEmpresa, ano);
				buff.append("<TABLE BORDER=\"0\">");
				buff.append("<TR>");
				buff.append("<TD>&nbsp;&nbsp;</TD><TD>&nbsp;</TD><TD>&nbsp;</TD><TD>TOTAL</TD><TD>&nbsp;</TD><TD>HOMENS</TD><TD>&nbsp;</TD><TD>MULHERES</TD>");
				buff.append("</TR><TR>");
				// The total is the sum of the two rounded values, not the rounded sum: averages
				// 2.4 and 3.4 give 2 + 3 = 5, where rounding 5.8 would give 6.
				buff.append("<TD>&nbsp;&nbsp;</TD><TD>TOTAL</TD><TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) (Math.round(contagemMedia[0]) + Math
								.round(contagemMedia[1]))) + "</B></TD>");
				buff.append("<TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) Math.round(contagemMedia[0])) + "</B></TD>");
				buff.append("<TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) Math.round(contagemMedia[1])) + "</B></TD>");
				buff.append("</TR>");
				buff.append("</TABLE>");

				// NUMERO TOTAL DE TRABALHADORES
				buff.append("<BR>&nbsp;NÚMERO TOTAL DE TRABALHADORES DURANTE O ANO");
				// Same layout as the average table, using the provider's total counts for the
				// year.
				double[] contagemTotal = provider
						.countNumeroTotalTrabalhadoresEmpresa(idEmpresa, ano);
				buff.append("<TABLE BORDER=\"0\">");
				buff.append("<TR>");
				buff.append("<TD>&nbsp;&nbsp;</TD><TD>&nbsp;</TD><TD>&nbsp;</TD><TD>TOTAL</TD><TD>&nbsp;</TD><TD>HOMENS</TD><TD>&nbsp;</TD><TD>MULHERES</TD>");
				buff.append("</TR><TR>");
				buff.append("<TD>&nbsp;&nbsp;</TD><TD>TOTAL</TD><TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) (Math.round(contagemTotal[0]) + Math
								.round(contagemTotal[1]))) + "</B></TD>");
				buff.append("<TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) Math.round(contagemTotal[0])) + "</B></TD>");
				buff.append("<TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
						+ ((int) Math.round(contagemTotal[1])) + "</B></TD>");
				buff.append("</TR>");
				buff.append("</TABLE>");

				// ESTABELECIMENTOS
				Object[] estabelecimentos;
				if (sEstabelecimento != -1
						&& !estabelecimentosModel
								.getRowAt(sEstabelecimento).getID().equals(
								new Integer(-1))) {
					estabelecimentos = new IDObject[1];
					estabelecimentos[0] = estabelecimentosModel
							.getRowAt(sEstabelecimento);
				} else
					estabelecimentos = provider
							.getAllEstabelecimentosForEmpresa(idEmpresa);

				buff.append("<BR>");
				buff.append("<BR><I>&nbsp;ESTABELECIMENTOS</I><BR>");

				buff.append("<BR>");
				for (int i = 0, len = estabelecimentos.length; i < len; i++) {
					IDObject estabelecimentoItem = (IDObject) estabelecimentos[i];
					// Each establishment is loaded as a full entity by ID, so the report makes one
					// load plus several provider calls per establishment.
					EstabelecimentosData estabelecimento = (EstabelecimentosData) JDO
							.load(EstabelecimentosData.class,
									estabelecimentoItem.getID());
					buff.append("&nbsp;&nbsp;NOME: ");
					String nome = (String) estabelecimento.get("nome");
					buff.append("<B>" + (nome == null ? "" : nome.trim()) + "</B><BR>");
					buff.append("&nbsp;&nbsp;MORADA: ");
					morada = (String) estabelecimento.get("morada");
					buff.append("<B>" + (morada == null ? "" : morada.trim()) + "</B><BR>");
					buff.append("&nbsp;&nbsp;LOCALIDADE: ");
					localidade = (String) estabelecimento.get("localidade");
					buff.append("<B>" + (localidade == null ? "" : localidade.trim()) + "</B><BR>");
					buff.append("&nbsp;&nbsp;CÓDIGO POSTAL: ");
					codigoPostal = (String) estabelecimento.get("codigo_postal");
					buff.append("<B>" + (codigoPostal == null ? "" : codigoPostal.trim()) + "</B><BR>");
					// The establishment's contact comes from "to_contacto_id"; a null contact
					// prints empty phone and fax lines, as for the company.
					contacto = (ContactosData) estabelecimento.get("to_contacto_id");

					if (contacto == null) {
						buff.append("&nbsp;&nbsp;TELEFONE: <BR>");
						buff.append("&nbsp;&nbsp;FAX: <BR>");
					} else {
						buff.append("&nbsp;&nbsp;TELEFONE: ");
						String telefone = (String) contacto.get("telefone");
						buff.append("<B>" + (telefone == null ? "" : telefone.trim()) + "</B><BR>");
						buff.append("&nbsp;&nbsp;FAX: ");
						String fax = (String) contacto.get("fax");
						buff.append("<B>" + (fax == null ? "" : fax.trim()) + "</B><BR>");
					}

					// trabalhadores
					int[] countTrabalhadores = provider
							.countTrabalhadoresEstabelecimentoDezembro(
									estabelecimentoItem.getID(), ano);
					buff.append("<BR>");
					buff
							.append("&nbsp;&nbsp;<I>TRABALHADORES A 31 DE DEZEMBRO DE "
									+ ano + ":</I> ");
					buff.append("<BR>");
					buff.append("<TABLE BORDER=\"0\">");
					buff.append("<TR>");
					buff
							.append("<TD>&nbsp;&nbsp;</TD><TD>&nbsp</TD><TD>TOTAL</TD><TD>HOMENS</TD><TD>MULHERES</TD>");
					buff.append("</TR>");
					buff.append("<TR>");
					buff.append("<TD>&nbsp;&nbsp;</TD><TD>TOTAL</TD><TD ALIGN=\"CENTER\"><B> "
							+ (countTrabalhadores[0] + countTrabalhadores[1])
							+ "</B></Td>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadores[0] + "</B></TD>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadores[1] + "</B></TD>");
					buff.append("</TR>");

					// Indexed [age group][sex]: group 0 is under 18, 1 is 18 to 49, 2 is 50 and
					// over; sex 0 is men and 1 is women, as in the table above.
					int[][] countTrabalhadoresEtario = provider
							.countTrabalhadoresEstabelecimentoDezembroPorGrupoEtario(
									estabelecimentoItem.getID(), ano);
					buff.append("<TR>");
					buff.append("<TD>&nbsp;&nbsp;</TD><TD>MENOS DE 18 ANOS</TD><TD ALIGN=\"CENTER\"><B> "
							+ (countTrabalhadoresEtario[0][0] + countTrabalhadoresEtario[0][1])
							+ "</B></Td>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[0][0] + "</B></TD>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[0][1] + "</B></TD>");
					buff.append("</TR>");
					buff.append("<TR>");
					buff.append("<TD>&nbsp;&nbsp;</TD><TD>18 A 49 ANOS</TD><TD ALIGN=\"CENTER\"><B> "
							+ (countTrabalhadoresEtario[1][0] + countTrabalhadoresEtario[1][1])
							+ "</B></Td>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[1][0] + "</B></TD>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[1][1] + "</B></TD>");
					buff.append("</TR>");
					buff.append("<TR>");
					buff.append("<TD>&nbsp;&nbsp;</TD><TD>MAIS DE 50 ANOS</TD><TD ALIGN=\"CENTER\"><B> "
							+ (countTrabalhadoresEtario[2][0] + countTrabalhadoresEtario[2][1])
							+ "</B></Td>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[2][0] + "</B></TD>");
					buff.append("<TD ALIGN=\"CENTER\"><B> "
							+ countTrabalhadoresEtario[2][1] + "</B></TD>");
					buff.append("</TR>");
					buff.append("</TABLE>");

					// exames
					buff.append("<BR>");
					// Each row holds six counts, indexed sex * 3 + age group, with men in columns
					// 0–2 and women in 3–5.
					int[][] countExames = provider
							.countExamesEstabelecimentoDezembroPorGrupoEtario(
									estabelecimentoItem.getID(), ano);
					// the last row is merged into the one before it
					for (int k = 0; k < countExames[countExames.length - 2].length; k++)
						countExames[countExames.length - 2][k] += countExames[countExames.length - 1][k];

					// totais[k] sums column k over all rows but the last; with 4 rows, row 3 was
					// already added into row 2, so rows 0, 1 and 2 are summed, counting row 3
					// once.
					int[] totais = new int[6];
					// Sums every row of countExames but the last, already merged above.
					for (int k = 0; k < totais.length; k++)
						for (int r = 0; r < countExames.length - 1; r++)
							totais[k] += countExames[r][k];
					buff.append("<BR>");
					buff.append("&nbsp;&nbsp;<I>NÚMERO DE EXAMES DE ADMISSÃO, PERIÓDICOS E OCASIONAIS EFECTUADOS</I>");
					buff.append("<BR>");
					buff.append("<TABLE BORDER=\"0\">");
					buff.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;</TD><TD>&nbsp;</TD><TD>&nbsp;</TD><TD>TOTAL</TD><TD>&nbsp;</TD><TD>INFERIOR A 18 ANOS</TD><TD>&nbsp;</TD><TD>18 A 49 ANOS</TD><TD>&nbsp;</TD><TD>50 E MAIS ANOS</TD><TD>&nbsp;</TD></TR>");
					buff.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>TOTAL DE EXAMES</TD><TD>&nbsp;</TD><TD>H</TD>");
					// The men's total is totais[0] + totais[1] + totais[2], then each age group is
					// printed; the women's row below uses totais[3] to totais[5] the same way.
					buff.append("<TD ALIGN=\"CENTER\"><B>"
							+ (totais[0] + totais[1] + totais[2])
							+ "</B></TD><TD>&nbsp;</TD>");
					for (int t = 0; t < 3; t++)
						buff.append("<TD ALIGN=\"CENTER\"><B>" + totais[t]
								+ "</B></TD><TD>&nbsp;</TD>");
					buff.append("</TR>");
					buff.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;</TD><TD>&nbsp;</TD><TD>M</TD>");
					buff.append("<TD ALIGN=\"CENTER\"><B>"
							+ (totais[3] + totais[4] + totais[5])
							+ "</B></TD><TD>&nbsp;</TD>");
					for (int t = 3; t < 6; t++)
						buff.append("<TD ALIGN=\"CENTER\"><B>" + totais[t]
								+ "</B></TD><TD>&nbsp;</TD>");
					buff.append("</TR>");

					String[] sexos = new String[] { "H", "M" };
					// DESCRICAO_TIPOS_EXAME gives one label per exam row, so it can't have more
					// entries than countExames has rows; the merged last row is printed only
					// inside the one before it.
					for (int t = 0; t < PesquisasProvider.DESCRICAO_TIPOS_EXAME.length; t++) {
						buff.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;"
								+ PesquisasProvider.DESCRICAO_TIPOS_EXAME[t]
								+ "</TD>");

						// Each exam type takes two table rows, men then women, each with a total
						// over its three age columns followed by the three age counts.
						for (int s = 0; s < 2; s++) {
							buff.append("<TD>&nbsp;</TD><TD>" + sexos[s]
									+ "</TD>");
							buff.append("<TD ALIGN=\"CENTER\"><B>"
									+ (countExames[t][s * 3]
											+ countExames[t][s * 3 + 1] + countExames[t][s * 3 + 2])
									+ "</B></TD><TD>&nbsp;</TD>");
							for (int d = 0; d < 3; d++) {
								buff
										.append("<TD ALIGN=\"CENTER\"><B>"
												+ countExames[t][s * 3 + d]
												+ "</B></TD><TD>&nbsp;</TD>");
							}
							// After the men's row the next row is opened with two empty cells, so
							// the women's row lines up under the label column.
							if (s == 0)
								buff
										.append("</TR><TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;</TD>");
							else
								buff.append("</TR>");
						}
					}
					// Same six-column layout as countExames, one row per entry of
					// DESCRICAO_TIPOS_OCASIONAL, which is printed indented beneath the exam types.
					int[][] countExamesOcasionais = provider
							.countExamesOcasionaisEstabelecimentoDezembroPorGrupoEtario(
									estabelecimentoItem.getID(), ano);
					for (int t = 0; t < PesquisasProvider.DESCRICAO_TIPOS_OCASIONAL.length; t++) {
						buff
								.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;&nbsp;&nbsp;&nbsp;"
										+ PesquisasProvider.DESCRICAO_TIPOS_OCASIONAL[t]
										+ "</TD>");
						for (int s = 0; s < 2; s++) {
							buff.append("<TD>&nbsp;</TD><TD>" + sexos[s]
									+ "</TD>");
							// A negative sum is printed as "-"; for example counts of -1, -1 and
							// -1 sum to -3 and show "-".
							int sum = (countExamesOcasionais[t][s * 3] + countExamesOcasionais[t][s * 3 + 1] + countExamesOcasionais[t][s * 3 + 2]);
							buff.append("<TD ALIGN=\"CENTER\"><B>"
									+ (sum < 0 ? "-" : "" + sum)
									+ "</B></TD><TD>&nbsp;</TD>");
							for (int d = 0; d < 3; d++) {
								// A negative count is printed as "-" instead of the number.
								int val = countExamesOcasionais[t][s * 3 + d];
								if (val < 0)
									countExamesOcasionais[t][s * 3 + d] = 0;
								buff
										.append("<TD ALIGN=\"CENTER\"><B>"
												+ (val < 0 ? "-" : "" + val)
												+ "</B></TD><TD>&nbsp;</TD>");
							}
							if (s == 0)
								buff
										.append("</TR><TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>&nbsp;&nbsp;&nbsp;&nbsp;</TD>");
							else
								buff.append("</TR>");
						}
					}
					buff.append("</TABLE>");

					// exames-complementares
					buff.append("<BR>");
					buff
							.append("&nbsp;&nbsp;<I>EXAMES COMPLEMENTARES REALIZADOS</I>");
					buff.append("<BR>");
					buff.append("<TABLE BORDER=\"0\">");
					buff
							.append("<TR><TD>&nbsp;&nbsp;&nbsp;</TD><TD>TIPO DE EXAME</TD><TD>&nbsp;</TD>");
					buff.append("<TD>Nº TOTAL DE EXAMES</TD></TR>");
					// Names and counts are paired by index, so countExamesComp must have at least
					// as many entries as nomesExamesComp.
					String[] nomesExamesComp = provider.getNomesExames();
					int[] countExamesComp = provider
							.countExamesComplementaresEstabelecimento(
									estabelecimentoItem.getID(), ano);
					for (int nec = 0; nec < nomesExamesComp.length; nec++) {
						buff.append("<TR>");
						buff.append("<TD>&nbsp;&nbsp;&nbsp;</TD><TD>"
								+ nomesExamesComp[nec] + "</TD>");
						buff
								.append("<TD>&nbsp;</TD><TD ALIGN=\"CENTER\"><B>"
										+ countExamesComp[nec] + "</B></TD>");
						buff.append("</TR>");
					}
					buff.append("</TABLE>");

					// A horizontal rule separates one establishment's block from the next.
					buff.append("<BR><HR><BR>");
				}

				// Reached only if every load and count succeeded; the pane's previous content is
				// replaced in one call.
				resultadoText.setText(buff.toString());

			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex,
						"Erro a carregar dados", true);
				return;
			}

			/* EXPORTAR */
		} else if (source.equals(exportarButton))
			exportar();
	}

	/**
	 * Saves the HTML currently in the result pane to a file the user picks, adding a title, styles
	 * and a heading on the way.
	 */
	public void exportar() {
		FileDialog dialog = new FileDialog(this, "Ficheiro de destino",
				FileDialog.SAVE);
		dialog.setDirectory(System.getProperty("user.home"));
		dialog.setVisible(true);
		String fileName = dialog.getFile();
		String dirName = dialog.getDirectory();

		// getFile() returns null when the dialog is cancelled, and then nothing is written.
		if (fileName != null) {
			// Only the first '.' is examined: "relatorio" becomes "relatorio.html", "relatorio."
			// becomes "relatorio.html", and "relatorio.htm" is kept as is.
			int index = fileName.indexOf('.');
			if (index == -1)
				fileName += ".html";
			if (index == fileName.length() - 1)
				fileName += "html";
			String fullName = dirName + fileName;
			// This is the markup the editor pane writes out for its document, which carries the
			// <head> and <body> tags that the replacements below look for.
			String text = resultadoText.getText();

			String title = "SHST";
			String style = "<style type=\"text/css\">\n"
					+ " body,td{font-family: arial;\tfont-size: 8pt; }\n"
					+ " p{font-family: arial;\tfont-size: 1pt; }\n"
					+ "</style>";
			// String.replace changes every match and leaves the text as it was when a tag is
			// absent, so a missing tag only drops that addition.
			text = text.replace("<head>", "<head>\n\t\t<title>" + title
					+ "</title>\n" + style);

			// Every <font size="+2"> opening tag and every closing </font> become a div with a
			// fixed 12pt font.
			text = text
					.replace("<font size=\"+2\">",
							"<div style=\"font-family : arial; font-size : 12pt;\">");
			text = text.replace("</font>", "</div>");

			// A centred "Relatório Anual" heading is put right after the body tag, before the
			// report content.
			text = text
					.replace(
							"<body>",
							"<body>\n"
									+ "<div style=\"font-family : arial; font-size : 12pt;\" align=\"center\">"
									+ "<b>Relat&oacute;rio Anual</b></div>");

			// A write error is shown in a dialog and the method returns normally.
			try {
				FileWriter writer = new FileWriter(new File(fullName));
				writer.write(text);
				writer.close();
			} catch (IOException ex) {
				DialogException.showException(ex);
			}
		}
	}
}
