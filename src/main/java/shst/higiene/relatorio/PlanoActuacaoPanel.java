/*
 * Action-plan screen in three columns: workstations, the risks and measures of the chosen
 * workstation, and a card area that edits the chosen risk or measure. Selection flows left to
 * right through property-change listeners: a workstation selection sets the risks panel, and a
 * risk or measure selection shows the matching card and hands it the record. A saved risk value
 * repaints both lists, and a changed measure refreshes the risks panel. setRelatorio resets that
 * chain, and isValidPlano checks that every risk in the report has a value.
 */
package shst.higiene.relatorio;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import shst.data.outer.HsRelatorioAreaData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.logic.HigieneSegurancaLogic;

public class PlanoActuacaoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Card keys shared by placeComponents and every cards.show call.
	 */
	private static final String RISCO_PANEL = "RISCO_PANEL";
	private static final String MEDIDA_PANEL = "MEDIDA_PANEL";
	private static final String EMPTY_PANEL = "EMPTY_PANEL";

	private final VerAreasRelatorioPanel areas = new VerAreasRelatorioPanel();
	private final GerirMedidasRelatorioPanel riscos = new GerirMedidasRelatorioPanel();
	private final GerirValoresRiscoPanel valoresRisco = new GerirValoresRiscoPanel();
	private final GerirMedidaRelatorioPanel valoresMedida = new GerirMedidaRelatorioPanel();
	private final JPanel emptyPanel = new JPanel();
	private final JPanel valoresPanel = new JPanel();

	private final CardLayout cards = new CardLayout();
	private HsRelatorioData relatorio = null;

	public PlanoActuacaoPanel() {
		startupListeners();
		startupComponents();
		startupLayout();
		placeComponents();
		// Starts on the empty card until a risk or measure is selected.
		cards.show(this.valoresPanel, EMPTY_PANEL);
	}

	private void startupListeners() {
		this.areas
				.addPropertyChangeListener(VerAreasRelatorioPanel.SELECTION_CHANGED,
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								// Any selection that is not a workstation, null included, clears
								// the risks panel.
								if(evt.getNewValue() instanceof HsRelatorioPostoData) {
									riscos.setPosto((HsRelatorioPostoData) evt.getNewValue());
								} else {
									riscos.setPosto(null);
								}
							}
						});
		this.riscos.addPropertyChangeListener(GerirMedidasRelatorioPanel.SELECTION_CHANGED,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if(evt.getNewValue() instanceof HsRelatorioPostoRiscoData) {
							cards.show(valoresPanel, RISCO_PANEL);
							valoresRisco.setRelatorioPostoRisco((HsRelatorioPostoRiscoData) evt.getNewValue());
						} else if(evt.getNewValue() instanceof HsRelatorioPostoMedidaData) {
							cards.show(valoresPanel, MEDIDA_PANEL);
							valoresMedida.setMedida((HsRelatorioPostoMedidaData) evt.getNewValue());
						} else {
							cards.show(valoresPanel, EMPTY_PANEL);
							valoresRisco.setRelatorioPostoRisco(null);
							valoresMedida.setMedida(null);
						}
					}
				});
		this.valoresRisco.addPropertyChangeListener(GerirValoresRiscoPanel.VALUE_CHANGED,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						riscos.repaint();
						areas.repaint();
					}
				});
		this.valoresMedida.addPropertyChangeListener(GerirMedidaRelatorioPanel.MEDIDA_CHANGED,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						riscos.refresh();
					}
				});
	}

	private void startupComponents() {
		this.riscos.setBorder(BorderFactory.createTitledBorder("Riscos"));
		this.areas.setBorder(BorderFactory
				.createTitledBorder("Postos de trabalho"));
		this.areas.setPreferredSize(new Dimension(250, 0));
	}

	private void startupLayout() {
		TableLayout layout = new TableLayout(new double[] {
				TableLayout.MINIMUM, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.FILL,
		}, new double[] {
				TableLayout.MINIMUM, TableLayout.FILL
		});
		layout.setHGap(5);
		layout.setVGap(5);
		this.setLayout(layout);
		this.valoresPanel.setLayout(this.cards);
	}

	private void placeComponents() {
		this.valoresPanel.add(this.valoresRisco,RISCO_PANEL);
		this.valoresPanel.add(this.valoresMedida,MEDIDA_PANEL);
		this.valoresPanel.add(this.emptyPanel,EMPTY_PANEL);
		
		// The workstation list spans columns 0 and 1 of the filling row; row 0 is left empty.
		this.add(areas, new TableLayoutConstraints(0, 1, 1, 1));
		this.add(riscos, new TableLayoutConstraints(2, 1));
		this.add(valoresPanel, new TableLayoutConstraints(3,1));
	}

	public void setRelatorio(HsRelatorioData relatorio) {
		this.relatorio = relatorio;
		this.areas.setRelatorio(relatorio);
		this.riscos.setPosto(null);
		// The editors are cleared before their enabled flag changes, and the risk editor only
		// reads that flag when its next record is set.
		this.valoresRisco.setRelatorioPostoRisco(null);
		// Editing is allowed only for a loaded report whose submitted mark is null.
		this.valoresRisco.setEnabled(relatorio != null && relatorio.getIs_submetido() == null);
		this.valoresMedida.setMedida(null);
		this.valoresMedida.setEnabled(relatorio != null && relatorio.getIs_submetido() == null);
	}

	/**
	 * With no report the plan counts as valid. Otherwise a risk is filled when it has a
	 * qualitative value, or when both numbers pass the logic validators. The first unfilled risk
	 * sets result to false and breaks all three loops, so if a workstation's second risk has only
	 * a severity, later workstations are never visited.
	 */
	public boolean isValidPlano() {
		boolean result = true;

		if (this.relatorio != null) {
			for (HsRelatorioAreaData area : this.relatorio.fromHsRelatorioArea_relatorio_id()) {
				for (HsRelatorioPostoData posto : area.fromHsRelatorioPosto_area_id()) {
					for (HsRelatorioPostoRiscoData relRisco : posto.fromHsRelatorioPostoRisco_posto_id()) {
						boolean preenchido = relRisco.toValor_qualitativo_id() != null;
						if (!preenchido) {
							preenchido = HigieneSegurancaLogic
									.isProbabilidadeValida(relRisco
											.getProbabilidade())
									&& HigieneSegurancaLogic
											.isSeveridadeValida(relRisco
													.getSeveridade());
						}
						if (!preenchido) {
							result = false;
							break;
						}
					}
					if (!result) {
						break;
					}
				}
				if (!result) {
					break;
				}
			}
		}
		return result;
	}

}
