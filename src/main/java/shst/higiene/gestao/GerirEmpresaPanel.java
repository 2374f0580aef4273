/*
 * Groups the company-level editors (work areas, risks, legislation and standards) into one tab and
 * passes a chosen company to each of them through setEmpresa. The layout is three equal columns
 * over two equal rows: areas and risks each take a full column, while legislation and standards
 * share the third column.
 */
package shst.higiene.gestao;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;

import javax.swing.BorderFactory;

import shst.data.outer.EmpresasData;
import shst.higiene.gestao.email.AdicionarEmailsPanel;
import shst.higiene.gestao.legislacao.AdicionarLegislacaoPanel;
import shst.higiene.gestao.normalizacao.AdicionarNormalizacaoPanel;
import shst.higiene.gestao.postos.GerirAreasPanel;
import shst.higiene.gestao.riscos.AdicionarRiscosPanel;
import shst.ui.SHSTLazyLoadedPanel;

public class GerirEmpresaPanel extends SHSTLazyLoadedPanel {
private static final long serialVersionUID = 1L;
private final GerirAreasPanel panelAreas = new GerirAreasPanel();
private final AdicionarRiscosPanel panelRiscos = new AdicionarRiscosPanel();
private final AdicionarEmailsPanel panelEmails = new AdicionarEmailsPanel();
private final AdicionarLegislacaoPanel panelLegislacao = new AdicionarLegislacaoPanel();
private final AdicionarNormalizacaoPanel panelNormalizacao = new AdicionarNormalizacaoPanel();
public GerirEmpresaPanel(){
	super();
	startupComponents();
	setupLayout();
	placeComponents();
	startupListeners();
}

private void startupComponents() {
	this.panelAreas.setBorder(BorderFactory.createTitledBorder("Postos de trabalho"));
	this.panelRiscos.setBorder(BorderFactory.createTitledBorder("Riscos"));
	this.panelEmails.setBorder(BorderFactory.createTitledBorder("Emails"));
	this.panelLegislacao.setBorder(BorderFactory.createTitledBorder("Legislação"));
	this.panelNormalizacao.setBorder(BorderFactory.createTitledBorder("Normalizações"));
	this.panelEmails.setPreferredSize(new Dimension(0, 150));
}

private void setupLayout() {
	double[] cols = new double[]{TableLayout.FILL, TableLayout.FILL, TableLayout.FILL};
	double[] rows = new double[]{TableLayout.FILL, TableLayout.FILL};
	TableLayout layout = new TableLayout(cols, rows);
	layout.setHGap(5);
	layout.setVGap(5);
	this.setLayout(layout);
}

private void placeComponents() {
	// Constraints give column then row, with the second pair marking the end cell, so (0,0,0,1)
	// spans both rows of column 0.
	this.add(this.panelAreas, new TableLayoutConstraints(0,0,0,1));
	this.add(this.panelRiscos, new TableLayoutConstraints(1,0,1,1));
	this.add(this.panelLegislacao, new TableLayoutConstraints(2,0));
	this.add(this.panelNormalizacao, new TableLayoutConstraints(2,1));
}

private void startupListeners() {
}

/**
 * Each of the four placed editors gets the same company, and null is passed through unchanged when
 * no company is chosen.
 */
public void setEmpresa(final EmpresasData empresa){
	this.panelAreas.setEmpresa(empresa);
	this.panelLegislacao.setEmpresa(empresa);
	this.panelRiscos.setEmpresa(empresa);
	this.panelNormalizacao.setEmpresa(empresa);
}

@Override
protected void refresh(){}
}
