/*
 * Swing window for editing clients in three linked editors: company, establishment and worker.
 * They form the parent chain set by hierarchy, so an establishment belongs to the loaded company
 * and a worker to the loaded establishment. The fields empresa, estabelecimento and trabalhador
 * hold the current record at each level. Selection callbacks, setEmpresa and setJDOObject load
 * these records through BaseProvider, and reload(index) pushes each into its panel and hands it
 * down to the child panel. save, delete, clear, reload and enableComponents take an editor index,
 * and save reads the edited data back from panels[index]. Toolbar actions registered in
 * setupComponents run Excel imports of workers and dismissals, restore inactive records, move
 * workers and print aptitude sheets and labels.
 */
package shst.clientes;

import com.evolute.entity.evo.EvoDataException;
import com.evolute.entity.evo.EvoDataObject;
import com.evolute.utils.Singleton;
import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.date.DateUtils;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.jdo.JDOObject;
import com.evolute.utils.strings.StringPlainer;
import com.evolute.utils.tables.ColumnizedObjectArray;
import com.evolute.utils.ui.DialogException;
import com.evolute.utils.ui.dialog.ListAction;
import com.evolute.utils.ui.dialog.ListActionDialog;
import com.evolute.utils.ui.dialog.LongMessageDialog;
import com.evolute.utils.ui.search.SearchDialog;
import com.evolute.utils.ui.window.ActionHandler;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import shst.SHSTTrackerInterface;
import shst.clientes.filtros.estabelecimentos.EstabelecimentosActivos;
import shst.clientes.provider.ClientesDataProvider;
import shst.clientes.provider.PessoasDataProvider;
import shst.data.SearchExecuterFactory;
import shst.data.outer.ContactosData;
import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.EtiquetasData;
import shst.data.outer.EvoPessoaData;
import shst.data.outer.ExamesData;
import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.ficha.ExamePDF;
import shst.ficha.FichaDataProvider;
import shst.img.icons.SHSTIcon;
import shst.importer.Importer;
import shst.lembretes.LembretesConstants;
import shst.lembretes.LembretesDataProvider;
import shst.ui.SHSTEditorWindow;

@SuppressWarnings("rawtypes")
public class ClientesWindow extends SHSTEditorWindow
{
  private static final long serialVersionUID = 1L;

  /**
   * Portuguese short date style, used only by imprimirEtiquetaTrabalhador, which prints '--'
   * instead when a date is missing.
   */
  private final static DateFormat DF = DateFormat.getDateInstance(DateFormat.SHORT, new Locale("pt","PT"));
  
  /**
   * Maps each spreadsheet column heading read by the worker import to the TrabalhadoresData field
   * it is stored under. excel() removes a heading from the row table and puts the value back under
   * the mapped name, e.g. 'Data Admissão' becomes 'data_admissao'.
   */
  public final static Hashtable<String, String> TR_IMPORT_NAMES_TO_TRAB = new Hashtable<String, String>();
  static
  {
    TR_IMPORT_NAMES_TO_TRAB.put("Nome do Funcionário", "nome");
    TR_IMPORT_NAMES_TO_TRAB.put("Sexo", "sexo");
    TR_IMPORT_NAMES_TO_TRAB.put("Nacionalidade", "nacionalidade");
    TR_IMPORT_NAMES_TO_TRAB.put("Data Nascimento", "data_nascimento");
    TR_IMPORT_NAMES_TO_TRAB.put("Número Mecanográfico", "numero_mecanografico");
    TR_IMPORT_NAMES_TO_TRAB.put("Data Admissão", "data_admissao");
    TR_IMPORT_NAMES_TO_TRAB.put("Categoria", "categoria");
    TR_IMPORT_NAMES_TO_TRAB.put("Local Trabalho", "local_trabalho");
    TR_IMPORT_NAMES_TO_TRAB.put("Função", "funcao_proposta");
    TR_IMPORT_NAMES_TO_TRAB.put("Data Admissão na Função", "data_admissao_funcao");
  }
  
  /**
   * Heading-to-field mapping for the dismissal import. excelDemissoes() looks up only 'Data
   * Demissão' here, because names are matched to worker ids instead of being stored.
   */
  public final static Hashtable<String, String> TR_IMPORT_NAMES_TO_DEMISSOES = new Hashtable<String, String>();
  static
  {
    TR_IMPORT_NAMES_TO_DEMISSOES.put("Nome do Funcionário", "nome");
    TR_IMPORT_NAMES_TO_DEMISSOES.put("Data Demissão", "data_demissao");
  }

  /**
   * Índices dos editores.
   */
  public final static int INDEX_EMPRESA = 0;
  public final static int INDEX_ESTABELECIMENTO = 1;
  public final static int INDEX_TRABALHADOR = 2;
    
  /**
   * Define a hierarquia dos editores (Chefe de cada um dos editores é a entrada
   * que se encontra no índice respectivo do array).
   */
  private static int[] hierarchy = {INDEX_EMPRESA, INDEX_EMPRESA, INDEX_ESTABELECIMENTO};
  
  /**
   * Define as permissões de cada um dos editores.
   */
  private static int[][] permissions = {
                                        /* Empresa */        {0, 1, 2, 3, 5, 4},
                                        /* Estabelecimento */{0, 1, 2, 3, 4},
                                        /* Trabalhador */    {0, 1, 2, 3, 4},
  };

  /**
   * Provider for protocol elements, the label record id and creating workers from people; obtained
   * once in the constructor.
   */
  private final ClientesDataProvider clientesProvider;
  /**
   * Provider behind the lists used by the import, move, restore and print dialogs: workers,
   * establishments, deleted records and earlier sheets.
   */
  private final FichaDataProvider fichaProvider;

  /**
   * Painéis dos editores.
   */
  private final ControllableComponent<?>[] panels = new ControllableComponent[4];
    
  /**
   * Painel da empresa.
   */
  private EmpresaPanel empresaPanel;

  /**
   * Contents of the 'Estabelecimentos' tab: the filter and establishment combos on top, the
   * establishment toolbar below them, then tabbedPane with the 'Dados' and 'Trabalhadores' tabs.
   */
  private JPanel estabelecimentoOuterPanel;

  /**
   * Tabbed pane que possibilita escolher os painéis do estabelecimento.
   */
  private JTabbedPane tabbedPane;

  /**
   * Painel dos dados do estabelecimento.
   */
  private EstabelecimentoPanel estabelecimentoPanel;
  
  /**
   * Painel dos Trabalhadores.
   */
  private TrabalhadorPanel trabalhadorPanel;
  
  /**
   * Empresa que está a ser seleccionada.
   */
  private EmpresasData empresa;
  
  /**
   * Protocol element ids of the loaded company, as returned by getElementosProtocoloForEmpresa(id,
   * 2). They are filled into empresaPanel together with empresa and written back on save.
   * setJDOObject resets them to two empty rows when loading fails.
   */
  private Integer[][] elementosProtocolo;
  
  /**
   * Currently loaded establishment, or null when none is chosen. Its activity state decides
   * whether the worker editor and several actions are available.
   */
  private EstabelecimentosData estabelecimento;
  
  /**
   * Currently loaded worker. It is null when none is chosen, and after the worker is deleted or
   * moved to another establishment.
   */
  private TrabalhadoresData trabalhador;
  
  /**
   * Read from the 'web_aware' singleton in the constructor. When true, the web user and news
   * actions are registered.
   */
  protected boolean webAware;
  /**
   * Top-level tabs below the company header: the company subpanels followed by the establishments
   * tab.
   */
  private JTabbedPane tabs;
  /**
   * May be null; enableComponents touches it only when it is present.
   */
  private final AvisosPanelInterface avisosPanel;

  /**
   * Kept in a field because estabelecimentoSelected calls its activate method directly.
   */
  private ActionHandler activarEstabelecimentoAction;

  /**
   * Kept in a field because reload(INDEX_TRABALHADOR) calls its activate method directly.
   */
  private ActionHandler activarTrabalhadorAction;
  
