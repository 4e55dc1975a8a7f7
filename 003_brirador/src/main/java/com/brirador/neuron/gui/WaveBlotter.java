/*
 * Shows trading waves in a Swing table and lets the user cancel, replace, fill at strike or hand
 * selected waves to an algorithm. Rows come from a WaveVector whose table model is wrapped by a
 * TableSorter, and that sorter is the model the table shows, so renderers, editors and actions
 * convert view rows to model rows through the sorter. Header presses, column moves and margin
 * changes are tracked in shared flags so that a mouse release either saves the column layout or
 * records a sort key. Basket events append waves only for the baskets listed in currentBaskets. A
 * non-null connection must be supplied at construction, setParent must run before
 * initBlotterLayout or showAll, and setPane must run before setTitle.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.FilterTableModel;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.client.WaveVector;
import com.brirador.neuron.client.WaveVectorTableModel;
import com.brirador.neuron.gui.menus.WavePopupMenu;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AbstractCellEditor;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class WaveBlotter
    extends AbstractWaveBlotter
    implements MouseListener,ActionListener,IBlotterLayout,
               IFilterableBlotter, BasketListener, Flashable {

  JScrollPane              scrollpane;
  /**
   * Set by the column model listener during a header drag and read on header release, where true
   * means save the layout and false means the click was a sort click.
   */
  boolean                  columnLayoutHasChanged = false;
  /**
   * True only between a header press and its release, so width changes outside a user drag are not
   * counted as layout changes.
   */
  boolean                  mouseHasBeenPressed    = false;
  /**
   * Counts columnMoved events within one header press; the first two are tolerated and the third
   * marks the layout as changed.
   */
  int                      columnMoves            = 0;
  /**
   * View column index taken from the last header click and used by sortTable; getColumnIndexAtX
   * gives -1 when the click falls past the last column.
   */
  int                      sortedColumn           = 0;
  boolean                  columnsLocked          = false;
  boolean                  sortAscending          = true;
  /**
   * Built with data type 2, the same value getPTSDataType returns.
   */
  private FilterUtility    filter;

  static public final String BLOTTER_NAME = "Wave";

  //Data Model of this Blotter
  WaveVector               waves;
  /**
   * Passed on to cancel and replace dialogs.
   */
  OrderBlotter             orderblotter;
  private WaveDetailBlotter wavedetailblotter;

  //GUI
  JPanel                   buttonPanel;
  JButton                  buttonCancel;
  JButton                  buttonReplace;
  JButton                  showAllButton;

  JTable                   table;
  WaveVectorTableModel             tableModel;
  TableSorter                          sorter;

  boolean                  isMouseEntered        = false;
  /**
   * Stays true until modifyCustomColumns runs; while true, addCustomColumn does not report new
   * columns to the layout data.
   */
  boolean                  loadingFromDB         = true;
  boolean                  newColumnLayoutIsBeingSet = false;
  ZConnection                     zconn;
  JFrame                   parentFrame;
  JInternalFrame           pane;
  int                      selectedRow           = -1;
  int                      flag                  = 0;
  UserProfile              userProfile;
  BaseBlotterLayout        baseBlotterLayout;
  BlotterLayoutData        blotterLayoutData;
  /**
   * Baskets whose waves are currently listed; basketExecuted adds a new wave only when its basket
   * is in here, and showAll and switchBasket replace the contents.
   */
  private Vector           currentBaskets = new Vector();
  JTextField exchangeField;
  /**
   * Also supplies the scrolling option checked by updateTableViewPosition.
   */
  private WavePopupMenu wavePopupMenu = new WavePopupMenu(this);
  protected ColumnPreferenceRenderer columnPreferenceRenderer;
  protected ColumnPreferenceModel columnPreferenceModel;


  /**
   * The order matters: waves must exist before createComponents takes its table model,
   * setConnection reads the user profile from zconn and so needs it non-null, and the filter is
   * built last because it needs tableModel.
   */
  public WaveBlotter(ZConnection zconn, OrderBlotter orderblotter, WaveDetailBlotter wavedetailblotter) {

    this.orderblotter = orderblotter;
    this.wavedetailblotter = wavedetailblotter;
    waves = new WaveVector();
    this.setConnection(zconn);
    createComponents();
    filter = new FilterUtility(this, tableModel, (short) 2);
  }

  public boolean isAdminUROutSupported() {
    return true;
  }

  /**
   * Without a connection, this returns without showing anything. Otherwise it builds the
   * components only if they do not exist yet, then shows the blotter.
   */
  public void showBlotter() {
      if (zconn == null)
        return;

      if (table == null)
        createComponents();
      setVisible(true);
  }
  
  /**
   * Unlike setConnection, this does not read a user profile, so userProfile keeps its previous
   * value.
   */
  public void setDummyConnection(ZConnection in_zconn) {
      this.zconn = in_zconn;
  }

  public void setConnection(ZConnection zconn) {
      
    this.zconn =  zconn;
    this.userProfile = this.zconn.getUserProfile();
  }


  /**
   * Replaces both the wave list and the model's source, then repaints and scrolls to the last row
   * if scrolling is enabled.
   */
  public void addWaves(WaveVector in_w) {
    this.waves = in_w;
    tableModel.setSource(in_w);
    this.updateData(null);
    updateTableViewPosition();
  }

  /**
   * Hands the given vector to the current list's add rather than replacing the model source as the
   * WaveVector overload does.
   */
  public void addWaves(Vector in_v) {
    waves.add(in_v);
    this.updateData(null);
    updateTableViewPosition();
  }
  public WaveVector getWaves() {
    return waves;
  }

  /**
   * Goes through the table model's addRow rather than the waves list directly.
   */
  public void addWave(Wave in_wave) {
    tableModel.addRow(in_wave);
    this.updateData(null);
    updateTableViewPosition();
  }


  /**
   * This only acts when the popup menu's scrolling option is on. The scroll is posted with
   * invokeLater, so it runs after the current event has finished and the table reports its new row
   * count; it then scrolls to the cell in the last row, first column.
   */
  private void updateTableViewPosition() {
    if (wavePopupMenu.isScrolling()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {

          table.scrollRectToVisible(table.getCellRect(
            table.getRowCount() - 1, 0, true));

        }
        });
    }
  }

  /**
   * Every call, including a call that hides the blotter, first moves it to (100, 100).
   */
  public synchronized void setVisible(boolean isVisible) {
    setLocation(100, 100);
    super.setVisible(isVisible);
  }

  /**
   * The message callbacks from here down to handleIndication have empty bodies; rows change only
   * through the add, switch, show-all and basket-event methods.
   */
  public void handleOrder(ZOrder w) {
  }

  public void handleOrderCancelRequest(OrderCancel w) {
  }

  public void handleOrderStatusRequest(OrderStatus w) {
  }

  public void handleExecution(Execution w) {

  }

  public void handleReject(Object t) {
  }

  public void handleLocalIndication(Object w) {
  }

  public void handleLocalOrder(Object w) {
  }

  public void handleLocalOrderCancelRequest(Object w) {
  }

  public void handleLocalOrderStatusRequest(Object w) {
  }

  public void handleLocalExecution(Object w) {
  }

  public void handleLocalReject(Object t) {
  }

  public void handleIndication(IOI ioi) {
  }


  private void createComponents(){
    setBackground( new Color( SystemColor.menu.getRGB() ) );
    this.setLayout(new BorderLayout(0,0));

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

    buttonCancel = ButtonIconLoader.createToolbarButton("actions.cancel.gif", "Cancel");
    buttonCancel.addActionListener(this);
    buttonPanel.add(buttonCancel);

    buttonReplace = ButtonIconLoader.createToolbarButton("actions.replace.gif", "Replace");
    buttonReplace.addActionListener(this);
    buttonPanel.add(buttonReplace);
    
    showAllButton = ButtonIconLoader.createToolbarButton("show_all.gif", "Show All");
    showAllButton.addActionListener(this);
    buttonPanel.add(showAllButton);

    // The table model belongs to the wave list, so the waves passed to the constructor are the
    // initial rows.
    tableModel = waves.getTableModel();
    tableModel.addFilterListener(this);

    // The table shows the sorter, not tableModel, so view row numbers differ from model row
    // numbers once a sort is applied.
    sorter = new TableSorter(tableModel);

    table  = new HiddenColumnTable(sorter);

    // Every column except Algorithm gets a RowRenderer here, and the next call gives the Algorithm
    // column its slider renderer and editor and fixes the row height.
    addCellRenderers();
    initializeExecTimeColumn();

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    table.addMouseListener(new MouseClickAdapter(this,table));

    sorter.addMouseListenerToHeaderInTable(table);

    table.getTableHeader().setReorderingAllowed(true);
    table.setRowSelectionAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));

    scrollpane = new JScrollPane(table);
    // Presses and releases on the scroll pane reach mousePressed and mouseReleased below, which
    // pass them to the wave popup menu.
    scrollpane.addMouseListener(this);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    Dimension minimumSize = table.getPreferredSize();
    // Centres the table's bounds within the blotter's current bounds, using the table's preferred
    // size.
    table.setBounds((getBounds().width - minimumSize.width) / 2, (getBounds().height - minimumSize.height) / 2, minimumSize.width, minimumSize.height);

    this.add(scrollpane, BorderLayout.CENTER);
    scrollpane. getViewport().setViewPosition(new Point(0, 0));

    this.setSize(640, 400);

    // These two listeners work as a pair; see the column move counter and the header release
    // handler.
    addColumnModelListener();
    addMouseListenerTableHeader();
    columnPreferenceRenderer = new ColumnPreferenceRenderer();
    // updateData uses this model, so it must exist before any add or refresh call.
    columnPreferenceModel = new ColumnPreferenceModel(this);
  }

  /**
   * For each model column, gives its current view position, and -1 for a column not in the view.
   * For example, with model columns 0, 1, 2 and column 2 dragged to the front, the result is [1,
   * 2, 0].
   */
  public int[] getTableColumnPosInView() {
    int[] viewColArr = new int[table.getModel().getColumnCount()];
    for (int i = 0; i < viewColArr.length; i++) {
      viewColArr[i] = table.convertColumnIndexToView(i);
    }
    return viewColArr;
  }

  /* wait until mouse is released to see what was changed */
  private void addMouseListenerTableHeader() {
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        mouseHasBeenPressed = true;
      }

      // The recorded sort settings are applied only when sortTable is called.
      public void mouseReleased(MouseEvent e) {
        columnMoves = 0;
        if (columnLayoutHasChanged) {
          saveTableColumnLayout();
          columnLayoutHasChanged = false;
        } else {
          // the layout did not change, so this is a sorting click;
          // shift-click sorts descending
          TableColumnModel colModel = table.getColumnModel();
          sortedColumn = colModel.getColumnIndexAtX(e.getX());
          int modifiers = e.getModifiers();
          int shiftMask = MouseEvent.SHIFT_MASK;
          sortAscending = ((modifiers & shiftMask) == 0);
        }
        mouseHasBeenPressed = false;
      }
    });
  }

  private void addColumnModelListener() {
    table.getColumnModel().addColumnModelListener(new
            TableColumnModelListener() {
      public void columnAdded(TableColumnModelEvent e) {
      }

      // Ignoring margin changes when no header press is in progress keeps width changes made by
      // code, such as a layout restore, from being saved as user edits.
      public void columnMarginChanged(ChangeEvent e) {
        if (!mouseHasBeenPressed)
          return;

        columnLayoutHasChanged = true;
      }

      public void columnRemoved(TableColumnModelEvent e) {
      }

      public void columnSelectionChanged(ListSelectionEvent e) {
      }

      // Trace for one drag: the first event raises the count from 0 to 1, the second from 1 to 2,
      // and the third sees 2 > 1 and marks the layout changed; the count is reset on release.
      public void columnMoved(TableColumnModelEvent e) {
        if (columnMoves > 1)
          columnLayoutHasChanged = true;
        else
          columnMoves++;
      }
    });
  }

  /**
   * Does nothing until setBlotterLayout has assigned baseBlotterLayout.
   */
  public void saveTableColumnLayout() {
    if (baseBlotterLayout != null) {
      baseBlotterLayout.saveLayout(table, tableModel);
    }
  }

  /**
   * Looks each model column up by its name; table.getColumn throws IllegalArgumentException if no
   * view column has that identifier.
   */
  public ArrayList getTableColumnWidths() {
    int columnCount = table.getModel().getColumnCount();

    ArrayList columnArrayList = new ArrayList();
    for (int i = 0; i < columnCount; i++) {
      int temp = table.getColumn(tableModel.getColumnName(i)).
                 getPreferredWidth();
      columnArrayList.add(new Integer(temp));
    }

    return columnArrayList;
  }

  /**
   * parentFrame must be a MainPTSFrame, because its basket blotter supplies the baskets.
   */
  public void showAll() {
	  showAll(((MainPTSFrame)this.parentFrame).bblotter.getBaskets());
	}
	/**
	 * Flattens the waves of every given basket into one new list, so baskets with 3 and 2 waves
	 * give 5 rows. It records those baskets as current so that later executions append their
	 * waves, then replaces the displayed list through addWaves.
	 */
	public void showAll(Vector in_bd) {
    WaveVector wv = new WaveVector();
    for (int i = 0; i < in_bd.size(); i++) {
      Basket bd = (Basket) in_bd.get(i);
      Vector w = bd.getWaves();
      for (int j = 0; j < w.size(); j++)
        wv.add(w.get(j));
    }
    currentBaskets = new Vector(in_bd);
    addWaves(wv);
	}

  /**
   * The checks are separate ifs, but a source can match at most one button.
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();

    if (obj == buttonCancel)
      this.cancel();

    if (obj == buttonReplace)
      this.replace();

    if (obj == showAllButton)
      this.showAll();
  }

  public JTable getTable() {
    return table;
  }

  protected TableSorter getSorter() {
    return sorter;
  }

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  /**
   * Fills the detail blotter with the selected wave before the main frame switches to the wave
   * detail view.
   */
  public void showDetails() {
    showSelectedWaveDetails();
    MainPTSFrame.getInstance().menuViewWaveDetail();
  }

  protected AbstractWaveDetailBlotter getDetailBlotter() {
    return wavedetailblotter;
  }

  public WaveDetailBlotter getWaveDetailBlotter() {
    return wavedetailblotter;
  }

  public FilterTableModel getTableModel() {
    return tableModel;
  }
  public OrderBlotter getOrderBlotter() {
    return orderblotter;
  }


  /**
   * A null basket clears the model but leaves waves and currentBaskets as they were. Otherwise the
   * given basket becomes the only current one and a copy of its waves becomes the model through
   * setModel.
   */
  public void switchBasket(Basket in_basket) {
    if (in_basket == null)
      tableModel.setModel(null);
    else {
      currentBaskets.clear();
      currentBaskets.add(in_basket);
      waves = new WaveVector(in_basket.getWaves());
      tableModel.setModel(waves);
    }
      updateTableViewPosition();

  }

  /**
   * For each wave in the given list, registers its child entries as symbols through addSymbols.
   */
  public void updateWaveSymbolStatus(WaveVector in_w) {
    for(int i=0;i<in_w.size();i++) {
      ((Wave) in_w.get(i)).addSymbols(((Wave) in_w.get(i)).getChildren());
    }
  }

  public void mouseEntered(MouseEvent e) {
    isMouseEntered=true;
  }

  public void mouseExited(MouseEvent e) {
    isMouseEntered=false;
  }

  public void mousePressed(MouseEvent e) {
    wavePopupMenu.show(e);
  }

  public void mouseReleased(MouseEvent e) {
    wavePopupMenu.show(e);
  }

  /*
   * This will return false only if all the symbols of the wave are held
   * from action. */
  private boolean isActionAllowed(Wave in_wave) {
    boolean returnVal = false;
    // The wave's parent must be a Basket, and each status symbol is looked up in that basket. For
    // example, if symbol A is held and symbol B is not, reaching B returns true. An empty status
    // list falls through to false.
    Basket d = (Basket)in_wave.getParent();
    Vector v = in_wave.getStatusSymbols();
    for (int i = 0; i < v.size(); i++) {
      if (!d.getSymbol(((WaveSymbolStatus)v.get(i)).getSymbol()).actionHeld) {
        return true;
      }
    }
    return returnVal;
  }

  /*
   * set the cell renderer for each column except the Algorithm column
   */
  private void addCellRenderers() {
      // Each column gets its own RowRenderer instance.
      int numCols = table.getColumnCount();
      for(int i=0;i<numCols;i++) {
          if(!tableModel.getColumnName(i).equals("Algorithm"))
              table.getColumn(tableModel.getColumnName(i)).
                      setCellRenderer(new RowRenderer(this));
      }
  }

  private void initializeExecTimeColumn() {
    // The column is looked up by the name Algorithm, which the model must provide.
    TableColumn execTimeColumn = table.getColumn("Algorithm");

    // The renderer and the editor receive the same model and sorter so that both can map a view
    // row to the wave in that row; the editor builds its own AlgorithmRenderer, separate from this
    // one.
    AlgorithmRenderer r = new AlgorithmRenderer(this);
    r.setWaveVectorTableModel(tableModel);
      AlgorithmEditor e = new AlgorithmEditor();
    e.setWaveVectorTableModel(tableModel);
    r.setTableSorter(sorter);
    e.setTableSorter(sorter);
    execTimeColumn.setCellRenderer(r);

    execTimeColumn.setCellEditor(e);

    // Set row height.
    Dimension sliderPrefSize = ( (JPanel) r.getSliderPanel()).getPreferredSize();
    // Every row takes the slider panel's preferred height so the slider fits in the Algorithm
    // cells.
    table.setRowHeight(sliderPrefSize.height);
  }

  public void updateData(IBlotterData iawe) {
        updateData();
  }

  /**
   * Repaints and then reapplies the column preferences kept under the same key 9 used for this
   * blotter's layout data and cell formatting.
   */
  public void updateData() {
    this.getTable().repaint();
    columnPreferenceModel.setCellValues(9,getTable());
  }

  public void startFlash(int col, int row) {
    columnPreferenceRenderer.flashCell(col, row, getTable());
  }

  /**
   * The same 2 is used for the filter, the title pane lookups, the menu algorithm start and the
   * algorithm panel.
   */
  public short getPTSDataType() {
    return 2;
  }

  protected boolean isIndex() {
    return false;
  }

    public String getBlotterName() {
        return BLOTTER_NAME;
    }

  /**
   * The new column's model index is the current column count, so with 25 columns it becomes index
   * 25. setColumnNo runs before the model registers the column so that the model knows its
   * position. Layout data is notified only after modifyCustomColumns has cleared loadingFromDB.
   */
  public void addCustomColumn(ICustomColumn model) {
    int colCount = tableModel.getColumnCount();
    model.setColumnNo(colCount);
    TableColumn tc = new TableColumn(colCount);
    tc.setHeaderValue(model.getColumnName());
    tableModel.addCustomColumn(model);
    table.addColumn(tc);
    tc.setCellRenderer(new RowRenderer(this));
    tableModel.fireTableDataChanged();
    if (loadingFromDB == true) {
      return;
    }
    blotterLayoutData.notifyAllColumnAdd(9,tc);
  }

  /**
   * Registers the column in the model only; no view column or renderer is added.
   */
  public void setCustomColumn(ICustomColumn model) {
    tableModel.addCustomColumn(model);
    tableModel.fireTableDataChanged();
  }

  /**
   * removeCustomColumn: removes the column from the table and
   * notifies the layout data of the removal.
   *
   * @param columnName String
   */
  public void removeCustomColumn(String columnName) {
    // The model index and the view column must both be read before removal, because neither can be
    // found once the column is gone.
    int colNo = tableModel.getColumnNo(columnName);
    TableColumn tc = table.getColumn(columnName);
    tableModel.removeCustomColumn(columnName);
    table.removeColumn(tc);
    // After the removal, later model columns shift down by one, so each view column from colNo
    // onward is rebound by name to its new index. For example, removing model column 22 out of 25
    // rebinds the former columns 23 and 24 to 22 and 23, each with a fresh renderer.
    for (int i = 0; i < tableModel.getColumnCount(); i++) {
        if (i >= colNo) {
            TableColumn newTC =
                table.getColumn(tableModel.getColumnName(i));
            newTC.setModelIndex(i);
            newTC.setCellRenderer(new RowRenderer(this));
        }
    }
    sorter.fireTableDataChanged();
    blotterLayoutData.notifyAllColumnRemove(9,
                                            columnName);
  }

  public boolean containsColumn(String colName) {
    return tableModel.containsColumn(colName);
  }

  public HashMap getCustomColumnMap() {
    return tableModel.getCustomColumnMap();

  }

  public Object[] getCustomColumnNames() {
    return tableModel.getCustomColumns();
  }

  public int getColumnNo(String colName) {
    return tableModel.getColumnNo(colName);
  }

  public void fireBasketDeleted(BasketEvent in_bb) {

    Basket[] tempArray = in_bb.getBaskets();
    // An empty or null wave list does nothing. Waves of deleted baskets are removed; if none
    // remain, the model source is cleared.
    if ((waves != null) && (waves.size() > 0)) {
      WaveVector kept = new WaveVector();
      for (int j = 0; j < waves.size(); j++) {
        Wave wavetemp = (Wave) waves.get(j);
        boolean deleted = false;
        // Each wave's basket ID is compared against every deleted basket's ID; a single match is
        // enough to drop the wave.
        for (int i = 0, n = tempArray.length; i < n; i++) {
          if (wavetemp.getBasketID().equals(tempArray[i].getID()))
            deleted = true;
        }
        if (!deleted)
          kept.add(wavetemp);
      }
      if (kept.size() == 0) {
        tableModel.setSource(null);
      } else if (kept.size() < waves.size()) {
        addWaves(kept);
      }
    }
  }

  public void setBlotterLayout() {
    // blotterLayoutData must already be set, normally by initBlotterLayout. A saved layout for key
    // 9 is restored onto the table. Without one, the table's current state is captured and
    // registered, so later saveTableColumnLayout calls have a layout to write into.
    baseBlotterLayout = blotterLayoutData.getCurrentLayout(9);
    if (baseBlotterLayout != null) {
      baseBlotterLayout.restoreLayout(table, sorter);
    } else {
      baseBlotterLayout = getBlotterLayout();
      blotterLayoutData.setCurrentLayout(9,
                                         baseBlotterLayout);
    }
    updateUI();
  }

  public BaseBlotterLayout getBlotterLayout() {
    BaseBlotterLayout tmpLayout = new BaseBlotterLayout();
    tmpLayout.saveLayout(table, tableModel);
    return tmpLayout;
  }

  /**
   * The header menu is installed with parentFrame, so setParent must be called first.
   */
  public void initBlotterLayout() {
    blotterLayoutData = BlotterLayoutData.getInstance();
    if (blotterLayoutData == null)
      Log.debug(this, "initBlotterLayout",
                "WaveBlotter unable to obtain blotterLayoutData.");
    setBlotterLayout();
    BlotterLayoutData.addHeaderMenu(parentFrame, table,
                                     9, this);
  }

  public void setParent(JFrame parentObj) {
      parentFrame = parentObj;
  }
   public FilterUtility getFilter() {
        return filter;
    }

    /**
     * Uses the column and direction recorded by the last header click that did not change the
     * layout.
     */
    public void sortTable() {
       sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
    }

   /**
    * pane must have been set through setPane. The filter's name is refreshed after the title
    * changes.
    */
   public void setTitle(boolean filtered) {
      if (filtered) {
          pane.setTitle("Wave Blotter [Filtered]");
      } else {
          pane.setTitle("Wave Blotter");
      }
      filter.setFilterName();
  }
    public String getTitle(){
        return pane.getTitle();
    }

    public void setPane(JInternalFrame pane) {
        this.pane = pane;
    }

    public void updateWave(IBlotterData ibaskerData) {
    }

   protected int getMenuAlgorithmType() {
        return 1;
    }

    public void startMenuAlgorithm(String algorithmName) {

        ArrayList al = new ArrayList();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            // Selected rows are view rows, so each one is mapped through the sorter before the
            // wave is read from the model.
            int row = sorter.getModelRow(selectedRows[i]);
            al.add(tableModel.getRow(row));
        }

        //at this point, the list contains the selected waves
        //taken from the model rows
        PTSManager.startAlgorithm(algorithmName, 2, 1, al);

    }

    public void basketAdded(BasketEvent bee) {
    }

    public void basketRemoved(com.brirador.base.BasketEvent bee) {
    }

    public void basketEdited(com.brirador.base.BasketEvent bee) {
    }

    public void symbolAdded(com.brirador.base.BasketEvent bee) {
    }

    public void symbolRemoved(com.brirador.base.BasketEvent bee) {
    }

    public void symbolEdited(com.brirador.base.BasketEvent bee) {
    }

    public void quoteChanged(com.brirador.base.BasketEvent bee) {
    }

    public void ticketChanged(com.brirador.base.BasketEvent bee) {
    }

    public void basketExecuted(com.brirador.base.BasketEvent bee) {
        // Vector.contains compares with equals, so only executions of baskets shown by showAll or
        // switchBasket add a row.
        if(currentBaskets.contains(bee.getBasket())) {
            tableModel.addRow(bee.getWave());
            updateTableViewPosition();
        }
    }

    public void basketCancelled(com.brirador.base.BasketEvent bee) {
    }

    public void basketReplaced(com.brirador.base.BasketEvent bee) {
    }

    public void waveCancelled(com.brirador.base.BasketEvent bee) {
    }

    public void waveReplaced(com.brirador.base.BasketEvent bee) {
    }

    public void ticketCancelled(BasketEvent bee) {
    }

    public void ticketReplaced(BasketEvent bee) {
    }

    public void waveSymbolEdited(BasketEvent bee) {
    }

    /**
     * The is...Supported methods report which blotter features apply to waves: custom columns,
     * filters, layouts, cancel, replace, menu algorithms and admin UR out return true, and the
     * rest return false.
     */
    public boolean isDeleteSupported() {
      return false;
    }

    public boolean isCustomColumnsSupported() {
      return true;
    }

    public boolean isFiltersSupported() {
      return true;
    }

    public boolean isSortingAndGroupingSupported() {
      return false;
    }

    public boolean isLayoutsSupported() {
      return true;
    }

    public boolean isCreateWaveSupported() {
      return false;
    }

    public boolean isCancelSupported() {
      return true;
    }

    public boolean isReplaceSupported() {
      return true;
    }

    public boolean isAllocateSupported() {
      return false;
    }

    public boolean isMenuDrivenAlgorithmsSupported() {
      return true;
    }

    public boolean isArchivalSupported() {
      return false;
    }

    public boolean isAlertsSupported() {
      return false;
    }

    public boolean isDPTRSupported() {
      return false;
    }

    public boolean isOATSSupported() {
      return false;
    }

    public void delete() {
    }

    public void modifyCustomColumns(String pane) {
      // Once cleared, loadingFromDB stays false, so custom columns added from the dialog and any
      // added later are reported to the layout data.
      loadingFromDB = false;
      CustomColumnPanel.newCreatePanel(this,
                                       this.tableModel.getColumnCount(),
                                       this.zconn).showDialog(parentFrame,
          pane);
    }

    public void modifyFilters() {
      // The title pane is looked up by the same data type 2.
      TitlePaneCollection.getInstance().getTitle((short) 2).addEditFilter();
    }

    public void modifySortingAndGrouping() {
    }

    public void modifyLayouts() {
      TitlePaneCollection.getInstance().getTitle((short) 2).addEditLayout();
    }

    public void createWave() {
    }

    public void cancel() {
      int[] wavesToBeCancelled = this.getSelectedRows();
      if (wavesToBeCancelled.length == 0) {
        ErrorMessages.showErrorMessage("Select a row");
        return;
      }
      // Each selected wave is checked in turn, and the loop stops at the first wave that has no
      // leaves or whose symbols are all held. For example, with three waves selected and the
      // second having zero leaves, the first wave's cancel dialog has already been opened and the
      // third is never reached.
      for (int i = 0; i < wavesToBeCancelled.length; i++) {
        Wave w = (Wave) this.tableModel.getRow(wavesToBeCancelled[i]);
        if (w.getLeavesSh() == 0) {
          JOptionPane.showMessageDialog(this,
                                        "No pending orders for wave: " + w.getID());
          return;
        }
        if (!isActionAllowed(w)) {
          JOptionPane.showMessageDialog(this, "All symbols are held from action");
          return;
        }

        OrderModificationPanel.showCancelDialog(w, this.orderblotter, null);
      }

    }

    public void replace() {
      int[] wavesToBeReplaced = this.getSelectedRows();
      if (wavesToBeReplaced.length == 0) {
        ErrorMessages.showErrorMessage("Select a row");
        return;
      }
      // This follows the same per-wave rules and early stop as cancel, but opens the replace
      // dialog instead.
      for (int i = 0; i < wavesToBeReplaced.length; i++) {
        Wave w = (Wave) this.tableModel.getRow(wavesToBeReplaced[i]);
        if (w.getLeavesSh() == 0) {
          JOptionPane.showMessageDialog(this,
                                        "No pending orders for wave: " + w.getID());
          return;
        }
        if (!isActionAllowed(w)) {
          JOptionPane.showMessageDialog(this, "All symbols are held from action");
          return;
        }
        OrderModificationPanel.showReplaceDialog(w, this.orderblotter, null);
      }

    }

    public void allocate() {
    }

    public void changeAlgorithmState() {
    }
    public void fillAtStrike() {
        int[] wavesToBeFilled = this.getSelectedRows();
        // Exactly one selected row is required; none and several both show the same error.
        if(wavesToBeFilled.length!=1){
            ErrorMessages.showErrorMessage("Fill at strike","Please select a single wave to fill at strike.");
            return;
        }else{
            Wave w = (Wave) this.tableModel.getRow(wavesToBeFilled[0]);
            if(w.getLeavesSh()==0){
                JOptionPane.showMessageDialog(this,"No pending orders for wave: "+w.getID());
                return;
            }else{
                JPanel inputPanel = new JPanel();
                inputPanel.setLayout(new GridLayout(2,2));
                // Kept in a field. The panel is built once and reused on every retry, so what the
                // user typed stays in place after a validation message.
                exchangeField = new JTextField(4);
                exchangeField.setName("Exchange");
                JTextField lastMarketTime = new JTextField(Fields.getCurrentTime());
                inputPanel.add(new JLabel("Exchange:   "));
                inputPanel.add(exchangeField);
                inputPanel.add(new JLabel("Time Sent:  "));
                inputPanel.add(lastMarketTime);
                // The dialog repeats until the input passes validation or the user picks anything
                // but OK. The exchange, after trimming, must be non-empty and at most 15
                // characters long.
                while(true){
                    int conf = JOptionPane.showConfirmDialog(this,inputPanel,"Fill At Strike Price Information",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
                    if(conf == JOptionPane.OK_OPTION){
                        if(exchangeField.getText().trim().equals("")){
                            JOptionPane.showMessageDialog(this,"No Value for Exchange");
                            continue;
                        }else if(exchangeField.getText().trim().length()>15){
                            JOptionPane.showMessageDialog(this,"Exchange cannot exceed 15 characters");
                            continue;
                        }
                        String timeSent = lastMarketTime.getText().trim();
                        if(timeSent.equals("")){
                            JOptionPane.showMessageDialog(this,"No Value for Time");
                            continue;
                        }else{
                            try{
                            // The time must be at most 8 characters. Characters 0-1, 3-4 and 6-7
                            // must parse as hours 0 to 24, minutes 0 to 59 and seconds 0 to 59.
                            // The separators are not checked, and a shorter string throws from
                            // substring and is caught as invalid. For example, "09:30:15" passes,
                            // "9:30:15" fails because "9:" does not parse, and "25:00:00" fails
                            // the hour range.
                            if(timeSent.length()>8) throw new Exception();
                            if(Integer.parseInt(timeSent.substring(0,2))>24 || Integer.parseInt(
                                                                                  timeSent.substring(0,2))<0) throw new Exception();
                            if(Integer.parseInt(timeSent.substring(3,5))>59 ||
                               Integer.parseInt(timeSent.substring(3,5))<0) throw
                            new Exception();
                            if(Integer.parseInt(timeSent.substring(6,8))>59 || Integer.parseInt(
                                                                                   timeSent.substring(6,8))<0) throw
                            new Exception();
                            }catch(Exception ex){
                                JOptionPane.showMessageDialog(this,"Invalid Time Format");
                                continue;
                            }
                            manualFill(w,exchangeField.getText().trim(),lastMarketTime.getText().trim());
                            break;
                        }
                    }else
                    break;
                }
            }
        }
    }



    /**
     * The fill runs inside a ProgressAction scheduled with invokeLater. Its three strings are the
     * in-progress, completion and failure messages, and its run body may throw.
     */
    private void manualFill(final Wave wave,final String exchange,final String time) {
        new ProgressAction("Filling "+wave.getID()+" at strike...","Completed filling "+wave.getID()+" at strike.","Failed to fill "+wave.getID()+" at strike.",true) {
            public void run()throws Throwable{
                wave.manualFill(exchange,time);
            }
        }.invokeLater();
    }

    public void adminUROut() {
      // This local array hides the waves field. A single confirmation then covers every selected
      // wave, and each one gets manualCancel.
      Wave[] waves = this.getSelectedWaves();
      if(waves == null||waves.length==0){
      	ErrorMessages.showErrorMessage("Select a Row");
      	return;
      }
        // Only an explicit Yes continues. Closing the dialog returns CLOSED_OPTION, which aborts.
        int option = JOptionPane.
        showConfirmDialog(MainPTSFrame.getInstance(),
            "You are about to cancel the orders in the \nselected wave. Do you wish to continue?",
            "Admin UR Out",JOptionPane.YES_NO_OPTION);
        if(option != JOptionPane.YES_OPTION){
          return;
        }
      for (int i = 0; i < waves.length; i++) {
          waves[i].manualCancel();
      }
    }

    public void scrolling() {
    }

    public void archive() {
    }

    public void modifyMenuAlgorithms() {
        MainPTSFrame mainFrame = MainPTSFrame.getInstance();
        // Opens the algorithm panel with the same data type 2 and menu type 1 used by
        // startMenuAlgorithm.
        mainFrame.getAlgorithmPanel().show(2, 1);
    }

    public String getResourceBundleKey() {
        return "wave";
    }


  // renders a wave row coloured by its status and side
  static class RowRenderer extends DefaultTableCellRenderer {
    String waveid;
    String side;
    JLabel label;
    int status;
    private final WaveBlotter blotter;

    RowRenderer(WaveBlotter blotter) {
      this.blotter = blotter;
      waveid = null;
      side = null;
    }

    /**
     * Column -1 is expected to give the whole Wave for the row; any other object blanks the cell.
     * The background comes from the wave's status and the text colour from its side, and a
     * selected row gets a border and a darker background. Column preferences are applied last, so
     * they can override the formatting.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
      TableModel model = table.getModel();
      label = (JLabel) super.getTableCellRendererComponent(table,
          value,
          isSelected,
          hasFocus, row, column);

      Object rowObj = model.getValueAt(row, -1);
      if (!(rowObj instanceof Wave)) {
        label.setText("");
        return label;
      }
      Wave wa = (Wave) rowObj;
      this.setBackground(TableColorChooser.getColor(wa.getStatus()));
      this.setForeground(TableColorChooser.getTextColor(wa.getSide()));
      boolean isRowSelected = table.isRowSelected(row);
      if (isRowSelected) {
        this.setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
        this.setBackground(ColorUtils.darkerColor(this.getBackground()));
      }
      int realColIndex = table.convertColumnIndexToModel(column);
      // Model columns 0 and 19 are left-aligned, and the others are right-aligned.
      if (realColIndex == 0 || realColIndex == 19)
        label.setHorizontalAlignment(SwingConstants.LEFT);
      else
        label.setHorizontalAlignment(SwingConstants.RIGHT);
      String formattedString = null;
      // Model indices above 19 are custom columns and are formatted with their ICustomColumn, so
      // index 21 uses getCustomColumn(21); lower indices are formatted by index alone.
      if (realColIndex > 19) {
        formattedString = ColumnSpecs.
                          format(blotter.tableModel.getCustomColumn(realColIndex),
                                 value, 9,
                                 realColIndex);
      }
      else
        formattedString = ColumnSpecs.format(value, 9,
                                             realColIndex);
      label.setText(formattedString);
      return blotter.columnPreferenceRenderer.applyUserPreferences(label,
          9, table, value, isRowSelected, hasFocus,
          row, column);
    }
  }

    /**
     * One panel and its child components are reused for every Algorithm cell, so each call
     * overwrites the fields and colours left by the previous cell.
     */
    static class AlgorithmRenderer
        extends JPanel implements TableCellRenderer {

        JPanel sliderPanel;
        public JLabel labelAlg;
        public JSlider slider; //execution time
        public JLabel label;
        public JCheckBox checkBox;
        public WaveVectorTableModel wvtm;
        public TableSorter ts;
        public AbstractAlgorithm iAlg;
        Integer t;
        Float percent;
        private final WaveBlotter blotter;

        float percentValue; //percentage of target ratio reached
        int sortedRow;
        int status;

        public AlgorithmRenderer(WaveBlotter w) {
            this.blotter = w;
            sliderPanel = new JPanel();
            labelAlg = new JLabel("No Algorithm", JLabel.CENTER);
            slider = new JSlider(0, 60);
            label = new JLabel();
            checkBox = new JCheckBox();
            wvtm = null;
            ts=null;

            t = null;
            percent = null;
            percentValue = 0;
            sortedRow = 0;
            labelAlg.setVerticalAlignment(JLabel.CENTER);
            slider.setOrientation(SwingConstants.HORIZONTAL);
            slider.setPreferredSize(new Dimension(100, 20));
            // Tells the L&F to fill the slider track.
            slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
            slider.setPaintLabels(true);

            JPanel outPanel = new JPanel();
            outPanel.setLayout(new BorderLayout());
            outPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
            outPanel.add(checkBox, BorderLayout.CENTER);

            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            sliderPanel.setLayout(new BorderLayout());
            sliderPanel.add(outPanel, BorderLayout.WEST);
            sliderPanel.add(slider, BorderLayout.CENTER);
            sliderPanel.add(label, BorderLayout.EAST);
            checkBox.setSelected(false);

            // Moving the slider clears the checkbox and echoes the value in the label with two
            // trailing spaces; the editor later trims and parses that label text.
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    checkBox.setSelected(false);
                    label.setText(Integer.toString(slider.getValue())+"  ");
                }
            });
        }

        /**
         * A linear search of the blotter's current waves by ID that returns null when nothing
         * matches; the callers below use the result directly, so the row's ID must be present in
         * waves.
         */
        private Wave getWave(String in_waveID) {
            Wave w = null;
            for (int i = 0; i < blotter.waves.size(); i++) {
                w = (Wave) blotter.waves.elementAt(i);
                if (w.getID().equals(in_waveID)) {
                    break;
                }
                else {
                    w = null;
                }
            }
            return w;
        }

        public Component getTableCellRendererComponent(JTable table,Object value,
            boolean isSelected,boolean hasFocus, int row, int column) {

            // Only Integer values get the slider treatment, and anything else renders as an empty
            // label. The controls are enabled only for a selected cell.
            if (value instanceof Integer) {
                t = (Integer) value;
                slider.setValue(t.intValue());
                label.setText( t.toString()+"  ");
                slider.setEnabled(isSelected);
                label.setEnabled(isSelected);
                checkBox.setEnabled(isSelected);
                // Model column 13 must hold a Float, or the cast throws.
                percent = (Float) table.getModel().
                          getValueAt(row, 13);
                percentValue = percent.floatValue();
                // The view row is mapped through the sorter to find the wave and its algorithm.
                sortedRow = ts.getModelRow(row);
                iAlg = ( (Wave) wvtm.getRow(sortedRow)).
                       getAlgorithm();

                if (iAlg == null) { //no algo attached to wave

                    JPanel output = new JPanel();
                    output.setLayout(new BorderLayout());
                    output.add(labelAlg, BorderLayout.CENTER);

                    // The first column should hold the wave ID; anything else is shown as plain
                    // black-on-white text, with "null" for a missing value.
                    Object o = table.getModel().getValueAt(row,0);
                    if (!(o instanceof String)) {
                      output.setBackground(Color.white);
                      labelAlg.setForeground(Color.black);
                      labelAlg.setText(o==null?"null":o.toString());
                      return output;
                    }
                    status = getWave((String)table.getModel().getValueAt(row,
                        0)).getStatus();

                    labelAlg.setBackground(TableColorChooser.getColor(status));
                    output.setBackground(TableColorChooser.getColor(status));
                    // A side value in column 4 starting with "B" uses the buy text colour, and any
                    // other value uses the sell colour.
                    if (((String) table.getModel().getValueAt(row,
                        4))
                        .startsWith("B")) {
                        labelAlg.setForeground(TableColorChooser.buyTextCol);
                    }
                    else {
                        labelAlg.setForeground(TableColorChooser.sellTextCol);
                    }
                    labelAlg.setFont(TableColorChooser.font);

                    if (table.isRowSelected(row)) {
                        Border matteBorder = BorderFactory.createMatteBorder(2,
                            0, 2, 0,
                            TableColorChooser.rowSelection);
                        output.setBorder(matteBorder);
                        Color c = output.getBackground();
                        output.setBackground(ColorUtils.darkerColor(c));
                    }
                    else {

                        output.setBorder(BorderFactory.createEmptyBorder());
                    }

                    return output;

                } //end if iAlg is null

                else { //has algo, i.e. iAlg != null

                    // This overrides the cell value and fires the change listener. For example,
                    // with a cell value of 30 and an algorithm interval of 45, the label ends up
                    // as "45  " and the checkbox is cleared.
                    slider.setValue(iAlg.getExecTimeIntervalInSeconds());

                    status = getWave(
                        (String) table.getModel().getValueAt(row,
                        0)).getStatus();
                    sliderPanel.setBackground(TableColorChooser.getColor(status));
                    label.setBackground(TableColorChooser.getColor(status));
                    slider.setBackground(TableColorChooser.getColor(status));
                    checkBox.setBackground(TableColorChooser.getColor(status));
                    label.setFont(TableColorChooser.font);
                    slider.setFont(TableColorChooser.font);

                    if (table.isRowSelected(row)) {
                        Border matteBorder = BorderFactory.createMatteBorder(2,
                            0, 2, 0,
                            TableColorChooser.rowSelection);
                        sliderPanel.setBorder(matteBorder);
                        Color c = sliderPanel.getBackground();
                        sliderPanel.setBackground(ColorUtils.darkerColor(c));
                    }
                    else {
                        sliderPanel.setBorder(BorderFactory.createEmptyBorder());
                    }
                    return sliderPanel;
                }

            }
            else {
                t = new Integer(0);
                label.setText("");
                return label;
            }

        }

        public void setWaveVectorTableModel(WaveVectorTableModel in_w) {
            wvtm = in_w;
        }

        public Component getAlgorithmLabel() {
            return labelAlg;
        }

        public void setTableSorter(TableSorter in_ts) {
            ts = in_ts;
        }

        public Component getSliderPanel() {
            return sliderPanel;
        }

        public JSlider getSlider() {
            return slider;
        }

        public JCheckBox getCheckBox() {
            return checkBox;
        }

        public JLabel getLabel() {
            return label;
        }

    }

    /**
     * The editor uses its own AlgorithmRenderer. Ticking its checkbox copies the number shown in
     * the label onto the algorithm of the wave in the table's selected row, mapped through the
     * sorter, as both its interval and its slider value.
     */
    public class AlgorithmEditor extends AbstractCellEditor {
        private WaveVectorTableModel wvtm = null;
        private AlgorithmRenderer renderer = new AlgorithmRenderer(WaveBlotter.this);
        private TableSorter ts = null;
        private JCheckBox cb;
        Wave w = null;
        AbstractAlgorithm iAlg = null;
        JSlider slider = null;

        public AlgorithmEditor() {

            renderer.getLabel().addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e) {
                }
            });
                 cb = renderer.getCheckBox();
                 cb.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent e) {
                         if (cb.isSelected()) {
                             w = (Wave) wvtm.getRow(ts.getModelRow(table.getSelectedRow()));
                             iAlg = w.getAlgorithm();
                             if (iAlg != null) {
                                 // The label holds the slider value followed by two spaces, for
                                 // example "45  ", which is trimmed and parsed to 45.
                                 iAlg.setExecTimeIntervalInSeconds(Integer.parseInt(renderer.
                                     getLabel().getText().trim()));
                                 iAlg.setSliderValue(iAlg.getExecTimeIntervalInSeconds());
                             }
                         }
                     }
                 });
        }

        /**
         * The value must be an Integer. The row is mapped through the sorter, and a wave without
         * an algorithm gets the plain label rather than the slider panel.
         */
        public Component getTableCellEditorComponent(JTable table,
                                             Object value, boolean isSelected,
                                             int row, int column) {

            slider = (JSlider) renderer.getSlider();
            slider.setValue(((Integer) value).intValue());

                int row2 = ts.getModelRow(row);
                Wave w = (Wave) wvtm.getRow(row2);
                if (w.getAlgorithm() == null)
                    return renderer.getAlgorithmLabel();

            return renderer.getSliderPanel();
        }

        public void setTableSorter(TableSorter in_ts){
            ts = in_ts;
        }

        public void setWaveVectorTableModel(WaveVectorTableModel in_w) {
            wvtm = in_w;
        }

       /**
        * The slider's position becomes the edited cell value before editing is stopped.
        */
       public boolean stopCellEditing() {
           slider = (JSlider) renderer.getSlider();
          setCellEditorValue(new Integer(slider.getValue()));
          return super.stopCellEditing();
        }
    }
}
