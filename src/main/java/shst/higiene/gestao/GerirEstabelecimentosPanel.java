/*
 * Ties three list panels to one establishment combo. Choosing a company fills the combo with its
 * active establishments. Each selection passes the establishment to the posts and email panels and
 * empties the risks panel, and a post picked in the posts panel is passed on to the risks panel.
 * The chain runs on events: the combo's item listener and the posts panel's SELECTION_CHANGED
 * property change. A refresh reloads only the posts panel.
 */
package shst.higiene.gestao;

import com.evolute.entity.ProviderRegistry;
import com.evolute.utils.sql.Field;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import leaf.ui.LeafDialog;

import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsPostoData;
import shst.higiene.gestao.email.AdicionarEmailsPanel;
import shst.higiene.gestao.postos.AdicionarAreasPanel;
import shst.higiene.gestao.riscos.AdicionarRiscosPanel;
import shst.ui.SHSTLazyLoadedPanel;

/**
 * One establishment of the company: the company posts it has, the risks of the selected post and
 * the addresses its reports are sent to.
 */
public class GerirEstabelecimentosPanel extends SHSTLazyLoadedPanel {

	private static final long serialVersionUID = 1L;
	private final JComboBox comboEstabelecimento = new JComboBox();
	private final AdicionarAreasPanel panelAreas = new AdicionarAreasPanel();
	private final AdicionarRiscosPanel panelRiscos = new AdicionarRiscosPanel();
	private final AdicionarEmailsPanel panelEmails = new AdicionarEmailsPanel();

	public GerirEstabelecimentosPanel() {
		super();
		this.panelAreas.setBorder(BorderFactory.createTitledBorder("Postos de trabalho"));
		this.panelRiscos.setBorder(BorderFactory.createTitledBorder("Riscos do posto"));
		this.panelEmails.setBorder(BorderFactory.createTitledBorder("Emails"));
		// Three columns and three rows. The label sits in column 0 of the top row and the combo
		// spans columns 1 to 2. The posts panel covers columns 0 to 1 over rows 1 and 2, and the
		// risks and email panels share column 2, one row each.
		TableLayout layout = new TableLayout(new double[] { TableLayout.MINIMUM, TableLayout.FILL, TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.FILL, TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		add(new JLabel("Estabelecimento"), new TableLayoutConstraints(0, 0));
		add(this.comboEstabelecimento, new TableLayoutConstraints(1, 0, 2, 0));
		add(this.panelAreas, new TableLayoutConstraints(0, 1, 1, 2));
		add(this.panelRiscos, new TableLayoutConstraints(2, 1));
		add(this.panelEmails, new TableLayoutConstraints(2, 2));
		this.comboEstabelecimento.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is handled, because JComboBox also fires DESELECTED for the item
				// it leaves, which would reload the panels twice for one change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setEstabelecimento();
				}
			}
		});
		this.panelAreas.addPropertyChangeListener(AdicionarAreasPanel.SELECTION_CHANGED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The event's new value is taken as the post chosen in the posts panel and handed
				// to the risks panel as it comes.
				panelRiscos.setPosto((HsPostoData) evt.getNewValue());
			}
		});
	}

	private void setEstabelecimento() {
		Object item = this.comboEstabelecimento.getSelectedItem();
		// When the combo is empty, getSelectedItem gives null, so the instanceof test yields a
		// null establishment, which empties both panels.
		EstabelecimentosData estabelecimento = item instanceof EstabelecimentosData ? (EstabelecimentosData) item : null;
		this.panelAreas.setEstabelecimento(estabelecimento);
		this.panelEmails.setEstabelecimento(estabelecimento);
		// Any post shown belonged to the previous establishment, so the risks panel stays empty
		// until a post is picked again.
		this.panelRiscos.setPosto(null);
	}

	/**
	 * Lists the company's active establishments and selects the first; null clears.
	 */
	public void setEmpresa(EmpresasData empresa) {
		this.comboEstabelecimento.removeAllItems();
		if (empresa != null) {
			try {
				// Loads the rows whose empresa_id equals the company's id, ordered by nome; rows
				// whose inactivo flag is "y" are left out.
				for (EstabelecimentosData estabelecimento : ProviderRegistry.getDefaultProvider().listLoad(EstabelecimentosData.class,
						new Field("empresa_id").isEqual(empresa.getId()), new String[] { "nome" }, null)) {
					if (!"y".equals(estabelecimento.getInactivo())) {
						this.comboEstabelecimento.addItem(estabelecimento);
					}
				}
			} catch (Exception e) {
				LeafDialog.error(e);
			}
		}
		// Runs even when the combo stays empty or the load failed, so the child panels never keep
		// the previous company's establishment. Adding to an empty combo selects the first item
		// and fires SELECTED, so when there are rows this runs a second time.
		setEstabelecimento();
	}

	@Override
	protected void refresh() {
		this.panelAreas.refresh();
	}
}
