/*
 * Manages a three-level tree of themes (tema), risks (risco) and risk–measure links (medida) shown
 * in a TreeRiscos. Each button handler reads the current tree selection, asks the user for input
 * where needed, saves or deletes a record and then calls doRefresh. refresh rebuilds the tree from
 * HigieneSegurancaLogic.getRiscosTree and restores the previous selection. Tree selection changes
 * drive setEnabled, which enables the buttons that fit the selected kind, and selectCard, which
 * switches the right-hand CardLayout to the matching data panel.
 */
package shst.higiene.gestao.riscos;

import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafUIConstants;

import shst.data.outer.HsMedidaData;
import shst.data.outer.HsRiscoData;
import shst.data.outer.HsRiscoMedidaData;
import shst.data.outer.HsRiscoTemaData;
import shst.logic.HigieneSegurancaLogic;
import shst.ui.SHSTLazyLoadedPanel;

/**
 * @see HsRiscoData
 * @see HsRiscoTemaData
 * @see HsRiscoMedidaData
 */

public class GerirRiscosPanel 
	extends SHSTLazyLoadedPanel
	implements LeafUIConstants {

	/**
	 * Constante de versionamento da classe. 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Card keys: placeComponents registers each panel under one of these and selectCard shows it
	 * by the same key, so both sides must use the same constants.
	 */
	private static final String PANEL_TEMA = "PANEL_TEMA";
	private static final String PANEL_RISCO = "PANEL_RISCO";
	private static final String PANEL_MEDIDA = "PANEL_MEDIDA";
	
	private final JPanel panelButtons = new JPanel();
	private final JPanel panelTree = new JPanel();
	private final JPanel panelData = new JPanel();
	private final JPanel panelDataTema = new JPanel();
	private final JPanel panelDataRisco = new JPanel();
	/**
	 * The medida card is a full editor; its MEDIDA_CHANGED event is the only path by which edits
	 * made there reach the tree.
	 */
	private final GerirMedidaPanel panelDataMedida = new GerirMedidaPanel();
	private final LeafButton buttonTemaCriar = LeafIconButton.createDefaultNewButton();
	private final LeafButton buttonTemaEditar = LeafIconButton.createDefaultEditButton();
	private final LeafButton buttonTemaRemover = LeafIconButton.createDefaultRemoveButton();
	private final LeafButton buttonRiscoCriar = LeafIconButton.createDefaultNewButton();
	private final LeafButton buttonRiscoEditar = LeafIconButton.createDefaultEditButton();
	private final LeafButton buttonRiscoRemover = LeafIconButton.createDefaultRemoveButton();
	private final LeafButton buttonMedidaCriar = LeafIconButton.createDefaultNewButton();
	private final LeafButton buttonMedidaRemover = LeafIconButton.createDefaultRemoveButton();
	/**
	 * root is hidden (setRootVisible false) and its children are replaced on every refresh, so the
	 * top-level nodes seen by the user are the themes merged under it.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final TreeRiscos tree = new TreeRiscos(model);
	private final JScrollPane scroll = new JScrollPane(tree);
	private final CardLayout cardLayout = new CardLayout();

	/**
	 * Construtor base
	 */
	public GerirRiscosPanel() {
		super();
		startupComponents();
		startupLayout();
		placeComponents();
		setupListeners();
	}

	/**
	 * Configura os listeners dos componentes.
	 */
	private void setupListeners() {
		buttonTemaCriar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				criarTema();				
			}
		});
		
		buttonTemaEditar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editarTema();				
			}
		});
		
		buttonTemaRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removerTema();				
			}
		});
		
		buttonRiscoCriar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				criarRisco();				
			}
		});
		
		buttonRiscoEditar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editarRisco();				
			}
		});
		
		buttonRiscoRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removerRisco();				
			}
		});
		
		buttonMedidaCriar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				criarMedida();				
			}
		});
		
		buttonMedidaRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removerMedida();				
			}
		});
		
		// Fires for any selection change, including a cleared one, so buttons and card always
		// follow the selection.
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				setEnabled();
				selectCard();
			}
		});
		
		panelDataMedida.addPropertyChangeListener(GerirMedidaPanel.MEDIDA_CHANGED, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only a non-null new value triggers a reload.
				if (evt.getNewValue() != null) {
					doRefresh();
				}				
			}
		});
		
	}

	private void criarTema() {
		try {	
			// This overload takes message, title and message type, so "Descrição" is the dialog
			// title. Cancel returns null and saves nothing; an empty string is still saved.
			String temaString = JOptionPane.showInputDialog(this, "Criar tema", "Descrição", JOptionPane.QUESTION_MESSAGE);
			if (temaString != null) {
				HsRiscoTemaData tema = new HsRiscoTemaData();
				tema.setDescription(temaString);				
				tema.save();
				doRefresh();
			}	
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void editarTema() {
		try {	
			HsRiscoTemaData tema = getSelectedTema();
			if (tema != null) {
				// This overload pre-fills the field with the current description.
				String temaString = JOptionPane.showInputDialog(this, "Editar tema", tema.getDescription());
				if (temaString != null) {
					tema.setDescription(temaString);				
					tema.save();
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void removerTema() {
		try {
			HsRiscoTemaData tema = getSelectedTema();
			if (tema != null) {
				// A theme can only be deleted once no risco references it.
				List<HsRiscoData> riscos = tema.fromHsRisco_tema_id();
				if (riscos != null && riscos.size() > 0) {
					JOptionPane.showMessageDialog(this, "O Tema seleccionado contém Riscos. Tem de os remover primeiro.", "Erro", JOptionPane.ERROR_MESSAGE);
				} else {
					if (LeafDialog.confirmDelete(true, false, "tema")) {
						tema.delete();
						doRefresh();
					}
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * The target theme is resolved from whichever node is selected: the theme itself, a risk's
	 * theme, or a measure's risk's theme. For example, selecting a measure under risk R of theme T
	 * creates the new risk under T. With nothing selected, nothing happens.
	 */
	private void criarRisco() {
		try {
			HsRiscoTemaData tema = getSelectedTema();
			if (tema == null) {
				HsRiscoData risco = getSelectedRisco();
				if (risco != null) {
					tema = risco.toTema_id();
				} else {
					HsRiscoMedidaData medida = getSelectedMedida();
					if (medida != null) {
						tema = medida.toRisco_id().toTema_id();
					}
				}
			}
			if (tema != null) {
				String riscoString = JOptionPane.showInputDialog(this, "Criar risco", "Descrição", JOptionPane.QUESTION_MESSAGE);
				if (riscoString != null) {
					HsRiscoData risco = new HsRiscoData();
					risco.setDescription(riscoString);
					risco.setToTema_id(tema);
					risco.save();
					doRefresh();
				}	
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void editarRisco() {
		try {	
			HsRiscoData risco = getSelectedRisco();
			if (risco != null) {
				String riscoString = JOptionPane.showInputDialog(this, "Editar risco", risco.getDescription());
				if (riscoString != null) {
					risco.setDescription(riscoString);				
					risco.save();
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}	
	
	private void removerRisco() {
		try {
			HsRiscoData risco = getSelectedRisco();
			if (risco != null) {
				// As with themes, a risk must have no measure links before it can be removed.
				List<HsRiscoMedidaData> medidas = risco.fromHsRiscoMedida_risco_id();
				if (medidas != null && medidas.size() > 0) {
					JOptionPane.showMessageDialog(this, 
							"O Risco seleccionado contém Medidas. Tem de as remover primeiro.", "Erro", JOptionPane.ERROR_MESSAGE);
				} else {
					// Short-circuit order: the company-link warning appears only after the generic
					// delete confirmation was accepted.
					if (LeafDialog.confirmDelete(true, false, "risco") && removerRiscoOK(risco)) {
						risco.delete();
						doRefresh();
					}
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	
	/**
	 * Returns false only when the risco is linked to at least one company and the user answers
	 * No; closing the dialog keeps the result true.
	 */
	private boolean removerRiscoOK(HsRiscoData risco){
		boolean result = true;
		if(risco.fromHsRiscoEmpresa_risco_id().size() > 0 ){
		if(JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this, "Este risco está associado a uma ou mais empresas, \n tem a certeza que o deseja remover?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)){
			result = false;
		}
		}
		return result;
	}
	
	/**
	 * Creates a blank measure (empty description and legal requirements) and links it to a risk
	 * without prompting. The risk comes from the selection, or from the selected measure's own
	 * risk, so the new measure becomes a sibling of the selected one.
	 */
	private void criarMedida() {
		try {
			HsRiscoData risco = getSelectedRisco();
			if (risco == null) {
				HsRiscoMedidaData medida = getSelectedMedida();
				if (medida != null) {
					risco = medida.toRisco_id();
				}
			}
			if (risco != null) {
				HsMedidaData medida = new HsMedidaData();
				medida.setDescription("");
				medida.setRequesitos_legais("");
				// The measure is saved before the link record that points to it is built and
				// saved.
				medida.save();
				HsRiscoMedidaData rel = new HsRiscoMedidaData();
				rel.setToRisco_id(risco);
				rel.setToMedida_id(medida);
				rel.save();
				doRefresh();	
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	private void removerMedida() {
		try {
			HsRiscoMedidaData medida = getSelectedMedida();
			if (medida != null) {
				if (LeafDialog.confirmDelete(true, false, "requisisto")) {
					// Deletes the selected HsRiscoMedidaData link object; this method does not
					// delete the linked HsMedidaData.
					medida.delete();
					doRefresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}
	/**
	 * These three delegate to the tree; under single selection at most one of them returns
	 * non-null at a time.
	 */
	private HsRiscoTemaData getSelectedTema() {
		return tree.getSelectedTema();		
	}
	
	private HsRiscoData getSelectedRisco() {
		return tree.getSelectedRisco();		
	}
	
	private HsRiscoMedidaData getSelectedMedida() {
		return tree.getSelectedMedida();		
	}
	
	public void moverRisco(HsRiscoData from, DefaultMutableTreeNode to) {
		
	}
	
	public void moverRequisito() {
		
	}
	
	/**
	 * Inicializa os componentes.
	 */
	private void startupComponents() {
		// Only the widths matter here; the TableLayout cells decide the heights.
		panelButtons.setPreferredSize(new Dimension(150, 0));
		panelTree.setPreferredSize(new Dimension(600, 0));
			
		tree.setRootVisible(false);
		// Single selection keeps the typed getters unambiguous.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Installs the DnDRiscosListener as the tree's drop target.
		tree.setDropTarget();
	}
	
	/**
	 * Configura o estado dos botões (enabled) consoante a selecção.
	 */
	private void setEnabled() {
		HsRiscoTemaData tema = getSelectedTema();
		HsRiscoData risco = getSelectedRisco();
		HsRiscoMedidaData medida = getSelectedMedida();
		
		// Create actions accept a selection anywhere below the parent level, matching the parent
		// lookup in criarRisco and criarMedida. Edit and remove need a node of the exact kind.
		// Measures have no edit button here because they are edited in their card.
		buttonMedidaCriar.setEnabled(risco != null || medida != null);
		buttonRiscoCriar.setEnabled(tema != null || risco != null || medida != null);
		
		buttonTemaEditar.setEnabled(tema != null);
		buttonRiscoEditar.setEnabled(risco != null);
		
		buttonMedidaRemover.setEnabled(medida != null);
		buttonRiscoRemover.setEnabled(risco != null);		
		buttonTemaRemover.setEnabled(tema != null);
	}
	
	/**
	 * Configura os esquemas de posicionamento dos componentes desta janela.
	 */
	private void startupLayout() {	
		// Two columns (preferred, fill) by two rows (minimum, fill): buttons at top-left, tree at
		// bottom-left, data cards at bottom-right.
		TableLayout layout = new TableLayout(new double[] {PREFERRED, FILL}, new double[]{MINIMUM, FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		
		// The three button groups are placed in columns 0 to 2 of this single row.
		layout = new TableLayout(new double[] {FILL, FILL, FILL, FILL}, new double[] {MINIMUM});
		layout.setHGap(5);
		layout.setVGap(5);
		panelButtons.setLayout(layout);
		
		layout = new TableLayout(new double[] {FILL}, new double[] {FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		panelTree.setLayout(layout);
		
		layout = new TableLayout(new double[] {FILL}, new double[] {FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		panelDataTema.setLayout(layout);
		
		layout = new TableLayout(new double[] {FILL}, new double[] {FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		panelDataRisco.setLayout(layout);
			
		panelData.setLayout(cardLayout);
	}
	
	/**
	 * Cria os paineis e inclui os componentes nesses mesmos paineis.
	 */
	private void placeComponents() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Tema"));
		panel.setLayout(new GridLayout(1, 3));
		panel.add(buttonTemaCriar);
		panel.add(buttonTemaEditar);
		panel.add(buttonTemaRemover);
		panelButtons.add(panel, new TableLayoutConstraints(0, 0));
		
		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Risco"));
		panel.setLayout(new GridLayout(1, 3));
		panel.add(buttonRiscoCriar);
		panel.add(buttonRiscoEditar);
		panel.add(buttonRiscoRemover);
		panelButtons.add(panel, new TableLayoutConstraints(1, 0));
		
		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Requisito"));
		panel.setLayout(new GridLayout(1, 3));
		panel.add(buttonMedidaCriar);
		panel.add(buttonMedidaRemover);
		// The empty filler occupies the third grid cell so that the two measure buttons keep the
		// same width as the three-button rows.
		panel.add(new JPanel());
		panelButtons.add(panel, new TableLayoutConstraints(2, 0));
		
		panelTree.add(scroll, new TableLayoutConstraints(0, 0));				
		
		panelData.add(panelDataTema, PANEL_TEMA);
		panelData.add(panelDataRisco, PANEL_RISCO);
		panelData.add(panelDataMedida, PANEL_MEDIDA);
		
		add(panelButtons, new TableLayoutConstraints(0, 0));
		add(panelTree, new TableLayoutConstraints(0, 1));
		add(panelData, new TableLayoutConstraints(1, 1));
	}
	
	/**
	 * Sobrecarga do mecanismo de sincronismo do ambiente UI com os dados apresentados.
	 */
	@Override
	public void refresh() {
		// The selection is kept as its user object rather than as a path, because the old nodes
		// are discarded below.
		final TreePath selPath = tree.getSelectionPath();
		Object selObject = null;
		if (selPath != null) {
			final Object selNode = selPath.getLastPathComponent();
			if (selNode != null && selNode instanceof DefaultMutableTreeNode) {
				selObject = ((DefaultMutableTreeNode)selNode).getUserObject();
			}
		}

		// Clearing first and then merging gives a full reload, not an incremental update.
		root.removeAllChildren();
		TreeTools.merge(root, HigieneSegurancaLogic.getRiscosTree());
		
		TreeTools.refreshTree(tree, root, false);

		if (selObject != null) {
			// If the previously selected object is no longer in the rebuilt tree (for example
			// after deleting it), found is null and nothing is reselected.
			final DefaultMutableTreeNode found = TreeTools.findNodeWithUserObject(selObject, root);
			if (found != null) {
				final TreePath selNew = TreeTools.getPathFor(found);
				if (selNew != null) {
					tree.setSelectionPath(selNew);
					TreeTools.refreshTree(tree, found, false);
				}
			}
		}
		
		// Recomputes the button states for the selection that exists after the reload.
		setEnabled();
	}	
	
	
	/**
	 * Checks tema, then risco, then medida. With nothing selected, the current card stays visible.
	 * Only the medida card is loaded with the selected record.
	 */
	private void selectCard() {
		final HsRiscoTemaData tema = getSelectedTema();
		final HsRiscoData risco = getSelectedRisco();
		final HsRiscoMedidaData medida = getSelectedMedida();
		
		if (tema != null) {
			cardLayout.show(panelData, PANEL_TEMA);
		} else if (risco != null) {
			cardLayout.show(panelData, PANEL_RISCO);
		} else if (medida != null) {
			cardLayout.show(panelData, PANEL_MEDIDA);
			panelDataMedida.setMedida(medida.toMedida_id());
		}
	}
}
