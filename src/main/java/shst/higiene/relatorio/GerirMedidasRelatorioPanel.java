/*
 * Shows, for one report posto, a tree of its risks with their measures, and lets the user add
 * risks from the company's risk tree or delete the selected risks and measures. setPosto stores
 * the posto, clears the remembered measure and asks for a refresh through doRefresh. refresh
 * rebuilds the tree from joined risk/measure rows, sorts it, reselects the remembered measure and
 * updates the buttons. The add and remove buttons run their database work through
 * runAsynchronously and then call doRefresh. Every selection change is published as a
 * SELECTION_CHANGED property change carrying the selected record.
 */
package shst.higiene.relatorio;

import com.evolute.entity.evo.EvoJoinObject;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.ui.trees.TreeTools;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import leaf.ui.LeafButton;
import leaf.ui.LeafDialog;
import leaf.ui.LeafIconButton;
import leaf.ui.LeafTree;
import leaf.ui.TreeInserterDialog;

import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.data.outer.HsRelatorioRiscoData;
import shst.data.outer.HsRiscoData;
import shst.logic.HigieneSegurancaLogic;
import shst.logic.node.MedidaRelatorioNode;
import shst.logic.node.NodeRisco;
import shst.logic.node.RiscoRelatorioNode;
import shst.ui.SHSTLazyLoadedPanel;

