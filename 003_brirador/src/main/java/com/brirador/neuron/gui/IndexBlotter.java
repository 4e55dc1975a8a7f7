/*
 * Shows index baskets in a Swing table, keeps that table in step with the basket store and the
 * quote feed, and turns toolbar, popup and menu actions into operations on the selected baskets.
 * Baskets arrive through basketAdded and go into both the baskets vector and the IndexTableModel,
 * after which the TableSorter re-sorts the whole table. A basket store listener removes deleted
 * baskets on the Swing event thread, and a caller on any other thread is blocked until that
 * removal is done. Once the first basket registers for quotes, a one-second Swing timer takes over
 * repainting, and the BasketListener callbacks then skip their own repaints. The table shows
 * either the sorter or a GroupedTableModel; groupingOn decides which row mapping the selection
 * helpers and renderers use, and each model swap re-applies the cell renderers and the saved
 * column layout.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketException;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BasketVector;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.IndexTableModel;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.menus.BasketPopupMenu;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.pair.pairexpress.PairLoader;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.server.AssignAcquire;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Acts as its own listener for toolbar buttons, scroll-pane mouse events, quotes and basket
 * events, so one instance both drives the view and receives every callback that updates it.
 */
public class IndexBlotter extends AbstractBasketBlotter implements MouseListener, ActionListener, TickerListener, IBlotterLayout, IFilterableBlotter, BasketListener, Flashable {

   /**
    * Dirty flag for the column layout. The column model listener sets it, and the header mouse
    * listener saves the layout and clears it on the next press or release.
    */
   boolean                    columnLayoutHasChanged = false;
   /**
    * True only between a header press and its release. columnMarginChanged ignores width changes
    * while this is false, so only resizes made during a header press mark the layout as changed.
    */
   boolean                    mouseHasBeenPressed = false;
   /**
    * Built in the constructor after createComponents, because it needs tableModel, which is null
    * until then.
    */
   private FilterUtility             filter;
   /**
    * Internal frame whose title setTitle changes. setPane must be called before setTitle or
    * getTitle, which both dereference it.
    */
   JInternalFrame             pane;
   /**
    * Counts columnMoved events since the last header press or release. The first two only raise
    * the count; the third and later ones set columnLayoutHasChanged (0 to 1, 1 to 2, then 2 > 1
    * marks it).
    */
   int                        columnMoves = 0;

   public static final String BLOTTER_NAME = "Index Basket";
   /**
    * Every basket added to this blotter, searched linearly by getBasket on each Hold cell paint,
    * and cut down by removeArchivedBasket.
    */
   private   BasketVector            baskets ;
   private   IndexWaveBlotter        waveblotter;
   private   JPanel                  buttonPanel;
   private   JButton                 buttonCancel;
   private   JButton                 buttonReplace;
   private   JButton                 buttonWave;
   JTable                            table;
   private   BasketExecutionPanel    execPanel;
   private   IndexTableModel         tableModel;
   private   TableSorter             sorter;
   /**
    * Delay in milliseconds between repaint timer ticks, read once when the timer is built.
    */
   private   int                     updateTime = 1000;
   /**
    * Time of the last quote event. isQuoteStreamActive compares it against a 20-second window once
    * the timer is running.
    */
   private   long                    prevUpdateTime = System.currentTimeMillis();
   /**
    * Set once, by the first quote registration, and not cleared anywhere in this class. While it
    * is true, the timer repaints, and the event callbacks leave repainting to the timer.
    */
   private   boolean                 timerON = false;
   /**
    * Stays true until modifyCustomColumns runs. While it is true, addCustomColumn does not tell
    * the layout data about new columns.
    */
   private   boolean                 loadingFromDB = true;
   /**
    * View column index and direction of the last header click that did not change the layout.
    * addBasket, showAllBaskets and sortTable re-sort with these values.
    */
   int                        sortedColumn = 0;
   boolean                    sortAscending = true;
   private   Timer                   timer;
   /**
    * Layout currently applied to the table. It stays null until setBlotterLayout runs, and until
    * then saveTableColumnLayout does nothing.
    */
   private   BaseBlotterLayout       baseBlotterLayout;
   private   BlotterLayoutData       blotterLayoutData;
   private   IndexBasketDetailBlotter ibasketdetailblotter;
   /**
    * Created lazily by groupTable and dropped by ungroupTable or by a column removal. It is
    * non-null only while groupingOn is true.
    */
   private   GroupedTableModel       groupedTableModel;
   private   boolean                 groupingOn;
   /**
    * Grouping levels last applied. The renderers use the array position, plus one, as the depth
    * when choosing a header color.
    */
   private   Grouping[]              grouping;
   /**
    * Built on the first sortTickers call and reused afterwards with fresh column names.
    */
   private   SortPanel               sortPanel;
   private   BasketPopupMenu         basketPopupMenu = new BasketPopupMenu("index", this);
   protected ColumnPreferenceRenderer   columnPreferenceRenderer;
   protected ColumnPreferenceModel      columnPreferenceModel;

   /**
    * Order matters here: createComponents must build tableModel before the filter is made from it.
    * Registering with the basket store dereferences zconn, so the connection must not be null.
    */
   public IndexBlotter(ZConnection zconn, IndexWaveBlotter waveblotter) {
      this.zconn = zconn;
      this.waveblotter = waveblotter;
      ibasketdetailblotter = MainPTSFrame.getInstance().getIndexBasketDetailBlotter();
      baskets = new BasketVector();
      setConnection(zconn);
      createComponents();

      // Filter for data type 8, the same code returned by getPTSDataType and passed to
      // SortGroupUtility and TitlePaneCollection.
      filter= new FilterUtility(this,tableModel,(short) 8);
      registerForBasketCollectionEvents();
   }

   protected boolean isIndex() {
      return true;
   }

   /**
    * Repaints only while the quote timer is off, because each timer tick already does the same
    * repaint and wave update.
    */
   public void updateTable(){

      if(!timerON) {
         table.repaint();
         waveblotter.updateData();
      }
   }

   /**
    * Without a connection this does nothing. Components are built only if none exist yet.
    */
   public void showBlotter() {
      if ( zconn == null) { return ; }
      if (table == null) createComponents();
      setVisible(true);
   }

   public void setConnection(ZConnection zconn) {
      this.zconn = zconn;
   }

   /**
    * Fills an array with pseudo-random whole numbers from 0 to 99999: Math.random is below 1, so
    * 0.999995 times 100000 truncates to 99999. A length of 0 gives an empty array, and a negative
    * length throws NegativeArraySizeException.
    */
   public int[] createShareQuantity(int length){

      int[] sh = new int[length];
      int N=100000;
      for(int i=0;i<length;i++){
         sh[i] = new Double(Math.random()*N   ).intValue();
      }
      return sh;
   }

   /**
    * The basket is stored, its per-basket share count is set, and its row is appended. The whole
    * table is then re-sorted with the remembered column and direction so the new row lands in
    * sorted position, and finally the basket is linked back to this blotter.
    */
   public void addBasket(Basket basket) {
      baskets.add(basket);
      basket.setNoOfSharesPerBasket();
      tableModel.addRow(basket);
      sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
      basket.setBlotter(this);
   }

