/*
 * Shows baskets in a Swing table and turns toolbar, popup and menu commands into basket operations
 * such as waves, cancel and replace, crosses, allocations, VWAP handling and deletion. Rows live
 * in a BasketVectorTableModel viewed through a TableSorter, or through a GroupedTableModel while
 * grouping is on, and the groupingOn flag decides how view rows map back to baskets. Basket
 * callbacks and a basket-store listener keep the table, the internal basket list and the quote
 * registrations in step. Once a basket registers for quotes, a one-second Swing timer takes over
 * repainting. initBlotterLayout must run before the layout and column methods.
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
import com.brirador.neuron.algorithm.vwap.VwapAlgorithm;
import com.brirador.neuron.algorithm.vwap.VwapPanel;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BasketVector;
import com.brirador.neuron.client.BasketVectorTableModel;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.menus.BasketPopupMenu;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.utils.AllocationListener;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.server.AssignAcquire;
import com.brirador.zclasses.UserProfile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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

/**
 * Blotter that shows the baskets in a table and offers the basket actions
 * (waves, cancel/replace, crosses, allocations, VWAP algorithms). Setting the
 * hold of a basket holds all the symbols of that basket.
 */
public class BasketBlotter extends AbstractBasketBlotter implements MouseListener, ActionListener, TickerListener, IBlotterLayout, IFilterableBlotter, BasketListener, Flashable
{
    /**
     * Built in the constructor only after createComponents, because it is handed the table model
     * that createComponents creates.
     */
    private FilterUtility filter;
    /**
     * Internal frame whose title setTitle and getTitle use, so setPane must be called before
     * either of them.
     */
    JInternalFrame pane;
    boolean dummyCustomerOrders = PropertyFile.getInstance().createInboundTicketOnBasketLoad();

    public static final String BLOTTER_NAME = "Basket";

    /**
     * Created by the first VWAP menu action that needs it and reused by all later ones.
     */
    private VwapPanel vwapPanel;

    /**
     * Internal list of baskets kept beside the table model; addBasket and removeArchivedBasket
     * change both, getBasket searches it by id and getBaskets hands out a copy.
     */
    private BasketVector baskets;

    /**
     * Refreshed on every timer tick or table update and switched to a basket on a double-click.
     */
    WaveBlotter waveblotter;
    /**
     * Taken from the main frame singleton when the blotter is constructed.
     */
    private BasketDetailBlotter basketdetailblotter;
    /**
     * Holds only the wave, cancel and replace buttons; the copy, view, edit and delete buttons are
     * created and wired to actionPerformed but are not added to this panel.
     */
    private JPanel buttonPanel;

    /**
     * Action buttons
     */

    private JButton buttonCancel;
    private JButton buttonReplace;
    private JButton buttonCopy;
    private JButton buttonWave;
    private JButton buttonModify;
    private JButton buttonDelete;
    private JButton buttonView;

    /**
     * All the baskets are shown in this table.
     */
    JTable table;
    /**
     * Created lazily by getBasketExecutionPanel with the current connection and reused for every
     * wave dialog.
     */
    private BasketExecutionPanel execPanel;

    /**
     * Table model behind the JTable.
     */
    private BasketVectorTableModel tableModel;

    /**
     * Rows may be sorted by clicking on a column header.
     */
    private TableSorter sorter;

    /**
     * Read from the connection in setConnection; its sub id is used when allocations of deleted
     * baskets are removed from the trade store.
     */
    private UserProfile userProfile;

    // Quote repaint timer
    private int updateTime = 1000;
    /**
     * Declared volatile so that a write by a quote callback on another thread is seen by
     * isQuoteStreamActive, which compares it with the current time.
     */
    private volatile long prevUpdateTime = System.currentTimeMillis();
    /**
     * Set once by the first quote registration and not cleared anywhere in this class; while it is
     * true the event handlers skip their own repaint because the timer repaints every second.
     */
    private boolean timerON = false;
    /**
     * Stays true until modifyCustomColumns clears it; while true, addCustomColumn does not notify
     * the shared layout data of the new column.
     */
    private boolean loadingFromDB = true;
    /**
     * Sort column and direction are written by TableHeaderMouseListener and reused by every resort
     * after an add, a show-all or sortTable.
     */
    int sortedColumn = 0;
    boolean sortAscending = true;
    private Timer timer;

    private SortPanel sortPanel;

    private BaseBlotterLayout baseBlotterLayout;
    private BlotterLayoutData blotterLayoutData;
    /**
     * Set by the column-model listener and cleared by TableHeaderMouseListener after it saves the
     * layout.
     */
    boolean columnLayoutHasChanged = false;
    /**
     * True between a header mouse press and release; width changes count as a layout change only
     * while it is set.
     */
    boolean mouseHasBeenPressed = false;
    /**
     * Counts column-move events since the last header press or release; the listener in
     * addColumnModelListener ignores the first two.
     */
    int columnMoves = 0;

    // for grouping
    private GroupedTableModel groupedTableModel;
    /**
     * Selects the row mapping used everywhere: grouped rows go through groupedTableModel,
     * ungrouped rows through the sorter.
     */
    private boolean groupingOn;
    /**
     * Last grouping passed to groupTable; the renderers use it to pick group colors.
     */
    private Grouping[] grouping;
    /**
     * Must be set through setAllocationListener before allocate or before a deleted basket is
     * processed, since both call removeAll on it.
     */
    private AllocationListener allocationlistener;

    /**
     * Receives both mouse presses and releases from the scroll pane.
     */
    private BasketPopupMenu basketPopupMenu = new BasketPopupMenu("basket", this);
    // Column preference renderer and model
    protected ColumnPreferenceRenderer columnPreferenceRenderer;
    /**
     * Receives the cell values on each timer tick through setCellValues.
     */
    protected ColumnPreferenceModel columnPreferenceModel;
    /**
     * Constructor
     *
     * @param zconn Connection object
     * @param waveblotter Wave blotter
     */
    public BasketBlotter(ZConnection zconn, WaveBlotter waveblotter)
    {
        // setConnection stores the connection again and also reads its user profile, so a null
        // connection fails there.
        this.zconn = zconn;
        this.waveblotter = waveblotter;
        this.basketdetailblotter = MainPTSFrame.getInstance().getBasketDetailBlotter();
        baskets = new BasketVector();
        setConnection(zconn);
        createComponents();
        // Needs the table model, which exists only after createComponents has run.
        this.filter = new FilterUtility(this, tableModel, (short) 1);
        // Registered last so that deletion events cannot arrive before the table and model exist.
        this.registerForBasketCollectionEvents();
    }

    protected boolean isIndex()
    {
        return false;
    }

    /**
     * Repaints the table unless the quote timer does it.
     */
    public void updateTable()
    {
        // While the quote timer runs, its tick already repaints the table and updates the wave
        // blotter, so doing it here as well would only repeat the work.
        if (!timerON)
        {
            table.repaint();
            waveblotter.updateData();

        }
    }

    /**
     * Creates the components only if none exist yet, and shows the blotter.
     */
    public void showBlotter()
    {
        // Without a connection the blotter is not shown at all; the table is normally already
        // built by the constructor, so createComponents runs here only if it is missing.
        if (zconn == null)
        {
            return;
        }
        if (table == null)
        {
            createComponents();
        }
        this.setVisible(true);
    }

    /**
     * Sets the connection.
     *
     * @param zconn Connection object
     */
    public void setConnection(ZConnection zconn)
    {
        this.zconn = zconn;
        userProfile = this.zconn.getUserProfile();
    }

    /**
     * This method create a quantity array
     *
     * @param size The size of the array.
     *
     * @return an array of amount of share values
     */
    public int[] createShareQuantity(int size)
    {
        // Each element is a pseudo-random value truncated to an int in the range 0 to 99999; for
        // example a random value of 0.123456 gives 12345. A size of zero returns an empty array
        // and a negative size throws NegativeArraySizeException.
        int[] shareQty = new int[size];
        for (int i = 0; i < shareQty.length; i++)
        {
            Double value = new Double(Math.random() * 100000);
            shareQty[i] = value.intValue();
        }
        return shareQty;
    }

    /**
     * This method adds a row to the table model
     *
     * @param basket Basket Object
     */
    public void addBasket(Basket basket)
    {
        // The basket goes into both the internal list and the table model, the whole table is
        // resorted by the stored column and direction so the new row lands in order, and only then
        // does the basket get its back-reference to this blotter.
        baskets.add(basket);
        tableModel.addRow(basket);
        sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
        basket.setBlotter(this);
    }

    /**
     * Adds the listener that saves the layout after column drags and records the sort column on
     * header clicks.
     */
    private void addMouseListenerTableHeader()
    {
        TableHeaderMouseListener oTableHeadListener = new TableHeaderMouseListener(this);
        table.getTableHeader().addMouseListener(oTableHeadListener);
    }

