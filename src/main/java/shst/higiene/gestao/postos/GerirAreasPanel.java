/*
 * Manages a company's areas and their postos de trabalho through a tree, with create, edit and
 * remove buttons for each level and a "Genérico" check box for the selected posto. setEmpresa
 * stores the company and calls refresh, which rebuilds the tree from the company's areas and
 * leaves out any row with a deleted date. Each action reads the selection through getSelectedArea
 * or getSelectedPosto, asks for input or confirmation, saves the data object and then calls
 * refresh. Removal is soft: a deleted date is stamped and the row is saved. setSelected runs on
 * every selection change and at the end of each refresh; it enables the buttons and mirrors the
 * posto's is_principal flag into the check box.
 */
package shst.higiene.gestao.postos;

import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;
import leaf.ui.LeafUIConstants;

import shst.data.outer.EmpresasData;
import shst.data.outer.HsAreaData;
import shst.data.outer.HsPostoData;
import shst.logic.node.AreaNode;
import shst.logic.node.PostoNode;

public class GerirAreasPanel extends JPanel implements LeafUIConstants {

	private static final long serialVersionUID = 1L;

	private final JPanel panelButtons = new JPanel();
	private final JPanel panelTree = new JPanel();

	public final LeafButton buttonAreaCriar = LeafIconButton.createDefaultNewButton();
	public final LeafButton buttonAreaEditar = LeafIconButton.createDefaultEditButton();
	public final LeafButton buttonAreaRemover = LeafIconButton.createDefaultRemoveButton();

	public final LeafButton buttonPostoCriar = LeafIconButton.createDefaultNewButton();
	public final LeafButton buttonPostoEditar = LeafIconButton.createDefaultEditButton();
	public final LeafButton buttonPostoRemover = LeafIconButton.createDefaultRemoveButton();

	private final JCheckBox checkGenerico = new JCheckBox("Genérico");

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	public final LeafTree tree = new LeafTree(model);

	private final JScrollPane scroll = new JScrollPane(tree);

	private EmpresasData empresa = null;

	public GerirAreasPanel() {
		startupComponents();
		startupLayout();
		placeComponents();
		setupListeners();

	}

	private void startupComponents() {
		panelButtons.setPreferredSize(new Dimension(150, 0));
		panelTree.setPreferredSize(new Dimension(300, 0));
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	private void startupLayout() {
		TableLayout layout = new TableLayout(new double[] { TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);

		// Button strip: three columns sized to their content, for the area group, the posto group
		// and the check box, plus a FILL column that takes the remaining width.
		layout = new TableLayout(
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL },
				new double[] { TableLayout.MINIMUM });
		layout.setHGap(5);
		layout.setVGap(5);
		panelButtons.setLayout(layout);

		layout = new TableLayout(new double[] { TableLayout.FILL }, new double[] { TableLayout.FILL });
		layout.setHGap(5);
		layout.setVGap(5);
		panelTree.setLayout(layout);
	}

	private void placeComponents() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Area"));
		panel.setLayout(new GridLayout(1, 3));
		panel.add(buttonAreaCriar);
		panel.add(buttonAreaEditar);
		panel.add(buttonAreaRemover);
		panelButtons.add(panel, new TableLayoutConstraints(0, 0));

		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Posto"));
		panel.setLayout(new GridLayout(1, 3));
		panel.add(buttonPostoCriar);
		panel.add(buttonPostoEditar);
		panel.add(buttonPostoRemover);
		panelButtons.add(panel, new TableLayoutConstraints(1, 0));
		panelButtons.add(checkGenerico, new TableLayoutConstraints(2, 0));

		panelTree.add(scroll, new TableLayoutConstraints(0, 0));

		add(panelButtons, new TableLayoutConstraints(0, 0));
		add(panelTree, new TableLayoutConstraints(0, 1));
	}