   /**
    * This listener only remembers sort state and saves layout changes; the clicked-column sort
    * itself comes from the sorter's own header listener, which is installed in createComponents.
    */
   private void addMouseListenerTableHeader() {
      table.getTableHeader().addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent event){
            mouseHasBeenPressed = true;
            // Popup triggers return before the counters are reset, so opening a header menu does
            // not disturb a move or resize count in progress.
            if (event.isPopupTrigger()) { return; }
            columnMoves = 0;
            // A layout change left over from an earlier gesture is saved at the start of the new
            // one, so it is not lost if this release is taken as a sort click.
            if(columnLayoutHasChanged) {
               saveTableColumnLayout();
               columnLayoutHasChanged = false;
            }
         }
         public void mouseReleased(MouseEvent event){
            if (event.isPopupTrigger()) { return; }
            columnMoves = 0;
            if(columnLayoutHasChanged)
            {
               saveTableColumnLayout();
               columnLayoutHasChanged = false;
            }
            else {
               // A plain click, with no drag or resize counted, first clears grouping for data
               // type 8 and then records the clicked column. getColumnIndexAtX gives -1 when x is
               // past the last column.
               SortGroupUtility.ungroupTableModel((short) 8);
               TableColumnModel colMod = table.getColumnModel();
               sortedColumn = colMod.getColumnIndexAtX(event.getX());
               int modifiers = event.getModifiers();
               // shift-click sorts descending
               sortAscending = ((modifiers & event.SHIFT_MASK) ==0);
            }
            mouseHasBeenPressed = false;
         }
      });
   }

   /**
    * Turns column model events into the layout dirty flag. Added and removed columns and selection
    * changes are ignored, so only user resizes and moves mark the layout for saving.
    */
   private void addColumnModelListener() {
      table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
         public void columnAdded(TableColumnModelEvent e){}
         public void columnMarginChanged(ChangeEvent e) {
            if(!mouseHasBeenPressed)return;
            columnLayoutHasChanged = true;
         }
         public void columnRemoved(TableColumnModelEvent e){}
         public void columnSelectionChanged(ListSelectionEvent e){}
         public void columnMoved(TableColumnModelEvent e) {
            if(columnMoves>1) {
               columnLayoutHasChanged = true;
            }else ++columnMoves;
         }

      });
   }

   private void unRegisterToGetLiveQuotes(Basket basket)  {
      QuoteProvider.unregister(basket);
   }

   /**
    * Registers the basket with the quote provider. The first call also starts the repaint timer,
    * and because timerON is never cleared, at most one timer is ever started.
    */
   public void registerToGetLiveQuotes(Basket basket) {
      QuoteProvider.register(basket);
      if( !timerON) {
         timerON = true;
         startQuoteTimer();
      }
   }


   /**
    * Maps selected view rows to baskets. In grouped mode, each row's group indexes point straight
    * into tableModel, a group row yields all its members, and a HashSet merges duplicates. For
    * example, selecting a group of model rows 3 and 5 together with the member row for 5 returns
    * two baskets, in no set order. In flat mode, each view row goes through the sorter and the
    * order follows the selection.
    */
   protected Basket[] getSelectedBaskets() {
      if (groupingOn) {
         int[] selectedRows = table.getSelectedRows();
         int numRows = selectedRows.length;
         int[][] gpIndex = new int[numRows][];
         for (int i = 0; i < numRows; i++) {
            gpIndex[i] = groupedTableModel.getGroupIndexes(selectedRows[i]);
         }
         HashSet selectedBaskets = new HashSet();
         for (int i = 0; i < numRows; i++) {
            int len = gpIndex[i].length;
            for (int j = 0; j < len; j++) {
               selectedBaskets.add(tableModel.getRow(gpIndex[i][j]));
            }
         }

         // return the selected baskets
         return (Basket[]) selectedBaskets.toArray(new Basket[0]);

      } else {
         int[] selectedRows = table.getSelectedRows();
         int rows = selectedRows.length;
         Basket[] selectedBaskets = new Basket[rows];
         for(int i = 0;  i <rows; i++) {
            selectedBaskets[i] = (Basket) tableModel.getRow(sorter.getModelRow(selectedRows[i]));
         }
         return selectedBaskets;
      }
   }

   public void showDetails(){
      showSelectedBasketDetails();
      MainPTSFrame.getInstance().menuViewIndexBasketDetail();

   }

   /**
    * Supplies the shared index detail blotter to the inherited detail-showing logic used by
    * showDetails.
    */
   protected AbstractBasketDetailBlotter getDetailBlotter() {
      return ibasketdetailblotter;
   }

   /**
    * Returns a tableModel row index, or -1 when nothing is selected. JTable gives the lowest
    * selected view row. In grouped mode that row is mapped to the first model index of its group,
    * and otherwise it is mapped through the sorter.
    */
   public int getSelectedRow() {
      int selRow = table.getSelectedRow();
      if (selRow == -1) {
         return selRow;
      }
      if (groupingOn) {
         int[] gpIndex = groupedTableModel.getGroupIndexes(selRow);
         return gpIndex[0];
      } else
         return sorter.getModelRow(selRow);
   }

   /**
    * Always a one-element array holding getSelectedRow, even when several rows are selected. The
    * element is -1 when there is no selection.
    */
   public int[] getSelectedRows() {
      return new int [] {getSelectedRow()};
   }

   /**
    * Moves the frame to (100,100) on every call, both when it is shown and when it is hidden.
    */
   public synchronized void setVisible(boolean b) {
      this.setLocation(100,100);
      super.setVisible(b);
   }
   //Component initialization
   private void createComponents() {
      // Builds the toolbar, the model chain, the table and the listeners. The chain is tableModel,
      // wrapped by the sorter, which is shown by the table, so table row numbers are view rows
      // that need sorter.getModelRow.
      setBackground(new Color(SystemColor.menu.getRGB()));
      setLayout(new BorderLayout(0,0));
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));

      buttonWave = ButtonIconLoader.createToolbarButton("actions.wave.gif", "Wave");
      buttonWave.addActionListener(this);
      buttonPanel.add(buttonWave);

      buttonCancel = ButtonIconLoader.createToolbarButton("actions.cancel.gif", "Cancel");
      buttonCancel.addActionListener(this);
      buttonPanel.add(buttonCancel);

      buttonReplace = ButtonIconLoader.createToolbarButton("actions.replace.gif", "Replace");
      buttonReplace.addActionListener(this);
      buttonPanel.add(buttonReplace);


      tableModel = new IndexTableModel();
      tableModel.addFilterListener(this);
      sorter =new TableSorter(tableModel);

      table = new HiddenColumnTable(sorter);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
      // This selection model reports multiple-interval mode no matter what mode is set on it. The
      // setSelectionInterval override only passes the call on.
      table.setSelectionModel(new DefaultListSelectionModel(){
         public void setSelectionInterval(int i, int i1){
            super.setSelectionInterval(i, i1);
         }
         public int getSelectionMode(){
            return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
         }
      });

      table.getTableHeader().setReorderingAllowed(true);

      table.addMouseListener(new MouseClickAdapter(this,table));

      table.setRowSelectionAllowed(false);
      table.setCellSelectionEnabled(false);

      // Installs the sorter's header click handler, which performs the sort.
      // addMouseListenerTableHeader, further down, only records which column and direction were
      // used.
      sorter.addMouseListenerToHeaderInTable(table);
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.addMouseListener(this);
      Dimension d = table.getPreferredSize();
      // Centers the table within the blotter's current bounds. These bounds are read before the
      // setSize call below, so they reflect whatever size the component had at that point.
      table.setBounds((this.getBounds().width - d.width) / 2, (this.getBounds().height - d.height) / 2, d.width, d.height);

      // Renderers are installed before any listeners so each column created from the model already
      // has its row and header renderers.
      addCellRenderers();
      add(scrollPane,BorderLayout.CENTER);
      scrollPane.getViewport().setViewPosition(new Point(0,0));
      setSize(640,400);

      addColumnModelListener();
      // Both layout listeners are attached to the table's current column model and header. The
      // preference renderer and model are created last, and RowRenderer reads the renderer when a
      // cell is painted.
      addMouseListenerTableHeader();
      columnPreferenceRenderer = new ColumnPreferenceRenderer();
      columnPreferenceModel = new ColumnPreferenceModel(this);

   }


   /**
    * Dispatches on the identity of the event source, so each toolbar button is matched only by the
    * button object created in createComponents.
    */
   public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();
      if( obj == buttonWave ) {createWave();}
      else if ( obj == buttonCancel ) {cancel();}
      else if ( obj == buttonReplace ) {replace();}
   }


   /**
    * Runs after removeArchivedBasket during a store deletion. For each basket, every wave is
    * stripped of its tickets and symbols, removed from the basket and cleared, and then the basket
    * stops receiving quotes. Each loop bound is read once before that loop starts.
    */
   private void removeBasketTraces(Basket[] baskets) {
      int basketSize = baskets.length;
      for(int j = 0; j<basketSize; j++) {
         Vector bwaves = baskets[j].getWaves();
         int bwavesSize = bwaves.size();
         for(int k = 0;  k<bwavesSize; k++) {
            Wave wave = (Wave) bwaves.get(k);
            Vector tickets = wave.getChildren();
            int ticketsSize = tickets.size();
            for (int l = 0; l < ticketsSize; l++) {
               wave.removeTicket((Ticket) tickets.get(l));
            }
            Vector ssymbols = wave.getStatusSymbols();
            int ssymbolsSize = ssymbols.size();
            for (int m = 0; m < ssymbolsSize; m++) {
               wave.removeSymbol(((WaveSymbolStatus)ssymbols.get(m)).getSymbol());
               WaveSymbolStatus ss= null;
            }
            baskets[j].removeWave(wave);
            wave.clearWave();
            wave = null;
         }
         unRegisterToGetLiveQuotes(baskets[j]);
      }
   }
   /**
    * Removes the rows from the table model, then drops each basket from the local vector.
    * removeElement removes the first equal entry and ignores baskets that are not there.
    */
   private void removeArchivedBasket(Basket[] baskets) {
      tableModel.removeBasket(baskets);
      for (int i = 0; i < baskets.length; i++) {
         this.baskets.removeElement(baskets[i]);
      }
   }

   public short getPTSDataType() {
      return 8;
   }

   /**
    * Created once with the connection held at that moment and reused on every later wave request.
    */
   public BasketExecutionPanel getBasketExecutionPanel() {
      if(execPanel == null) {
         execPanel = new BasketExecutionPanel(zconn,true);
      }
      return execPanel;
   }

   /**
    * Returns false when the basket itself is held. Otherwise it returns true at the first symbol
    * that is not held; for example, symbols held, held and free give true on the third. It returns
    * false when every symbol is held or there are no symbols.
    */
   private boolean isActionAllowed(Basket basket) {
      if (basket.getActionHeld()) return false;
      boolean allHeld = false;
      Vector bkSymbols = basket.getStatusSymbols();
      for(int i=0;i<bkSymbols.size();i++) {
         BasketSymbolStatus bsymbolstatus =(BasketSymbolStatus)bkSymbols.get(i);
         if(!bsymbolstatus.actionHeld) {
            return true;
         }
      }
      return allHeld;
   }

   private void createNewBasket(Basket bsk) {
      BasketCopyPanel bPanel = new BasketCopyPanel(zconn,bsk);
      bPanel.showDialog(parentFrame, "Copy Basket");
   }

   public IndexTableModel getTableModel() {
      return tableModel;
   }

   /**
    * Linear search by ID that returns the first match or null. A null id throws
    * NullPointerException at the equals call.
    */
   public Basket getBasket(String id) {
      for (int i = 0; i < baskets.size(); i++) {
         Basket bk = (Basket) baskets.get(i);
         if (id.equals(bk.getID())) {
            return bk;
         }
      }
      return null;
   }

   /**
    * Hands out a new BasketVector built from the list rather than the field itself.
    */
   public BasketVector getBaskets() {
      return new BasketVector(baskets);
   }

   public JTable getTable() {
      return table;
   }

   public IWaveBlotter getWaveBlotter() {
      return waveblotter;
   }


   public JPanel getButtonPanel() {
      return buttonPanel;
   }

   /**
    * Reacts only to double clicks on the scroll pane. On a group row, the wave and detail blotters
    * get every member basket, and order entry gets the basket only when there is exactly one. On
    * any other row, getSelectedRow already returns a tableModel index, so it is used directly.
    */
   public void mouseClicked(MouseEvent e) {
      if( e.getClickCount() != 2) return;
      int rowNo =  getSelectedRow();
      if ( rowNo == -1) return;
      if (groupingOn && groupedTableModel.isGroupRow(table.getSelectedRow())) {
         Vector vect = new Vector();
         int[] inds = groupedTableModel.getGroupIndexes(table.getSelectedRow());
         for (int i = 0; i < inds.length; i++) {
            Basket bk = (Basket) tableModel.getRow(inds[i]);
            if (bk != null) {
               vect.add(bk);
            }
         }
         if (vect.size() > 0) {
            waveblotter.showAll(vect);
            ibasketdetailblotter.show(vect);
            if (vect.size() == 1) {
               MainPTSFrame.getInstance().getOrderEntryBlotter().setBasket((Basket) vect.get(0));
            }
         }
      } else {
         Basket bbasket=(Basket)tableModel.getRow(rowNo);
         MainPTSFrame.getInstance().getOrderEntryBlotter().setBasket(bbasket);
         changeBlotters(bbasket);
      }
   }

   /**
    * Re-sorts after the model shows all rows again, because the model does not keep the remembered
    * sort.
    */
   public void showAllBaskets() {
      tableModel.showAllBaskets();
      sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
   }

   /**
    * Queues the wave blotter switch before the detail blotter refresh; invokeLater runs them on
    * the event thread in that order.
    */
   public void changeBlotters(final Basket bbasket) {
      switchBasket(bbasket);
      switchStatus(bbasket);
   }
   public void switchStatus(final Basket bbasket) {
     SwingUtilities.invokeLater(new Runnable() {
        public void run() {
           ibasketdetailblotter.show(bbasket);
        }

     });
   }
   /**
    * The cast to Basket happens inside the queued task, so a non-Basket argument fails on the
    * event thread rather than in the caller.
    */
   public void switchBasket(final IBlotterData data) {
     SwingUtilities.invokeLater(new Runnable() {
        public void run() {
           Basket b = (Basket) data;
           waveblotter.switchBasket(b);
        }
     });
   }
   public void mouseEntered(MouseEvent e) {
   }
   public void mouseExited(MouseEvent e) {
   }
   /**
    * Every press and release over the scroll pane is passed to the popup menu, which receives the
    * raw event.
    */
   public void mousePressed(MouseEvent e) {
      basketPopupMenu.show(e);
   }
   public void mouseReleased(MouseEvent e) {
      basketPopupMenu.show(e);
   }
   public void saveTableColumnLayout() {
      if(baseBlotterLayout != null)
         baseBlotterLayout.saveLayout(table,tableModel);
   }
   /**
    * Each view column except position 58 gets a row renderer, and its name comes from the model
    * column at the same position. Header renderers are wrapped unless they already are
    * HeaderRenderer, so calls repeated after grouping, ungrouping or column removal never wrap one
    * twice. JTable.getColumn throws IllegalArgumentException if no column is named Hold.
    */
   private void addCellRenderers() {
      int colCnt = table.getColumnCount();
      for (int i = 0; i < colCnt; i++) {
         if (i != 58 ) {
            TableColumn tc = table.getColumn(tableModel.getColumnName(i));
            tc.setCellRenderer(new RowRenderer(this));
         }
      }
      for (int i = 0; i < colCnt; i++) {
         TableColumn tc = table.getColumn(tableModel.getColumnName(i));
         TableCellRenderer hr = tc.getHeaderRenderer();
         if (hr == null) {
            hr = table.getTableHeader().getDefaultRenderer();
         }
         if (hr != null && !(hr instanceof HeaderRenderer)) {
            tc.setHeaderRenderer(new HeaderRenderer(hr));
         }
      }
      TableColumn col = table.getColumn("Hold");
      col.setCellRenderer(new HoldRenderer(this));
      HoldEditor checkBoxEditor = new HoldEditor(this,new HoldRenderer(this));
      checkBoxEditor.setClickCountToStart(1);
      col.setCellEditor(checkBoxEditor);
      table.setRowHeight(22);
   }

   /**
    * Reports an active stream while the timer is off. Once it runs, the stream counts as active
    * only if a quote arrived within the last 20000 ms; a quote 25 seconds old gives false.
    */
   public boolean isQuoteStreamActive() {
      if(!timerON)        return true;

      if( (System.currentTimeMillis() - prevUpdateTime)  <20*1000) return true;
      else        return false;
   }

   public String getBlotterName() {
      return BLOTTER_NAME;
   }

   /**
    * The new column takes the next model index; with 70 columns it becomes index 70, and both the
    * definition and the TableColumn get that number. Layout data is told about it only once
    * loadingFromDB has been cleared.
    */
   public void addCustomColumn(ICustomColumn col) {

      int colNo=tableModel.getColumnCount();
      col.setColumnNo(colNo);
      TableColumn tc = new TableColumn(colNo);
      tc.setHeaderValue(col.getColumnName());
      tableModel.addCustomColumn(col);
      table.addColumn(tc);
      tc.setCellRenderer(new RowRenderer(this));
      tableModel.fireTableDataChanged();
      if(loadingFromDB)return;
      blotterLayoutData.notifyAllColumnAdd(3, tc);
   }

   /**
    * Registers the definition and repaints every row. With no rows, the update range is 0 to -1.
    */
   public void setCustomColumn(ICustomColumn col) {
      tableModel.addCustomColumn(col);
      tableModel.fireTableRowsUpdated(0,tableModel.getRowCount()-1);
   }

   /**
    * The table is first put back on the sorter and grouping is dropped, so column positions refer
    * to the plain model again. The index is read before removal. Afterwards, every model column
    * from that index on gets its TableColumn renumbered to its new position: removing index 64 of
    * 66 moves the old column 65 to 64.
    */
   public void removeCustomColumn(String colName) {
      table.setModel(sorter);
      addCellRenderers();
      setBlotterLayout();
      if (groupingOn) {
         groupedTableModel.setTableModel(null);
         groupedTableModel = null;
         groupingOn = false;
      }
      int colIndex = tableModel.getColumnNo(colName);
      TableColumn tc = table.getColumn(colName);
      tableModel.removeCustomColumn(colName);
      table.removeColumn(tc);
      for (int i = 0; i < tableModel.getColumnCount(); i++) {
         if(i<colIndex)    continue;
         table.getColumn(tableModel.getColumnName(i)).setModelIndex(i);
      }
      sorter.fireTableDataChanged();
      blotterLayoutData.notifyAllColumnRemove(3, colName);
   }

   public boolean containsColumn(String name) {
       return tableModel.containsColumn(name);
   }

   public HashMap getCustomColumnMap(){
      return tableModel.getCustomColumnMap();
   }

   public Object[] getCustomColumnNames(){
      return tableModel.getCustomColumns();
   }

    public int getColumnNo(String colName) {
        return tableModel.getColumnNo(colName);
    }

    /**
     * Custom columns are tested first and give 2, UDF columns give 3, and all others give 1.
     */
    public int getColumnType(String colName) {
        if(tableModel.isCustomColumn(tableModel.getColumnNo(colName)))
            return 2;
        else if(tableModel.isUDFColumn(colName))
            return 3;
        else return 1;
    }

   /**
    * Adds each new column at the next model index with the next free UDF name. Each name is picked
    * after the previous one has been added to the model, so one call never repeats a name.
    */
   public void addUDFColumns(int udfCnt){
      int col = tableModel.getColumnCount();
      for (int i= 0; i<udfCnt; i++) {
         String udfColName = getNextUDFName();
         TableColumn tc = new TableColumn(col+i);
         tc.setHeaderValue(udfColName);
         tableModel.addUDFColumn(udfColName);
         table.addColumn(tc);
         tc.setCellRenderer(new RowRenderer(this));
         tableModel.fireTableDataChanged();
         blotterLayoutData.notifyAllColumnAdd(3, tc, 3);
      }
   }

   /**
    * Sorts the used UDF numbers and returns the first gap in the run 1, 2, 3 and so on. With
    * [1,2,4], position 2 holds 4, which is above 3, so the result is UDF3. [1,2,3] gives UDF4, and
    * an empty map gives UDF1. The map values must be Integer objects.
    */
   private String getNextUDFName(){
      Map map = tableModel.getUDFs();
      String str = null;
      int udfCount = 0;
      int base = 1;
      List nList = new ArrayList(map.values());
      Collections.sort(nList);
      int udfSize = nList.size();
      for(int i = 0; i < udfSize; i++) {
         int val = ((Integer)nList.get(i)).intValue();
         if(val > i + base) {
            str = "UDF" + (i+base);
            break;
         }
      }
      if(str == null) {
         str = "UDF" + (udfSize+base);
      }
      return str;
   }
   public String[] getUDFColumnNames(){
      return  tableModel.getUDFColumnNames();
   }

   /**
    * Works like removeCustomColumn: the sorter model is restored and grouping dropped, then later
    * columns are renumbered and layout observers are told about the removal.
    */
   public void removeUDFColumn(String udfName) {
      table.setModel(sorter);
      addCellRenderers();
      setBlotterLayout();
      if (groupingOn) {
         groupedTableModel.setTableModel(null);
         groupedTableModel = null;
         groupingOn = false;
      }
      int colIndex = tableModel.getColumnNo(udfName);
      TableColumn tc = table.getColumn(udfName);
      tableModel.removeUDFColumn(udfName);
      table.removeColumn(tc);
      for (int i = 0; i < tableModel.getColumnCount(); i++) {
         if(i<colIndex)    continue;
         table.getColumn(tableModel.getColumnName(i)).setModelIndex(i);
      }
      sorter.fireTableDataChanged();
      blotterLayoutData.notifyAllColumnRemove(3, udfName);
   }

   /**
    * Skips names the model already has. cnt grows only when a column is added, so new indexes stay
    * contiguous: with 63 columns and {UDF1 already present, UDF2}, UDF2 gets index 63. No model
    * event is fired; restoreLayout follows in setBlotterLayout.
    */
   private void setUDFColumns(Set udfs){
      int col = tableModel.getColumnCount();
      Iterator iter=udfs.iterator();
      int cnt = 0;
      while(iter.hasNext()){
         String udfColName=(String)iter.next();
         if( tableModel.containsColumn(udfColName)) continue;  //if column already exists, don't add.
         TableColumn tc = new TableColumn(col+cnt++);
         tc.setHeaderValue(udfColName);
         tableModel.addUDFColumn(udfColName);
         table.addColumn(tc);
         tc.setCellRenderer(new RowRenderer(this));
      }
   }

   /**
    * Only stamps the arrival time; the repaint timer handles drawing.
    */
   public void onQuoteEvent(Quote bquote) {
      prevUpdateTime = System.currentTimeMillis();
   }

   /**
    * Takes the current layout for key 3, or snapshots the table and stores that snapshot as
    * current. Model column 59 is marked permanently hidden. UDF columns are added before
    * restoreLayout so the saved layout can place them. blotterLayoutData must already be set by
    * initBlotterLayout.
    */
   public void setBlotterLayout() {
      baseBlotterLayout = blotterLayoutData.getCurrentLayout(3);
      if(baseBlotterLayout== null) {
         baseBlotterLayout = getBlotterLayout();
         blotterLayoutData.setCurrentLayout(3, baseBlotterLayout);
      }
      baseBlotterLayout.setColumnPermanentlyHidden(tableModel.getColumnName(59));
      setUDFColumns(baseBlotterLayout.getUDFColumns());
      baseBlotterLayout.restoreLayout(table,tableModel);

      updateUI();
   }

   /**
    * Snapshot of the table's present column arrangement, used when no current layout exists.
    */
   public BaseBlotterLayout getBlotterLayout() {
      BaseBlotterLayout bl = new BaseBlotterLayout();
      bl.saveLayout(table,tableModel);
      return bl;
   }

   /**
    * Must run before any layout call. The header menu excludes column 58, the same position
    * addCellRenderers leaves out. The menu listener reads the target column from the event ID:
    * "check all" and "uncheck all" set the whole column, and any other command inverts it.
    */
   public void initBlotterLayout() {
      blotterLayoutData = BlotterLayoutData.getInstance();
      if(blotterLayoutData == null)
         Log.debug(this, "initBlotterLayout", "IndexBlotter unable to obtain blotterLayoutData.");
      setBlotterLayout();
      int[] exceptionCols = new int[]{58};
      BlotterLayoutData.addHeaderMenu(this.parentFrame, table, 3, this, exceptionCols, new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
               int col = e.getID();
               String cmd = e.getActionCommand();
               if("check all".equals(cmd)) {
                  tableModel.setValueAtColumn(Boolean.TRUE, col);
               }else if("uncheck all".equals(cmd)) {
                  tableModel.setValueAtColumn(Boolean.FALSE, col);
               }else {
                  tableModel.invertBooleanColumn(col);
               }
            }

      });
   }

   public com.brirador.neuron.client.FilterUtility getFilter(){
      return this.filter;
   }

   public void sortTable() {
      sorter.sortBasedOnColumnIndex(table,sortedColumn,sortAscending);
   }

   /**
    * Needs setPane first. After the title changes, the filter refreshes its own name.
    */
   public void setTitle(boolean isFiltered) {
      if(isFiltered)
         pane.setTitle("Index Blotter [Filtered]");
      else
         pane.setTitle("Index Blotter");
      filter.setFilterName();
   }
   public String getTitle(){
      return pane.getTitle();
   }
   public void setPane(JInternalFrame p){
      pane=p;
   }

   /**
    * Any failure is logged with its message only and is not passed back to the caller.
    */
   public void updateBasket(IBlotterData basket) {
      try {
         zconn.getTradeStore().updateBasket((Basket) basket);
      } catch (Exception e) {
         Log.error("IndexBlotter", "updateBasket(IBlotterData data)", e.getMessage());
      }
   }

   /**
    * Basket listener callback, separate from the store listener's empty basketAdded. The basket is
    * shown and sorted before quote registration, which may start the repaint timer.
    */
   public void basketAdded(BasketEvent bevent) {
      Basket basket = bevent.getBasket();
      if (basket != null) {
         IndexBlotter.this.addBasket(basket);
         IndexBlotter.this.registerToGetLiveQuotes(basket);
      }
   }

   public void basketRemoved(BasketEvent bevent) {
   }

   /**
    * Only deletions are acted on, and the type of the first basket decides for the whole batch: an
    * empty batch or a first type other than "2" is ignored. Removal runs in a fixed order: the
    * frame is told first, then the rows and vector entries go, then waves, tickets and quote
    * registrations.
    */
   private void registerForBasketCollectionEvents() {
      zconn.getBasketStore().addListener(new BasketCollectionListener(){

         public void basketAdded(BasketEvent basketEvent){
         }

         public void basketDeleted(final BasketEvent basketEvent) {
            final Basket[] baskets = basketEvent.getBaskets();
            if(baskets.length == 0 || !"2".equals(baskets[0].getBasketType())){
               return;
            }
            // Off the event thread, the caller holds this monitor from before invokeLater until
            // wait releases it. The queued task's notifyAll needs the same monitor, so it cannot
            // run before the caller is waiting, and the finally block wakes the caller even if a
            // removal step throws.
            synchronized (IndexBlotter.this) {
               if (javax.swing.SwingUtilities.isEventDispatchThread()) {
                  Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                            "Before fireBasketDeleted: " + System.currentTimeMillis());
                  IndexBlotter.this.parentFrame.fireBasketDeleted(basketEvent);
                  Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                            "After fireBasketDeleted & before removeArchivedBasket: " +
                            System.currentTimeMillis());
                  removeArchivedBasket(baskets);
                  Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                            "After removeArchivedBasket & before removeBasketTraces: " +
                            System.currentTimeMillis());
                  removeBasketTraces(baskets);
                  Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                            "After removeBasketTraces: " + System.currentTimeMillis());
               } else {
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        try {
                           Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                                     "Before fireBasketDeleted: " + System.currentTimeMillis());
                           IndexBlotter.this.parentFrame.fireBasketDeleted(basketEvent);
                           Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                                     "After fireBasketDeleted & before removeArchivedBasket: " +
                                     System.currentTimeMillis());
                           removeArchivedBasket(baskets);
                           Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                                     "After removeArchivedBasket & before removeBasketTraces: " +
                                     System.currentTimeMillis());
                           removeBasketTraces(baskets);
                           Log.debug("IndexBlotter", "registerForBasketCollectionEvents",
                                     "After removeBasketTraces: " + System.currentTimeMillis());
                        }finally{
                           synchronized (IndexBlotter.this) {
                              IndexBlotter.this.notifyAll();
                           }
                        }
                     }
                  });
                  // wait until the event thread has removed the baskets
                  try {
                     IndexBlotter.this.wait();
                  } catch (InterruptedException ie) {
                     // unlikely.
                  }
               }
            }
         }
      });
   }

   /**
    * Basket, symbol, quote and execution events all repaint only while the timer is off, since the
    * timer repaints every tick once it runs.
    */
   public void basketEdited(BasketEvent event) {
      if(!timerON)   table.repaint();
   }

   /**
    * New symbols start receiving quotes under their basket. A null symbol array skips registration
    * but still repaints.
    */
   public void symbolAdded(BasketEvent event){
      Basket basket=event.getBasket();
      BasketSymbolStatus[] syms=event.getSymbols();
      if(syms!=null){
         QuoteProvider.register(syms, basket);
      }
      if(!timerON)        table.repaint();
   }
   /**
    * Each removed symbol is unregistered for this basket, and the detail blotter is refreshed
    * through the event queue.
    */
   public void symbolRemoved(BasketEvent event){
      Basket basket=event.getBasket();
      BasketSymbolStatus[] syms=event.getSymbols();
      if(syms!=null){
         for(int i=0;i<syms.length;i++){
            QuoteProvider.unregister(syms[i].getSymbol(), basket);
         }
      }
      switchStatus(basket);
      if(!timerON)        table.repaint();
   }

   public void symbolEdited(BasketEvent event){
      if(!timerON)        table.repaint();
   }
   public void waveSymbolEdited(BasketEvent event){
   }

   public void quoteChanged(BasketEvent event){
      if(!timerON)        table.repaint();
   }
   public void ticketChanged(BasketEvent e) {}
   public void basketExecuted(BasketEvent event){
     if(!timerON)    table.repaint();
   }

   public void basketCancelled(BasketEvent event) { }
   public void basketReplaced(BasketEvent event)  { }
   public void waveCancelled(BasketEvent event) {}
   public void waveReplaced(BasketEvent event) {}
   public void ticketCancelled(BasketEvent event) {}
   public void ticketReplaced(BasketEvent event) {}

   /**
    * The Swing timer fires on the event thread every updateTime ms and repeats until it is
    * stopped.
    */
   private void startQuoteTimer(){
      ActionListener timerAction = new ActionListener(){
         public void actionPerformed(ActionEvent e){
            onRepaintTimerEvent();
         }
      };
      timer = new Timer(updateTime,timerAction);
      timer.start();
   }

   /**
    * Each tick repaints the table, applies preference-driven cell values for layout key 3, and
    * refreshes the wave blotter.
    */
   private void onRepaintTimerEvent(){
      getTable().repaint();
      columnPreferenceModel.setCellValues(3, getTable());
      waveblotter.updateData();
   }

   public void startFlash(int row, int col){
      columnPreferenceRenderer.flashCell(row, col, getTable());
   }
   protected int getMenuAlgorithmType() {
      return 5;
   }

   /**
    * Selected baskets are passed in reverse selection order. In grouped mode, selection order is
    * already lost in the HashSet.
    */
   public void startMenuAlgorithm(String key) {
      ArrayList vec = new ArrayList();
      Basket[] basket = getSelectedBaskets();
      for(int i=basket.length -1; i >= 0; i--){
         vec.add(basket[i]);
      }
      PTSManager.startAlgorithm(key, 2, 5, vec);
   }

   /**
    * "(none)" is put at index 0, so every real column name moves up one slot in the dialog's list.
    * Grouping applies only when the dialog returns 0.
    */
   public void sortTickers() {
      String[] colNames = tableModel.getColumnNames();
      String[] cNames = new String[colNames.length+1];
      cNames[0] = "(none)";
      System.arraycopy(colNames, 0, cNames, 1, colNames.length);
      if (sortPanel == null) {
         sortPanel = new SortPanel(cNames,"indexblotter");
      } else {
         sortPanel.setColumnNames(cNames,"indexblotter");
      }
      int result = sortPanel.showDialog(parentFrame);
      if (result == 0) {
         Grouping[] groupingdata = sortPanel.getGroupingData();
         groupTable(groupingdata, sortPanel.getShowOnlyGroupingRows());
      }
   }

   /**
    * Refuses the whole request at the first basket that has buy or sell deltas or any wave, naming
    * that basket. Nothing is deleted until the user confirms with OK.
    */
   public void deleteGroup() {
      final Basket[] baskets = getSelectedBaskets();
      if ( baskets.length  == 0) {
         setMessage("Please select a row.");
         return;
      }
      int length = baskets.length;
      for (int c = 0; c < length; c++) {
         if(baskets[c].getBuyDeltas() != 0 || baskets[c].getSellDeltas() != 0 || baskets[c].getWaves().size() != 0) {
            setMessage("Basket " + baskets[c].getID() +
                       " cannot be deleted because it is committed.");
            return;
         }
      }
      String msg = null;
      if(length == 1) {
        msg = "You are about to delete basket " + baskets[0].getID() + ".";
      }
      else {
        msg = "You are about to delete " + length + " baskets.";
      }
      int answer = JOptionPane.showConfirmDialog(this, msg, "Delete?", JOptionPane.OK_CANCEL_OPTION);
      if (answer != JOptionPane.OK_OPTION) return;

      processDelete(baskets);
   }

   /**
    * On the event thread it restarts itself on a new thread and returns, so the store removal runs
    * off the event thread. A BasketException is logged and reported; other failures propagate, but
    * the finally block always stops the animation.
    */
   final void processDelete(final Basket[] baskets) {
      if (EventQueue.isDispatchThread()) {
         new Thread() {
            public void run() {
               processDelete(baskets);
            }
         }.start();
         return;
      }
      ProgressComboBox status = StatusController.getInstance().getProgressComboBox();
      try {
         status.startAnimation();
         status.addMessage((baskets.length == 1) ? "Deleting basket " + baskets[0].getID() + "..." : "Deleting " + baskets.length + " baskets...", ProgressComboBox.MessageType.NORMAL);
         zconn.getBasketStore().remove(baskets);
         status.addMessage((baskets.length == 1) ? "Deleted basket " + baskets[0].getID() + "." : "Deleted " + baskets.length + " baskets.", ProgressComboBox.MessageType.NORMAL);
      }catch(BasketException bex) {
         status.addMessage((baskets.length == 1) ? "Failed to delete basket " + baskets[0].getID() + "." : "Error deleting " + baskets.length + " baskets.", ProgressComboBox.MessageType.ERROR);
         Log.error("BasketBlotter", "actionPerformed()", bex);
      } finally {
         status.stopAnimation();
      }
   }

   /**
    * Keeps only baskets with leaves shares on either side. One such basket gets the single-basket
    * panel, and several get the vector form. Action type 0 is used here, and 1 in
    * replaceGroupOrders.
    */
   public void cancelGroupOrders() {
      Basket[] baskets = getSelectedBaskets();
      int length = baskets.length;
      Vector vect = new Vector();
      for (int c = 0; c < length; c++) {
         if (baskets[c].getBuyLeavesShares() > 0 || baskets[c].getSellLeavesShares() > 0) {
            vect.add(baskets[c]);
         }
      }
      if (vect.size() == 0) {
         JOptionPane.showMessageDialog(this,"There are no open orders to cancel.","Unable To Cancel Orders",JOptionPane.ERROR_MESSAGE);
          return;
      }
      OrderModificationPanel panel = null;
      if (vect.size() == 1) {
         panel = new OrderModificationPanel((Basket) vect.get(0), (short) 0);
      }
      else {
         panel = new OrderModificationPanel(vect, (short) 0);
      }
      panel.setActionType((short) 0);
      panel.showDialog(parentFrame,"Order Cancel Panel");
   }

   /**
    * Same filtering and panel choice as cancelGroupOrders, using action type 1.
    */
   public void replaceGroupOrders() {
      Basket[] baskets = getSelectedBaskets();
      int length = baskets.length;
      Vector vect = new Vector();
      for (int c = 0; c < length; c++) {
         if (baskets[c].getBuyLeavesShares() > 0 || baskets[c].getSellLeavesShares() > 0) {
            vect.add(baskets[c]);
         }
      }
      if (vect.size() == 0) {
         JOptionPane.showMessageDialog(this,"There are no open orders to replace.","Unable To Replace Orders",JOptionPane.ERROR_MESSAGE);
          return;
      }
      OrderModificationPanel panel = null;
      if (vect.size() == 1) {
         panel = new OrderModificationPanel((Basket) vect.get(0), (short) 1);
      }
      else {
         panel = new OrderModificationPanel(vect, (short) 1);
      }
      panel.setActionType((short) 1);
      panel.showDialog(parentFrame,"Order Replace Panel");
   }

   public void regroupTable() {
      if (groupedTableModel != null) {
         groupedTableModel.regroup();
      }
   }

   /**
    * Rollups for the listed model columns are switched off only when the grouped model is first
    * created; later calls reuse those settings. After grouping, the table switches to the grouped
    * model, and renderers and layout are re-applied before groupingOn is set.
    */
   public void groupTable(Grouping[] groupingData, boolean onlyGroupRows) {
      this.grouping = groupingData ;
      if (groupedTableModel == null) {
         groupedTableModel = new GroupedTableModel(tableModel);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 45);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 44);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 46);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 47);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 57);

         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 51);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 53);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 50);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 54);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 52);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 48);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 49);

         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 55);
         groupedTableModel.setRollup(GroupedTableModel.NO_ROLLUP, 56);
      }
      groupedTableModel.setOriginalRowsVisible(!onlyGroupRows);
      groupedTableModel.group(groupingData);
      table.setModel(groupedTableModel);
      addCellRenderers();
      setBlotterLayout();
      groupingOn = true;
   }

   /**
    * The table returns to the sorter before the grouped model is detached from tableModel, so the
    * view never points at an unlinked model.
    */
   public void ungroupTable() {
      table.setModel(sorter);
      addCellRenderers();
      setBlotterLayout();
  	  if (groupingOn) {
         groupedTableModel.setTableModel(null);
         groupedTableModel =  null ;
         groupingOn = false ;
      }
   }

   /**
    * Held baskets are skipped. The message names the first held basket, and cnt counts held
    * baskets starting at 1. If none remain and more than one was held, for example three, the
    * generic message replaces the named one.
    */
   public void executeGroupWave() {
      Basket[] baskets = getSelectedBaskets();
      int length = baskets.length;
      String message = null;
      Vector vect = new Vector();
      int cnt = 1;
      for(int i=0; i<length; i++) {
         if (!isActionAllowed(baskets[i])) {
            if (message == null) {
               message = "All symbols of basket " + baskets[i].getID() +  " are held from execution.";
            }
            else {
               ++cnt;
            }
            continue;
         }
         vect.add(baskets[i]);
      }
      if (vect.size() == 0) {
         if (cnt > 1) { message = "All symbols are held from execution."; }
         JOptionPane.showMessageDialog(this,message,"Unable To Execute Wave",JOptionPane.ERROR_MESSAGE);
         return;
      }
      execPanel = getBasketExecutionPanel() ;
      execPanel.setFields(vect);
      execPanel.showDialog(parentFrame, "Create Wave");
   }

   /**
    * Capability flags this blotter reports. Allocation, crosses, alerts and the summary panel
    * report false, and their action methods do nothing.
    */
   public boolean isDeleteSupported()           { return true;}
   public boolean isSelectAllSupported()        { return true;}
   public boolean isInvertSelectionSupported()  { return true;}
   public boolean isCustomColumnsSupported()    { return true;}
   public boolean isFiltersSupported()          { return true;}
   public boolean isSortingAndGroupingSupported() { return true;}
   public boolean isLayoutsSupported()          { return true;}
   public boolean isCreateWaveSupported()       { return true;}
   public boolean isCancelSupported()           { return true;}
   public boolean isReplaceSupported()          { return true;}
   public boolean isAllocateSupported()         { return false;}
   public boolean isMenuDrivenAlgorithmsSupported() {return true;}
   public boolean isArchivalSupported() { return true;}
   public boolean isNewBasketSupported() { return true;}
   public boolean isImportFileSupported() { return true;}
   public boolean isShowCrossesSupported(){return false;}
   public boolean isExecuteCrossesSupported(){return false;}
   public boolean isAlertsSupported(){return false;}
   public boolean isCopyBasketSupported() { return true;}
   public boolean isEditBasketSupported() { return true;}
   public boolean isOpenSupported() { return true;}
   public boolean isSummaryPanelSupported() { return false;}
   public void displaySummaryPanel(boolean b) {}

   public void delete() { deleteGroup();}
   public void selectAll() { table.selectAll(); }
   public void invertSelection() { TableUtilities.invertRowSelection(table); }
   /**
    * Clears loadingFromDB before the dialog opens, so columns added from here on reach the layout
    * data.
    */
   public void modifyCustomColumns(String title) {
      loadingFromDB=false;
      CustomColumnPanel customDialog = CustomColumnPanel.newCreatePanel(this, tableModel.getColumnCount(), zconn);
      customDialog.showDialog(parentFrame,title);
   }
   public void modifyFilters() { TitlePaneCollection.getInstance().getTitle((short) 8).addEditFilter(); }
   public void modifySortingAndGrouping() { sortTickers();}
   public void modifyLayouts() { TitlePaneCollection.getInstance().getTitle((short) 8).addEditLayout();}
   /**
    * createWave checks the view selection, while cancel and replace check getSelectedRow. Both
    * give -1 when nothing is selected.
    */
   public void createWave() {
      if (table.getSelectedRow() == -1) {
         setMessage("Select a row"); // no row is selected
         return;
      }
      executeGroupWave();
   }
   public void cancel() {
      if (getSelectedRow() == -1) {
         setMessage("Select a row"); // no row is selected
         return;
      }
      cancelGroupOrders();
   }
   public void replace() {
      if (getSelectedRow() == -1) {
         setMessage("Select a row"); // no row is selected
         return;
      }
      replaceGroupOrders();
   }
   public void allocate() {}
   public void newBasket() { MainPTSFrame.getInstance().menuFileNew_Basket();}
   public void open() { MainPTSFrame.getInstance().menuFileOpen();}
   public void importFile() { MainPTSFrame.getInstance().menuFileImportBasket();}
   /**
    * One EditBasket with hold set is applied to each selected basket, last to first.
    */
   public void hold() {
      EditBasket eb = new EditBasket();
      eb.setHold(true);
      Basket[] baskets = getSelectedBaskets();
      for (int c = baskets.length - 1; c >= 0; c--) {
         baskets[c].edit(eb);
      }
   }
   public void showCrosses() {}
   public void executeCrosses() {}
   /**
    * The selection is taken on the calling thread before the worker starts, so later selection
    * changes do not affect it. Any Throwable is logged and reported, and the animation always
    * stops.
    */
   public void acquire(){
      final Basket[] selectedBaskets = getSelectedBaskets();
      if (selectedBaskets.length == 0) {
         setMessage("Please select baskets to acquire.");
         return;
      }
      new Thread(){
         public void run(){
            ProgressComboBox status = StatusController.getInstance().getProgressComboBox();
            try{
               status.startAnimation();
               status.addMessage("Acquiring basket(s).", ProgressComboBox.MessageType.NORMAL);
               AssignAcquire.acquireSymbols(selectedBaskets);
               status.addMessage("Basket(s) acquired.", ProgressComboBox.MessageType.NORMAL);
            }catch(Throwable t){
               Log.error("BasketBlotter", "acquire", t);
               status.addMessage("Failed to acquire basket(s).", ProgressComboBox.MessageType.ERROR);
            }finally{
               status.stopAnimation();
            }
         }
      }.start();

   }
   /**
    * Unlike acquire, this runs on the calling thread.
    */
   public void assign(){
      Basket[] selectedBaskets = getSelectedBaskets();
      if (selectedBaskets.length == 0) {
         setMessage("Please select baskets to assign.");
         return;
      }
      AssignAcquire.assignSymbols(selectedBaskets);

   }
   public void archive() { archiveBaskets(); }
   /**
    * Proceeds only when exactly one basket is selected.
    */
   public void copyBasket() {
      Basket[] selBasket = getSelectedBaskets();
      if (selBasket.length == 0) {
         setMessage("Select a basket");
         return;
      }
      if (selBasket.length > 1) {
         setMessage("You cannot select more than one basket");
         return;
      }
      createNewBasket(selBasket[0]);
   }

   public void modifyMenuAlgorithms() {
      MainPTSFrame.getInstance().getAlgorithmPanel().show(2, 5);
   }

   public void menuAlgorithmsPairsLoadPair() {
      PairLoader.getInstance().loadPair();
   }

   /**
    * Pair data is loaded on the calling thread, and a failure stops here. A null or empty list
    * does nothing. Otherwise the pairs are loaded on a new thread. Inside the Runnable, getClass()
    * is the anonymous class, so its log entries carry that class name.
    */
   public void menuAlgorithmsPairsLoadPairs() {
      List basketList = null;
      try{
         basketList = PairLoader.getInstance().loadPairData();
      }catch(Throwable t){
         Log.error(getClass().getName(), "menuAlgorithmsPairsLoadPair", t);
         setMessage(t.getMessage());
         return;
      }
      final List tempList = basketList;
      if(tempList == null || tempList.size() <= 0) return;
      new Thread(new Runnable(){
         public void run(){
            try{
               PairLoader.getInstance().loadPairs(tempList);
            }catch(Throwable t){
               // An exact class match is required, so subclasses of ErrorListException take the
               // generic branch.
               if(t.getClass() == ErrorListException.class){
                  ErrorListException e = (ErrorListException)t;
                  StringBuffer msg = new StringBuffer();
                  msg.append(e.getMessage());
                  msg.append("\n");
                  msg.append(e.getErrors());
                  Log.error(getClass().getName(), "menuAlgorithmsPairsLoadPairs", msg.toString());
                  ErrorMessages.displayErrors(e.getMessage(), e.getErrors());
               }else{
                  Log.error(getClass().getName(), "menuAlgorithmsPairsLoadPairs", t);
                  setMessage(t.getMessage());
               }
            }
         }
      }).start();
   }

   /**
    * Only selected baskets of algorithm type 2 count, and exactly one is required.
    */
   public void menuAlgorithmsPairsEdit() {
      ArrayList combList = getSelectedBaskets(2);
      int size = combList.size();
      if(size > 1) {
         setMessage("Select a Pair(Basket) to edit");
         return;
      }
      if (size == 0) {
         setMessage("Pair(Basket) is not selected");
         return;
      }
      Basket comb = (Basket)combList.get(0);
      try{
         PairLoader.getInstance().editPair(comb);
      }catch(Throwable t){
         Log.error("BasketBlotter", "menuAlgorithmsPairsEdit", t);
         setMessage(t.getMessage());
      }
   }

   public void menuAlgorithmsPairsAdd() {
      ArrayList combList = getSelectedBaskets(2);
      int size = combList.size();
      if (size == 0) {
         setMessage("Pair(Basket) is not selected");
         return;
      }
      try{
      	 Basket[] baskets = (Basket[]) combList.toArray(new Basket[size]) ;
         PairLoader.getInstance().addToAlgorithm(baskets);
      } catch(Throwable t){
         // Same exact-class check as in menuAlgorithmsPairsLoadPairs: only a plain
         // ErrorListException shows the error list dialog.
         if(t.getClass() == ErrorListException.class){
            ErrorListException e = (ErrorListException)t;
            StringBuffer msg = new StringBuffer();
            msg.append(e.getMessage());
            msg.append("\n");
            msg.append(e.getErrors());
            Log.error(getClass().getName(), "menuAlgorithmsPairsAdd", msg.toString());
            ErrorMessages.displayErrors(e.getMessage(), e.getErrors());
         }else{
            Log.error(getClass().getName(), "menuAlgorithmsPairsAdd", t);
            setMessage(t.getMessage());
         }
      }
   }

   public void menuAlgorithmsPairsRemove() {
      ArrayList combList = getSelectedBaskets(2);
      int size = combList.size();
      if (size == 0) {
         setMessage("Pair(Basket) is not selected");
         return;
      }
      try{
      	 Basket[] baskets = (Basket[]) combList.toArray(new Basket[size]) ;
         PairLoader.getInstance().removeFromAlgorithm(baskets);
      }catch(Throwable t){
         Log.error("BasketBlotter", "menuAlgorithmsPairsRemove", t);
         setMessage(t.getMessage());
      }
   }

   public void menuAlgorithmsPairsSave() {
      ArrayList combList = getSelectedBaskets(2);
      int size = combList.size();
      if (size == 0) {
         setMessage("Pair(Basket) is not selected");
         return;
      }
      try{
         PairLoader.getInstance().savePairs((Basket[])combList.toArray(new Basket[size]));
      }catch(Throwable t){
         Log.error("BasketBlotter", "menuAlgorithmsPairsSave", t);
         setMessage(t.getMessage());
      }
   }

   /**
    * Filters the current selection by algorithm type and keeps the selection order.
    */
   private ArrayList getSelectedBaskets(int type) {
      ArrayList temp = new ArrayList() ;
      Basket[] baskets = getSelectedBaskets() ;
      int length = baskets.length ;
      for (int i = 0 ; i < length; i++) {
         if (baskets[i].getAlgorithmType() == type) {
            temp.add(baskets[i]);
         }
      }
      return temp ;
   }

   /**
    * One shared check box draws every Boolean Hold cell. Any other value is drawn as a new
    * centered label, which gets the grouping colors but keeps its default background in flat mode.
    * Selected rows get a darker background and the selected border.
    */
   static class HoldRenderer extends JCheckBox implements TableCellRenderer{
      private final IndexBlotter blotter;

      public HoldRenderer(IndexBlotter blotter) {
         this.blotter = blotter;
         setHorizontalAlignment(SwingConstants.CENTER);
      }

      public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
         if(value.getClass() != Boolean.class)   {
            JLabel label = new JLabel(value.toString());
            label.setFont(table.getFont());
            label.setForeground(table.getForeground());
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setOpaque(true);
            if (blotter.groupingOn) {
               if (blotter.groupedTableModel.isGroupRow(row)) {
                  label.setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping,blotter.groupedTableModel.getGroupDepth(row)));
               } else {
                  int[] inds = blotter.groupedTableModel.getGroupIndexes(row);
                  // For a member row, the basket is found by the ID held in column 0 of its first
                  // model index.
                  String basketID = (String) blotter.tableModel.getValueAt(inds[0],0);
                  label.setBackground(TableColorChooser.getColor(blotter.getBasket(basketID)));
               }
            }
            if(table.isRowSelected(row)) {
               label.setBorder (AbstractBlotter.CELL_BORDER_SELECTED);
               label.setBackground(ColorUtils.darkerColor(label.getBackground()));
            }
            else {
               label.setBorder(BorderFactory.createEmptyBorder());
            }
            return label;
         }

         setSelected((Boolean)value);
         setBorderPainted(true);
         if (blotter.groupingOn) {
            if (blotter.groupedTableModel.isGroupRow(row)) {
               setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping,blotter.groupedTableModel.getGroupDepth(row)));
            } else {
               int[] inds = blotter.groupedTableModel.getGroupIndexes(row);
               String basketID = (String) blotter.tableModel.getValueAt(inds[0],0);
               setBackground(TableColorChooser.getColor(blotter.getBasket(basketID)));
            }
         }
         else {
            // In flat mode, table.getModel() is the sorter, so the view row reads the ID at its
            // sorted position.
            String basketID = (String) table.getModel().getValueAt(row,0);
            setBackground(TableColorChooser.getColor(blotter.getBasket(basketID)));
         }
         if(table.isRowSelected(row)) {
            setBorder (AbstractBlotter.CELL_BORDER_SELECTED);
            setBackground(ColorUtils.darkerColor(getBackground()));
         }
         else {
            setBorder(BorderFactory.createEmptyBorder());
         }
         return this;
      }
   }

	/**
	 * The whole Basket is read through column -1. In flat mode any non-Basket leaves the cell
	 * blank. Group rows get the depth color. A member row pointing at more than one model row
	 * finds no basket, so its colors are not set on this call.
	 */
	static class RowRenderer extends DefaultTableCellRenderer {
      String basketid;
      Double basketNums;
      JLabel label;
      int buyLeavesSh;
      int sellLeavesSh;
      int status;
      private final IndexBlotter blotter;

		RowRenderer(IndexBlotter blotter) {
         this.blotter = blotter;
         basketid = null;
         basketNums = null;
		}
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row,int column) {
         Basket basket = null;
         if(!blotter.groupingOn) {
            Object obj = table.getModel().getValueAt(row,-1);
            if(obj instanceof Basket) {
               basket = (Basket) obj;
            } else {
               setText("");
               return this;
            }
         } else if (blotter.groupedTableModel.isGroupRow(row)) {
            setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row)));
         } else {
            int[] inds = blotter.groupedTableModel.getGroupIndexes(row);
            if (inds.length == 1) {
               Object obj = blotter.tableModel.getValueAt(inds[0], -1);
               if (obj instanceof Basket) {
                  basket = (Basket) obj;
               } else {
                  setText("");
                  return this;
               }
            }
         }
         if (basket != null) {
            setBackground(TableColorChooser.getColor(basket));
            setForeground(TableColorChooser.getTextColor(basket.getSide()));
         }
			// Colors are set before the superclass call so the default renderer paints with them.
			// A selected row is then darkened from whatever background resulted.
			label=(JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                boolean isSelectedRow = table.isRowSelected(row);
                if(isSelectedRow) {
                    setBorder (AbstractBlotter.CELL_BORDER_SELECTED);
                    setBackground(ColorUtils.darkerColor(getBackground()));

                }

            // Formatting uses the model index. Columns 6 to 61 are right-aligned and formatted.
            // Custom columns above 62 are formatted with their definition; other columns above 62
            // are left-aligned. Columns below 6 and column 62 keep the default text.
            int colIndex = table.convertColumnIndexToModel(column);
         if(colIndex >= 6 && colIndex < 62) {
            label.setHorizontalAlignment(JLabel.RIGHT);
            label.setText(ColumnSpecs.format(value,3,colIndex));
         } else if(colIndex > 62) {
            if(blotter.tableModel.isCustomColumn(colIndex)){
               label.setHorizontalAlignment(JLabel.RIGHT);
                label.setText(ColumnSpecs.format(blotter.tableModel.getCustomColumn(colIndex),value,3,colIndex));
            }
            else{
               label.setHorizontalAlignment(JLabel.LEFT);
               label.setText(ColumnSpecs.format(value,3,colIndex));
            }
         }

         // User column preferences for layout key 3 get the last say over the label and receive
         // the row selection state rather than the cell's.
         return blotter.columnPreferenceRenderer.applyUserPreferences(label, 3,
                    table,value,isSelectedRow,hasFocus,row,column);
      }
	}

	/**
	 * The editor component is the HoldRenderer given to the constructor. With the click count of 1
	 * set in addCellRenderers, a single release commits the edit at once.
	 */
	public static class HoldEditor extends DefaultCellEditor {
      Float sent;
      Long leavesSh;
      Long totalSh;
      long sentShares;
      String basketid;
      Basket basket;
      String side;
      int status;
      private HoldRenderer renderer;
      private final IndexBlotter blotter;

      public HoldEditor(IndexBlotter blotter,HoldRenderer renderer) {
            super(renderer);
            this.blotter = blotter;
            sent = null;
            leavesSh=null;
            totalSh=null;
            sentShares=0;
            basketid=null;
            basket=null;
            side = null;
            this.renderer = (HoldRenderer)getComponent();
            this.renderer.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    if(e.getClickCount()==1) {
                        stopCellEditing();
                    }
                }
            });
      }
		/**
		 * The value must be a Boolean. While editing, the check box always shows a darker
		 * background and the selected border, whatever the row selection is.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected,int row,int column) {
			renderer.setSelected((Boolean)value);
         if (blotter.groupingOn) {
            if (blotter.groupedTableModel.isGroupRow(row)) {
               renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getGroupingRowColor(blotter.grouping,blotter.groupedTableModel.getGroupDepth(row))));
            } else {
               int[] inds = blotter.groupedTableModel.getGroupIndexes(row);
               String basketID = (String) blotter.tableModel.getValueAt(inds[0],0);
               renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getColor(blotter.getBasket(basketID))));
            }
         }
         else {
            String basketID = (String) table.getModel().getValueAt(row,0);
            renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getColor(blotter.getBasket(basketID))));
         }
         renderer.setOpaque(true);
         renderer.setBorder (AbstractBlotter.CELL_BORDER_SELECTED);
         renderer.setBorderPainted(true);
			return renderer;
		}
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}
	}

   /**
    * Inner, not static, because it reads groupingOn and grouping. The header of a column grouped
    * with its group row shown gets the color for depth i+1, matching its group rows. If a column
    * appears at several levels, the last match wins.
    */
   class HeaderRenderer implements TableCellRenderer {
      TableCellRenderer cellRenderer;
      JLabel label;
      int colNum;
      public HeaderRenderer(TableCellRenderer dtcLabel) {
         cellRenderer = dtcLabel;
      }
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         label = (JLabel) cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         if (groupingOn && grouping != null) {
            int colIndex = table.convertColumnIndexToModel(column);
            int len = grouping.length;
            for (int i = 0; i < len; i++) {
               if (grouping[i].getColumnNumber() == colIndex && grouping[i].getShowGroupingRow()) {
                  label.setBackground(TableColorChooser.getGroupingRowColor(grouping,(i+1)));
               }
            }
         }
         return label;
      }
   }

   /**
    * Same "index" key the popup menu is built with.
    */
   public String getResourceBundleKey(){
      return "index";
   }
 }
