/*
 * Lets the user pick a company from a combo box and passes the choice to an "Empresa" tab and an
 * "Estabelecimentos" tab. The same choice drives a checkbox that saves the company's wide-table
 * print setting as soon as it is toggled. Company data comes from MedicinaDataProvider. The
 * listeners are registered before the combo box is filled, so the first item's automatic selection
 * also runs through them.
 */
package shst.higiene.gestao;

import com.evolute.utils.error.ErrorLogger;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.medicina.MedicinaDataProvider;
import shst.ui.SHSTLazyLoadedPanel;

public class EmpresaPanel extends SHSTLazyLoadedPanel{
private static final long serialVersionUID = 1L;
/**
 * The first combo entry; choosing it clears the company in both tabs and in this panel.
 */
private static final String NULL_EMPRESA = "Nenhuma";
private final JComboBox comboEmpresa = new JComboBox();
private final JCheckBox checkImpressao = new JCheckBox("Imprimir tabela alargada");
private final GerirEmpresaPanel panelEmpresa = new GerirEmpresaPanel();
private final GerirEstabelecimentosPanel panelEstabelecimentos = new GerirEstabelecimentosPanel();
private final JTabbedPane tabs = new JTabbedPane();
private EmpresasData empresa = null;

public EmpresaPanel(){
	startupListeners();
	startupComponents();
	setupLayout();
	placeComponents();
}

private void startupComponents(){
	List<EmpresasData> empresas = null;
	try{
		MedicinaDataProvider medicinaProvider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
		empresas = medicinaProvider.getAllEmpresasData();
	}catch(Exception e){
		ErrorLogger.logException(e);
	}
	// If loading fails the combo stays empty, and only the tabs are added.
	if(empresas!=null){
		this.comboEmpresa.addItem(NULL_EMPRESA);
		for(EmpresasData empresa: empresas){
			this.comboEmpresa.addItem(empresa);
		}
	}
	this.tabs.addTab("Empresa", this.panelEmpresa);
	this.tabs.addTab("Estabelecimentos", this.panelEstabelecimentos);
}

private void setupLayout(){
	double[] cols = new double[]{TableLayout.MINIMUM, TableLayout.FILL, TableLayout.MINIMUM};
	double[] rows = new double[]{TableLayout.MINIMUM, TableLayout.FILL};
	TableLayout layout = new TableLayout(cols, rows);
	layout.setHGap(10);
	layout.setVGap(10);
	this.setLayout(layout);
}

private void placeComponents(){
	this.add(new JLabel("Empresa"), new TableLayoutConstraints(0,0));
	this.add(this.comboEmpresa, new TableLayoutConstraints(1,0));
	this.add(this.checkImpressao, new TableLayoutConstraints(2,0));
	this.add(this.tabs, new TableLayoutConstraints(0,1,2,1));
}

private void setEmpresa(final EmpresasData empresa){
	this.empresa = empresa;
	// A null print flag counts as unchecked. The field is assigned before the box changes, so the
	// checkbox listener that this change fires saves the new company's own value back to it.
	this.checkImpressao.setSelected(empresa!=null && empresa.getImprimir_tabela_alargada()!=null && empresa.getImprimir_tabela_alargada());
}

private void startupListeners(){
	this.checkImpressao.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			try{
				// With no company chosen, toggling the box changes only the UI and saves nothing.
				if(empresa!=null){
					empresa.setImprimir_tabela_alargada(checkImpressao.isSelected());
					empresa.save();
				}
			}catch(Exception ex){
				LeafDialog.error(ex);
			}
		}
	});
	this.comboEmpresa.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			Object item = e.getItem();
			// Deselection events are ignored, because each change is handled once, through the
			// newly selected item.
			if(item!=null && ItemEvent.SELECTED==e.getStateChange()){
				if(item instanceof EmpresasData){
					panelEmpresa.setEmpresa((EmpresasData)item);
					panelEstabelecimentos.setEmpresa((EmpresasData)item);
					setEmpresa((EmpresasData)item);
				}else{
					panelEmpresa.setEmpresa(null);
					panelEstabelecimentos.setEmpresa(null);
					setEmpresa(null);
				}
			}
		}
	});
}

@Override
protected void refresh(){
	// Only the visible tab is initialised, and only when it is itself a lazily loaded panel.
	Component c = this.tabs.getSelectedComponent();
	if(c instanceof SHSTLazyLoadedPanel)
		((SHSTLazyLoadedPanel)c).init();
}
}
