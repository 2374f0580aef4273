/*
 * Swing panel that lists equipment records in a tree and edits the selected record's tipo, marca
 * and modelo in three text fields. Selecting a node copies its values into the fields. Each
 * selection change or caret move reruns setEnabled, which turns on save and revert only when the
 * text differs from the stored record. Create, remove and save each persist the record through its
 * own save call and then call doRefresh; refresh rebuilds the tree from
 * HigieneSegurancaLogic.getEquipamentosTree. Exceptions raised while creating, removing or saving
 * are shown with LeafDialog.error.
 */
package shst.higiene.gestao.equipamentos;

import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;
import leaf.ui.LeafUIConstants;

import shst.data.outer.HsEquipamentoData;
import shst.logic.HigieneSegurancaLogic;
import shst.ui.SHSTLazyLoadedPanel;

public class GerirEquipamentosPanel extends SHSTLazyLoadedPanel implements CaretListener, LeafUIConstants {

	private static final long serialVersionUID = 1L;

	private LeafIconButton buttonSave = LeafIconButton.createButton("leaf/ui/icons/save.png");
	private LeafIconButton buttonRevert = LeafIconButton.createButton("leaf/ui/icons/revert.png");
	
	private final JPanel panelButtons = new JPanel();
	private final JPanel panelTree = new JPanel();
	private final JPanel panelData = new JPanel();
	
	private final JTextField textTipo = new JTextField(20);
	private final JTextField textMarca = new JTextField(20);
	private final JTextField textModelo = new JTextField(20);
	
	private final LeafButton buttonCriar = LeafIconButton.createDefaultNewButton();
	private final LeafButton buttonRemover = LeafIconButton.createDefaultRemoveButton();
	
	/**
	 * The hidden root is emptied and refilled on each refresh; model and tree both hang off it.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final LeafTree tree = new LeafTree(model);
	private final JScrollPane scroll = new JScrollPane(tree);
	
	
	/**
	 * Layouts must be set before placeComponents adds children with TableLayoutConstraints,
	 * because a container without a constraint-aware layout manager drops those constraints;
	 * listeners are attached last.
	 */
	public GerirEquipamentosPanel() {		
		
		startupComponents();
		startupLayout();
		placeComponents();
		setupListeners();
	}