  /**
   * Constructor
   * @param avisosPanel - painel de avisos.
   */
  public ClientesWindow(AvisosPanelInterface avisosPanel) throws Exception
  {
    // Permissions go to the base constructor first. The hierarchy is set right after, before any
    // panel is built, so establishment is known to depend on company and worker on establishment.
    super(permissions);
    this.avisosPanel = avisosPanel;
    setEditorManagerHierarchy(hierarchy);
    // The cast unboxes a Boolean, so the singleton must hold one under 'web_aware'.
    // setupComponents reads this flag, so it has to be set before that call.
    this.webAware = (Boolean) Singleton.getInstance("web_aware");
    this.clientesProvider = ClientesDataProvider.getProvider();
    this.fichaProvider = FichaDataProvider.getProvider();
    // setupComponents builds empresaPanel and estabelecimentoOuterPanel, which setupLayout then
    // places. These two calls cannot be swapped.
    setupComponents();
    setupLayout();
    // Maximising is queued on the Swing event thread, so it runs after the constructor has
    // finished and the 1000x740 size from setupComponents has been applied.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        ClientesWindow.this.setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
      }
    });
   }

  private void setupLayout()
  {
    // The tab order here decides how the company subpanels appear. The establishments tab comes
    // last and holds estabelecimentoOuterPanel, which must already exist.
    this.tabs = new JTabbedPane();
    getContentPane().setLayout(new BorderLayout(5,5));
    this.tabs.addTab("Contactos", SHSTIcon.CLIENTES.CONTACTO1.getIcon(), this.empresaPanel.getContactosPanel());
    this.tabs.addTab("Formalidades", SHSTIcon.CLIENTES.FORMALIDADES.getIcon(), this.empresaPanel.getFormalidadesPanel());
    this.tabs.addTab("Protocolo", SHSTIcon.CLIENTES.PROTOCOLO.getIcon(), this.empresaPanel.getProtocoloPanel());
    this.tabs.addTab("Tarefas", SHSTIcon.CLIENTES.TAREFAS.getIcon(), this.empresaPanel.getMarcacoesPanel());
    this.tabs.addTab("Estabelecimentos", SHSTIcon.CLIENTES.ESTABELECIMENTO.getIcon(), this.estabelecimentoOuterPanel);
    getContentPane().add(this.empresaPanel.getUpperPanel(), BorderLayout.PAGE_START);
    getContentPane().add(this.tabs, BorderLayout.CENTER);
  }

  /**
   * Called when the establishment choice changes. The chosen establishment is loaded by id and
   * selected at once only when the company editor is not being edited; a load failure shows the
   * error and leaves no establishment. With no id, a previously loaded establishment is unselected
   * first. The panel is then refilled, and the final select or unselect follows the activity
   * state, so an inactive establishment stays unselected.
   */
  protected void estabelecimentoSelected()
  {
    Integer id = this.empresaPanel.getSelectedEstabelecimento();
    if (id != null)
    {
      try
      {
        this.estabelecimento = (EstabelecimentosData) BaseProvider.getInstance()
                                                                  .getEvoProvider()
                                                                  .load(EstabelecimentosData.class, id);
        if (!isEditing(INDEX_EMPRESA))
          select(INDEX_ESTABELECIMENTO);  
      }
      catch (Exception ex)
      {
        DialogException.showExceptionMessage(ex, "Erro a carregar o estabelecimento", true);
        this.estabelecimento = null;
      }
    }
    else
    {
      if (this.estabelecimento != null)
        unselect(INDEX_ESTABELECIMENTO);
      this.estabelecimento = null;
    }
    reload(INDEX_ESTABELECIMENTO);
    this.activarEstabelecimentoAction.activate(false, false, false, false, false, false);
    // Runs after reload so the check sees the newly loaded record. With a null establishment
    // estabelecimentoIsActivo is false, so the editor ends unselected.
    if (!estabelecimentoIsActivo())
      unselect(INDEX_ESTABELECIMENTO);
    else
      select(INDEX_ESTABELECIMENTO);
  }

  /**
   * Builds the three editor panels and registers the toolbar actions. The establishment and worker
   * toolbars are fetched from the base window after their groups are renamed. The worker toolbar
   * is handed to TrabalhadorPanel, while the establishment toolbar is placed here in the outer
   * panel.
   */
  private void setupComponents() throws Exception
  {
    setSize(1000, 740);
    setTitle("Gestão de Clientes");

    changeGroupName(INDEX_ESTABELECIMENTO, "Estabelecimento");
    JPanel toolbarEstabelecimento = getToolbarPanel(INDEX_ESTABELECIMENTO);

    changeGroupName(INDEX_TRABALHADOR, "Trabalhador");
    JPanel toolbarTrabalhador = getToolbarPanel(INDEX_TRABALHADOR);

    this.tabbedPane = new JTabbedPane();
    this.empresaPanel = new EmpresaPanel(this);
    this.estabelecimentoPanel = new EstabelecimentoPanel(this);
    this.trabalhadorPanel = new TrabalhadorPanel(this, toolbarTrabalhador);

    // ===================================================================
    double size[][] =
    { {-3, -1, -3, -1}, // colunas
            {-3} }; // linhas

    // One row and four columns. Each label sits in a -3 column and each combo in a -1 column,
    // which TableLayout fills with the remaining width, so the two combos share the spare space.
    TableLayout estLayout = new TableLayout(size);
    estLayout.setHGap(5);
    estLayout.setVGap(5);
    JPanel estabelecimentosComboPanel = new JPanel(estLayout);
    // ===================================================================
    estabelecimentosComboPanel.add(new JLabel("Filtro"), new TableLayoutConstraints(0, 0, 0, 0));
    estabelecimentosComboPanel.add(this.empresaPanel.getEstabelecimentosFiltrosCombo(), new TableLayoutConstraints(1, 0, 1, 0));
    estabelecimentosComboPanel.add(new JLabel("Estabelecimentos"), new TableLayoutConstraints(2, 0, 2, 0));
    estabelecimentosComboPanel.add(this.empresaPanel.getEstabelecimentosCombo(), new TableLayoutConstraints(3, 0, 3, 0));

    // ===================================================================
    double size2[][] =
    { {-3, -1}, // colunas
            {-3, -3, -1} }; // linhas

    // Two columns and three rows. The combo strip spans both columns of row 0, the toolbar sits in
    // column 0 of row 1, and tabbedPane spans both columns of the last row, the -1 row that takes
    // the remaining height.
    TableLayout layout = new TableLayout(size2);
    layout.setHGap(5);
    layout.setVGap(5);

    this.estabelecimentoOuterPanel = new JPanel();
    this.estabelecimentoOuterPanel.setLayout(layout);
    this.estabelecimentoOuterPanel.add(estabelecimentosComboPanel, new TableLayoutConstraints(0, 0, 1, 0));
    this.estabelecimentoOuterPanel.add(toolbarEstabelecimento, new TableLayoutConstraints(0, 1, 0, 1));
    this.estabelecimentoOuterPanel.add(this.tabbedPane, new TableLayoutConstraints(0, 2, 1, 2));

    // Tab 0 must stay 'Dados' and tab 1 'Trabalhadores', because enableComponents and setJDOObject
    // refer to these tabs by index.
    this.tabbedPane.addTab("Dados", SHSTIcon.CLIENTES.DADOS.getIcon(), this.estabelecimentoPanel);
    this.tabbedPane.addTab("Trabalhadores", SHSTIcon.CLIENTES.TRABALHADOR.getIcon(), this.trabalhadorPanel);

    // panels is indexed by the INDEX_ constants; this is how save, clear and enableComponents
    // reach the right panel.
    this.panels[INDEX_EMPRESA] = this.empresaPanel;
    this.panels[INDEX_ESTABELECIMENTO] = this.estabelecimentoPanel;
    this.panels[INDEX_TRABALHADOR] = this.trabalhadorPanel;


    // Each ActionHandler pairs execute with an activate test on the editor-state flags it
    // receives. Several actions here are offered only when the editItem flag is true.
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        excel();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Importar", "Importar de Excel", "excel", INDEX_EMPRESA, true);

    // Dismissal import for the loaded company, enabled on the same flag as the worker import.
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        excelDemissoes();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Demissões", "Demissões por Excel", null, INDEX_EMPRESA, true);
  
    // Moves the loaded worker to another establishment of the same company.
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        mudarEstabelecimento();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Mudar Estabelecimento", "Mudar Estabelecimento", null, INDEX_TRABALHADOR, false);

    registerAction(new ActionHandler()
    {
      public void execute()
      {
        imprimirFicha();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Imprimir Ficha de Aptidão", "Imprimir Ficha de Aptidão", null, INDEX_TRABALHADOR, false);

    registerAction(new ActionHandler()
    {
      public void execute()
      {
        imprimirEtiquetaTrabalhador();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Imprimir Etiqueta", "Imprimir Etiqueta de Trabalhador", null, INDEX_TRABALHADOR, false);
    
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        imprimirEtiquetaEstabelecimento();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return editItem;
      }
    }, "Imprimir Etiqueta", "Imprimir Etiqueta de Estabelecimento", null, INDEX_ESTABELECIMENTO, false);
    
    
    
    // Enabled whatever the editor state, since it lists deleted companies rather than acting on
    // the loaded one.
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        restaurarEmpresa();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return true;
      }
    }, "Restaurar Empresa", "Restaurar Empresa", null, INDEX_EMPRESA, false);

    // With no establishment loaded, estabelecimentoIsActivo is false, so this action can still be
    // enabled for an active company. activateEstabelecimento then returns false and nothing is
    // selected.
    this.activarEstabelecimentoAction = new ActionHandler()
    {
      /**
       * A empresa não deve estar desactivada e o estabelecimento deve estar
       * desactivado.
       */
      @Override
      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return !estabelecimentoIsActivo() && empresaIsActiva();
      }

      public void execute()
      {
        boolean activated = activateEstabelecimento();
        if (activated)
          select(INDEX_ESTABELECIMENTO);
      }
    };
    registerAction(this.activarEstabelecimentoAction, "Activar", "Activar Estabelecimento", null, INDEX_ESTABELECIMENTO, true);
    
    // trabalhadorIsInactivo is false when no worker is loaded. This action therefore needs a
    // loaded worker marked 'y' under an active establishment and an active company.
    this.activarTrabalhadorAction = new ActionHandler()
    {

      /**
       * Activar apenas está disponível se o trabalhador estiver inactivo, o
       * estabelecimento estiver activo e a empresa não estiver desactivada.
       */
      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return trabalhadorIsInactivo() && estabelecimentoIsActivo() && empresaIsActiva();
      }

      public void execute()
      {
        boolean activated = activateTrabalhador();
        if (activated)
          select(INDEX_TRABALHADOR);
      }
    };
    registerAction(this.activarTrabalhadorAction, "Activar", "Activar Trabalhador", null, INDEX_TRABALHADOR, true);

    // Needs both a company and an establishment loaded and active, because the new worker is
    // attached to the current establishment.
    ActionHandler importarPessoaToTrabalhadorAction = new ActionHandler()
    {
      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return ClientesWindow.this.estabelecimento != null && estabelecimentoIsActivo() && ClientesWindow.this.empresa != null && empresaIsActiva();
      }

      public void execute()
      {
        importarPessoaToTrabalhador();
      }
    };
    registerAction(importarPessoaToTrabalhadorAction, "Importar", "Criar trabalhador a partir de pessoa já existente", null, INDEX_TRABALHADOR, true);

    // These three actions are registered only when webAware is true. The flag is read once per
    // window.
    if (this.webAware)
    {
      // Passing false opens the web user window for the loaded company; the next action passes
      // true for a window not tied to a company.
      registerAction(new ActionHandler()
      {
        public void execute()
        {
          utilizadorWeb(false);
        }

        @Override
        public boolean activate(boolean newAction, boolean editAction, boolean cancelAction, boolean saveAction, boolean deleteAction, boolean selectAction)
        {
          return editAction;
        }
      }, "Utilizador Web da Empresa", "Utilizador Web da Empresa", null, INDEX_EMPRESA, false);
      
      registerAction(new ActionHandler()
      {
        public void execute()
        {
          utilizadorWeb(true);
        }

        @Override
        public boolean activate(boolean newAction, boolean editAction, boolean cancelAction, boolean saveAction, boolean deleteAction, boolean selectAction)
        {
          return true;
        }
      }, "Utilizador Web", "Utilizador Web", null, INDEX_EMPRESA, false);

      registerAction(new ActionHandler()
      {
        public void execute()
        {
          noticias();
        }

        @Override
        public boolean activate(boolean newAction, boolean editAction, boolean cancelAction, boolean saveAction, boolean deleteAction, boolean selectAction)
        {
          return true;
        }
      }, "Notícias", "Notícias", null, INDEX_EMPRESA, false);
    }
    
    // Enabled when the base passes newItem or saveItem as true, unlike the actions gated on
    // editItem.
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        restaurarEstabelecimento();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return newItem || saveItem;
      }
    }, "Restaurar Estabelecimento", "Restaurar Estabelecimento", null, INDEX_ESTABELECIMENTO, false);
    
    registerAction(new ActionHandler()
    {
      public void execute()
      {
        restaurarTrabalhador();
      }

      public boolean activate(boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem, boolean deleteItem, boolean selectItem)
      {
        return newItem || saveItem;
      }
    }, "Restaurar Trabalhador", "Restaurar Trabalhador", null, INDEX_TRABALHADOR, false);
  }

  
  /*
   * (non-Javadoc)
   * 
   * @see shst.ui.SHSTEditorWindow#searchByName()
   */
  @Override
  @SuppressWarnings("serial")
  public boolean searchByName()
  {
    // Cria a janela de pesquisa...
    SearchDialog search = new SearchDialog(SearchExecuterFactory.getSearchExecuter(EmpresasData.class), null, false, null, true);

    // Pesquisa uma empresa...
    Integer empresaID = (Integer) search.getSelected();

    // getSelected yields the chosen company id, or null when nothing was picked. true is returned
    // only when an id was handed to setEmpresa.
    if (empresaID != null)
      setEmpresa(empresaID);

    return empresaID != null;
  }

  /**
   * Clears all three levels first, so no establishment or worker from a previous company survives.
   * A non-null id loads the company and its protocol elements: success selects the company editor,
   * and failure reloads it with the now empty state. A null id only clears the fields, without
   * reloading any panel.
   */
  public void setEmpresa(Integer empresaID)
  {
    this.empresa = null;
    this.estabelecimento = null;
    this.trabalhador = null;
    // Se a empresa existir, visualiza-a...
    if (empresaID != null)
    {
      try
      {
        // The company and its protocol elements are loaded in one try. If the second load fails,
        // the company is discarded as well.
        this.empresa = (EmpresasData) BaseProvider.getInstance().getEvoProvider().load(EmpresasData.class, empresaID);
        this.elementosProtocolo = this.clientesProvider.getElementosProtocoloForEmpresa(empresaID, 2);
      }
      catch (Exception ex)
      {
        DialogException.showExceptionMessage(ex, "Erro a carregar a empresa", true);
        this.empresa = null;
      }
      if (this.empresa != null)
        select(INDEX_EMPRESA);
      else
        reload(INDEX_EMPRESA);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.evolute.utils.ui.window.EditorWindow#newItem(int)
   */
  public boolean newItem(int index)
  {
    // Always returns true; no data is prepared here for the new item.
    System.out.println("\nnewItem( " + index + " ) : ");

    return true;
  }

  /**
   * Refreshes one editor from its field and hands the same record to the child panel; for example,
   * INDEX_EMPRESA passes empresa to estabelecimentoPanel. The trailing checks only ever disable
   * managers. A company with a cancellation date disables both child editors, and an inactive or
   * missing establishment disables the worker editor.
   */
  public void reload(int index)
  {
    switch (index)
    {
      case INDEX_EMPRESA:
        // The company panel expects a two-element array holding the company and its protocol
        // elements, the same shape that save reads back.
        this.empresaPanel.fill(new Object[] { this.empresa, this.elementosProtocolo });
        this.estabelecimentoPanel.setEmpresa(this.empresa);
        break;
      case INDEX_ESTABELECIMENTO:
        this.estabelecimentoPanel.fill(this.estabelecimento);
        this.trabalhadorPanel.setEstabelecimento(this.estabelecimento);
        break;
      case INDEX_TRABALHADOR:
        this.trabalhadorPanel.fill(this.trabalhador);
        this.activarTrabalhadorAction.activate(false, false, false, false, false, false);
        break;
    }
    /*
     * Desactiva os editores dependentes quando a empresa ou o estabelecimento
     * não estão activos
     */
    if (!estabelecimentoIsActivo() || !empresaIsActiva())
      enableManager(INDEX_TRABALHADOR, false);
    if (!empresaIsActiva())
      enableManager(INDEX_ESTABELECIMENTO, false);
  }

  @SuppressWarnings(
  { "unchecked" })
  public boolean save(int index)
  {
    // The edited record is read from panels[index] and persisted. isNew is decided from the id
    // before the save, since a record without an id has not been stored yet. Any exception is
    // shown, and the method then returns false.
    boolean isNew = false;
    try
    {
      Object object = this.panels[index].save();
      switch (index)
      {
        case INDEX_EMPRESA:
          // The company panel returns the same {company, protocol elements} pair that reload fills
          // it with.
          this.empresa = (EmpresasData) ((Object[]) object)[0];
          if (this.empresa.getId() == null)
            isNew = true;
          this.elementosProtocolo = (Integer[][]) ((Object[]) object)[1];
          // The plain form of the designation is derived by StringPlainer and stored next to it on
          // every save, so it follows each edit.
          this.empresa.setDesignacao_social_plain(StringPlainer.convertString(this.empresa.getDesignacao_social()));
          this.empresa.save();
          // Protocol elements are written after the company save, so a new company already has an
          // id to attach them to.
          this.clientesProvider.setElementosProtocoloForEmpresa(this.empresa.getId(), this.elementosProtocolo);
          if (isNew)
            this.estabelecimentoPanel.setEmpresa(this.empresa);
          ((EmpresaPanel) this.panels[INDEX_EMPRESA]).reloadMarcacoes();
          reload(INDEX_EMPRESA);
          return true;
        case INDEX_ESTABELECIMENTO:
          this.estabelecimento = (EstabelecimentosData) object;
          if (this.estabelecimento.getId() == null)
            isNew = true;
          // The contact is saved before the company link is checked, so it is stored even when the
          // establishment is then refused.
          ContactosData c = (ContactosData) this.estabelecimento.get("to_contacto_id");
          c.save();
          // An establishment without a company is not saved. The message is shown and the switch
          // breaks out, so save returns false.
          if( this.estabelecimento.get("to_empresa_id") == null )
            JOptionPane.showMessageDialog(this, "Erro a guardar estabelecimento (NULL).", "Erro...", JOptionPane.ERROR_MESSAGE);
          else
          {
            this.estabelecimento.setNome_plain(StringPlainer.convertString(this.estabelecimento.getNome()));
            this.estabelecimento.save();
            this.estabelecimentoPanel.postSave();
            // The combo is refilled with the saved id so that the list includes the new or renamed
            // establishment, in the same way that activateEstabelecimento passes its selection.
            this.empresaPanel.fillEstabelecimentosCombo(new MappableObject<Integer, String>(this.estabelecimento.getId(), null));
            if (isNew)
              this.trabalhadorPanel.setEstabelecimento(this.estabelecimento);
            return true;
          }
          break;
        case INDEX_TRABALHADOR:
          // The previous dismissal date is captured before trabalhador is replaced by the panel's
          // record. Example: a worker with a dismissal date, saved with that date cleared,
          // compares the date to null; they differ, so reload(INDEX_ESTABELECIMENTO) runs. A
          // worker with no previous date never triggers it.
          Date dataDemissao = this.trabalhador == null ? null : trabalhador.getData_demissao();
          this.trabalhador = (TrabalhadoresData) object;
          this.trabalhador.setNome_plain(StringPlainer.convertString(this.trabalhador.getNome()));
          if (this.trabalhador.getId() == null)
            isNew = true;
          this.trabalhador.save();
          this.trabalhadorPanel.postSave();
          EstabelecimentosData estabelecimento = this.trabalhador.toEstabelecimento_id();
          // A new worker with an establishment and a company gets a 'Novo trabalhador' reminder
          // dated now, linked to the company, establishment and worker ids.
          if (isNew && estabelecimento != null)
          {
            EmpresasData empresa = estabelecimento.toEmpresa_id();
            if (empresa != null)
              LembretesDataProvider.getProvider().criarLembreteExame(LembretesConstants.TIPO.TRABALHADOR, new Date(), "Novo trabalhador", null, empresa.getId(), estabelecimento.getId(), this.trabalhador.getId(), null);
          }
          if (dataDemissao != null && !dataDemissao.equals(this.trabalhador.getData_demissao()))
            reload(INDEX_ESTABELECIMENTO);
          return true;
        // Indices without a case of their own are saved directly as a JDOObject.
        default:
          ((JDOObject) object).save();
          return true;
      }
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a gravar", true);
    }
    return false;
  }

  /**
   * When an editor's panel is enabled for the establishment level, both combos are locked so the
   * selection cannot change under the editor, and 'Dados' is shown. For the worker level, the
   * 'Dados' tab is disabled instead. Disabling reverses these settings. The warnings panel is
   * enabled only when none of the three panels is enabled.
   */
  public void enableComponents(int index, boolean enable)
  {
    this.panels[index].setEnabled(enable);
    if (INDEX_ESTABELECIMENTO == index)
    {
      this.empresaPanel.getEstabelecimentosCombo().setEnabled(!enable);
      this.empresaPanel.getEstabelecimentosFiltrosCombo().setEnabled(!enable);
      if (enable)
        this.tabbedPane.setSelectedIndex(0);
    }
    else if (INDEX_TRABALHADOR == index)
      this.tabbedPane.setEnabledAt(0, !enable);
    if (this.avisosPanel != null)
      this.avisosPanel.setEnabled(!this.empresaPanel.isEnabled() && !this.estabelecimentoPanel.isEnabled() && !this.trabalhadorPanel.isEnabled(), 2);
  }

  /**
   * Empties the panel by filling it with null; the record field at that level is left as it is.
   */
  public void clear(int index)
  {
    this.panels[index].fill(null);
  }

  /**
   * Each level asks for confirmation with the options {Não, Sim} and 'Não' preselected, so only a
   * result of 1 ('Sim') deletes. Closing the dialog returns -1 and falls through to false. Nothing
   * is asked when the level has no record.
   */
  public boolean delete(int index)
  {
    String yes = "Sim";
    String no = "Não";
    switch (index)
    {
      case INDEX_EMPRESA:
        if (this.empresa == null)
          return false;
        if (JOptionPane.showOptionDialog(this, "Tem a certeza que quer apagar esta Empresa?", "Apagar Empresa...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[] { no, yes }, no) == 1)
        {
          try
          {
            // Deleting the company clears all three fields and all three panels.
            this.empresa.delete();
            this.empresa = null;
            this.estabelecimento = null;
            this.trabalhador = null;
            clear(INDEX_EMPRESA);
            clear(INDEX_ESTABELECIMENTO);
            clear(INDEX_TRABALHADOR);
            return true;
          }
          catch (Exception ex)
          {
            DialogException.showExceptionMessage(ex, "Erro a apagar", true);
            return false;
          }
        }
        break;
      case INDEX_ESTABELECIMENTO:
        if (this.estabelecimento == null)
          return false;
        if (JOptionPane.showOptionDialog(this, "Tem a certeza que quer apagar este Estabelecimento?", "Apagar Estabelecimento...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[] { no, yes }, no) == 1)
        {
          try
          {
            this.estabelecimento.delete();
            this.estabelecimento = null;
            // reload(INDEX_EMPRESA) refills the company panel and passes empresa to
            // estabelecimentoPanel again after the removal.
            reload(INDEX_EMPRESA);
            return true;
          }
          catch (Exception ex)
          {
            DialogException.showExceptionMessage(ex, "Erro a apagar", true);
            return false;
          }
        }
        break;
      case INDEX_TRABALHADOR:
        if (this.trabalhador == null)
          return false;
        if (JOptionPane.showOptionDialog(this, "Tem a certeza que quer apagar este Trabalhador?", "Apagar Trabalhador...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[] { no, yes }, no) == 1)
        {
          try
          {
            // The field is cleared before the delete, so the following
            // reload(INDEX_ESTABELECIMENTO) no longer holds the removed worker.
            TrabalhadoresData trabalhadorAux = this.trabalhador;
            this.trabalhador = null;
            trabalhadorAux.delete();
            reload(INDEX_ESTABELECIMENTO);
            // A failure while refreshing the list is only logged; the delete has already happened
            // and still returns true.
            try
            {
              this.trabalhadorPanel.reloadList();
            }
            catch (Exception ex)
            {
              ErrorLogger.logException(ex);
            }
          }
          catch (Exception ex)
          {
            DialogException.showExceptionMessage(ex, "Erro a apagar", true);
            return false;
          }
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Imports workers for the loaded company from a spreadsheet in three passes. First, each row's
   * headings are renamed to worker fields while names and establishments are resolved; then the
   * remaining rows are created as new workers; then existing workers named in the file are
   * reactivated. empresa must be loaded. Saves happen one by one, so rows stored before an
   * exception stay stored, and the error is logged and shown as a generic message.
   */
  private void excel()
  {
    FileDialog fd = new FileDialog(this, "Escolha um ficheiro Excel:", FileDialog.LOAD);
    fd.setDirectory(System.getProperty("user.home"));
    fd.setFilenameFilter(new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        // Accepts any name that contains '.xls', so a name such as 'a.xlsx' also passes.
        return (name != null) && (name.indexOf(".xls") != -1);
      }
    });
    fd.setVisible(true);
    String filename = fd.getFile();
    if (filename != null)
    {
      filename = fd.getDirectory() + File.separator + filename;
      try
      {
        Importer importer = new Importer(this, filename, true, Importer.TIPO_TRABALHADORES);
    	//Hash dos dados para cada trabalhador (ficheiro) a importar
        Hashtable<String, Object>[] hash = (Hashtable<String, Object>[]) importer.getMultipleData();
        //Vector de id's de trabalhadores a activar
        Vector<Object> activate = new Vector<Object>();
        if (hash != null)
        {
          //lista de ID's de trabalhadores existentes para a empresa em questão          
          IDObject[] trab = this.fichaProvider.getAllTrabalhadoresForEmpresa(this.empresa.getId());
          //calcular lista de trabalhadores existentes, para validar a existência
          HashMap<String, Object> trabalhadores = new HashMap<String, Object>();
          // Keys are trimmed and lower-cased names, so matching ignores case and outer spaces: '
          // ABC ' in the file matches a stored 'abc'.
          for (int i = 0; i < trab.length; i++)
            trabalhadores.put(trab[i].toString().trim().toLowerCase(), trab[i].getID());
          // Establishment names are keyed the same way and map to their ids.
          ColumnizedObjectArray[] objs = this.fichaProvider.getAllEstabelecimentosForEmpresa(this.empresa.getId());
          //lista de estabelecimentos existentes para a empresa
          HashMap<String, Object> estabelecimentos = new HashMap<String, Object>();          
          //calcular lista de estabelecimentos
          for (int i = 0; i < objs.length; i++)
            estabelecimentos.put(objs[i].toString().trim().toLowerCase(), objs[i].getID());
          
          // Caches establishments loaded by id during this import, keyed by the cell value as
          // read, so repeated rows naming the same existing establishment load it only once.
          HashMap<Object, EstabelecimentosData> estabCache = new HashMap<Object, EstabelecimentosData>();
          // First pass: every heading in Importer.NAMES is removed from the row and, when kept,
          // put back under its system field name. After the pass, none of those headings remains
          // in a surviving row.
          for (int i = 0; i < hash.length; i++)
          {
            // mudar nomes para os campos do sistema...
            for (int j = 0; j < Importer.NAMES.length; j++)
            {
              // A row dropped as a duplicate becomes null, and its remaining headings are skipped.
              if (hash[i] != null)
              {
                //retirar cada um dos campos a importar deste trabalhador
                Object value = hash[i].remove(Importer.NAMES[j]);
                //se o campo em questão for o nome do trabalhador...
                if (Importer.NAMES[j].equals("Nome do Funcionário"))
                {
                	//verificar se já não existe um trabalhador com o mesmo nome, para a mesma empresa
                	//se não existir, é adicionado ao hash de trabalhadores existentes...
                  if (value != null && trabalhadores.get(value.toString().trim().toLowerCase()) == null)
                  {
                    // The new name is added to the map with the name itself as the value, not an
                    // Integer id. A later duplicate row in the same file is then found in the map,
                    // skipped, and not added to activate.
                    trabalhadores.put(value.toString().trim().toLowerCase(), value);
                    // The stored name and its plain form are trimmed, while the lookup key is also
                    // lower-cased.
                    hash[i].put(TR_IMPORT_NAMES_TO_TRAB.get("Nome do Funcionário"), value.toString().trim());
                    hash[i].put("nome_plain", StringPlainer.convertString(value.toString().trim(), false, false));
                  }
                  //caso já exista um trabalhador com o mesmo nome, para a mesma empresa, não é importado...
                  //e o trabalhador já existente é activado.
                  else
                  {
                    // Reached either when the name is already known or when value is null; only
                    // a worker already stored (an Integer id) is activated.
                    Object tID = value == null ? null : trabalhadores.get(value.toString().trim().toLowerCase());
                    if (tID instanceof Integer)
                      activate.add(tID);
                    hash[i] = null;
                  }
                }
                //se o campo a importar for a designação do ESTABELECIMENTO
                else if (Importer.NAMES[j].equals("Local Trabalho"))
                {
                	//se o estabelecimento estiver em branco fica a sede da empresa
                  if (value == null)
                    value = "sede";
                  //verifica se o estabelecimento ja existe na base de dados para esta empresa
                  EstabelecimentosData esta;
                  // A missing 'Local Trabalho' value has already been replaced by 'sede', so value
                  // is non-null here. Example: a new value 'Armazém' saves a new establishment for
                  // the company and records its id, so later rows with 'armazém' find it and take
                  // the load-and-cache branch.
                  Integer eid = (Integer) estabelecimentos.get(value.toString().trim().toLowerCase());                  
                  if (eid == null)
                  {
                	//se nao existir, cria o estabelecimento e associa-o à empresa
                    esta = new EstabelecimentosData();
                    esta.set("to_empresa_id", this.empresa);
                    esta.setNome(value.toString().trim());
                    esta.setNome_plain(StringPlainer.convertString(value.toString().trim(), false, false));
                    esta.save();
                    estabelecimentos.put(value.toString().trim().toLowerCase(), esta.getId());
                  }
                  else
                  {
                	//caso exista associa o estabelecimento aos trabalhadores
                    esta = estabCache.get(value);
                    if (esta == null)
                    {
                      esta = (EstabelecimentosData) BaseProvider.getInstance().getEvoProvider().load(EstabelecimentosData.class, eid);
                      estabCache.put(value, esta);
                    }
                  }
                  // The row receives both the establishment object and its trimmed name.
                  // TrabalhadoresData later gets the object through set.
                  hash[i].put("to_estabelecimento_id", esta);
                  hash[i].put(TR_IMPORT_NAMES_TO_TRAB.get("Local Trabalho"), value.toString().trim());
                }
                else if (Importer.NAMES[j].indexOf("Data ") == 0)
                {
                  // Any heading that starts with 'Data ' is parsed by DateUtils.guessDate, and the
                  // cast expects the importer to deliver it as a String. An unparseable date is
                  // dropped instead of stored.
                  value = DateUtils.guessDate((String) value);
                  if (value != null)
                    hash[i].put(TR_IMPORT_NAMES_TO_TRAB.get(Importer.NAMES[j]), value);
                }
                else
                {
                  // Sex is reduced to its first letter in lower case. An empty or missing value,
                  // or any other letter, defaults to 'm'. Example: 'Feminino' gives 'f', and 'X'
                  // gives 'm'.
                  if (Importer.NAMES[j].equals("Sexo"))
                  {
                    if (value == null || ((String) value).length() == 0)
                      value = "m";
                    else
                    {
                      value = ((String) value).substring(0, 1).toLowerCase();
                      if (!value.equals("m") && !value.equals("f"))
                        value = "m";
                    }
                  }
                  // Other headings are stored trimmed under their mapped field; missing values are
                  // left out.
                  if (value != null)
                    hash[i].put(TR_IMPORT_NAMES_TO_TRAB.get(Importer.NAMES[j]), value.toString().trim());
                }
              }
            }
          }
          // Second pass: every row still present becomes a new worker with perfil 1 and the
          // establishment resolved in the first pass.
          for (int i = 0; i < hash.length; i++)
          {
            if (hash[i] != null)
            {
              TrabalhadoresData tr = new TrabalhadoresData();
              tr.setHashData(hash[i]);
              tr.set("to_estabelecimento_id", hash[i].get("to_estabelecimento_id"));
              tr.setPerfil(new Integer(1));
              tr.save();
            }
          }
          // Third pass: workers already stored and named in the file get inactivo 'n' and are
          // saved again.
          for (int i = 0; i < activate.size(); i++)
          {
            TrabalhadoresData trabalhadorR = (TrabalhadoresData) BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, (Integer) activate.elementAt(i));
            trabalhadorR.setInactivo("n");
            trabalhadorR.save();
          }
        }
        // The reload also runs when the importer returned no rows.
        reload(INDEX_EMPRESA);
      }
      catch (Exception ex)
      {
        ErrorLogger.logException(ex);
        JOptionPane.showMessageDialog(this, "Erro a importar", "Erro...", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  
  /**
   * Dismissal import for the loaded company. Each row's name is matched against the company's
   * workers and its date is parsed; matched rows with a valid date get data_demissao set and
   * saved. A report then lists dismissed names, names without a valid date and names not found.
   * Errors are logged and shown as a generic message.
   */
  private void excelDemissoes()
  {
    FileDialog fd = new FileDialog(this, "Escolha um ficheiro Excel:", FileDialog.LOAD);
    fd.setDirectory(System.getProperty("user.home"));
    fd.setFilenameFilter(new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        return (name != null) && (name.indexOf(".xls") != -1);
      }
    });
    fd.setVisible(true);
    String filename = fd.getFile();
    if (filename != null)
    {
      filename = fd.getDirectory() + File.separator + filename;
      try
      {
        Importer importer = new Importer(this, filename, true, Importer.TIPO_DEMISSOES);
        Hashtable<String, Object>[] hash = (Hashtable<String, Object>[]) importer.getMultipleData();
        Vector<String[]> invalidos = new Vector<String[]>();
        Vector<String[]> validos = new Vector<String[]>();
        Vector<String[]> semData = new Vector<String[]>();
        if (hash != null)
        {
          IDObject[] trab = this.fichaProvider.getAllTrabalhadoresForEmpresa(this.empresa.getId());
          HashMap<String, Integer> trabalhadores = new HashMap<String, Integer>();
          for (int i = 0; i < trab.length; i++)
            trabalhadores.put(StringPlainer.convertString(trab[i].toString().trim().toLowerCase()), trab[i].getID());
          for (int i = 0; i < hash.length; i++)
          {
            for (int j = 0; j < Importer.NAMES_DEMISSAO.length; j++)
            {
              if (hash[i] != null)
              {
                Object value = hash[i].remove(Importer.NAMES_DEMISSAO[j]);
                if (Importer.NAMES_DEMISSAO[j].equals("Nome do Funcionário"))
                {
                  // An unknown name goes to invalidos and drops the row. A row without a name is
                  // dropped with no report entry.
                  if (value != null && !trabalhadores.containsKey(StringPlainer.convertString(value.toString().trim().toLowerCase())))
                  {
                    // Report entries hold the trimmed name and convertString(name, false, false);
                    // only the second is printed.
                    invalidos.add(new String[]{value.toString().trim(), StringPlainer.convertString(value.toString().trim(), false, false)});
                    hash[i] = null;
                  }
                  else if (value != null)
                  {
                    // The matched id is kept in the row under 'id' for the save pass.
                    Integer tID = trabalhadores.get(StringPlainer.convertString(value.toString().trim().toLowerCase()));
                    hash[i].put("id", tID);
                    validos.add(new String[]{value.toString().trim(), StringPlainer.convertString(value.toString().trim(), false, false)});
                  }
                  else
                    hash[i] = null;
                }
                else if (Importer.NAMES_DEMISSAO[j].equals("Data Demissão"))
                {
                  // Moving the last validos entry into semData presumes that this row's name was
                  // accepted into validos earlier in the same row. That holds when the name
                  // heading comes before the date heading in Importer.NAMES_DEMISSAO.
                  value = DateUtils.guessDate((String) value);
                  if (value != null)
                    hash[i].put(TR_IMPORT_NAMES_TO_DEMISSOES.get(Importer.NAMES_DEMISSAO[j]), value);
                  else
                  {
                    hash[i] = null;
                    semData.add(validos.remove(validos.size()-1));
                  }
                }
              }
            }
          }
          // Save pass: each row that kept both an id and a parsed date gets that dismissal date.
          for (int i = 0; i < hash.length; i++)
          {
            if (hash[i] != null)
            {
              TrabalhadoresData tr = (TrabalhadoresData) 
            	BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, (Integer) hash[i].get("id"));
              tr.setData_demissao((Date) hash[i].get("data_demissao"));
              tr.save();
            }
          }
          // The report has three sections: dismissed, without a date or with an invalid one, and
          // not found. Each line is the plain form of a name.
          StringBuilder buff = new StringBuilder("");
          buff.append("Demitidos:\n");
          for (int i = 0; i < validos.size(); i++)
            buff.append(validos.elementAt(i)[1] + "\n");
          buff.append("\nSem data ou data inválida:\n");
          for (int i = 0; i < semData.size(); i++)
            buff.append(semData.elementAt(i)[1] + "\n");
          buff.append("\nNão encontrados na base de dados:\n");
          for (int i = 0; i < invalidos.size(); i++)
            buff.append(invalidos.elementAt(i)[1] + "\n");
          new LongMessageDialog(this, false, buff.toString(), new Dimension(600, 500));
        }
        reload(INDEX_EMPRESA);
      }
      catch (Exception ex)
      {
        ErrorLogger.logException(ex);
        JOptionPane.showMessageDialog(this, "Erro a importar", "Erro...", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  
  
  /**
   * Lets the user pick another establishment of the loaded company for the loaded worker. On a
   * choice, the worker is re-linked and saved, then the establishment level and the worker list
   * are reloaded. Without a loaded worker, the list action does nothing and returns false;
   * failures are only logged.
   */
  public void mudarEstabelecimento()
  {
    ListAction lAction = new ListAction()
    {
      public String getListActionName()
      {
        return "Escolher";
      }

      public boolean executeListAction(int line, Object value)
      {
        if (ClientesWindow.this.trabalhador == null)
          return false;
        try
        {
          EstabelecimentosData eatabelecimentoNovo = (EstabelecimentosData) BaseProvider.getInstance().getEvoProvider().load(EstabelecimentosData.class, ((IDObject) value).getID());
          ClientesWindow.this.trabalhador.set("to_estabelecimento_id", eatabelecimentoNovo);
          ClientesWindow.this.trabalhador.save();
          // trabalhador is cleared before the reload, so the moved worker is no longer the loaded
          // one.
          ClientesWindow.this.trabalhador = null;
          reload(INDEX_ESTABELECIMENTO);
          ClientesWindow.this.trabalhadorPanel.reloadList();
          return true;
        }
        catch (Exception ex)
        {
          ErrorLogger.logException(ex);
        }
        return false;
      }
    };
    try
    {
      // empresa must be loaded. Each row's id is the establishment id that is loaded when the row
      // is chosen.
      ColumnizedObjectArray[] IDObjs = this.fichaProvider.getAllEstabelecimentosForEmpresa(this.empresa.getId());
      ListActionDialog<IDObject> dialog = new ListActionDialog(this, "Escolher Estabelecimento", new String[] { "Designação" }, new Vector<ColumnizedObjectArray>(Arrays.asList(IDObjs)), lAction);
      dialog.setSize(250, 200);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      ErrorLogger.logException(ex);
    }
  }


  /**
   * Opens the window on a given record by walking up from it. A worker yields its establishment
   * and that establishment's company, an establishment yields its company, and a company stands
   * alone. Any other object leaves all three null and the panels empty. The establishment sub-tab
   * is chosen first: 'Trabalhadores' for a worker, 'Dados' for an establishment.
   */
  public void setJDOObject(EvoDataObject<?> object)
  {
    this.empresa = null;
    this.estabelecimento = null;
    this.trabalhador = null;
    // This first reload blanks the company panel with all levels cleared, before the new record is
    // resolved.
    reload(ClientesWindow.INDEX_EMPRESA);
    if (object instanceof TrabalhadoresData)
    {
      this.tabbedPane.setSelectedIndex(1);
      this.trabalhador = (TrabalhadoresData) object;
      this.estabelecimento = (EstabelecimentosData) this.trabalhador.get("to_estabelecimento_id");
      this.empresa = (EmpresasData) this.estabelecimento.get("to_empresa_id");
    }
    else if (object instanceof EstabelecimentosData)
    {
      this.tabbedPane.setSelectedIndex(0);
      this.estabelecimento = (EstabelecimentosData) object;
      this.empresa = (EmpresasData) this.estabelecimento.get("to_empresa_id");
    }
    else if (object instanceof EmpresasData)
      this.empresa = (EmpresasData) object;
    if (this.empresa != null)
    {
      try
      {
        // If loading fails, two empty rows take the place of the protocol elements, so the company
        // panel still gets an array.
        this.elementosProtocolo = this.clientesProvider.getElementosProtocoloForEmpresa(this.empresa.getId(), 2);
      }
      catch (Exception ex)
      {
        DialogException.showExceptionMessage(ex, "Erro a carregar dados do protocolo.", true);
        this.elementosProtocolo = new Integer[2][0];
      }
    }
    // The company is reloaded and selected before the establishment and worker are picked in their
    // panels, since reload(INDEX_EMPRESA) is what hands the company to estabelecimentoPanel.
    reload(ClientesWindow.INDEX_EMPRESA);
    if (this.empresa != null)
      select(ClientesWindow.INDEX_EMPRESA);
    if (this.estabelecimento != null)
      this.empresaPanel.setSelectedEstabelecimento(this.estabelecimento);
    if (this.trabalhador != null)
      this.trabalhadorPanel.setSelectedTrabalhador(this.trabalhador);
  }

  @Override
  public void postSetup()
  {
   }

  /**
   * Lists the companies returned by getAllEmpresasDeleted. Choosing one sets its inactivo to 'n'
   * and saves it; the loaded company and the panels are not reloaded here.
   */
  public void restaurarEmpresa()
  {
    ListAction lAction = new ListAction()
    {
      public String getListActionName()
      {
        return "Restaurar";
      }

      public boolean executeListAction(int line, Object value)
      {
        try
        {
          EmpresasData empresaR = (EmpresasData) BaseProvider.getInstance().getEvoProvider().load(EmpresasData.class, ((IDObject) value).getID());
          empresaR.setInactivo("n");
          empresaR.save();
          return true;
        }
        catch (Exception ex)
        {
          DialogException.showExceptionMessage(ex, "Erro a restaurar a Empresa", true);
        }
        return false;
      }
    };
    try
    {
      IDObject[] empresas = this.fichaProvider.getAllEmpresasDeleted();
      ListActionDialog<IDObject> dialog = new ListActionDialog<IDObject>(this, "Restaurar Empresa", new String[] { "Designação Social" }, new Vector<IDObject>(Arrays.asList(empresas)), lAction);
      dialog.setSize(250, 200);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a criar lista de Empresas", true);
    }
  }

  /**
   * Needs a loaded company and lists its deleted establishments; choosing one reactivates and
   * saves it before the combos are refreshed. The list action is built before the company check,
   * so with no company nothing is shown.
   */
  public void restaurarEstabelecimento()
  {
    ListAction lAction = new ListAction()
    {
      public String getListActionName()
      {
        return "Restaurar";
      }

      public boolean executeListAction(int line, Object value)
      {
        try
        {
          EstabelecimentosData estabelecimentoR = (EstabelecimentosData) BaseProvider.getInstance().getEvoProvider().load(EstabelecimentosData.class, ((IDObject) value).getID());
          estabelecimentoR.setInactivo("n");
          estabelecimentoR.save();
          // As with Activar, the active establishments are listed again with the restored one chosen.
          empresaPanel.getEstabelecimentosFiltrosCombo().setSelectedItem(EstabelecimentosActivos.getFiltro());
          empresaPanel.fillEstabelecimentosCombo((IDObject) value);
          return true;
        }
        catch (Exception ex)
        {
          DialogException.showExceptionMessage(ex, "Erro a restaurar o Estabelecimento", true);
        }
        return false;
      }
    };
    if (this.empresa == null)
      return;
    try
    {
      IDObject[] estabelecimentos = this.fichaProvider.getAllEstabelecimentosDeletedForEmpresa(this.empresa.getId());
      ListActionDialog<IDObject> dialog = new ListActionDialog<IDObject>(this, "Restaurar Estabelecimento", new String[] { "Nome" }, new Vector<IDObject>(Arrays.asList(estabelecimentos)), lAction);
      dialog.setSize(250, 200);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a criar lista de Estabelecimentos", true);
    }
  }

  /**
   * Needs a loaded establishment and lists its deleted workers. Choosing one sets inactivo to 'n',
   * saves it and reloads the establishment level.
   */
  public void restaurarTrabalhador()
  {
    ListAction lAction = new ListAction()
    {
      public String getListActionName()
      {
        return "Restaurar";
      }

      public boolean executeListAction(int line, Object value)
      {
        try
        {
          TrabalhadoresData trabalhadorR = (TrabalhadoresData) BaseProvider.getInstance().getEvoProvider().load(TrabalhadoresData.class, ((IDObject) value).getID());
          trabalhadorR.setInactivo("n");
          trabalhadorR.save();
          reload(INDEX_ESTABELECIMENTO);
          return true;
        }
        catch (Exception ex)
        {
          DialogException.showExceptionMessage(ex, "Erro a restaurar o Trabalhador", true);
        }
        return false;
      }
    };
    if (this.estabelecimento == null)
      return;
    try
    {
      IDObject[] trabalhadores = this.fichaProvider.getAllTrabalhadoresDeletedForEstabelecimento(this.estabelecimento.getId());
      ListActionDialog<IDObject> dialog = new ListActionDialog<IDObject>(this, "Restaurar Trabalhador", new String[] { "Nome" }, new Vector<IDObject>(Arrays.asList(trabalhadores)), lAction);
      dialog.setSize(250, 200);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a criar lista de Trabalhadores", true);
    }
  }

  /**
   * true opens UserWindow with a null company id. false opens it for the loaded company, and
   * refuses with a message when no company is loaded.
   */
  protected void utilizadorWeb(boolean SHST)
  {
    if (!SHST)
    {
      if (this.empresa == null)  
      {
        JOptionPane.showMessageDialog(this, "Tem de escolher uma empresa", "Erro...", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    try
    {
      UserWindow window = new UserWindow(this, SHST ? null  : this.empresa.getId());
      window.setVisible(true);
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a estabelecer a ligação com a página", true);
    }
  }

  /**
   * Opens NoticiasDialog; a failure while building it is shown as a loading error.
   */
  public void noticias()
  {
    try
    {
      NoticiasDialog dialog = new NoticiasDialog(this);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a carregar notícias", true);
    }
  }

  /**
   * Lists the loaded worker's earlier sheets from getAllFichasForTrabalhador, showing their date.
   * Choosing one passes the row id to printFicha as an exam id. A failing print is only logged,
   * and the list action then returns false.
   */
  public void imprimirFicha()
  {
    ListAction lAction = new ListAction()
    {

      public String getListActionName()
      {
        return "Escolher";
      }

      public boolean executeListAction(int line, Object value)
      {
        if (ClientesWindow.this.trabalhador == null)
          return false;
        try
        {
          ClientesWindow.this.printFicha(((IDObject) value).getID());
          return true;
        }
        catch (Exception ex)
        {
          ErrorLogger.logException(ex);
        }
        return false;
      }

    };
    if (this.trabalhador == null)
      return;
    Vector<IDObject> linhas;
    try
    {
      IDObject[] fichas = this.fichaProvider.getAllFichasForTrabalhador(this.trabalhador.getId());
      linhas = new Vector<IDObject>(Arrays.asList(fichas));
    }
    catch (Exception ex)
    {
      DialogException.showExceptionMessage(ex, "Erro a criar lista de Fichas anteriores", true);
      return;
    }
    ListActionDialog<IDObject> dialog = new ListActionDialog<IDObject>(this, "Imprimir Fichas Anteriores", new String[] { "Data" }, linhas, lAction);
    dialog.setSize(250, 200);
    dialog.setVisible(true);
  }

  /**
   * Loads the exam by id and prints its stored PDF bytes. The file name comes from the exam's own
   * worker, not from trabalhador: the name goes through StringPlainer, then spaces become
   * underscores, e.g. a plain result 'A B C' gives 'A_B_C'. A missing exam raises an exception,
   * which imprimirFicha logs.
   */
  private void printFicha(Integer exameID) throws Exception
  {
    ExamesData exame = (ExamesData) BaseProvider.getInstance().getEvoProvider().load(ExamesData.class, exameID);
    if (exame == null)
      throw new Exception("Não existe exame");
    byte[] pdf = exame.getPdf();
    TrabalhadoresData trabalhadorExame = exame.toTrabalhador_id();
    String nomeFicheiro = StringPlainer.convertString(trabalhadorExame.getNome());
    nomeFicheiro = nomeFicheiro.replaceAll(" ", "_");
    ExamePDF ePDF = new ExamePDF();
    ePDF.print(pdf, nomeFicheiro);
  }

  /**
   * Passes the tracker to the establishment and worker panels only.
   */
  public void setTracker(SHSTTrackerInterface tracker)
  {
    this.estabelecimentoPanel.setTracker(tracker);
    this.trabalhadorPanel.setTracker(tracker);
  }

  /**
   * Prints a label for the loaded worker; empresa is expected to be loaded as well. Sex prints 'M'
   * only for 'm', and any other value, null included, prints 'F'. Missing dates print '--', and
   * other missing fields print nothing after their caption.
   */
  public void imprimirEtiquetaTrabalhador()
  {
    if (this.trabalhador == null)
      return;
    String nomeEmpresa = this.empresa.getDesignacao_social();
    String nomeTrabalhador = this.trabalhador.getNome();
    String numeroMecanografico = this.trabalhador.getNumero_mecanografico();
    String sexo = "m".equals(this.trabalhador.getSexo()) ? "M" : "F";
    Date data = this.trabalhador.getData_nascimento();
    String dataNascimento = data != null ? DF.format(data) : "--";
    String nacionalidade =  this.trabalhador.getNacionalidade();
    data = this.trabalhador.getData_admissao();
    String dataAdmissao = data != null ? DF.format(data) : "--";
    String categoria =  this.trabalhador.getCategoria();
    String funcao = this.trabalhador.getFuncao_proposta();
    
    try
    {
      // The label layout record is looked up by the id from clientesProvider and loaded before the
      // printer is built.
      Integer id = this.clientesProvider.getEtiquetaID();
      EtiquetasData etiqueta = (EtiquetasData) BaseProvider.getInstance().getEvoProvider().load(EtiquetasData.class, id);
      EtiquetaPrinter printer = new EtiquetaPrinter(etiqueta);
      Vector<Object[]> linhas = new Vector<Object[]>();
      // Each line is an Object[] of text followed by a Double, and one line may hold two such
      // pairs. The same label record and printer serve establishment labels.
      linhas.add(new Object[]{ nomeEmpresa, new Double(1) });
      linhas.add(new Object[]{ nomeTrabalhador, new Double(1) });
      linhas.add(new Object[]{ "Nº mec.:" + (numeroMecanografico != null ? numeroMecanografico.toString() : ""), new Double(0.8), "Sexo:" + sexo, new Double(0.2) });
      linhas.add(new Object[]{ "Data nasc:" + dataNascimento, new Double(0.4), "Nacionalidade:" + (nacionalidade != null ? nacionalidade : ""), new Double(0.85) });
      linhas.add(new Object[]{ "Data adm.:" + dataAdmissao, new Double(0.4), "Categoria:" + (categoria != null ? categoria : ""), new Double(0.6) });
      linhas.add(new Object[]{ "Função:" + (funcao != null ? funcao : ""), new Double(1) });
      printer.print(linhas);
    }
    catch (Exception ex) 
    {
      DialogException.showExceptionMessage(ex, "Erro a carregar etiqueta.", true);
    }
  }
  
  /**
   * Prints the loaded establishment's address label with four lines: the company designation, the
   * contact name (empty when there is no contact), the address, and the postal code and locality
   * joined by a space. A null postal code or locality becomes an empty string.
   */
  public void imprimirEtiquetaEstabelecimento()
  {
    if (this.estabelecimento == null)
      return;
    String nomeEmpresa = this.empresa.getDesignacao_social();
    ContactosData contacto = (ContactosData) this.estabelecimento.get("to_contacto_id");
    String nomeContacto = "";
    if (contacto != null)
      nomeContacto = contacto.getNome();
    String morada = this.estabelecimento.getMorada();
    String codigoPostal =  this.estabelecimento.getCodigo_postal();
    String local = this.estabelecimento.getLocalidade();
    
    
    try
    {
      Integer id = this.clientesProvider.getEtiquetaID();
      EtiquetasData etiqueta = (EtiquetasData) BaseProvider.getInstance().getEvoProvider().load(EtiquetasData.class, id);
      EtiquetaPrinter printer = new EtiquetaPrinter(etiqueta);
      Vector<Object[]> linhas = new Vector<Object[]>();
      linhas.add(new Object[]{ nomeEmpresa, new Double(1) });
      linhas.add(new Object[]{ nomeContacto, new Double(1) });
      linhas.add(new Object[]{ morada, new Double(1) });
      linhas.add(new Object[]{ (codigoPostal != null ? codigoPostal : "") + " " + (local != null ? local : ""), new Double(1) });
      printer.print(linhas);
    }
    catch (Exception ex) 
    {
      DialogException.showExceptionMessage(ex, "Erro a carregar etiqueta.", true);
    }
  }

  /**
   * Lets the user pick an existing person and creates a worker in the loaded establishment from
   * that person through clientesProvider. The establishment level is reloaded only when that call
   * returns true. Failures, including those of the search, are only logged.
   */
  private void importarPessoaToTrabalhador()
  {
    try
    {
      // Cria a janela de pesquisa...
      SearchDialog searchDialog = new SearchDialog(SearchExecuterFactory.getSearchExecuter(EvoPessoaData.class), null, false, null, true);

      // Pesquisa a pessoa...
      Integer evoPessoaID = (Integer) searchDialog.getSelected();
      EvoPessoaData pessoaData = PessoasDataProvider.getProvider().loadPessoaByID(evoPessoaID);
      if (pessoaData != null)
      {
        if (this.clientesProvider.createTrabalhadorFromPessoa(pessoaData, this.estabelecimento))
          reload(INDEX_ESTABELECIMENTO);
      }
    }
    catch (Exception e)
    {
      ErrorLogger.logException(e);
    }   
  }
  
  /**
   * Called when the worker choice changes. A chosen worker is loaded, and selected only when
   * neither the company nor the establishment editor is being edited; a load failure leaves no
   * worker. With no choice, a loaded worker is unselected first. The worker panel is reloaded in
   * every case.
   */
  protected void trabalhadorSelected()
  {
    Integer id = this.trabalhadorPanel.getSelectedTrabalhador();
    if (id != null)
    {
      try
      {
        this.trabalhador = (TrabalhadoresData) BaseProvider.getInstance()
                                                      .getEvoProvider()
                                                      .load(TrabalhadoresData.class, id);
      }
      catch (Exception ex)
      {
        DialogException.showExceptionMessage(ex, "Erro a carregar o trabalhador", true);
        this.trabalhador = null;
      }
      if (!isEditing(INDEX_EMPRESA) && !isEditing(INDEX_ESTABELECIMENTO))
        select(INDEX_TRABALHADOR);
    }
    else
    {
      if (this.trabalhador != null)
        unselect(INDEX_TRABALHADOR);
      this.trabalhador = null;
    }
    reload(INDEX_TRABALHADOR);
  }

  /**
   * A company counts as active when it has no cancellation date; with no company loaded, it is not
   * active.
   */
  public boolean empresaIsActiva()
  {
    boolean activa = false;
    if (this.empresa != null)
      activa = this.empresa.getData_cancelamento() == null;
    return activa;
  }

  /**
   * Only the value 'y' marks an establishment inactive, so null or 'n' count as active. With no
   * establishment loaded, the result is false.
   */
  public boolean estabelecimentoIsActivo()
  {
    boolean activo = false;
    if (this.estabelecimento != null)
      activo = !"y".equals(this.estabelecimento.getInactivo());
    return activo;
  }

  /**
   * Returns true only for a loaded worker whose inactivo is 'y'; with no worker loaded, it returns
   * false.
   */
  public boolean trabalhadorIsInactivo()
  {
    boolean inactivo = false;
    if (this.trabalhador != null)
      inactivo = "y".equals(this.trabalhador.getInactivo());
    return inactivo;
  }

  /**
   * Marks the loaded establishment active and saves it. It then switches the filter combo to
   * active establishments and refills the list with the previously selected item, which is read
   * before the filter changes so it can be handed back. An EvoDataException is logged and yields
   * false; with no establishment, nothing happens and false is returned.
   */
  public boolean activateEstabelecimento()
  {
    boolean activated = false;
    if (this.estabelecimento != null)
    {
      this.estabelecimento.setInactivo("n");
      try
      {
        this.estabelecimento.save();
        IDObject selected = (IDObject) this.empresaPanel.getEstabelecimentosCombo().getSelectedItem();
        this.empresaPanel.getEstabelecimentosFiltrosCombo().setSelectedItem(EstabelecimentosActivos.getFiltro());
        this.empresaPanel.fillEstabelecimentosCombo(selected);
        activated = true;
      }
      catch (EvoDataException e)
      {
        ErrorLogger.logException(e);
      }
    }
    return activated;
  }
  
  /**
   * Marks the loaded worker active, saves it and reloads the establishment level. Returns false
   * when no worker is loaded, or when the save throws an EvoDataException, which is logged.
   */
  public boolean activateTrabalhador()
  {
    boolean activated = false;
    if (this.trabalhador != null)
    {
      this.trabalhador.setInactivo("n");
      try
      {
        this.trabalhador.save();
        reload(INDEX_ESTABELECIMENTO);
        activated = true;
      }
      catch (EvoDataException e)
      {
        ErrorLogger.logException(e);
      }
    }
    return activated;
  }
}