	private void setupListeners() {
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				setSelected();
			}
		});
		buttonAreaCriar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				criarArea();
			}
		});
		buttonAreaEditar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editarArea();
			}
		});
		buttonAreaRemover.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removerArea();
			}
		});
		buttonPostoCriar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				criarPosto();
			}
		});
		buttonPostoEditar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editarPosto();
			}
		});

		buttonPostoRemover.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removerPosto();
			}
		});

		// JCheckBox also fires this listener when setSelected changes the box's state. When the
		// selection moves to a posto whose flag differs from the box, that posto is saved with the
		// flag it already had, or with false if the flag was null. When the selection moves to an
		// area, getSelectedPosto returns null and nothing is saved.
		checkGenerico.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				HsPostoData posto = getSelectedPosto();
				if(posto != null){
					posto.setIs_principal(checkGenerico.isSelected());
					try {
						posto.save();
					} catch (Exception exception) {
						ErrorLogger.logExceptionAndShow(exception);
					}
				}
			}
		});
	}

	/**
	 * Does nothing without a company. A cancelled dialog returns null, so nothing is saved, while
	 * an empty description is accepted and saved.
	 */
	private void criarArea() {
		try {
			if (empresa != null) {
				String areaString = JOptionPane.showInputDialog(this, "Descrição", "Criar nova área",
						JOptionPane.QUESTION_MESSAGE);

				if (areaString != null) {
					HsAreaData area = new HsAreaData();
					area.setToEmpresa_id(empresa);
					area.setDescription(areaString);
					area.save();
					refresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * getSelectedArea also maps a selected posto to its area, but the edit button is only enabled
	 * when an area node is selected.
	 */
	private void editarArea() {
		try {
			HsAreaData area = getSelectedArea();
			if (area != null) {
				// This overload pre-fills the input with the current description and has no title
				// or message type.
				String areaString = JOptionPane.showInputDialog(this, "Descrição", area.getDescription());
				if (areaString != null) {
					area.setDescription(areaString);
					area.save();
					refresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * An area is only soft-deleted, by stamping its deleted date, and only when it has no posts
	 * left. Posts that are already soft-deleted do not count.
	 */
	private void removerArea() {
		HsAreaData area = getSelectedArea();
		if (area != null) {

			List<HsPostoData> listPostos = area.fromHsPosto_area_id();
			// removeIf changes the list returned by fromHsPosto_area_id in place, so that list
			// must be modifiable. For example, an area with 2 postos, 1 of them soft-deleted,
			// keeps 1 and shows the error.
			listPostos.removeIf(posto -> posto.getDeleted_date() != null);

			if (listPostos != null && listPostos.size() > 0)
				JOptionPane.showMessageDialog(this, "Tem de remover todos os postos primeiro.", "Erro",
						JOptionPane.ERROR_MESSAGE);
			else if (LeafDialog.confirmDelete(false, false, "área")) {
				try {
					area.setDeleted_date(new Timestamp(new Date().getTime()));
					area.save();
					refresh();
				} catch (Exception e) {
					LeafDialog.error(e);
				}
			}
		}
	}

	/**
	 * The new posto goes into the selected area, or into the area of the selected posto. refresh
	 * runs even when the dialog is cancelled.
	 */
	private void criarPosto() {
		try {
			HsAreaData area = getSelectedArea();
			if (area != null) {
				String postoString = JOptionPane.showInputDialog(this, "Descrição", "Criar novo posto de trabalho",
						JOptionPane.QUESTION_MESSAGE);
				if (postoString != null) {

					HsPostoData posto = new HsPostoData();
					posto.setToArea_id(area);
					posto.setDescription(postoString);
					posto.save();
					refresh();
				}
				refresh();
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	private void editarPosto() {
		try {
			HsPostoData posto = getSelectedPosto();
			if (posto != null) {
				String postoString = JOptionPane.showInputDialog(this, "Descrição", posto.getDescription());
				if (postoString != null) {
					posto.setDescription(postoString);
					posto.save();
					refresh();
				}
			}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * Only the deleted date is stamped. The posto's other fields and its rows elsewhere are not
	 * changed here.
	 */
	private void removerPosto() {
		try {
			HsPostoData posto = getSelectedPosto();
			if (posto != null)
				if (LeafDialog.confirmDelete(true, false, "posto")) {
					posto.setDeleted_date(new Timestamp(new Date().getTime()));
					posto.save();
					refresh();
				}
		} catch (Exception e) {
			LeafDialog.error(e);
		}
	}

	/**
	 * Returns the area of an area node, the owning area of a posto node, and null for no selection
	 * or any other node.
	 */
	private HsAreaData getSelectedArea() {
		HsAreaData result = null;
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			Object selected = path.getLastPathComponent();
			if (selected != null) {
				if (selected instanceof AreaNode)
					result = (HsAreaData) ((AreaNode) selected).getUserObject();
				else if (selected instanceof PostoNode)
					result = ((HsPostoData) ((PostoNode) selected).getUserObject()).toArea_id();
			}
		}
		return result;
	}

	/**
	 * Returns a posto only when a PostoNode is selected; area nodes yield null.
	 */
	private HsPostoData getSelectedPosto() {
		HsPostoData result = null;
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			Object selected = path.getLastPathComponent();
			if (selected != null && selected instanceof PostoNode)
				result = (HsPostoData) ((PostoNode) selected).getUserObject();
		}
		return result;
	}

	/**
	 * Creating a posto needs an area or a posto selected, editing or removing needs a node of that
	 * exact kind, and creating an area only needs a company. A null is_principal is shown as
	 * unchecked.
	 */
	private void setSelected() {
		TreePath path = tree.getSelectionPath();
		TreeNode node = path == null ? null : (TreeNode) path.getLastPathComponent();
		boolean areaSelected = node != null && node instanceof AreaNode;
		boolean postoSelected = node != null && node instanceof PostoNode;
		buttonPostoCriar.setEnabled(areaSelected || postoSelected);
		buttonPostoEditar.setEnabled(postoSelected);
		buttonPostoRemover.setEnabled(postoSelected);

		buttonAreaRemover.setEnabled(areaSelected);
		buttonAreaCriar.setEnabled(empresa != null);
		buttonAreaEditar.setEnabled(areaSelected);

		checkGenerico.setEnabled(postoSelected);
		boolean generico = false;		
		if(postoSelected && node!= null){
			HsPostoData posto = (HsPostoData) ((PostoNode)node).getUserObject();
			generico = posto != null && posto.getIs_principal()!= null && posto.getIs_principal();
		}
		checkGenerico.setSelected(generico);
	}

	/**
	 * Areas appear in their Comparable order, and each area's postos keep the order returned by
	 * fromHsPosto_area_id.
	 */
	public void refresh() {
		root.removeAllChildren();
		if (empresa != null) {
			// The list is sorted in place, so HsAreaData must be Comparable and the returned list
			// must be modifiable. Soft-deleted areas are left out in addArea.
			List<HsAreaData> areas = empresa.fromHsArea_empresa_id();
			Collections.sort(areas);
			for (HsAreaData area : areas)
				addArea(area);
		}
		setSelected();
		TreeTools.refreshTree(tree, root, false);
	}

	/**
	 * An area whose postos are all soft-deleted is still added, as a node with no children.
	 */
	private void addArea(HsAreaData area) {
		if (area != null && area.getDeleted_date() == null) {
			AreaNode areaNode = new AreaNode(area);
			for (HsPostoData posto : area.fromHsPosto_area_id())
				addPosto(posto, areaNode);
			root.add(areaNode);
		}
	}

	private void addPosto(HsPostoData posto, AreaNode areaNode) {
		if (posto != null && posto.getDeleted_date() == null) {
			PostoNode postoNode = new PostoNode(posto);
			areaNode.add(postoNode);
		}
	}

	/**
	 * Replaces the company and rebuilds the tree at once. Passing null empties the tree and
	 * disables area creation.
	 */
	public void setEmpresa(EmpresasData empresa) {
		this.empresa = empresa;
		refresh();
	}
}