    /**
     * Marks the column layout as changed on user resizes and moves; TableHeaderMouseListener later
     * saves it and clears the flag.
     */
    private void addColumnModelListener()
    {
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
        {

            public void columnAdded(TableColumnModelEvent e)
            {
            }

            // Margin changes fired while no header press is in progress are ignored, so only
            // resizes made with the mouse mark the layout as changed.
            public void columnMarginChanged(ChangeEvent e)
            {
                if (!mouseHasBeenPressed)
                {
                    return;
                }
                columnLayoutHasChanged = true;
            }

            public void columnRemoved(TableColumnModelEvent e)
            {
            }

            public void columnSelectionChanged(ListSelectionEvent e)
            {
            }

            // columnMoves is reset to zero on each header press and release, so the first two move
            // events of every gesture are counted and ignored and the third and later ones mark
            // the layout as changed.
            public void columnMoved(TableColumnModelEvent e)
            {
                // The first two column move events are ignored
                if (columnMoves > 1)
                {
                    columnLayoutHasChanged = true;
                }
                else
                {
                    columnMoves++;
                }
            }
        });
    }

    /**
     * This method removes the basket from the live quote registry
     *
     * @param basket Basket object
     */
    private void unRegisterToGetLiveQuotes(Basket basket)
    {
        // Removes every quote registration that QuoteProvider holds for this basket.
        QuoteProvider.unregister(basket);

    }

    /**
     * This method adds all status symbols to the live quote registry
     *
     * @param basket Basket object
     */
    public void registerToGetLiveQuotes(Basket basket)
    {
        // The first registration starts the repaint timer; later registrations find timerON
        // already set, so only one timer is ever started.
        QuoteProvider.registerBasket(basket);
        if (!timerON)
        {
            timerON = true;
            startQuoteTimer();
        }
    }

    /**
     * This method returns the selected row [flattened index]
     *
     * @return int
     */
    public int getSelectedRow()
    {
        // Turns the selected view row into a model row index. With grouping on it returns the
        // first model index of the selected row's group, otherwise it maps the row through the
        // sorter; no selection returns -1 unchanged.
        int row = table.getSelectedRow();
        if (row == -1)
        {
            return row;
        }
        if (groupingOn)
        {
            return groupedTableModel.getGroupIndexes(row)[0];
        }
        return sorter.getModelRow(row);
    }

    /**
     * This method returns the selected row's
     *
     * @return int
     */
    public int[] getSelectedRows()
    {
        // Holds only one element, the first selected model row, even when several rows are
        // selected, and holds -1 when nothing is selected.
        int[] integer =
        {
            getSelectedRow()
        };
        return integer;
    }

    /**
     * Gets the selected baskets.
     *
     * @return Basket[] Returns containing the baskets. Returns zero length array
     *         if no baskets are selected.
     */
    protected Basket[] getSelectedBaskets()
    {
        // With grouping on, each selected view row expands to all model rows of its group and a
        // HashSet drops baskets reached twice, for example through both a group row and its own
        // row; the resulting order is not the selection order. Without grouping there is one
        // basket per selected row, in view order, mapped through the sorter.
        if (groupingOn)
        {
            int[] rows = table.getSelectedRows();
            int selectedRowCount = rows.length;
            int[][] modelRows = new int[selectedRowCount][];
            for (int row = 0; row < selectedRowCount; ++row)
            {
                modelRows[row] = groupedTableModel.getGroupIndexes(rows[row]);
            }
            HashSet basketset = new HashSet();
            for (int row = 0; row < selectedRowCount; ++row)
            {
                int modelRowCount = modelRows[row].length;
                for (int innerRow = 0; innerRow < modelRowCount; ++innerRow)
                {
                    basketset.add(tableModel.getRow(modelRows[row][innerRow]));
                }
            }
            return ((Basket[]) basketset.toArray(new Basket[0]));
        }
        else
        {
            int[] rows = table.getSelectedRows();
            int selectedRowCount = rows.length;
            Basket[] baskets = new Basket[selectedRowCount];
            for (int row = 0; row < selectedRowCount; ++row)
            {
                baskets[row] = (Basket) (tableModel.getRow(sorter.getModelRow(rows[row])));
            }
            return baskets;
        }
    }

    /**
     * Fills the detail blotter for the selection and then brings the basket detail view up through
     * the main frame.
     */
    public void showDetails()
    {
        showSelectedBasketDetails();
        MainPTSFrame.getInstance().menuViewBasketDetail();
    }

    protected AbstractBasketDetailBlotter getDetailBlotter()
    {
        return basketdetailblotter;
    }

    /**
     * Every call, including a hide, first moves the blotter to position 100, 100.
     */
    public synchronized void setVisible(boolean visible)
    {
        this.setLocation(100, 100);
        super.setVisible(visible);
    }

    /**
     * Creates the components.
     */
    private void createComponents()
    {
        // Builds the toolbar buttons, the model, sorter and table chain, the renderers and the
        // listeners; it must run before anything that touches the table or model.
        setBackground(new Color(SystemColor.menu.getRGB()));
        setLayout(new java.awt.BorderLayout(0, 0));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        buttonWave = ButtonIconLoader.createToolbarButton("actions.wave.gif", "Wave");
        buttonWave.addActionListener(this);
        buttonPanel.add(buttonWave);

        buttonCancel = ButtonIconLoader.createToolbarButton("actions.cancel.gif", "Cancel");
        buttonCancel.addActionListener(this);
        buttonPanel.add(buttonCancel);

        buttonReplace = ButtonIconLoader.createToolbarButton("actions.replace.gif", "Replace");
        buttonReplace.addActionListener(this);
        buttonPanel.add(buttonReplace);

        buttonCopy = ButtonIconLoader.createToolbarButton("edit.copy.gif", "Copy");
        buttonCopy.addActionListener(this);

        buttonView = ButtonIconLoader.createToolbarButton(null, "View");
        buttonView.addActionListener(this);

        buttonModify = ButtonIconLoader.createToolbarButton(null, "Edit");
        buttonModify.addActionListener(this);

        buttonDelete = ButtonIconLoader.createToolbarButton("edit.delete.gif", "Delete");
        buttonDelete.addActionListener(this);

        tableModel = new BasketVectorTableModel();
        tableModel.addFilterListener(this);
        sorter = new TableSorter(tableModel);
        // The table sees the sorter rather than the model, so view rows have to be mapped back
        // through sorter.getModelRow before they index tableModel.
        table = new HiddenColumnTable(sorter);

        // Column preferences handling.
        columnPreferenceRenderer = new ColumnPreferenceRenderer();
        // The preference model is given this blotter and is refreshed from the table on each timer
        // tick.
        columnPreferenceModel = new ColumnPreferenceModel(this);

        // set autoResizeMode off
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The custom selection model always reports multiple-interval selection, which
        // getSelectedBaskets relies on to return several baskets.
        table.setSelectionModel(new MultiSelectionModel(this));
        table.getTableHeader().setReorderingAllowed(true);
        table.addMouseListener(
                new MouseClickAdapter(this, table));

        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        sorter.addMouseListenerToHeaderInTable(table);

        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.addMouseListener(this);
        Dimension tDimension = table.getPreferredSize();

        // Centers the table's bounds inside the blotter's current bounds using the table's
        // preferred size.
        table.setBounds((getBounds().width - tDimension.width) / 2, (getBounds().height - tDimension.height) / 2, tDimension.width, tDimension.height);

        // Renderers are looked up by column name, so the table columns must already exist when
        // this runs.
        addCellRenderers();

        this.add(scrollPane, java.awt.BorderLayout.CENTER);
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        this.setSize(640, 400);
        // Both listeners work together: the column-model listener flags layout changes and the
        // header mouse listener saves them or records a sort.
        addColumnModelListener();
        addMouseListenerTableHeader();
    }

    /**
     * Called upon all action events
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // Dispatch is by identity of the event source, so only the exact button instances created
        // in createComponents are recognized; the View button has no branch here.
        Object target = e.getSource();
        if (target == buttonWave)
        {
            createWave();
        }
        else if (target == buttonCancel)
        {
            cancel();
        }
        else if (target == buttonReplace)
        {
            replace();
        }
        else if (target == buttonCopy)
        {
            copyBasket();
        }
        else if (target == buttonModify)
        {
            editBasket();
        }
        else if (target == buttonDelete)
        {
            delete();
        }
    }

    private void removeBasketTraces(Basket[] bArray)
    {
        // For each basket every wave first loses its tickets and symbols, is then removed from the
        // basket and cleared, and finally the basket's quote registrations are dropped.
        int resLen = bArray.length;
        for (int i = 0; i < resLen; i++)
        {
            Vector waves = bArray[i].getWaves();
            int len = waves.size();
            for (int j = 0; j < len; j++)
            {
                Wave wave = (Wave) waves.get(j);
                // remove all wave's tickets
                Vector tickets = wave.getChildren();
                int lent = tickets.size();
                for (int k = 0; k < lent; k++)
                {
                    wave.removeTicket((Ticket) tickets.get(k));
                }
                // remove all wave's symbols
                Vector symbols = wave.getStatusSymbols();
                int lens = symbols.size();
                for (int k = 0; k < lens; k++)
                {
                    wave.removeSymbol(((WaveSymbolStatus) symbols.get(k)).getSymbol());
                }
                symbols = null;
                // remove wave
                bArray[i].removeWave(wave);
                wave.clearWave();
                tickets = null;
            }
            // remove basket from quote provider
            unRegisterToGetLiveQuotes(bArray[i]);
        }
    }

    private void removeArchivedBasket(Basket[] bArray)
    {
        // The rows leave the table model first and then the internal list; both must drop the same
        // baskets because getBasket searches only the list.
        tableModel.removeBasket(bArray);
        int resLen = bArray.length;
        for (int i = 0; i < resLen; i++)
        {
            baskets.removeElement(bArray[i]);
        }
    }

    public short getPTSDataType()
    {
        return 1;
    }

    /**
     * Method to return the reference of the BasketExecutionPanel and create if it is the first
     * invocation.
     *
     * @return BasketExecutionPanel
     */
    public BasketExecutionPanel getBasketExecutionPanel()
    {
        // Created on first use with the connection that is current at that moment; later
        // connection changes do not rebuild it.
        if (execPanel == null)
        {
            execPanel = new BasketExecutionPanel(zconn);
        }
        return execPanel;
    }

    /**
     * Method to return if action is allowed on this basket.
     *
     * @param basket
     * @return boolean
     */
    private boolean isActionAllowed(Basket basket)
    {
        // A held basket is never actionable. Otherwise the loop stops at the first symbol that is
        // not held and returns true; a basket with no symbols returns false. For example symbols
        // held as true, false give true, and true, true give false.
        if (basket.getActionHeld() == true)
        {
            return false;
        }
        boolean isActionAllowed = false;
        Vector symbols = basket.getStatusSymbols();
        for (int i = 0; i < symbols.size(); i++)
        {
            BasketSymbolStatus bs = (BasketSymbolStatus) (symbols.get(i));
            if (bs.actionHeld == false)
            {
                isActionAllowed = true;
                break;
            }
        }
        return isActionAllowed;
    }

    private void createNewBasket(final Basket basket)
    {
        // Opens the copy dialog for the basket, parented to the parent frame.
        new BasketCopyPanel(zconn, basket).showDialog(parentFrame, "Copy Basket");
    }

    /**
     * This method returns the data model behind this table
     *
     * @return the table model
     */
    public BasketVectorTableModel getTableModel()
    {
        return tableModel;
    }

    public Basket getBasket(String basketId)
    {
        // Linear search over the internal list that returns the first basket with an equal id or
        // null when none matches; a null id throws NullPointerException from equals.
        for (int i = 0; i < baskets.size(); i++)
        {
            Basket b = (Basket) baskets.get(i);
            String bId = b.getID();
            if (basketId.equals(bId))
            {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns all the baskets in the blotter. Note: the vector is a clone and
     * can be modified without altering the contents of the internal vector
     *
     * @return BasketVector
     */
    public BasketVector getBaskets()
    {
        return new BasketVector(baskets);
    }

    /**
     * Gets the table.
     *
     * @return JTable
     */
    public JTable getTable()
    {
        return table;
    }

    /**
     * Gets the wave blotter.
     *
     * @return IWaveBlotter
     */
    public IWaveBlotter getWaveBlotter()
    {
        return waveblotter;
    }

    /**
     * Gets the button panel.
     *
     * @return JPanel
     */
    public JPanel getButtonPanel()
    {
        return this.buttonPanel;
    }

    /**
     * Handles the mouse events.
     *
     * @param e MouseEvent instance
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only double-clicks act; a click with no selected row returns at once.
        if (e.getClickCount() == 2)
        {
            int row = getSelectedRow();
            if (row == -1)
            {
                return;
            }
            /*
             * On a group row show all the baskets of the group.
             */
            if (groupingOn && groupedTableModel.isGroupRow(table.getSelectedRow()))
            {
                // On a group row every member basket that the model still holds is collected,
                // shown in the wave and detail blotters, and given to the order entry blotter when
                // exactly one basket is in the group.
                Vector v = new Vector();
                int[] baskets = groupedTableModel.getGroupIndexes(table.getSelectedRow());
                Basket b;
                for (int i = 0; i < baskets.length; ++i)
                {
                    b = (Basket) (tableModel.getRow(baskets[i]));
                    if (b != null)
                    {
                        v.add(b);
                    }
                }
                if (v.size() > 0)
                {
                    waveblotter.showAll(v);
                    basketdetailblotter.show(v);
                    if (v.size() == 1)
                    {
                        MainPTSFrame.getInstance().getOrderEntryBlotter().setBasket((Basket) v.get(0));
                    }
                }
            }
            else
            {
                // getSelectedRow already returned a model index, so the model is read directly
                // without another sorter mapping.
                Basket basket = (Basket) tableModel.getRow(row);
                MainPTSFrame.getInstance().getOrderEntryBlotter().setBasket(basket);
                changeBlotters(basket);
            }
        }
    }

    /**
     * The model changes which baskets are visible, so the table is resorted afterwards by the
     * stored column and direction.
     */
    public void showAllBaskets()
    {
        tableModel.showAllBaskets();
        sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
    }

    /**
     * Both updates are queued on the event dispatch thread and run after this method returns.
     */
    public void changeBlotters(Basket basket)
    {
        switchBasket(basket);
        switchStatus(basket);
    }

    public void switchStatus(final Basket basket)
    {
        // Queued with invokeLater so it may be called from any thread; the detail blotter changes
        // only when the event queue reaches it.
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                basketdetailblotter.show(basket);
            }
        });
    }

    public void switchBasket(final IBlotterData data)
    {
        // The data is cast to Basket inside the queued task, so a non-Basket argument fails later
        // on the event dispatch thread rather than here.
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                Basket basket = (Basket) data;
                waveblotter.switchBasket(basket);
                MainPTSFrame.getInstance().ticketBlotter.switchRoot(basket);
            }
        });
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Both press and release are passed to the popup menu, so it sees whichever event the platform
     * marks as the popup trigger.
     */
    public void mousePressed(MouseEvent e)
    {
        basketPopupMenu.show(e);
    }

    /**
     * To Show PopupMenu
     */
    public void mouseReleased(MouseEvent e)
    {
        basketPopupMenu.show(e);
    }

    public void saveTableColumnLayout()
    {
        // Does nothing until setBlotterLayout has set the current layout.
        if(baseBlotterLayout != null)
        {
            baseBlotterLayout.saveLayout(table, tableModel);
        }
    }

    public void setHold(boolean setState)
    {
        // Applies the state to each row the table model reports, through the basket's own
        // setState.
        int size = tableModel.getRowCount();
        for (int i = 0; i < size; i++)
        {
            Basket basket = (Basket) tableModel.getRow(i);
            basket.setState(setState);
        }
    }

    /**
     * Inverses the hold state for all the baskets in the table.
     */
    public void inverseHold()
    {
        int size = tableModel.getRowCount();

        for (int i = 0; i < size; i++)
        {
            Basket basket = (Basket) tableModel.getRow(i);
            // Each basket's new state is the opposite of its current action-held flag.
            basket.setState(!basket.getActionHeld());
        }
    }

    /**
     * This method sets the cell renderer for a table column
     */
    private void addCellRenderers()
    {
        // Called again after every model switch because JTable.setModel rebuilds its columns by
        // default, which discards renderers set on the old columns.
        int cnt = table.getColumnCount();
        // setting row renderers
        // the hold column (27) gets its own renderer below
        for (int j = 0; j < cnt; j++)
        {
            // Every column except model column 27 gets a RowRenderer; that column gets the hold
            // renderer and editor below.
            if (j != 27)
            {
                table.getColumn(
                        tableModel.getColumnName(j)).setCellRenderer(new RowRenderer(this));
            }
        }
        // setting header renderer
        for (int j = 0; j < cnt; j++)
        {
            // Columns are looked up by model column name, so each name must match a column
            // identifier in the table.
            TableColumn tc = table.getColumn(tableModel.getColumnName(j));
            TableCellRenderer oldTCR = tc.getHeaderRenderer();
            if (oldTCR == null)
            {
                oldTCR = table.getTableHeader().getDefaultRenderer();
            }
            // The instanceof check keeps a header renderer that is already a HeaderRenderer from
            // being wrapped again on repeated calls.
            if (oldTCR != null && !(oldTCR instanceof HeaderRenderer))
            {
                tc.setHeaderRenderer(new HeaderRenderer(oldTCR));
            }
        }

        // setting hold column renderer
        TableColumn col = table.getColumn("Hold");
        // The hold column is found by its header name, and its editor gets a separate HoldRenderer
        // instance from the one used for painting.
        col.setCellRenderer(new HoldRenderer(this));
        HoldEditor cellEditor = new HoldEditor(this, new HoldRenderer(this));
        // A single click starts editing, so one click on a hold cell toggles the check box.
        cellEditor.setClickCountToStart(1);
        col.setCellEditor(cellEditor);
        table.setRowHeight(22);
    }

    public boolean isQuoteStreamActive()
    {
        // Before the quote timer starts the stream is reported as active; after that it is active
        // only if a quote or quote event arrived in the last 20 seconds, for example a last update
        // 25000 ms ago gives false.
        if (timerON == false)
        {
            return true;
        }
        long currTime = System.currentTimeMillis();
        return ((currTime - prevUpdateTime) < 20000);
    }

    public String getBlotterName()
    {
        return "Basket";
    }

    public void addCustomColumn(ICustomColumn column)
    {
        // The new column takes the next model index, equal to the current column count; with 40
        // columns it becomes index 40, and this index is set on the custom column before the model
        // stores it.
        int columnNo = tableModel.getColumnCount();
        column.setColumnNo(columnNo);
        TableColumn tableColumn = new TableColumn(columnNo);
        tableColumn.setHeaderValue(column.getColumnName());
        tableModel.addCustomColumn(column);
        table.addColumn(tableColumn);
        tableColumn.setCellRenderer(new RowRenderer(this));
        tableModel.fireTableDataChanged();
        // While loadingFromDB is still true the method returns before the shared layout data is
        // notified, so only columns added after modifyCustomColumns are broadcast to other
        // layouts.
        if (loadingFromDB == true)
        {
            return;
        }
        blotterLayoutData.notifyAllColumnAdd(1, tableColumn, 2);
    }

    /**
     * This method adds a custom column
     *
     * @param column
     */
    public void setCustomColumn(ICustomColumn column)
    {
        // Adds the column to the model only, without a table column, and then fires an update for
        // all rows; with no rows the range fired is 0 to -1.
        tableModel.addCustomColumn(column);
        tableModel.fireTableRowsUpdated(0, tableModel.getRowCount() - 1);
    }

    /**
     * This method removes the custom column
     *
     * @param toBeRemoved
     */
    public void removeCustomColumn(String toBeRemoved)
    {
        // The table first goes back to the sorter model and drops grouping, because the index
        // renumbering below works on the plain table model columns.
        table.setModel(sorter);
        addCellRenderers();
        setBlotterLayout();
        if (groupingOn == true)
        {
            groupedTableModel.setTableModel(null);
            groupedTableModel = null;
            groupingOn = false;
        }
        // The removed column's model index is looked up before removal, since later columns shift
        // down by one when it is gone.
        int columnNo = tableModel.getColumnNo(toBeRemoved);
        TableColumn tc = table.getColumn(toBeRemoved);
        tableModel.removeCustomColumn(toBeRemoved);

        table.removeColumn(tc);
        // After removal each column from the removed index onward gets its new model index;
        // removing index 37 of 40 makes the former columns 38 and 39 take indexes 37 and 38.
        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            if (i >= columnNo)
            {
                table.getColumn(tableModel.getColumnName(i)).setModelIndex(i);
            }
        }
        sorter.fireTableDataChanged();
        blotterLayoutData.notifyAllColumnRemove(1, toBeRemoved);
    }

    public boolean containsColumn(String string)
    {
        return tableModel.containsColumn(string);
    }

    public HashMap getCustomColumnMap()
    {
        return tableModel.getCustomColumnMap();
    }

    public Object[] getCustomColumnNames()
    {
        return tableModel.getCustomColumns();
    }

    public int getColumnNo(String string)
    {
        return tableModel.getColumnNo(string);
    }

    /**
     * @param string
     * @return 2 for a custom column, 3 for a UDF column, otherwise 1
     */
    public int getColumnType(String string)
    {
        if (tableModel.isCustomColumn(tableModel.getColumnNo(string)))
        {
            return 2;
        }
        if (tableModel.isUDFColumn(string))
        {
            return 3;
        }
        return 1;
    }

    /**
     * Add the specified number of user defined columns to the table
     *
     * @param numberOfColumns
     */
    public void addUDFColumns(int numberOfColumns)
    {
        // Each new column takes a model index from the starting column count upward, gets the next
        // free UDF name, and is announced to the shared layout data as a type 3 column.
        int startingIndex = tableModel.getColumnCount();
        String udfName;
        for (int i = 0; i < numberOfColumns; i++)
        {
            udfName = getNextUDFName();
            TableColumn tableColumn = new TableColumn(startingIndex + i);
            tableColumn.setHeaderValue(udfName);
            tableModel.addUDFColumn(udfName);
            table.addColumn(tableColumn);
            tableColumn.setCellRenderer(new RowRenderer(this));
            tableModel.fireTableDataChanged();
            blotterLayoutData.notifyAllColumnAdd(1, tableColumn, 3);
        }
    }

    /**
     * Get next available UDF name.
     *
     * @return AN unused UDF number.  for eg UDF4
     */
    private String getNextUDFName()
    {
        // The UDF map's values are the UDF numbers as Integer objects; a value of any other type
        // throws ClassCastException in the loop.
        Map udfMap = tableModel.getUDFs();
        String ret = null;
        int pos = 0;
        final int PREFIX_LEN = 1;
        ArrayList existingUDFs = new ArrayList(udfMap.values());
        Collections.sort(existingUDFs);
        int size = existingUDFs.size();
        // Finds the first gap in the sorted numbers: for 1, 2, 4 the check at position 2 sees 4
        // greater than 3 and returns UDF3, for 1, 2, 3 the loop ends and returns UDF4, and for an
        // empty map it returns UDF1.
        for (int i = 0; i < size; i++)
        {
            if (((Integer) existingUDFs.get(i)).intValue() > (i + PREFIX_LEN))
            {
                ret = "UDF" + (i + PREFIX_LEN);
                break;
            }
        }
        if (ret == null)
        {
            ret = "UDF" + (size + PREFIX_LEN);
        }
        return ret;
    }

    public String[] getUDFColumnNames()
    {
        return tableModel.getUDFColumnNames();
    }

    public void removeUDFColumn(String toBeRemoved)
    {
        // Follows the same steps as removeCustomColumn, but removes the name from the model's UDF
        // columns.
        table.setModel(sorter);
        addCellRenderers();
        setBlotterLayout();
        if (groupingOn == true)
        {
            groupedTableModel.setTableModel(null);
            groupedTableModel = null;
            groupingOn = false;
        }
        int columnNo = tableModel.getColumnNo(toBeRemoved);
        TableColumn tc = table.getColumn(toBeRemoved);
        tableModel.removeUDFColumn(toBeRemoved);

        table.removeColumn(tc);
        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            if (i >= columnNo)
            {
                table.getColumn(tableModel.getColumnName(i)).setModelIndex(i);
            }
        }
        sorter.fireTableDataChanged();
        blotterLayoutData.notifyAllColumnRemove(1, toBeRemoved);
    }

    private void setUDFColumns(Set udfColumns)
    {
        // Adds only the named UDF columns that the model lacks; index grows only for added ones,
        // so new model indexes stay contiguous from the starting column count. The shared layout
        // data is not notified here.
        int startingIndex = tableModel.getColumnCount();
        int index = 0;
        for (Iterator it = udfColumns.iterator(); it.hasNext();)
        {
            String udfName = (String) it.next();
            if (!tableModel.containsColumn(udfName))
            {
                TableColumn tableColumn = new TableColumn(startingIndex + index++);
                tableColumn.setHeaderValue(udfName);
                tableModel.addUDFColumn(udfName);
                table.addColumn(tableColumn);
                tableColumn.setCellRenderer(new RowRenderer(this));
                tableModel.fireTableDataChanged();
            }
        }
    }

    public void onQuoteEvent(Quote q)
    {
        // Only the timestamp is recorded; repainting is left to the timer.
        prevUpdateTime = System.currentTimeMillis();
    }

    public void setBlotterLayout()
    {
        // Reuses the current layout stored in the shared layout data, or saves a snapshot of the
        // table as the current layout when none exists; blotterLayoutData must already be set by
        // initBlotterLayout.
        baseBlotterLayout = blotterLayoutData.getCurrentLayout(1);
        if (baseBlotterLayout == null)
        {
            baseBlotterLayout = getBlotterLayout();
            blotterLayoutData.setCurrentLayout(1, baseBlotterLayout);
        }
            baseBlotterLayout.setColumnPermanentlyHidden(tableModel.getColumnName(31));
            // The saved layout's UDF columns are added before restoreLayout, so that the restore
            // finds every column it names.
            setUDFColumns(baseBlotterLayout.getUDFColumns());
            baseBlotterLayout.restoreLayout(table, tableModel);
            updateUI();
    }

    public BaseBlotterLayout getBlotterLayout()
    {
        // Snapshot of the table's current column layout in a new layout object.
        BaseBlotterLayout layout = new BaseBlotterLayout();
        layout.saveLayout(table, tableModel);
        return layout;
    }

    public void initBlotterLayout()
    {
        // Gets the shared layout data; when it is null only a debug line is written and
        // setBlotterLayout still runs.
        blotterLayoutData = BlotterLayoutData.getInstance();
        if (blotterLayoutData==null)
        {
            Log.debug(this, "initBlotterLayout", "IndexBlotter unable to obtain blotterLayoutData.");
        }
        setBlotterLayout();
        // Adds header menu entries for model column 27; the chosen command arrives as the action
        // command and the column number as the event ID.
        BlotterLayoutData.addHeaderMenu(parentFrame, table, 1, this,
                new int[]{27}, new ActionListener()
        {

            public void actionPerformed(final ActionEvent e)
            {
                // Any command other than check all and uncheck all inverts the boolean values of
                // that column.
                int col = e.getID();
                String command = e.getActionCommand();
                if ("check all".equals(command))
                {
                    tableModel.setValueAtColumn(Boolean.TRUE, col);
                }
                else if ("uncheck all".equals(command))
                {
                    tableModel.setValueAtColumn(Boolean.FALSE, col);
                }
                else
                {
                    tableModel.invertBooleanColumn(col);
                }
            }
        });

    }

    public FilterUtility getFilter()
    {
        return filter;
    }

    public void sortTable()
    {
        sorter.sortBasedOnColumnIndex(table, sortedColumn, sortAscending);
    }

    public void setTitle(boolean filtered)
    {
        if (filtered)
        {
            pane.setTitle("Basket Blotter [Filtered]");
        }
        else
        {
            pane.setTitle("Basket Blotter");
        }
        // The filter refreshes its own name after every title change.
        filter.setFilterName();
    }

    public String getTitle()
    {
        return pane.getTitle();
    }

    /**
     * @param pane The pane to set.
     */
    public void setPane(JInternalFrame pane)
    {
        this.pane = pane;
    }

    protected int getMenuAlgorithmType()
    {
        return 0;
    }

    public void startMenuAlgorithm(String name)
    {
        // The selected baskets are added in reverse order, so a selection A, B, C reaches the
        // algorithm as C, B, A.
        ArrayList baskets = new ArrayList();
        Basket[] selectedBaskets = getSelectedBaskets();
        for (int basket = selectedBaskets.length - 1; basket >= 0; --basket)
        {
            baskets.add(selectedBaskets[basket]);
        }
        PTSManager.startAlgorithm(name, 2, 0, baskets);
    }

    public void updateBasket(IBlotterData basket)
    {
        try
        {
            // Any failure of the trade-store update is only logged with its message; the caller is
            // not told.
            zconn.getTradeStore().updateBasket((Basket) basket);
        }
        catch (Exception e)
        {
            Log.error("BasketBlotter", "updateBasket(IBlotterData data)", e.getMessage());
        }
    }

    public void basketAdded(BasketEvent be)
    {
        // A null basket is ignored; otherwise it is added to the table and then registered for
        // quotes, which starts the repaint timer on the first registration.
        Basket indexBasket = be.getBasket();
        if (indexBasket != null)
        {
            addBasket(indexBasket);
            registerToGetLiveQuotes(indexBasket);
        }
    }
    private void registerForBasketCollectionEvents()
    {
        // Listens on the basket store for deletions only; additions are handled through
        // basketAdded instead.
        ZConnection.getBasketStore().addListener(new BasketCollectionListener()
        {

            public void basketAdded(BasketEvent event)
            {
            }

            public void basketDeleted(final BasketEvent be)
            {
                final Basket[] b = be.getBaskets();
                // An event without baskets ends here before b[0] is read.
                if (b.length == 0)
                {
                    return;
                }
                // Only the first basket's type is checked, and it decides for every basket in the
                // event.
                if ("1".equals(b[0].getBasketType()))
                {
                    // Synchronizing on the blotter serializes deletions; on the other branch wait
                    // releases this monitor until the queued task calls notifyAll.
                    synchronized (BasketBlotter.this)
                    {
                        if (SwingUtilities.isEventDispatchThread())
                        {
                            try
                            {
                                int resLen = b.length;
                                for (int i = 0; i < resLen; i++)
                                {
                                    // Allocations on the trade store are removed only for baskets
                                    // that have some, and any exception there is logged while the
                                    // deletion continues with the frame event and the table
                                    // removal.
                                    if (b[i].getAllocations() != null &&
                                            b[i].getAllocations().size() > 0)
                                    {
                                        zconn.getTradeStore().removeAllocations(
                                                userProfile.getSubId(), b[i].getID());
                                    }
                                }
                                // TODO Should not remove all, should remove only all from that basket.
                                allocationlistener.removeAll();
                            }
                            catch (Exception exc)
                            {
                                Log.error("BasketBlotter", "basketRemoved", exc);
                            }
                            // The frame is told before the rows are removed, and the waves and
                            // quote registrations are cleared only after the rows are gone.
                            parentFrame.fireBasketDeleted(be);
                            Log.debug("BasketBlotter", "basketRemoved", "deleting baskets from blotter");
                            removeArchivedBasket(b);
                            Log.debug("BasketBlotter", "basketRemoved", "deleted baskets from blotter");
                            removeBasketTraces(b);
                            Log.debug("BasketBlotter", "basketRemoved", "remove basket traces");
                        }
                        else
                        {
                            // Run on the event dispatch thread and wait until it is done.
                            EventQueue.invokeLater(new Runnable()
                            {

                                // Repeats the same steps as the event-thread branch, with the
                                // notification in a finally block so the waiting thread wakes even
                                // when a step throws.
                                public void run()
                                {
                                    try
                                    {
                                        try
                                        {
                                            int resLen = b.length;
                                            for (int i = 0; i < resLen; i++)
                                            {
                                                if (b[i].getAllocations() != null &&
                                                        b[i].getAllocations().size() > 0)
                                                {
                                                    zconn.getTradeStore().removeAllocations(
                                                            userProfile.getSubId(), b[i].getID());
                                                }
                                            }
                                            // TODO Should not remove all, should remove only all from that basket.
                                            allocationlistener.removeAll();
                                        }
                                        catch (Exception exc)
                                        {
                                            Log.error("BasketBlotter", "basketRemoved", exc);
                                        }
                                        parentFrame.fireBasketDeleted(be);
                                        removeArchivedBasket(b);
                                        removeBasketTraces(b);
                                    }
                                    finally
                                    {
                                        synchronized (BasketBlotter.this)
                                        {
                                            BasketBlotter.this.notifyAll();
                                        }
                                    }
                                }
                            });
                            // The calling thread blocks here until the queued task signals; an
                            // interrupt ends the wait and the method returns.
                            try
                            {
                                BasketBlotter.this.wait();
                            }
                            catch (InterruptedException e)
                            {
                            }
                        }
                    }
                }
            }
        });
    }

    public void basketRemoved(BasketEvent be)
    {

    }

    public void basketEdited(BasketEvent be)
    {
        // Grouped rows are recomputed so that group rows reflect the edited basket values.
        if (!timerON)
        {
            table.repaint();
        }
        if (groupingOn)
        {
            groupedTableModel.regroup();
        }
    }

    public void symbolAdded(BasketEvent be)
    {
        // The new symbols are registered for quotes under their basket; an event without symbols
        // only repaints.
        Basket basket = be.getBasket();

        BasketSymbolStatus[] symArray = be.getSymbols();
        if (symArray != null)
        {
            QuoteProvider.register(symArray, basket);
        }
        if (!timerON)
        {
            table.repaint();
        }
    }

    public void symbolRemoved(BasketEvent be)
    {
        // Each removed symbol's quote registration for that basket is dropped, and the detail
        // blotter is refreshed for the basket.
        Basket basket = be.getBasket();

        BasketSymbolStatus[] symArray = be.getSymbols();
        if (symArray != null)
        {
            for (int i = 0; i < symArray.length; i++)
            {
                QuoteProvider.unregister(symArray[i].getSymbol(), basket);
            }
        }
        switchStatus(basket);
        if (!timerON)
        {
            table.repaint();
        }
    }

    public void symbolEdited(BasketEvent be)
    {
        if (!timerON)
        {
            table.repaint();
        }
    }

    public void waveSymbolEdited(BasketEvent be)
    {
    }

    public void quoteChanged(BasketEvent be)
    {
        // Only stamps the time used by isQuoteStreamActive.
        prevUpdateTime = System.currentTimeMillis();
    }

    public void ticketChanged(BasketEvent be)
    {
    }

    public void basketExecuted(BasketEvent be)
    {
        if (!timerON)
        {
            table.repaint();
        }
    }

    public void basketCancelled(BasketEvent be)
    {
    }

    public void basketReplaced(BasketEvent be)
    {
    }

    public void waveCancelled(BasketEvent be)
    {
    }

    public void waveReplaced(BasketEvent be)
    {
    }

    public void ticketCancelled(BasketEvent be)
    {
    }

    public void ticketReplaced(BasketEvent be)
    {
    }

    private void startQuoteTimer()
    {
        // A Swing Timer fires on the event dispatch thread every updateTime milliseconds and
        // repeats until stopped.
        timer = new javax.swing.Timer(this.updateTime, new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                onRepaintTimerEvent();
            }
        });
        timer.start();
    }

    private void onRepaintTimerEvent()
    {
        // Each tick repaints the table, pushes cell values into the column preference model and
        // updates the wave blotter.
        getTable().repaint();
        // The cell values are taken from the live table each tick, so preference changes show
        // within one second.
        columnPreferenceModel.setCellValues(1, getTable());
        waveblotter.updateData();
    }

    public void startFlash(int row, int col)
    {
        columnPreferenceRenderer.flashCell(row, col, getTable());
    }

    public void sortTickers()
    {
        String columnNames[] = tableModel.getColumnNames();
        // The dialog's column list is the model's names shifted by one behind a leading "(none)"
        // entry, so 3 columns give 4 choices.
        String[] names = new String[columnNames.length + 1];
        names[0] = "(none)";
        System.arraycopy(columnNames, 0, names, 1, columnNames.length);
        // The sort panel is built once and only gets fresh column names on later calls.
        if (sortPanel == null)
        {
            sortPanel = new SortPanel(names, "basketblotter");
        }
        else
        {
            sortPanel.setColumnNames(names, "basketblotter");
        }
        // Grouping is applied only when the dialog ends with OK.
        if (sortPanel.showDialog(parentFrame) == JOptionPane.OK_OPTION)
        {
            groupTable(sortPanel.getGroupingData(), sortPanel.getShowOnlyGroupingRows());
        }
    }

    /**
     * Regroups the table if a grouped model exists.
     */
    public void regroupTable()
    {
        if (groupedTableModel != null)
        {
            groupedTableModel.regroup();
        }
    }

    public void groupTable(Grouping[] g, boolean hideOriginalRows)
    {
        this.grouping = g;
        // The grouped model wraps the plain table model, not the sorter, and its rollup columns
        // are set only when it is first created.
        if (groupedTableModel == null)
        {
            groupedTableModel = new GroupedTableModel(tableModel);
            groupedTableModel.setRollup(BasketVectorTableModel.ROLLUP_PERCENT_COMMITED,
                    7);
            groupedTableModel.setRollup(BasketVectorTableModel.ROLLUP_PERCENT_EXECUTED,
                    22);
            groupedTableModel.setRollup(BasketVectorTableModel.ROLLUP_PERCENT_EXECUTED_OF_SENT,
                    23);
            groupedTableModel.setRollup(BasketVectorTableModel.ROLLUP_PERCENT_SENT,
                    8);
            groupedTableModel.setRollup(BasketVectorTableModel.ROLLUP_SELLS,
                    new int[]
                    {
                        16, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 24
                    });
        }
        // The hide flag is inverted, so asking to hide the original rows makes them invisible.
        groupedTableModel.setOriginalRowsVisible(hideOriginalRows == false);
        groupedTableModel.group(g);
        // Switching models rebuilds the table columns, so the renderers and the saved layout are
        // applied again before grouping is marked on.
        table.setModel(groupedTableModel);
        addCellRenderers();
        setBlotterLayout();
        groupingOn = true;
    }

    /**
     * Method to handle the basket deletion. If any selected basket has a wave, then none of the
     * selected baskets will be deleted.
     */
    public void deleteGroup()
    {
        // An empty selection only shows a message.
        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        if (len == 0)
        {
            setMessage("Select baskets");
            return;
        }
        String orderString = null;
        // If any selected basket has a wave, the whole deletion stops and the message names the
        // first such basket.
        for (int i = 0; i < len; ++i)
        {
            if (baskets[i].getWaves().size() > 0)
            {
                setMessage("Basket "+baskets[i].getID()+" cannot be deleted because orders are executed.");
                return;
            }
        }
        // The confirmation names the basket when one is selected and gives the count otherwise.
        if (len == 1)
        {
            orderString = "You are about to delete basket " + baskets[0].getID() + ".";
        }
        else
        {
            orderString = "You are about to delete " + len + " baskets.";
        }
        int option = JOptionPane.OK_OPTION;
        option = JOptionPane.showConfirmDialog(this, orderString, "Delete?", JOptionPane.OK_CANCEL_OPTION);
        if (option != JOptionPane.OK_OPTION)
        {
            return;
        }
        processDelete(baskets);
    }

    /**
     * Perform the delete. Creates a new thread if the current thread is the EventDispatchThread.
     */
    final void processDelete(final Basket[] baskets)
    {
        // On the event dispatch thread the work moves to a DeleteBasketsThread, which calls back
        // into this method and then takes the other branch.
        if (EventQueue.isDispatchThread())
        {
            new DeleteBasketsThread(this, baskets).start();
        }
        else
        {
            // Off the event dispatch thread the store removal runs here with progress messages in
            // the shared status box.
            ProgressComboBox box = StatusController.getInstance().getProgressComboBox();
            try
            {
                box.startAnimation();
                box.addMessage((baskets.length == 1) ? ("Deleting basket " + baskets[0].getID() + "...")
                        : ("Deleting " + baskets.length + " baskets..."), ProgressComboBox.MessageType.NORMAL);
                // Only BasketException is reported as a failure message; any other exception
                // leaves the method, though the finally block still stops the animation.
                zconn.getBasketStore().remove(baskets);
                box.addMessage((baskets.length == 1) ? ("Deleted basket " + baskets[0].getID() + ".")
                        : ("Deleted " + baskets.length + " baskets."), ProgressComboBox.MessageType.NORMAL);
            }
            catch (BasketException e)
            {
                box.addMessage((baskets.length == 1) ? ("Failed to delete basket " + baskets[0].getID() + ".")
                        : ("Error deleting " + baskets.length + " baskets."), ProgressComboBox.MessageType.ERROR);
                Log.error("BasketBlotter", "actionPerformed()", e);
            }
            finally
            {
                box.stopAnimation();
            }
        }
    }

    public void setAllocationListener(AllocationListener allocationlistener)
    {
        this.allocationlistener = allocationlistener;
    }

    private void showAllocations(Basket basket)
    {
        // Clears whatever the listener was showing before the basket builds its allocations.
        allocationlistener.removeAll();

        basket.createAllocations();
        HashMap allocations = basket.getAllocations();
        ArrayList allocList = new ArrayList(allocations.values());
        // The allocations are sorted by their natural ordering, so each value must be Comparable.
        Collections.sort(allocList);
        allocationlistener.addAllocations(basket, allocList);
    }

    /**
     * Method to cancel the open orders of the selected baskets
     */
    public void cancelGroupOrders()
    {
        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        Vector basketList = new Vector();
        // Only baskets with leaves shares above zero are kept; if none remain an error dialog ends
        // the action.
        for (int i = 0; i < len; i++)
        {
            if (baskets[i].getLeavesSh() > 0)
            {
                basketList.add(baskets[i]);
            }
        }

        if (basketList.size() == 0)
        {
            JOptionPane.showMessageDialog(this, "There are no open orders to cancel.", "Unable To Cancel Orders", JOptionPane.ERROR_MESSAGE);
            return;
        }
        OrderModificationPanel ommpnl;
        // One basket uses the single-basket panel constructor and several use the vector
        // constructor; action type 0 is given both to the constructor and to setActionType.
        if (basketList.size() == 1)
        {

            ommpnl = new OrderModificationPanel((Basket) basketList.get(0), (short) 0);
        }
        else
        {
            ommpnl = new OrderModificationPanel(basketList, (short) 0);
        }
        // The panel is shown modally over the parent frame.
        ommpnl.setActionType((short) 0);
        ommpnl.showDialog(parentFrame, "Order Cancel Panel");
    }

    /**
     * Method to replace the open orders of the selected baskets
     */
    public void replaceGroupOrders()
    {
        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        Vector basketList = new Vector();
        // Same filtering as cancelGroupOrders, but with action type 1 for the replace panel.
        for (int i = 0; i < len; i++)
        {
            if (baskets[i].getLeavesSh() > 0)
            {
                basketList.add(baskets[i]);
            }
        }
        if (basketList.size() == 0)
        {
            JOptionPane.showMessageDialog(this, "There are no open orders to replace.", "Unable To Replace Orders", JOptionPane.ERROR_MESSAGE);
            return;
        }
        OrderModificationPanel ommpnl;
        if (basketList.size() == 1)
        {
            ommpnl = new OrderModificationPanel((Basket) basketList.get(0), (short) 1);
        }
        else
        {
            ommpnl = new OrderModificationPanel(basketList, (short) 1);
        }
        ommpnl.setActionType((short) 1);
        ommpnl.showDialog(parentFrame, "Order Replace Panel");
    }

    public void ungroupTable()
    {
        // Reverts to the sorter model first and reapplies renderers and layout, then detaches and
        // drops the grouped model so the next groupTable builds a new one.
        table.setModel(sorter);
        addCellRenderers();
        setBlotterLayout();
        if (groupingOn == true)
        {
            groupedTableModel.setTableModel(null);
            groupedTableModel = null;
            groupingOn = false;
        }
    }

    /**
     * Opens the wave creation dialog for the selected baskets
     */
    public void executeGroupWave()
    {
        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        boolean isActionAllowed;
        Vector basketList = new Vector();
        String allHeld = null, allExecuted = null;
        // Each counter starts at 1 because the first basket of its kind goes into the message text
        // and only later ones increment it.
        int heldBaskets = 1, executedBaskets = 1;
        // Each basket is held when no action is allowed, committed when it has no open shares, and
        // eligible otherwise; when at least one is eligible the others are left out without a
        // message.
        for (int i = 0; i < len; i++)
        {
            isActionAllowed = isActionAllowed(baskets[i]);
            if (!isActionAllowed)
            {
                if (allHeld == null)
                {
                    allHeld = "All symbols of basket " + baskets[i].getID() + " are held from execution.";
                }
                else
                {
                    heldBaskets++;
                }
            }
            else if (baskets[i].getOpenShares() == 0)
            {
                if (allExecuted == null)
                {
                    allExecuted = "Basket " + baskets[i].getID() + " is committed completely.";
                }
                else
                {
                    executedBaskets++;
                }
            }
            else
            {
                basketList.add(baskets[i]);
            }
        }
        // Example: two held baskets and one committed basket give "All symbols of 2 baskets are
        // held from execution." and "Basket X is committed completely." on two lines.
        if (basketList.size() == 0)
        {
            if (heldBaskets > 1)
            {
                allHeld = "All symbols of " + heldBaskets + " baskets are held from execution.";
            }
            if (executedBaskets > 1)
            {
                allExecuted = executedBaskets + " baskets are committed completely.";
            }
            String str = "";
            if (allHeld != null)
            {
                str = allHeld;
            }
            if (allHeld != null && allExecuted != null)
            {
                str += "\n";
            }
            if (allExecuted != null)
            {
                str += allExecuted;
            }
            // When several baskets are held and none committed, the counted message is replaced by
            // a general one; the same applies to several committed baskets with none held.
            if (heldBaskets > 1 && allExecuted == null)
            {
                str = "All symbols are held from execution.";
            }
            else if (executedBaskets > 1 && allHeld == null)
            {
                str = "All baskets are committed completely.";
            }
            JOptionPane.showMessageDialog(this, str, "Unable To Execute Wave", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The shared execution panel is refilled with the eligible baskets and shown as the wave
        // dialog.
        execPanel = getBasketExecutionPanel();
        execPanel.setFields(basketList);
        execPanel.showDialog(parentFrame, "Create Wave");
    }

    /**
     * Computes and shows the crosses of the selected baskets
     */
    public void showCrosses()
    {
        // Crossing needs at least two selected baskets.
        Basket[] baskets = getSelectedBaskets();
        if (baskets.length < 2)
        {
            setMessage("Select at least two baskets of opposite sides to cross");
            return;
        }
        String message = null;
        int count = 0;
        boolean buyBaskets = false;
        boolean sellBaskets = false;
        int len = baskets.length;
        // A basket with no open shares blocks the whole cross; the others are classed by side,
        // with a display side starting with B counted as buy and any other side as sell.
        for (int i = 0; i < len; i++)
        {
            if (baskets[i].getOpenShares() == 0)
            {
                if (message == null)
                {
                    message = baskets[i].getID();
                }
                count++;
            }
            else
            {
                String side = Fields.getDisplay(Fields.SIDE_MAP, baskets[i].getSide());
                if (side.startsWith("B"))
                {
                    buyBaskets = true;
                }
                else
                {
                    sellBaskets = true;
                }
            }
        }
        if (count == 1)
        {
            setMessage("Basket: " + message + " has no OpenShares");
            return;
        }
        else if (count > 1)
        {
            setMessage(count + " baskets have no OpenShares");
            return;
        }
        // Both a buy and a sell basket with open shares must be selected.
        if (!buyBaskets)
        {
            setMessage("Buy baskets having OpenShares are not selected");
            return;
        }
        else if (!sellBaskets)
        {
            setMessage("Sell baskets having OpenShares are not selected");
            return;
        }
        // Groups the status entries with open shares by symbol across all selected baskets.
        HashMap symbolMap = new HashMap();
        for (int i = 0; i < baskets.length; i++)
        {
            Basket basket = baskets[i];
            Vector symbols = basket.getStatusSymbols();
            int size = symbols.size();
            for (int j = 0; j < size; j++)
            {
                BasketSymbolStatus symbol = (BasketSymbolStatus) symbols.get(j);
                if (symbol.getOpenShares() > 0)
                {
                    ArrayList symbolList = (ArrayList) symbolMap.get(symbol.getSymbol());
                    if (symbolList == null)
                    {
                        symbolList = new ArrayList();
                        symbolMap.put(symbol.getSymbol(), symbolList);
                    }
                    symbolList.add(symbol);
                }
                // Every symbol's user quantity is reset to zero, including those without open
                // shares, so stale quantities are not carried over.
                symbol.setUserQty(0);
            }
        }
        boolean isShown = false;
        for (Iterator iterator = symbolMap.values().iterator(); iterator.hasNext();)
        {
            ArrayList symbolList = (ArrayList) iterator.next();
            long totBuy = 0, totSell = 0;
            int buyCount = 0, sellCount = 0;
            int size = symbolList.size();
            // A symbol is considered only when it appears in at least two selected baskets, and it
            // is crossed only when it has open shares on both sides.
            if (size > 1)
            {
                BasketSymbolStatus symbol = null;
                for (int count1 = 0; count1 < size; ++count1)
                {
                    symbol = (BasketSymbolStatus) symbolList.get(count1);
                    String side = Fields.getDisplay(Fields.SIDE_MAP, symbol.getSide());
                    if (side.startsWith("B"))
                    {
                        totBuy += symbol.getOpenShares();
                        ++buyCount;
                    }
                    else
                    {
                        totSell += symbol.getOpenShares();
                        ++sellCount;
                    }
                }
                if (totBuy > 0 && totSell > 0)
                {
                    // Cross the smaller of both totals, split evenly per side
                    if (totBuy > totSell)
                    {
                        // Both totals are cut to the smaller one, so the crossed quantity never
                        // exceeds either side.
                        totBuy = totSell;
                    }
                    else
                    {
                        totSell = totBuy;
                    }
                    // Each buy entry is offered the crossed total divided by the buy count and
                    // each sell entry the total divided by the sell count, using integer division.
                    long buyPerBasket = totSell / sellCount;
                    long sellPerBasket = totBuy / buyCount;
                    // symbol holds the last entry from the loop above, so every entry of this
                    // symbol is priced at that entry's last quote.
                    double price = symbol.getQuote().getLast();
                    // Example: buys with 500 and 100 open and a sell with 400 open cross 400; each
                    // buy is offered 200, giving 200 and 100, and the sell gets 400, leaving 100
                    // buy shares for the next pass.
                    for (int count1 = 0; count1 < size; ++count1)
                    {
                        symbol = (BasketSymbolStatus) symbolList.get(count1);
                        String side = Fields.getDisplay(Fields.SIDE_MAP, symbol.getSide());
                        if (side.startsWith("B"))
                        {
                            if (symbol.getOpenShares() >= sellPerBasket)
                            {
                                symbol.setUserQty(sellPerBasket);
                                totBuy -= sellPerBasket;
                            }
                            else
                            {
                                symbol.setUserQty(symbol.getOpenShares());
                                totBuy -= symbol.getOpenShares();
                            }
                            symbol.setUserPrice(price);
                        }
                        else
                        {
                            if (symbol.getOpenShares() >= buyPerBasket)
                            {
                                symbol.setUserQty(buyPerBasket);
                                totSell -= buyPerBasket;
                            }
                            else
                            {
                                symbol.setUserQty(symbol.getOpenShares());
                                totSell -= symbol.getOpenShares();
                            }
                            symbol.setUserPrice(price);
                        }
                    }
                    // Any symbol that gets this far counts as shown, even when its remainder pass
                    // is skipped.
                    isShown = true;
                    if (totBuy <= 0 && totSell <= 0)
                    {
                        continue;
                    }
                    // Distribute the remainder over symbols with open shares left
                    for (int count1 = 0; count1 < size; ++count1)
                    {
                        // The remainder fills entries that still have open shares left in list
                        // order; in the example the first buy takes the last 100 and ends at 300.
                        symbol = (BasketSymbolStatus) symbolList.get(count1);
                        String side = Fields.getDisplay(Fields.SIDE_MAP, symbol.getSide());
                        if (side.startsWith("B"))
                        {
                            if (totBuy <= 0)
                            {
                                continue;
                            }
                            long tempShares = symbol.getOpenShares() - symbol.getUserQty();
                            if (tempShares > 0)
                            {
                                if (totBuy >= tempShares)
                                {
                                    symbol.setUserQty(symbol.getUserQty() + tempShares);
                                    totBuy -= tempShares;
                                }
                                else
                                {
                                    symbol.setUserQty(symbol.getUserQty() + totBuy);
                                    totBuy = 0;
                                }

                            }
                        }
                        else
                        {
                            if (totSell <= 0)
                            {
                                continue;
                            }
                            long tempShares = symbol.getOpenShares() - symbol.getUserQty();
                            if (tempShares > 0)
                            {
                                if (totSell >= tempShares)
                                {
                                    symbol.setUserQty(symbol.getUserQty() + tempShares);
                                    totSell -= tempShares;
                                }
                                else
                                {
                                    symbol.setUserQty(symbol.getUserQty() + totSell);
                                    totSell = 0;
                                }
                            }
                        }
                        // Stops as soon as both sides have no remainder left to place.
                        if (totSell == 0 && totBuy == 0)
                        {
                            break;
                        }
                    }
                }
            }
        }
        // With no crossable symbol only a message is shown and the detail blotter is not changed.
        if (!isShown)
        {
            setMessage("No symbols exist with shares to cross");
            return;
        }
        // The detail blotter shows the crosses using the user quantities and prices set above.
        basketdetailblotter.crossBaskets(baskets);
    }

        public boolean isDeleteSupported()
        {
            return true;
        }

    /**
     * This method returns true if selection of all components in this blotter is supported.
     *
     * @return
     */
    public boolean isSelectAllSupported()
    {
        return true;
    }

    /**
     * This method returns true if inversion of selection of all components in this blotter is supported.
     *
     * @return
     */
    public boolean isInvertSelectionSupported()
    {
        return true;
    }

    /**
     * This method returns true if adding and removing of custom columns in this blotter is supported.
     *
     * @return
     */
    public boolean isCustomColumnsSupported()
    {
        return true;
    }

    /**
     * This method returns true if adding and removing of filters in this blotter is supported.
     *
     * @return
     */
    public boolean isFiltersSupported()
    {
        return true;
    }

    /**
     * This method returns true if sorting and grouping of this blotter is supported.
     *
     * @return
     */
    public boolean isSortingAndGroupingSupported()
    {
        return true;
    }

    /**
     * This method returns true if adding to and removing from Layouts of this blotter is supported.
     *
     * @return
     */
    public boolean isLayoutsSupported()
    {
        return true;
    }

    /**
     * This method returns true if createWave to this blotter is supported.
     *
     * @return
     */
    public boolean isCreateWaveSupported()
    {
        return true;
    }

    /**
     * This method returns true if cancel is supported.
     *
     * @return
     */
    public boolean isCancelSupported()
    {
        return true;
    }

    /**
     * This method returns true if replace is supported.
     *
     * @return
     */
    public boolean isReplaceSupported()
    {
        return true;
    }

    /**
     * This method returns true if allocate is supported.
     *
     * @return
     */
    public boolean isAllocateSupported()
    {
        return true;
    }

    /**
     * This method returns true if menu driven algorithms are supported.
     * @return
     */
    public boolean isMenuDrivenAlgorithmsSupported()
    {
        return true;
    }

    /**
     * This method returns true if archival is supported.
     * @return
     */
    public boolean isArchivalSupported()
    {
        return true;
    }

    public boolean isNewBasketSupported()
    {
        return true;
    }

    public boolean isImportFileSupported()
    {
        return true;
    }

    public boolean isShowCrossesSupported()
    {
        return true;
    }

    public boolean isExecuteCrossesSupported()
    {
        return false;
    }

    public boolean isAlertsSupported()
    {
        return false;
    }

    public boolean isCopyBasketSupported()
    {
        return true;
    }

    public boolean isEditBasketSupported()
    {
        return true;
    }

    public boolean isOpenSupported()
    {
        return true;
    }

    public boolean isSummaryPanelSupported()
    {
        return false;
    }

    public void displaySummaryPanel(boolean display)
    {

    }

    /**
     * for grouping Baskets
     */
    class HeaderRenderer implements TableCellRenderer
    {

        /**
         * Wraps the previous header renderer, whose component must be a JLabel for the cast below.
         */
        TableCellRenderer cellRenderer;
        JLabel c;
        int colNum;

        public HeaderRenderer(TableCellRenderer oldTCR)
        {
            cellRenderer = oldTCR;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            c = (JLabel) cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // While grouping is on, each column used by a grouping level whose group row is shown
            // gets that level's color, level i matching depth i + 1.
            if (groupingOn == true && grouping != null)
            {
                int colNum = table.convertColumnIndexToModel(column);
                for (int i = 0, len = grouping.length; i < len; i++)
                {
                    if (grouping[i].getColumnNumber() == colNum && grouping[i].getShowGroupingRow())
                    {
                        c.setBackground(TableColorChooser.getGroupingRowColor(grouping, i + 1));
                    }
                }
            }
            return c;
        }
    }

    public void delete()
    {
        deleteGroup();
    }

    public void selectAll()
    {
        table.selectAll();
    }

    public void invertSelection()
    {
        TableUtilities.invertRowSelection(table);
    }

    public void modifyCustomColumns(String title)
    {
        // Clears loadingFromDB so columns added from this panel are announced to the shared layout
        // data; the panel is given the current column count.
        loadingFromDB = false;
        CustomColumnPanel.newCreatePanel(this, tableModel.getColumnCount(), zconn).showDialog(parentFrame, title);
    }

    public void modifyFilters()
    {
        TitlePaneCollection.getInstance().getTitle((short) 1).addEditFilter();
    }

    public void modifySortingAndGrouping()
    {
        sortTickers();
    }

    public void modifyLayouts()
    {
        TitlePaneCollection.getInstance().getTitle((short) 1).addEditLayout();
    }

    public void createWave()
    {
        // Checks the table's own selection; any selected row goes on to the wave checks.
        if (table.getSelectedRow() == -1)
        {
            setMessage("Select baskets");
        }
        else
        {
            executeGroupWave();
        }
    }

    public void cancel()
    {
        Log.notice("BasketBlotter", "actionPerforemed", "Start Cancel");
        if (getSelectedBaskets().length == 0)
        {
            setMessage("Select baskets");
            Log.notice("BasketBlotter", "actionPerforemed", "End Cancel");
            return;
        }
        cancelGroupOrders();
    }

    public void replace()
    {
        if (getSelectedBaskets().length == 0)
        {
            setMessage("Select baskets");
        }
        else
        {
            replaceGroupOrders();
        }
    }

    public void allocate()
    {
        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        if (len == 0)
        {
            setMessage("Select a basket");
            return;
        }
        if (len > 1)
        {
            setMessage("You cannot select more than one basket");
            return;
        }
        showAllocations(baskets[0]);
        parentFrame.showAllocationsFrame();
    }

    public void newBasket()
    {
        MainPTSFrame.getInstance().menuFileNew_Basket();
    }

    public void open()
    {
        MainPTSFrame.getInstance().menuFileOpen();
    }

    public void importFile()
    {
        MainPTSFrame.getInstance().menuFileImportBasket();
    }

    public void hold()
    {
        // One edit with hold set is applied to each selected basket, in reverse selection order.
        EditBasket editBasket = new EditBasket();
        editBasket.setHold(true);

        Basket[] baskets = getSelectedBaskets();
        for (int i = baskets.length - 1; i >= 0; --i)
        {
            baskets[i].edit(editBasket);
        }
    }

    /**
     * Not implemented.
     */
    public void executeCrosses()
    {
    }

    public void acquire()
    {
        // An empty selection only shows a message.
        Basket[] baskets = getSelectedBaskets();
        if (baskets.length == 0)
        {
            setMessage("Please select baskets to acquire.");
            return;
        }

        // The acquire call runs on its own thread, which reports progress through the shared
        // status box.
        new AcquireBasketsThread(this, baskets).start();

    }

    /**
     * Method to handle the assigning of symbols of selected baskets
     */
    public void assign()
    {
        Basket[] baskets = getSelectedBaskets();
        if (baskets.length == 0)
        {
            setMessage("Please select baskets to assign.");
            return;
        }
        // Unlike acquire, assigning runs on the calling thread.
        AssignAcquire.assignSymbols(baskets);
    }

    public void archive()
    {
        archiveBaskets();
    }

    /**
     * Copying needs exactly one selected basket; none or several only show a message.
     */
    public void copyBasket()
    {
        Basket[] selectedRowArray = getSelectedBaskets();
        if (selectedRowArray.length == 0)
        {
            setMessage("Select a basket");
            return;
        }
        if (selectedRowArray.length > 1)
        {
            setMessage("You cannot select more than one basket");
            return;
        }
        createNewBasket(selectedRowArray[0]);
    }

    public void modifyMenuAlgorithms()
    {
        MainPTSFrame.getInstance().getAlgorithmPanel().show(2, 0);
    }

    public void menuAlgorithmsVwapBasketNew()
    {
        if (vwapPanel == null)
        {
            vwapPanel = new VwapPanel();
        }
        vwapPanel.showDialog(this, "New VWAP Basket", 0, null);
    }

    public void menuAlgorithmsVwapBasketEdit()
    {
        // Only selected baskets with algorithm type 1 count, and exactly one must remain; the
        // message depends on whether several or none remained. The panel opens in mode 1.
        ArrayList baskets = getSelectedBaskets(1);
        int len = baskets.size();
        if (len != 1)
        {
            setMessage(len > 1 ? "Select one Basket" : "Select a VWAP Basket");
            return;
        }
        Basket basket = (Basket) baskets.get(0);
        if (vwapPanel == null)
        {
            vwapPanel = new VwapPanel();
        }
        vwapPanel.showDialog(this, "Edit VWAP Basket", 1, basket);
    }

    public void menuAlgorithmsVwapBasketSet()
    {
        // Same check with algorithm type 0, and the panel opens in mode 3.
        ArrayList baskets = getSelectedBaskets(0);
        int len = baskets.size();
        if (len != 1)
        {
            setMessage(len > 1 ? "Select one basket" : "Select a Non-VWAP Basket");
            return;
        }
        Basket basket = (Basket) baskets.get(0);
        if (vwapPanel == null)
        {
            vwapPanel = new VwapPanel();
        }
        vwapPanel.showDialog(this, "Set VWAP to Basket", 3, basket);
    }

    public void menuAlgorithmsVwapBasketAdd()
    {
        // Every selected basket of algorithm type 1 is added to the running algorithm; if none is
        // running, the user may start it first.
        ArrayList baskets = getSelectedBaskets(1);
        int len = baskets.size();
        if (len == 0)
        {
            setMessage("Select a Vwap Basket to add to Algorithm");
            return;
        }
        try
        {
            VwapAlgorithm algo = PTSManager.getVwapAlgorithm();
            if (algo == null)
            {
                // Answering no leaves without change; after a start the algorithm is fetched again
                // and a still-null result shows an error.
                if (JOptionPane.showConfirmDialog(parentFrame, "VwapAlgorithm is not running. Would you like to start?", "Start VwapAlgorithm", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.NO_OPTION)
                {
                    return;
                }
                PTSManager.startVwapAlgorithm();
                algo = PTSManager.getVwapAlgorithm();
            }
            if (algo == null)
            {
                setMessage("Error in starting VwapAlgorithm");
                return;
            }
            // A failure for one basket is shown and logged, and the loop goes on with the rest.
            for (int i = 0; i < len; i++)
            {
                Basket basket = (Basket) baskets.get(i);
                try
                {
                    algo.addBasket(basket);
                }
                catch (Exception e)
                {
                    setMessage(e.getMessage());
                    Log.error("BasketBlotter", "menuAlgorithmsVwapBasketAdd", e);
                }
            }
        }
        catch (Exception e)
        {
            setMessage(e.getMessage());
            Log.error("BasketBlotter", "menuAlgorithmsVwapBasketAdd", e);
        }
    }

    public void menuAlgorithmsVwapBasketRemove()
    {
        ArrayList baskets = getSelectedBaskets(1);
        int len = baskets.size();
        if (len == 0)
        {
            setMessage("Select a Vwap Basket to remove from Algorithm");
            return;
        }
        try
        {
            // Removal never starts the algorithm; if it is not running only a message is shown.
            VwapAlgorithm algo = PTSManager.getVwapAlgorithm();
            if (algo == null)
            {
                setMessage("VwapAlgorithm is not running");
                return;
            }
            Basket basket;
            for (int i = 0; i < len; i++)
            {
                basket = (Basket) baskets.get(i);
                try
                {
                    algo.removeBasket(basket);
                }
                catch (Exception e)
                {
                    setMessage(e.getMessage());
                    Log.error("BasketBlotter", "menuAlgorithmsVwapBasketRemove", e);
                }
            }
        }
        catch (Exception e)
        {
            setMessage(e.getMessage());
            Log.error("BasketBlotter", "menuAlgorithmsVwapBasketRemove", e);
        }
    }

    private ArrayList getSelectedBaskets(int algorithmType)
    {
        // Keeps the selected baskets whose algorithm type matches, in selection order.
        ArrayList list = new ArrayList();

        Basket[] baskets = getSelectedBaskets();
        int len = baskets.length;
        for (int i = 0; i < len; i++)
        {
            if (baskets[i].getAlgorithmType() == algorithmType)
            {
                list.add(baskets[i]);
            }
        }

        return list;
    }

    /**
            * Key of the resource bundle used for this blotter's menus.
            */

            public String getResourceBundleKey() {
                return "basket";
            }

    /**
     * Cell editor for the hold column.
     */
    public static class HoldEditor extends DefaultCellEditor
    {
        /**
         * Editor for the hold column that uses a HoldRenderer check box as its editing component.
         */
        private HoldRenderer renderer;
        Float sent = null;
        Long leavesSh = null;
        Long totalSh = null;
        long sentShares = 0;
        String basketid = null;
        Basket basket = null;
        String side = null;
        int status;
        private final BasketBlotter blotter;

        public HoldEditor(BasketBlotter blotter, HoldRenderer renderer)
        {
            // HoldRenderer extends JCheckBox, so the check-box constructor is used and
            // getComponent returns that same renderer.
            super(renderer);
            this.blotter = blotter;
            this.renderer = (HoldRenderer) getComponent();
            // The click listener stops editing on each single-click release, so the toggled value
            // is committed right away.
            this.renderer.addMouseListener(new HoldClickListener(this));
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // The value must be a Boolean; the editor's background is a darker version of the
            // color the row would be painted with.
            renderer.setSelected((Boolean) value);
            // Group rows take their depth color, and member rows look up the basket whose id is in
            // column 0 of the group's first model row.
            if (blotter.groupingOn)
            {
                if (blotter.groupedTableModel.isGroupRow(row))
                {
                    renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getGroupingRowColor(blotter.grouping,
                            blotter.groupedTableModel.getGroupDepth(row))));
                }
                else
                {
                    String basketId = (String) blotter.tableModel.getValueAt(blotter.groupedTableModel.getGroupIndexes(row)[0], 0);
                    renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getColor(blotter.getBasket(basketId))));
                }
            }
            else
            {
                // Without grouping the basket id is read from column 0 through the table's current
                // model.
                String basketId = (String) table.getModel().getValueAt(row, 0);
                renderer.setBackground(ColorUtils.darkerColor(TableColorChooser.getColor(blotter.getBasket(basketId))));
            }
            // The selected-cell border marks the cell that is being edited.
            renderer.setOpaque(true);
            renderer.setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
            renderer.setBorderPainted(true);
            return renderer;
        }

        public boolean stopCellEditing()
        {
            return super.stopCellEditing();
        }
    }

    /**
     * Check box renderer for the hold column.
     */
    static class HoldRenderer extends JCheckBox implements TableCellRenderer
    {
        private final BasketBlotter blotter;

        public HoldRenderer(BasketBlotter blotter)
        {
            this.blotter = blotter;
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Paints hold cells as a check box for Boolean values and as a centered text label for any
         * other value; the value must not be null because getClass is called on it.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Non-boolean values are shown as text
            if (value.getClass() != Boolean.class)
            {
                // A new label is built for each non-Boolean cell and colored by the same group and
                // basket rules as the check box.
                JLabel label = new JLabel(value.toString());
                label.setFont(table.getFont());
                label.setForeground(table.getForeground());
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setOpaque(true);
                if (blotter.groupingOn)
                {
                    if (blotter.groupedTableModel.isGroupRow(row))
                    {
                        label.setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping,
                                blotter.groupedTableModel.getGroupDepth(row)));
                    }
                    else
                    {
                        String basketId = (String) blotter.tableModel.getValueAt(blotter.groupedTableModel.getGroupIndexes(row)[0], 0);
                        label.setBackground(TableColorChooser.getColor(blotter.getBasket(basketId)));
                    }
                }
                // Selected rows get the selected border and a darker version of the chosen
                // background.
                if (table.isRowSelected(row))
                {
                    label.setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
                    label.setBackground(ColorUtils.darkerColor(label.getBackground()));
                }
                else
                {
                    label.setBorder(BorderFactory.createEmptyBorder());
                }
                return label;
            }
            // Boolean cells reuse this check box, so every property is set again on each call.
            setSelected((Boolean) value);
            setBorderPainted(true);
            if (blotter.groupingOn)
            {
                if (blotter.groupedTableModel.isGroupRow(row))
                {
                    setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping,
                            blotter.groupedTableModel.getGroupDepth(row)));
                }
                else
                {
                    String basketId = (String) blotter.tableModel.getValueAt(blotter.groupedTableModel.getGroupIndexes(row)[0], 0);
                    setBackground(TableColorChooser.getColor(blotter.getBasket(basketId)));
                }
            }
            else
            {
                String basketId = (String) table.getModel().getValueAt(row, 0);
                setBackground(TableColorChooser.getColor(blotter.getBasket(basketId)));
            }
            // Same selection styling as the label branch.
            if (table.isRowSelected(row))
            {
                setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
                setBackground(ColorUtils.darkerColor(getBackground()));
            }
            else
            {
                setBorder(BorderFactory.createEmptyBorder());
            }
            return this;
        }
    }

    /**
     * Renderer for the basket rows.
     */
    static class RowRenderer extends DefaultTableCellRenderer
    {
        /**
         * Default renderer for every basket column except the hold column.
         */
        Long leavesSh = null;
        Long totalSh = null;
        long sentShares = 0;
        String basketid = null;
        /**
         * Starts as its own label; after the first call it refers to the component returned by the
         * superclass, which is this renderer.
         */
        JLabel label = new JLabel();
        private final BasketBlotter blotter;

        RowRenderer(BasketBlotter blotter)
        {
            this.blotter = blotter;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Basket basket = null;
            // Without grouping, a row whose model gives no Basket is painted as an empty label.
            if (!blotter.groupingOn)
            {
                // Column -1 yields the basket of the row
                Object rowObject = table.getModel().getValueAt(row, -1);
                if (!(rowObject instanceof Basket))
                {
                    label.setText("");
                    return label;
                }
                basket = (Basket) rowObject;
            }
            else if (blotter.groupedTableModel.isGroupRow(row))
            {
                // Group rows take the color of their grouping depth and leave the basket unset.
                setBackground(TableColorChooser.getGroupingRowColor(blotter.grouping,
                        blotter.groupedTableModel.getGroupDepth(row)));
            }
            else
            {
                // A member row is tied to a basket only when its group covers exactly one model
                // row; otherwise the basket stays null and no basket colors are set.
                int[] groupIndexes = blotter.groupedTableModel.getGroupIndexes(row);
                if (groupIndexes.length == 1)
                {
                    Object rowObject = blotter.tableModel.getValueAt(groupIndexes[0], -1);
                    if (!(rowObject instanceof Basket))
                    {
                        label.setText("");
                        return label;
                    }
                    basket = (Basket) rowObject;
                }
            }
            // Background follows the basket and the text color follows its side.
            if (basket != null)
            {
                setBackground(TableColorChooser.getColor(basket));
                setForeground(TableColorChooser.getTextColor(basket.getSide()));
            }
            // The superclass fills in the value and the standard state before the selection
            // styling below.
            label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            boolean rowSelected = table.isRowSelected(row);
            // Selected rows get the selected border and a darker background.
            if (rowSelected)
            {
                setBorder(AbstractBlotter.CELL_BORDER_SELECTED);
                setBackground(ColorUtils.darkerColor(getBackground()));
            }
            // Alignment and formatting go by model column: 30 is centered, 5 to 26 except 25 are
            // right-aligned and formatted, and columns above 35 use their custom definition when
            // they have one; all others keep the default.
            int modelColumn = table.convertColumnIndexToModel(column);
            if (modelColumn == 30)
            {
                label.setHorizontalAlignment(SwingConstants.CENTER);
            }
            else if (modelColumn > 4 && modelColumn < 27 && modelColumn != 25)
            {
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setText(ColumnSpecs.format(value, 1, modelColumn));
            }
            else if (modelColumn > 35)
            {
                // Custom columns are formatted with their own definition; the other columns above
                // 35 are left-aligned and formatted by column number.
                if (blotter.tableModel.isCustomColumn(modelColumn))
                {
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    label.setText(ColumnSpecs.format(blotter.tableModel.getCustomColumn(modelColumn), value, 1,
                            modelColumn));
                }
                else
                {
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                    label.setText(ColumnSpecs.format(value, 1, modelColumn));
                }
            }
            // User column preferences get the last word on how the label looks.
            return blotter.columnPreferenceRenderer.applyUserPreferences(label, 1, table, value, rowSelected, hasFocus, row, column);
        }
    }
}