public class GerirMedidasRelatorioPanel extends SHSTLazyLoadedPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * Property fired on every tree selection change; the new value is the user object of the first
   * selected node, or null when nothing is selected or that node is neither a risk nor a measure
   * node.
   */
  public static final String SELECTION_CHANGED = "RISCOS_SELECTION_CHANGED";
  public static final String VALUE_CHANGED = "VALUE_CHANGED";
  private static final String ICON_NAME_ADD = "shst/higiene/gestao/add.png";
  private static final String ICON_NAME_DELETE = "shst/higiene/gestao/delete.png";
  private final LeafButton buttonAdicionar = LeafIconButton.createButton(ICON_NAME_ADD);
  private final LeafButton buttonRemover = LeafIconButton.createButton(ICON_NAME_DELETE);
  /**
   * Hidden root, since the root is not visible; its children are one RiscoRelatorioNode per risk,
   * each holding MedidaRelatorioNode children.
   */
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  private final DefaultTreeModel model = new DefaultTreeModel(root);
  public final LeafTree tree = new LeafTree(model);
  private final JScrollPane scroll = new JScrollPane(tree);
  /**
   * Context for every query and edit. While it is null, refresh leaves the tree empty, add offers
   * an empty tree and addRisco does nothing.
   */
  private HsRelatorioPostoData posto = null;  
  /**
   * Measure remembered from the last measure selection so refresh can reselect it after
   * rebuilding; it is cleared by setPosto, or when refresh can no longer find it.
   */
  private HsRelatorioPostoMedidaData selected = null;

  public GerirMedidasRelatorioPanel()
  {
    startupComponents();
    setupLayout();
    placeComponents();
    startupListeners();
  }

  private void startupComponents()
  {
    // Both buttons start disabled; setEnabled turns them on once a posto whose report is not
    // submitted is loaded.
    buttonAdicionar.setEnabled(false);
    buttonRemover.setEnabled(false); 
    
    TreeTools.registerTreeKeepExpandState(tree);
    tree.setRootVisible(false);
    // Several nodes can be selected so rem() can delete them in one go, although the listener and
    // the getSelected helpers look only at the first selected path.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // Paints a background only for filled-in risks and for measures whose is_plano_actuacao is
    // true, using the _SEL colour when the row is selected; all other rows stay transparent.
    tree.setCellRenderer(new DefaultTreeCellRenderer()
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree pTree, Object pValue,
          boolean pIsSelected, boolean pIsExpanded,
          boolean pIsLeaf, int pRow, boolean pHasFocus)
        {
          super.getTreeCellRendererComponent(pTree, pValue, pIsSelected, pIsExpanded, pIsLeaf, pRow,
            pHasFocus);
          boolean highlight = false;
          Color highColor = null, lowColor = null;
          if (pValue instanceof RiscoRelatorioNode)
          {
            Object userObject = ((RiscoRelatorioNode)pValue).getUserObject();
            if (userObject instanceof HsRelatorioPostoRiscoData)
            {
              highlight = HigieneSegurancaLogic.isRelatorioRiscoPreenchido((HsRelatorioPostoRiscoData)userObject);
              highColor = RelatorioHigieneSegurancaWindow.COLOR_RISCO_OK_SEL;
              lowColor = RelatorioHigieneSegurancaWindow.COLOR_RISCO_OK;
            }
          }
          else if (pValue instanceof MedidaRelatorioNode)
          {
            Object userObject = ((MedidaRelatorioNode)pValue).getUserObject();
            if (userObject instanceof HsRelatorioPostoMedidaData)
            {
              HsRelatorioPostoMedidaData medida = (HsRelatorioPostoMedidaData)userObject;
              // A null flag leaves the measure unhighlighted and keeps the next line from unboxing
              // null.
              if (medida.getIs_plano_actuacao() != null)
              {
                highlight = medida.getIs_plano_actuacao();
                highColor = RelatorioHigieneSegurancaWindow.COLOR_MEDIDA_OK_SEL;
                lowColor = RelatorioHigieneSegurancaWindow.COLOR_MEDIDA_OK;
              }
            }
          }

          if (highlight)
          {
            // Opacity is set on both branches because one renderer component is reused for every
            // row; a background left on from a highlighted row would otherwise show on later rows.
            setOpaque(true);
            setBackground(pIsSelected ? highColor : lowColor);
          }
          else
          {
            setOpaque(false);
          }
          return this;
        }
    });
  }

  private void setupLayout()
  {
    TableLayout layout = new TableLayout(
      new double[] { TableLayout.FILL },
      new double[] { TableLayout.MINIMUM, TableLayout.FILL });
    layout.setHGap(5);
    layout.setVGap(5);
    setLayout(layout);
  }

  private void placeComponents()
  {    
    JPanel panel = new JPanel();
    TableLayout layout = new TableLayout(
      new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL },
      new double[] { TableLayout.MINIMUM });
    // Columns 0 and 1 take their minimum width and the third column fills what is left, so
    // the two buttons stay packed to the left.
    layout.setHGap(5);
    layout.setVGap(5);
    panel.setLayout(layout);
    panel.add(buttonAdicionar, new TableLayoutConstraints(0,0));          
    panel.add(buttonRemover, new TableLayoutConstraints(1,0));
    
    add(panel, new TableLayoutConstraints(0, 0));
    add(scroll, new TableLayoutConstraints(0, 1));
  }

  private void startupListeners()
  {
    tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {
          public void valueChanged(TreeSelectionEvent e)
          {
            Object object = null;
            // Only the first selected path decides the event and the remembered measure, even when
            // several nodes are selected.
            TreePath path = tree.getSelectionPath();
            if (path != null)
            {
              Object selection = path.getLastPathComponent();
              if (selection instanceof RiscoRelatorioNode)
              {
                object = ((RiscoRelatorioNode)selection).getUserObject();
                setEnabled();
              }
              else if (selection instanceof MedidaRelatorioNode)
              {
                object = ((MedidaRelatorioNode)selection).getUserObject();
                // Selecting a risk does not clear selected, so the last chosen measure is still
                // what refresh tries to reselect.
                selected = (HsRelatorioPostoMedidaData)object;
                setEnabled();
              }
            }
            // Fired with null as well when the selection is empty or of another node type.
            firePropertyChange(SELECTION_CHANGED, null, object);
          }});

    buttonAdicionar.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          add();
        }
      });

    buttonRemover.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          rem();
        }
      });
  }

  /**
   * Returns the posto risk of the first selected node when that node is a risk node, else null;
   * getSelectedMedida does the same for measure nodes.
   */
  private HsRelatorioPostoRiscoData getSelectedRisco()
  {
    HsRelatorioPostoRiscoData result = null;
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      Object selection = path.getLastPathComponent();
      if (selection instanceof RiscoRelatorioNode)
      {
        result = (HsRelatorioPostoRiscoData)((RiscoRelatorioNode)selection).getUserObject();
      }
    }
    return result;
  }

  private HsRelatorioPostoMedidaData getSelectedMedida()
  {
    HsRelatorioPostoMedidaData result = null;
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      Object selection = path.getLastPathComponent();
      if (selection instanceof MedidaRelatorioNode)
      {
        result = (HsRelatorioPostoMedidaData)((MedidaRelatorioNode)selection).getUserObject();
      }
    }
    return result;
  }

  /**
   * Builds the company's risk tree, takes out the risks already on this posto, and shows the
   * picker dialog. Any chosen subtree goes to a background task that adds each risk and then
   * refreshes. The finally block restores the cursor even when building the trees or the dialog
   * throws.
   */
  private void add()
  {
    try
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      DefaultMutableTreeNode allRiscos = getAllRiscos();
      // getRiscosTree wraps the risks already shown as NodeRisco nodes so they can be removed from
      // the tree offered in the dialog.
      TreeTools.removeAll(allRiscos, getRiscosTree());
      TreeInserterDialog dialog = new TreeInserterDialog("Adicionar Riscos", allRiscos);
      // A null result means nothing was chosen, and no background work starts.
      final DefaultMutableTreeNode result = dialog.getResult();
      if (result != null)
      {
        runAsynchronously(new Runnable()
          {
            public void run()
            {
              addResult(result);
              doRefresh();
            }
          });
      }
    }
    catch (Exception e)
    {
      LeafDialog.error(e);
    }
    finally
    {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  private DefaultMutableTreeNode getAllRiscos()
  {
    DefaultMutableTreeNode result = new DefaultMutableTreeNode();
    if (posto != null)
    {
      // The risk tree comes from the company reached through area, report, marcacao and
      // establishment; a null link on that chain raises an exception that add catches and shows.
      result = HigieneSegurancaLogic.getRiscosTree(posto.toArea_id().toRelatorio_id().toMarcacao_id().toEstabelecimento_id().toEmpresa_id());
    }
    return result;
  }
  
  private DefaultMutableTreeNode getRiscosTree()
  {
    DefaultMutableTreeNode result = new DefaultMutableTreeNode();
    // Walks only root's direct children, the risk nodes, and ignores measures. Each posto risk is
    // mapped back to its HsRiscoData through findHsRiscoFor; children with no risk or no match are
    // skipped.
    for (int i = 0; i < root.getChildCount(); i++)
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)root.getChildAt(i);
      HsRelatorioPostoRiscoData relPostoRisco = null;
      if (childNode instanceof RiscoRelatorioNode)
      {
        relPostoRisco = (HsRelatorioPostoRiscoData)((RiscoRelatorioNode)childNode).getUserObject();
      }
      HsRelatorioRiscoData relRisco = relPostoRisco == null ? null : relPostoRisco.toRisco_id();
      if (relRisco != null)
      {
        HsRiscoData risco = HigieneSegurancaLogic.findHsRiscoFor(relRisco);
        if (risco != null)
        {
          result.add(new NodeRisco(risco));
        }
      }
    }
    return result;
  }
  
  /**
   * Depth-first walk of the dialog result: every NodeRisco at any depth is added, and other nodes
   * are only descended into. Example: a result root holding a node with two NodeRisco children
   * leads to two addRisco calls.
   */
  private void addResult(DefaultMutableTreeNode root)
  {
    if (root != null)
    {
      if (root instanceof NodeRisco)
      {
        HsRiscoData risco = (HsRiscoData)((NodeRisco)root).getUserObject();
        addRisco(posto == null ? null : posto.toArea_id().getRelatorio_id(), risco);
      }
      for (int i = 0; i < root.getChildCount(); i++)
      {
        addResult((DefaultMutableTreeNode)root.getChildAt(i));
      }
    }
  }

  private void addRisco(Integer relatorioID, HsRiscoData risco)
  {
    if (posto != null)
    {
      try
      {
        // If the risk is already in the posto's report, the user must agree to update it, and the
        // existing record is passed on as oldRisco; a new risk is added without asking.
        HsRelatorioRiscoData oldRisco = HigieneSegurancaLogic.getRelatorioRiscoData(posto, risco.getId());
        if (oldRisco == null || ask("Actualizar risco?", 
            "O risco: "+ risco.toString()+"\n" +
            "Já está incluído no relatório.\n"+"Deseja actualizá-lo?"))
        {
          HigieneSegurancaLogic.addRiscoToRelatorioPosto(risco, oldRisco, posto);
        }
      }
      catch (Exception e)
      {
        // Errors are logged and shown for each risk separately, so addResult goes on with the next
        // risk after a failure.
        ErrorLogger.logExceptionAndShow(e);
      }
    }
  }

  private boolean confirm(String message)
  {
    // Only Yes confirms; No, Cancel and closing the dialog all count as refusal.
    return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, message, "Confirmação", JOptionPane.YES_NO_CANCEL_OPTION,
      JOptionPane.QUESTION_MESSAGE, null);
  }
  
  /**
   * Asks for confirmation showing the number of selected paths, then deletes each path in a
   * background task. The loop stops at the first path rem(TreePath) reports as not removed, and
   * one refresh follows whatever happened. Example: with three paths where the second fails, the
   * first is deleted and the third is never tried.
   */
  private void rem()
  {
    final TreePath[] paths = tree.getSelectionPaths();
    if (paths != null && paths.length > 0 && confirm("Tem a certeza que deseja remover a selecção?\n  - "+paths.length+" risco(s)/medida(s)"))
    {
      runAsynchronously(new Runnable()
        {
          public void run()
          {
            for(TreePath path : paths)
            {
              if (!rem(path))
              {
                break;
              }
            }
            doRefresh();
          }
        });
    }
  }
  
  private boolean rem(TreePath path)
  {    
    // True only when a record was deleted; a node of another type, a null user object or an
    // exception gives false, which ends the loop in rem().
    boolean outcome = false;
    try
    {
      if (path != null)
      {
        Object selection = path.getLastPathComponent();
        if (selection instanceof MedidaRelatorioNode)
        {
          HsRelatorioPostoMedidaData rel = (HsRelatorioPostoMedidaData)((MedidaRelatorioNode)selection).getUserObject();
          if (rel != null)
          {
            HsRelatorioMedidaData medidaData = rel.toMedida_id();
            // The report measure record is deleted before the posto-measure link record.
            medidaData.delete();
            rel.delete();
            outcome = true;
          }
        }
        else if (selection instanceof RiscoRelatorioNode)
        {
          HsRelatorioPostoRiscoData rel = (HsRelatorioPostoRiscoData)((RiscoRelatorioNode)selection).getUserObject();
          if (rel != null)
          {
            HsRelatorioRiscoData riscoData = rel.toRisco_id();
            // A MedidasRiscosDeleter for the report risk goes through the controller before the
            // report risk and then the posto-risk link are deleted.
            MedidasRiscosDeleterController.getInstance().delete(new MedidasRiscosDeleter(riscoData));
            riscoData.delete();
            rel.delete();
            outcome = true;
          }
        }
      }
    }
    catch(Exception e)
    {
      LeafDialog.error(e);
    }
    return outcome;
  }
  
  /**
   * Editing is allowed only while the posto, its area and its report all exist and the report's
   * is_submetido is null. Remove also needs the first selected node to be a risk or a measure.
   */
  private void setEnabled()
  {
    boolean add = false;
    boolean rem = false;
    if (this.posto != null && 
       this.posto.toArea_id() != null &&
       this.posto.toArea_id().toRelatorio_id() != null &&
       this.posto.toArea_id().toRelatorio_id().getIs_submetido() == null) 
    {
      add = true;
      rem = true;
    }
    buttonAdicionar.setEnabled(add);
    buttonRemover.setEnabled(rem && (getSelectedMedida() != null || getSelectedRisco() != null));
  }

  @Override
  public void refresh()
  {
    // The whole tree is rebuilt from scratch on each call.
    root.removeAllChildren();
    if (posto != null)
    {
      try
      {
        // Rows are joins of posto risk and posto measure, and consecutive rows with the same risk
        // share one node, so a risk's rows must arrive together. Example: rows (R1,M1), (R1,M2),
        // (R2,null) give R1 with two measures and R2 with none.
        List<EvoJoinObject> objects = HigieneSegurancaLogic.getRelatorioMedidasForPosto(this.posto);
        RiscoRelatorioNode riscoNode = null;
        for (EvoJoinObject evoJoinObject : objects)
        {
          HsRelatorioPostoRiscoData postoRisco = (HsRelatorioPostoRiscoData)evoJoinObject.getObject(HsRelatorioPostoRiscoData.class);
          HsRelatorioPostoMedidaData postoMedida = (HsRelatorioPostoMedidaData)evoJoinObject.getObject(HsRelatorioPostoMedidaData.class);
          if (riscoNode == null || !postoRisco.equals(riscoNode.getUserObject()))
          {
            riscoNode = new RiscoRelatorioNode(postoRisco);
            root.add(riscoNode);
          }
          // A null measure, or one whose report measure has a deleted date, is left out, but its
          // risk node is still added.
          if (postoMedida != null && postoMedida.toMedida_id().getDeleted_date() == null)
          {
            riscoNode.add(new MedidaRelatorioNode(postoMedida));
          }
        }
      }
      catch(Exception e)
      {
        ErrorLogger.logExceptionAndShow(e);
      }
    }
    // Risk pairs are ordered by the posto risk's compareTo. Other pairs, or a risk with a null
    // user object, fall back to comparing toString text.
    TreeTools.sort(root, new Comparator<DefaultMutableTreeNode>()
    {
      public int compare(DefaultMutableTreeNode o1, DefaultMutableTreeNode o2)
      {
        Integer result = null;
        if (o1 instanceof RiscoRelatorioNode && o2 instanceof RiscoRelatorioNode)
        {
          HsRelatorioPostoRiscoData risco1 = (HsRelatorioPostoRiscoData)o1.getUserObject();
          HsRelatorioPostoRiscoData risco2 = (HsRelatorioPostoRiscoData)o2.getUserObject();
          if (risco1 != null)
          {
            return risco1.compareTo(risco2);
          }
        }
        return result == null ? o1.toString().compareTo(o2.toString()) : result;
      }
    });
    TreeTools.refreshTree(tree, root, false);
    // Reselecting goes through the selection listener like a user selection, which fires
    // SELECTION_CHANGED again.
    if (selected != null) 
    {
      selectMedida();
    }
    setEnabled();
  }
  
  private void selectMedida()
  {
    // If the remembered measure no longer appears in the rebuilt tree, it is forgotten so later
    // refreshes stop looking for it.
    DefaultMutableTreeNode node = TreeTools.findNodeWithUserObject(selected, root);
    if(node != null)
    {
      TreePath path = TreeTools.getPathFor(node);
      if (path != null)
      {
        tree.setSelectionPath(path);
      }
    }
    else 
    {
      selected = null;
    }
  }

  /**
   * The remembered measure belongs to the previous posto, so it is cleared before the refresh is
   * requested.
   */
  public void setPosto(HsRelatorioPostoData posto)
  {
    this.posto = posto;
    selected = null;
    doRefresh();
  }
  
}