	private void setupListeners() {		
		buttonCriar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				criar();
			}
		});
		buttonRemover.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				remover();
			}
		});
		buttonSave.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		buttonRevert.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				revert();
			}
		});
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			
			public void valueChanged(TreeSelectionEvent e) {
				// A null lead path means the selection was cleared, so the fields are emptied. A
				// node whose user object isn't an HsEquipamentoData keeps the previous text, but
				// setEnabled then disables the fields.
				TreePath path = e.getNewLeadSelectionPath();
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					Object obj = node.getUserObject();
					if (obj instanceof HsEquipamentoData) {						
						textTipo.setText(((HsEquipamentoData) obj).getTipo());
						textMarca.setText(((HsEquipamentoData) obj).getMarca());
						textModelo.setText(((HsEquipamentoData) obj).getModelo());
					}
				}
				else {
					textTipo.setText("");
					textMarca.setText("");
					textModelo.setText("");
				}
				GerirEquipamentosPanel.this.setEnabled();
			}
		});
		
		// Each caret move, including one caused by typing, reruns setEnabled through caretUpdate,
		// so the dirty check follows the text as it is edited.
		textTipo.addCaretListener(this);
		textMarca.addCaretListener(this);
		textModelo.addCaretListener(this);
	}

	private void criar() {
		try {
			// Cancel or closing the dialog returns null and creates nothing. An empty answer still
			// creates a record with an empty tipo, and marca and modelo are not set here.
			String tipo = JOptionPane.showInputDialog(GerirEquipamentosPanel.this, "Tipo", "Criar novo equipamento", JOptionPane.QUESTION_MESSAGE);
			if (tipo != null) {
				HsEquipamentoData equipamento = new HsEquipamentoData();				
				equipamento.setTipo(tipo);				
				equipamento.save();				
				doRefresh();
			}
		}
		catch(Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void remover() {
		try {
			// Nothing happens unless an equipment node is selected and the user confirms.
			HsEquipamentoData equipamento = getSelected();
			if (equipamento != null && confirmDelete()) {
				// Removal is done by stamping deleted_date with the current time and saving, not
				// by a delete call.
				equipamento.setDeleted_date(new Timestamp(new Date().getTime()));
				equipamento.save();
				doRefresh();
			}
		}
		catch(Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * Closing the dialog or answering No keeps the equipment.
	 */
	private boolean confirmDelete() {
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, "Tem a certeza que deseja remover o equipamento seleccionado?", "Confirmar remoção", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
	}

	private void save() {
		try {
			HsEquipamentoData equipamento = getSelected();
			if (equipamento != null) {		
				// All three fields are written exactly as shown, so an emptied marca or modelo is
				// stored as an empty string.
				equipamento.setTipo(textTipo.getText());
				equipamento.setMarca(textMarca.getText());
				equipamento.setModelo(textModelo.getText());
				equipamento.save();
				doRefresh();
			}
		}
		catch(Exception e) {
			LeafDialog.error(e);
		}
	}
	
	private void revert() {
		// Copies the stored values back into the fields, discarding unsaved edits; with no
		// equipment selected it does nothing.
		HsEquipamentoData equipamento = getSelected();
		if (equipamento != null) {
			textTipo.setText(equipamento.getTipo());
			textMarca.setText(equipamento.getMarca());
			textModelo.setText(equipamento.getModelo());
		}
	}
	
	private HsEquipamentoData getSelected() {
		Object object = getSelectedObject();
		// Returns null both when nothing is selected and when the selected node carries some other
		// kind of user object, so callers treat both cases alike.
		return object == null ? null : (object instanceof HsEquipamentoData ? (HsEquipamentoData)object : null);
	}

	private Object getSelectedObject() {
		DefaultMutableTreeNode node = getSelectedNode();
		return node == null ? null : node.getUserObject();
	}
	
	private DefaultMutableTreeNode getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}
	
	private void startupComponents() {		
		panelTree.setPreferredSize(new Dimension(400,400));
		tree.setRootVisible(false);
		// Single selection keeps getSelectionPath and the listener's lead path pointing at the
		// same node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/**
	 * The fields and remove are enabled only for a selected equipment. Save and revert start
	 * disabled and are turned on only when at least one field differs from the record.
	 */
	private void setEnabled() {
		
		HsEquipamentoData equipamento = this.getSelected();
		buttonRemover.setEnabled(equipamento != null);
		
		textTipo.setEnabled(equipamento != null);
		textMarca.setEnabled(equipamento != null);
		textModelo.setEnabled(equipamento != null);
		
		buttonSave.setEnabled(false);
		buttonRevert.setEnabled(false);
		
		if (equipamento != null) {
			boolean changed = !(textTipo.getText().equals(equipamento.getTipo()));
			// A null marca or modelo counts as empty, so an untouched empty field is not a change.
			// For example, with marca null and the field "", nothing is dirty, but typing "X"
			// enables save and revert.
			changed |= !(textMarca.getText().equals( equipamento.getMarca() == null ? "" : equipamento.getMarca() ));
			changed |= !(textModelo.getText().equals( equipamento.getModelo() == null ? "" : equipamento.getModelo() ));
			buttonSave.setEnabled(changed);
			buttonRevert.setEnabled(changed);
		}
	}

	/**
	 * The data column and the tree row take the leftover space.
	 */
	private void startupLayout() {
		// From placeComponents: the button bar sits at column 0, row 0; the tree spans columns 0
		// and 1 of row 1; and the data panel takes column 2 of row 1.
		TableLayout layout = new TableLayout(
				new double[] {MINIMUM,PREFERRED,FILL},
				new double[] {MINIMUM,FILL});
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		
		layout = new TableLayout(
				new double[] {MINIMUM,MINIMUM},
				new double[] {MINIMUM});
		layout.setHGap(5);
		layout.setVGap(5);
		panelButtons.setLayout(layout);
		
		// Column 1 is FILL, so the text fields, which span columns 1 to 3, stretch. Save and
		// revert sit in the narrow columns 2 and 3 of the first row.
		layout = new TableLayout(
				new double[] {MINIMUM,FILL,MINIMUM,MINIMUM},
				new double[] {MINIMUM,MINIMUM,MINIMUM,MINIMUM});
		layout.setHGap(5);
		layout.setVGap(5);
		panelData.setLayout(layout);
		
		// A 1×1 grid gives the scroll pane the whole tree panel, whose preferred size is 400 by
		// 400.
		panelTree.setLayout(new GridLayout(1,1));
	}

	private void placeComponents() {
		
		panelButtons.add(buttonCriar, new TableLayoutConstraints(0,0));
		panelButtons.add(buttonRemover, new TableLayoutConstraints(1,0));

		panelTree.add(scroll, new TableLayoutConstraints(0,0));

		panelData.add(buttonSave, new TableLayoutConstraints(2,0));
		panelData.add(buttonRevert, new TableLayoutConstraints(3,0));
		
		panelData.add(new JLabel("Tipo"), new TableLayoutConstraints(0,1));
		panelData.add(textTipo, new TableLayoutConstraints(1,1,3,1));
		
		panelData.add(new JLabel("Marca"), new TableLayoutConstraints(0,2));
		panelData.add(textMarca, new TableLayoutConstraints(1,2,3,2));
		
		panelData.add(new JLabel("Modelo"), new TableLayoutConstraints(0,3));
		panelData.add(textModelo, new TableLayoutConstraints(1,3,3,3));

		add(panelButtons, new TableLayoutConstraints(0,0));
		add(panelTree, new TableLayoutConstraints(0,1,1,1));		
		add(panelData, new TableLayoutConstraints(2,1));
	}

	public void refresh() {
		// The old children are removed before merging, so records that no longer come back from
		// the logic drop out of the tree.
		root.removeAllChildren();
		TreeTools.merge(root, HigieneSegurancaLogic.getEquipamentosTree());
		TreeTools.refreshTree(tree, root, false);
		// Recomputes button and field states against whatever is selected after the rebuild.
		setEnabled();
	}	
	
	public void caretUpdate(CaretEvent e) {
		setEnabled();
	}
}
