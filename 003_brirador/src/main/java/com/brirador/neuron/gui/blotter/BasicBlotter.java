/*
 * Shows a subclass's row objects in a Swing table with sorting, filtering, grouping, saved column
 * layouts, custom and UDF columns, and a popup menu. Rows live in a BasicTableModel, which a
 * TableSorter wraps for sorting; a FrozenColumnTable splits the sorter's columns into a fixed and
 * a floating JTable inside one scroll pane, and that pane sits in a TabbedFilterPane. The
 * constructor fixes the build order: settings and connection, the toolbar, the table with its
 * renderers and listeners, the filter when supported, then the layout. Column drags and resizes
 * set flags that header mouse events read to save the layout through BaseBlotterLayout objects
 * held by the shared BlotterLayoutData. Grouping puts a GroupedTableModel in the frozen table, and
 * selections are mapped back to master rows through either the group indexes or the sorter.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.CustomColumnPanel;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.MouseClickAdapter;
import com.brirador.neuron.gui.SortPanel;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.neuron.gui.refresh.RepaintTimer;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.search.QuickSearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Subclasses supply the columns (access methods), toolbar buttons, popup menu, layout type,
 * selected symbols, cell colours, double-click handling and the repaint-timer choice; several of
 * these hooks run from the constructor, before the subclass's own fields are initialised.
 */
public abstract class BasicBlotter extends AbstractBlotter implements IBlotterLayout, IFilterableBlotter, ActionListener
                , MouseListener, Flashable {

    protected ColumnPreferenceRenderer columnPreferenceRenderer;
    protected ColumnPreferenceModel columnPreferenceModel;
    public ZConnection zconn;
    /**
     * Read from the resource bundle key during construction; toolbar buttons and permanent filter
     * tab names are looked up through it.
     */
    public final ComponentSettings settings;

    private JPanel buttonPanel;
    /**
     * Holds every row in model order; the sorter, the grouped model and all row lookups index into
     * it.
     */
    protected BasicTableModel masterTableModel;
    private FrozenColumnTable frozenTable;
    private TableSorter sortedTableModel;
    private JScrollPane scrollpane;

    private TabbedFilterPane tabbedFilterPane;

    /**
     * Set by the column model listener and cleared in headerClicked once the layout has been
     * saved.
     */
    private boolean columnLayoutHasChanged = false;
    boolean mouseHasBeenPressed = false;

    /**
     * Counts columnMoved events since the last header press or release; only moves past the second
     * set the dirty flag.
     */
    private int columnMoves = 0;

    private BaseBlotterLayout baseBlotterLayout;
    private BlotterLayoutData blotterLayoutData;

    /**
     * A field initialiser runs before the constructor body, so createPopupMenu is called while
     * settings, zconn and the table are still null and subclass fields are unset.
     */
    private AbstractPopupMenu popupMenu = createPopupMenu();

    private FilterUtility filter;
    private JInternalFrame pane;

    /**
     * Stays true until modifyCustomColumns opens the dialog; while it is true, addCustomColumn
     * does not notify the other layouts.
     */
    private boolean loadingFromDB = true;

    /**
     * Exists only while grouping has been applied; ungroupTable drops it and groupTable builds a
     * new one.
     */
    GroupedTableModel groupedTableModel;
    Grouping[] grouping;
    boolean groupingOn = false;

    private SortPanel sortPanel;
    /**
     * Filled lazily through loadClass and then reused by addCellRenderers and getBooleanColumns.
     */
    static Class objectClass;
    static Class numberClass;
    static Class booleanClass;
    static Class doubleClass;
    static Class floatClass;

    /**
     * The order matters: settings must be set before createComponents because addToolbarButton
     * uses it, and createFilter needs the master model that createTable builds.
     */
    public BasicBlotter() {
        settings = ComponentSettings.getInstance(getResourceBundleKey());
        zconn = ZConnection.getInstance();
        createComponents();
        if (isFiltersSupported()) createFilter();
        layoutComponents();
    }

    /**
     * Works only after createFilter, which runs only when isFiltersSupported returns true; the tab
     * label comes from settings under "filtertabs." plus the key, so key "open" reads
     * "filtertabs.open".
     */
    protected void addPermanentFilter(ICustomFilter filter, String tabKey) {
        this.filter.addPermanentFilter(filter, settings.getName("filtertabs." + tabKey));
    }

    /**
     * Called from createFilter right after the FilterUtility exists; subclasses override it to
     * call addPermanentFilter.
     */
    protected void loadPermanentFilters() {
        // do nothing by default
    }

    private void createFilter() {
        // The filter is tied to the master model, so it acts on all rows, not on the sorted view.
        filter = new FilterUtility(this, masterTableModel, getPTSDataType());
        loadPermanentFilters();
    }

    private void createComponents() {
        setBackground(new Color(SystemColor.menu.getRGB()));
        setLayout(new BorderLayout());
        createButtonPanel();
        createTable();
        setSize(640, 400);
    }

    /**
     * The scroll pane from createTable goes into the TabbedFilterPane, and that pane's panel, not
     * the scroll pane, fills the centre.
     */
    private void layoutComponents() {
        tabbedFilterPane = new TabbedFilterPane(this, scrollpane);

        add(tabbedFilterPane.getPanel(), BorderLayout.CENTER);
        if (isSummaryPanelSupported()) createSummaryPanel();
    }

    public String getDisplayName() {
        // For a blotter named "Orders" this gives "Orders Blotter"; setTitle appends any filter or
        // hidden-row state.
        return getBlotterName() + " Blotter";
    }

    //---------------------------- BUTTON PANEL START ----------------------------------//
    public JPanel getButtonPanel() { return buttonPanel; }

    /**
     * Each button reports to this blotter's actionPerformed and is appended to the horizontal
     * BoxLayout, so buttons appear left to right in the order they are added.
     */
    protected JButton addToolbarButton(String key) {
        JButton button = settings.createToolbarButton(key);
        button.addActionListener(this);

        buttonPanel.add(button);

        return button;
    }

    protected abstract void addToolbarButtons();

    private void createButtonPanel() {
        buttonPanel = new JPanel();
        // The panel must exist before addToolbarButtons runs, because addToolbarButton adds
        // straight to it.
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));

        addToolbarButtons();
    }
    //------------------------ BUTTON PANEL END --------------------------------------//

    protected Object getObjectAtViewRow(int row) {
        // The sorter turns view row 3 into, say, model row 7, and the master model returns its
        // object; getSelectedObjects uses this only when grouping is off.
        return masterTableModel.getRowAt(sortedTableModel.getModelRow(row));
    }

    protected int getViewRowOfObject(Object object) {
        // Reverse of getObjectAtViewRow: finds the object's model row, then asks the sorter where
        // that row is shown.
        return sortedTableModel.getViewRow(masterTableModel.getRowOfObject(object));
    }

    public FrozenColumnTable getFrozenTable() {
        return frozenTable;
    }

    public JTable getTable() {
        // The floating part is the scrolling half; selection, select-all and invert-selection all
        // act on it.
        return frozenTable.floating;
    }

    public void toggleFixedColumn(String columnName) {
        // The layout is saved at once, so a column moved between the fixed and floating parts
        // stays there on the next restore.
        frozenTable.toggleFixedColumn(columnName);
        saveTableColumnLayout();
    }

    //---------------------------- FLASHABLE START -----------------------------------//
    public boolean isFilterTabsSupported() {
        return true;
    }

    protected void initializeFlashingTab(String filterName) {
        tabbedFilterPane.initializeFlashableTab(filterName);
    }

    protected void flashFilterTab(String filterName) {
        tabbedFilterPane.flashTabByFilterName(filterName, true);
    }

    protected void renameFilterTab(String oldName, String newName) {
        tabbedFilterPane.renameTabByFilterName(oldName, newName);
    }

    protected JComponent getCenterComponent() {
        return tabbedFilterPane.getPanel();
    }
    //----------------------------  FLASHABLE END -----------------------------------//

    protected BasicTableModel createTableModel() {
        // Columns come from the subclass's access methods; subclasses can override this to use a
        // different model class.
        return new BasicTableModel(this, getAbstractAccessMethods(), null);
    }

    private void createTable() {
        masterTableModel = createTableModel();
        // Chain is master model to sorter to frozen table, so sorting never reorders the master
        // model.
        sortedTableModel = new TableSorter(masterTableModel);
        frozenTable = new FrozenColumnTable(sortedTableModel);

        // getSelectionMode always answers multiple-interval selection, whatever is later passed to
        // setSelectionMode.
        frozenTable.setSelectionModel(new DefaultListSelectionModel() {
            public int getSelectionMode() {
                return MULTIPLE_INTERVAL_SELECTION;
            }
        });

        frozenTable.floating.setPreferredScrollableViewportSize(new Dimension(500, 70));
        scrollpane = new JScrollPane();
        frozenTable.addToScrollPane(scrollpane);
        // Clicks on the empty area below the rows also reach this blotter, for the popup menu and
        // double-click handling.
        scrollpane.addMouseListener(this);

        Dimension preferredSize = frozenTable.floating.getPreferredSize();
        // Centres the floating table in the blotter's current bounds; a 640-wide blotter and a
        // 500-wide table give x = 70.
        frozenTable.floating.setBounds((getBounds().width - preferredSize.width) / 2,
                (getBounds().height - preferredSize.height) / 2,
                preferredSize.width,
                preferredSize.height);

        // Both halves get the same reordering, click handling, renderers and sort-header listener,
        // so they behave alike.
        initTable(frozenTable.floating);
        initTable(frozenTable.fixed);
        // Starts the view at the top-left cell.
        scrollpane.getViewport().setViewPosition(new Point(0, 0));
        addColumnModelListeners();
        addMouseListenerTableHeaders();

        // Created after the table exists; repaintPreferences and startFlash rely on both.
        columnPreferenceRenderer = new ColumnPreferenceRenderer();
        columnPreferenceModel = new ColumnPreferenceModel(this);
    }

    private void initTable(JTable table) {
        // Lets users drag columns; the resulting columnMoved events feed the layout-saving logic.
        table.getTableHeader().setReorderingAllowed(true);
        table.addMouseListener(new MouseClickAdapter(this, table));
        addCellRenderers(table);
        removeTooltips(table);
        sortedTableModel.addMouseListenerToHeaderInTable(this, table);
    }
    private void removeTooltips(JTable table) {
        // Unregistering from the shared ToolTipManager turns off tooltips on both cells and
        // header.
        ToolTipManager.sharedInstance().unregisterComponent(table);
        ToolTipManager.sharedInstance().unregisterComponent(table.getTableHeader());
    }
    //-------------------------------------------------------------------------------//
    static Class loadClass(String name) {
        // Turns the checked ClassNotFoundException into an error, so the static caches can be
        // filled inside expressions.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    protected void addCellRenderers(JTable table) {
        // Object and Number get RowRenderer, and Boolean gets a check renderer plus a matching
        // editor so boolean cells edit as check boxes.
        table.setDefaultRenderer(objectClass==null?objectClass=loadClass("java.lang.Object"):objectClass , new RowRenderer(this));
        table.setDefaultRenderer(numberClass==null?numberClass=loadClass("java.lang.Number"):numberClass , new RowRenderer(this));
        table.setDefaultRenderer(booleanClass==null?booleanClass=loadClass("java.lang.Boolean"):booleanClass, new CheckRowRenderer(this));
        table.setDefaultEditor(booleanClass==null?booleanClass=loadClass("java.lang.Boolean"):booleanClass, new CheckRowEditor (new CheckRowRenderer(this)));
        // JTable has its own default renderers for Double and Float, and it looks up the exact
        // class before the superclass, so these must be registered or Double and Float columns
        // would bypass RowRenderer.
        table.setDefaultRenderer(doubleClass==null?doubleClass=loadClass("java.lang.Double"):doubleClass , new RowRenderer(this));
        table.setDefaultRenderer(floatClass==null?floatClass=loadClass("java.lang.Float"):floatClass , new RowRenderer(this));

        // wrap the default header renderer once in a HeaderRenderer
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        // The instanceof check keeps a second call on the same table from nesting one
        // HeaderRenderer inside another.
        if (headerRenderer != null && !(headerRenderer instanceof HeaderRenderer)) {
            table.getTableHeader().setDefaultRenderer(new HeaderRenderer(this, headerRenderer));
        }
    }

    /**
     * Returns an empty list when no row is selected.
     */
    public ArrayList getSelectedObjects() {
        int[] rows = frozenTable.floating.getSelectedRows();

        // When grouped, each selected row expands to all the master rows behind it; the HashSet
        // collapses overlaps, for example a group row and one of its members both selected, but
        // the list order is then unspecified.
        if (groupingOn) {
            HashSet set = new HashSet();

            for (int i = 0; i < rows.length; i++) {
                int[] indexes = groupedTableModel.getGroupIndexes(rows[i]);
                for (int i2 = 0; i2 < indexes.length; i2++) {
                    set.add(masterTableModel.getRowAt(indexes[i2]));
                }
            }

            return new ArrayList(set);

        } else {
            // When ungrouped, objects come back in ascending view-row order through the sorter
            // mapping.
            ArrayList objects = new ArrayList(rows.length);
            for (int i = 0; i < rows.length; i++) {
                objects.add(getObjectAtViewRow(rows[i]));
            }
            return objects;
        }
    }

    protected abstract Set getSelectedSymbols();

    /**
     * Called per cell with the column id so the subclass can colour the renderer component.
     */
    protected abstract void setCellColors(Object columnID, Component comp);

    //--------------------------- TABLE PREFERENCES -------------------------------//
    private void addColumnModelListeners() {
        frozenTable.addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) { }
            // Width changes count only while a mouse button is held, so width changes made without
            // a press do not mark the layout dirty.
            public void columnMarginChanged(ChangeEvent e) {
                if (mouseHasBeenPressed) columnLayoutHasChanged = true;
            }
            public void columnRemoved(TableColumnModelEvent e) { }
            public void columnSelectionChanged(ListSelectionEvent e) { }
            public void columnMoved(TableColumnModelEvent e) {
                // The first two moves after each reset only bump the counter; the third sets the
                // flag, so moves that report 0 or 1 never trigger a save.
                if (columnMoves > 1) columnLayoutHasChanged = true;
                else columnMoves++;
            }
        });
    }

    /**
     * Runs on both press and release, so a drag done between them is saved on release; the counter
     * reset starts each gesture fresh.
     */
    final void headerClicked(MouseEvent e) {
        columnMoves = 0;
        if (columnLayoutHasChanged) {
            saveTableColumnLayout();
            columnLayoutHasChanged = false;
        }
    }

    private void addMouseListenerTableHeaders() {
        frozenTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Set before the popup check, so a resize during a popup gesture still counts.
                mouseHasBeenPressed = true;
                if (e.isPopupTrigger()) return;
                headerClicked(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) return;
                headerClicked(e);
                // Cleared only after headerClicked, so width changes during the drag have already
                // been recorded and saved.
                mouseHasBeenPressed = false;
            }
        });
    }
    //----------------------------------------------------------------------------------//
    //-------------------------------------------------------------------------------------//
    public abstract int getBlotterLayoutType();

    private void saveTableColumnLayout() {
        // Does nothing until setBlotterLayout has assigned a layout.
        if (baseBlotterLayout != null) baseBlotterLayout.saveLayout(frozenTable);
    }

    public void setBlotterLayout() {
        // Needs blotterLayoutData, which initBlotterLayout sets first; groupTable and ungroupTable
        // call this again to reapply the layout after the model changes.
        baseBlotterLayout = blotterLayoutData.getCurrentLayout(getBlotterLayoutType());

        // With no stored layout for this type, the current table is snapshotted and registered as
        // the current layout.
        if (baseBlotterLayout == null) {
            baseBlotterLayout = getBlotterLayout();
            blotterLayoutData.setCurrentLayout(getBlotterLayoutType(), baseBlotterLayout);
        } else if (isAddUDFColumnsSupported()) {
            // restore the udf columns stored with the layout so they show in the table
            setUDFColumns(baseBlotterLayout.getUDFColumns());
        }

        baseBlotterLayout.restoreLayout(frozenTable);
        // Restoring can change which columns are fixed, so the fixed part's width is recalculated
        // before updateUI.
        frozenTable.setFixedTableWidth();
        updateUI();
    }

    protected void setTemporaryLayout(int[] columns) {
        // Silently ignored before initBlotterLayout and setBlotterLayout have run.
        if (baseBlotterLayout == null || blotterLayoutData == null) return;
        blotterLayoutData.createTemporaryLayout(baseBlotterLayout, frozenTable, masterTableModel, columns);
        frozenTable.setFixedTableWidth();
    }

    public BaseBlotterLayout getBlotterLayout() {
        // Captures the table's present column arrangement as a new layout.
        BaseBlotterLayout layout = new BaseBlotterLayout();
        layout.saveLayout(frozenTable);
        return layout;
    }

    /**
     * returns an array containing a list of the access methods on which this table is based
     */
    protected abstract AbstractAccessMethod[] getAbstractAccessMethods();

    private int[] getBooleanColumns() {
        // Picks the access methods whose column class is Boolean and maps each to its index in the
        // master model; returns an empty array when none match.
        ArrayList accessMethods = AccessMethodUtilities.getColumnsByClass(getAbstractAccessMethods(), booleanClass==null?booleanClass=loadClass("java.lang.Boolean"):booleanClass);
        int[] columnId = new int[accessMethods.size()];
        for (int i = 0; i < columnId.length; i++) {
            columnId[i] = AccessMethodUtilities.getColumnIndex(masterTableModel, (AbstractAccessMethod)accessMethods.get(i));
        }
        return columnId;
    }

    // add the table header menu, with check/uncheck/invert handling for the boolean columns
    public void initBlotterLayout() {
        // Must come before setBlotterLayout, which reads the current layout from this object; a
        // null result is only logged.
        blotterLayoutData = BlotterLayoutData.getInstance();

        if (blotterLayoutData == null)
            Log.debug(this, "initBlotterLayout", "Unable to obtain blotterLayoutData.");

        setBlotterLayout();
        int[] booleanColumns = getBooleanColumns();
        ActionListener actionListener = booleanColumns == null ? null : new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The column index arrives as the event id and the action as the command: "check
                // all" with id 4 sets TRUE in master column 4, "uncheck all" sets FALSE, and any
                // other command inverts that column.
                int colId = e.getID();
                String colName = e.getActionCommand();
                if ("check all".equals(colName))
                    masterTableModel.setValueAtColumn(Boolean.TRUE,colId);
                else if ("uncheck all".equals(colName))
                    masterTableModel.setValueAtColumn(Boolean.FALSE,colId);
                else
                    masterTableModel.invertBooleanColumn(colId);
            }
        };

        // Attaches the header menu to the frozen table for this layout type, passing the boolean
        // columns and the listener that applies the chosen action.
        BlotterLayoutData.addHeaderMenu(MainPTSFrame.getInstance(), frozenTable, getBlotterLayoutType(),
                                         this, booleanColumns, actionListener);
    }
    //-------------------------------------------------------------------------------------//

    //---------------------------- LAYOUTS START ---------------------------//
    public boolean isLayoutsSupported() {
        return true;
    }

    public void modifyLayouts() {
        // Opens the layout editor on the title pane for this blotter's data type.
        TitlePaneCollection.getInstance().getTitle(getPTSDataType()).addEditLayout();
    }
    //---------------------------- LAYOUTS END ---------------------------//

    protected abstract void rowDoubleClicked(ArrayList selectedObjects);

    public void mouseClicked(MouseEvent e) {
        // Only double clicks act, and only when something is selected; single clicks are ignored
        // here.
        if (e.getClickCount() == 2) {
            ArrayList objectList = getSelectedObjects();
            if (objectList.size() > 0) {
                rowDoubleClicked(objectList);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    //---------------------------------------POPUP MENU START --------------------------------------------//
    protected abstract AbstractPopupMenu createPopupMenu();

    public AbstractPopupMenu getPopupMenu() { return popupMenu; }

    /**
     * Press and release are both passed on because the popup trigger comes on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) { // Calls the common popup menu to show for Mouse events.
        popupMenu.show(e);
    }

    public void mouseReleased(MouseEvent e) {
        popupMenu.show(e);
    }
    //------------------------------------------POPUP MENU END ----------------------------------------------//

    //---------------------------- FILTERS START ---------------------------//
    public FilterUtility getFilter() {
        return filter;
    }

    //---------------------------- SORTING & GROUPING START ---------------------------//
    public void sortTable(boolean ungroup) {
        // Ungrouping goes through SortGroupUtility by data type before the sorter reorders its
        // view.
        if (ungroup) SortGroupUtility.ungroupTableModel(getPTSDataType());
        sortedTableModel.resort();
    }

    public void sortTable() {
        sortTable(false);
    }

    public void setTitle() {
        setTitle(masterTableModel.isFiltered());
    }

    public void setTitle(boolean isFiltered) {
        // Filtered with 3 hidden rows gives " [Filtered/3 Hidden]", filtered alone gives "
        // [Filtered]", and neither adds nothing; pane must already be set through setPane.
        String state = (isFiltered) ? "Filtered" : "";
        String hiddenRows = masterTableModel.getHiddenRowCount() > 0 ?
                (masterTableModel.getHiddenRowCount() + " Hidden") : "";

        if (state.length() > 0 && hiddenRows.length() > 0) state += "/";
        String isActive = (state.length() > 0 || hiddenRows.length() > 0) ?
                " [" + state + hiddenRows + "]" : "";

        pane.setTitle(getDisplayName()+isActive);
    }

    public boolean isFiltersSupported() {
        return true;
    }

    public void modifyFilters() {
        TitlePaneCollection.getInstance().getTitle(getPTSDataType()).addEditFilter();
    }

    // whether the blotter registers with the RepaintTimer while it is visible
    protected abstract boolean updateGuiWithTimer();

    protected void repaintPreferences() {
        // Pushes the current preference cell values for this layout type onto the frozen table.
        columnPreferenceModel.setCellValues(getBlotterLayoutType(), frozenTable);
    }

    /**
     * Called by RepaintTimer while this blotter is registered; repaints the table, then refreshes
     * the preference values.
     */
    public void onRepaintTimerEvent() {
        frozenTable.repaint();
        repaintPreferences();
    }

    public void startFlash(int row, int column) {
        // Finds whichever half shows this column; the flash is skipped when neither does.
        JTable table = frozenTable.getTable(column);
        if (table != null)
            columnPreferenceRenderer.flashCell(row, column, table);
    }

    protected void makeVisible(boolean visible) {
        // Only blotters whose updateGuiWithTimer returns true are ever registered with the timer.
        if (updateGuiWithTimer()) {
            if (visible) RepaintTimer.register(this);
            else RepaintTimer.deregister(this);
        }
    }

    public JInternalFrame getPane() { return pane; }

    public void setPane(JInternalFrame pane) {
        // Only the first pane is kept, so later calls neither replace it nor add a second
        // listener.
        if (this.pane == null) {
            this.pane = pane;
            pane.addInternalFrameListener(new InternalFrameListener() {
                // Open, activate and de-iconify register with the timer, close and iconify
                // deregister, and deactivation leaves the registration in place.
                public void internalFrameActivated(InternalFrameEvent e) { makeVisible(true); }
                public void	internalFrameClosed(InternalFrameEvent e) { makeVisible(false); }
                public void internalFrameDeactivated(InternalFrameEvent e) { }
                public void internalFrameDeiconified(InternalFrameEvent e) { makeVisible(true); }
                public void	internalFrameIconified(InternalFrameEvent e) { makeVisible(false); }
                public void	internalFrameOpened(InternalFrameEvent e) { makeVisible(true); }
                public void	internalFrameClosing(InternalFrameEvent e) { }
            });
        }
    }

    public String getTitle() {
        return pane.getTitle();
    }
    //---------------------------- SORTING & GROUPING END ---------------------------//

    //---------------------------- ALGORITHMS START -----------------------------//
    public boolean isMenuDrivenAlgorithmsSupported() {
        return false;
    }

    protected int getMenuAlgorithmType() {
        return 0;
    }

    public void modifyMenuAlgorithms() {
        // Returns early unless a subclass enables menu algorithms; the type from
        // getMenuAlgorithmType, 0 by default, is passed on.
        if (!isMenuDrivenAlgorithmsSupported()) return;
        MainPTSFrame.getInstance().getAlgorithmPanel().show(2, getMenuAlgorithmType());
    }

    public void startMenuAlgorithm(String algName) {
        if (!isMenuDrivenAlgorithmsSupported()) return;
        // The current selection, expanded through any grouping, is handed to the algorithm.
        PTSManager.startAlgorithm(algName, 2, getMenuAlgorithmType(), getSelectedObjects());
    }
    //---------------------------- ALGORITHMS END -------------------------------//

    //---------------------------- CUSTOM COLUMNS START ---------------------------//
    private void removeColumn(String columnName, boolean isUDF) {
        // Ungrouping comes first and happens even when the name is unknown; an unknown name then
        // ends the call with no other change.
        ungroupTable();

        if (masterTableModel.getColumnNo(columnName) == -1) return;

        if (isUDF) {
            masterTableModel.removeUDFColumn(columnName);
        } else {
            masterTableModel.removeCustomColumn(columnName);
        }

        // The column leaves the model and the frozen table, other layouts of this type drop it,
        // and the structure-changed event rebuilds the views.
        frozenTable.removeCustomColumn(columnName);
        blotterLayoutData.notifyAllColumnRemove(getBlotterLayoutType(), columnName);
        masterTableModel.fireTableStructureChanged();
    }

    // 2 = custom column, 3 = udf column, 1 = standard column
    public int getColumnType(String columnName) {
        // Custom is tested before UDF, so a name that is both reports 2.
        if (masterTableModel.isCustomColumn(columnName)) return 2;
        else if (masterTableModel.isUDFColumn(columnName)) return 3;
        return 1;
    }

    public boolean isCustomColumnsSupported() {
        return true;
    }

    public void modifyCustomColumns(String data) {
        // Turning this off makes columns the dialog later adds notify every layout; the dialog is
        // told the current column count.
        loadingFromDB = false;
        CustomColumnPanel.newCreatePanel(this, masterTableModel.getColumnCount(), zconn).showDialog(MainPTSFrame.getInstance(), data);
    }

    public void addCustomColumn(ICustomColumn column) {
        // The new column takes the next index: with 12 columns it becomes model and TableColumn
        // index 12, and the number is set before the model stores the column.
        int columnNo = masterTableModel.getColumnCount();
        column.setColumnNo(columnNo);
        TableColumn tableColumn = new TableColumn(columnNo);
        tableColumn.setHeaderValue(column.getColumnName());
        masterTableModel.addCustomColumn(column);
        frozenTable.addCustomColumn(tableColumn);

        if (!loadingFromDB) blotterLayoutData.notifyAllColumnAdd(getBlotterLayoutType(), tableColumn);

        masterTableModel.fireTableStructureChanged();
    }

    public void setCustomColumn(ICustomColumn ptsCustomColumn) {
        // Adds to the model only, with no TableColumn and no layout notification.
        masterTableModel.addCustomColumn(ptsCustomColumn);
        masterTableModel.fireTableStructureChanged();
    }

    public void removeCustomColumn(String columnName) {
        removeColumn(columnName, false);
    }

    public boolean containsColumn(String columnName) {
        return masterTableModel.containsColumn(columnName);
    }

    public HashMap getCustomColumnMap() {
        return masterTableModel.getCustomColumnMap();
    }

    public Object[] getCustomColumnNames() {
        return masterTableModel.getCustomColumns();
    }

    public int getColumnNo(String columnName) {
        return masterTableModel.getColumnNo(columnName);
    }

    // ** udf columns
    public boolean isAddUDFColumnsSupported() { return false; }

    public void addUDFColumns(int colNum) {
        // With 10 columns and colNum 2, two columns take indexes 10 and 11, each named by
        // UdfManager from the model as it grows, and each is announced with type 3, the UDF code
        // from getColumnType.
        int columnNo = masterTableModel.getColumnCount();
        for (int i = 0; i < colNum; i++) {
            String udfColumnName = UdfManager.getNextUDFName(masterTableModel);
            TableColumn col = new TableColumn(columnNo + i);
            col.setHeaderValue(udfColumnName);
            masterTableModel.addUDFColumn(udfColumnName);
            frozenTable.addCustomColumn(col);
            blotterLayoutData.notifyAllColumnAdd(getBlotterLayoutType(), col, 3);
        }
    }

    public String[] getUDFColumnNames() { return masterTableModel.getUDFColumnNames(); }

    public void removeUDFColumn(String columnName) { removeColumn(columnName, true); }
    //--------------------------- CUSTOM COLUMNS END ------------------------------//

    private void setUDFColumns(Set columns) {
        // Names already in the model are skipped and offset grows only for added ones, so with 10
        // columns and a,b,c where b exists, a gets 10 and c gets 11; the set's iteration order
        // decides the indexes, and no layouts are notified.
        int columnNo = masterTableModel.getColumnCount();
        int offset = 0;
        for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
            String udfColumnName = (String)iter.next();
            if (!masterTableModel.containsColumn(udfColumnName)) {
                TableColumn col = new TableColumn(columnNo + offset++);
                col.setHeaderValue(udfColumnName);
                masterTableModel.addUDFColumn(udfColumnName);
                frozenTable.addCustomColumn(col);
            }
        }
    }

    //---------------------------- SORTING & GROUPING START ---------------------------//
    public boolean isSortingAndGroupingSupported() {
        return true;
    }

    public void modifySortingAndGrouping() {
        showSortGroupDialog();
    }

    public void ungroupTable() {
        // No-op when not grouped; the table is ungrouped and the layout reapplied before the
        // grouped model is detached.
        if (groupingOn) {
            frozenTable.ungroupTable();
            setBlotterLayout();
            groupedTableModel.setTableModel(null);
            groupedTableModel = null;
            groupingOn = false;
        }
    }

    public void groupTable(Grouping[] grouping, boolean showOnlyGroupingRows) {
        // A null grouping leaves the table unchanged.
        if (grouping == null) return;

        this.grouping = grouping;

        // The grouped model and its rollups are made once and reused until ungroupTable drops it;
        // later calls only regroup it with the new settings.
        if (groupedTableModel == null) {
            groupedTableModel = new GroupedTableModel(masterTableModel);
            AccessMethodUtilities.applyRollups(groupedTableModel, getPTSDataType(), getAbstractAccessMethods());
        }
        // When only grouping rows are wanted, the original rows are hidden.
        groupedTableModel.setOriginalRowsVisible(!showOnlyGroupingRows);
        groupedTableModel.group(grouping);
        frozenTable.groupTable(groupedTableModel);
        setBlotterLayout();
        groupingOn = true;
    }

    public void regroupTable() {
        // Does nothing while the table is ungrouped.
        if (groupedTableModel != null) groupedTableModel.regroup();
    }

    public void showSortGroupDialog() {
        ArrayList alNames = masterTableModel.getColumnNames();
        // "(none)" goes in at index 0, so the panel lists the real column names shifted up by one.
        alNames.add(0,"(none)");
        String[] columnNames = (String[])alNames.toArray(new String[alNames.size()]);

        String definitionString = SortGroupUtility.ptsDataToBlotterName(getPTSDataType());

        // The panel is made once and reused, with its names refreshed on each later call.
        if (sortPanel == null) sortPanel = new SortPanel(columnNames, definitionString);
        else sortPanel.setColumnNames(columnNames, definitionString);

        int option = sortPanel.showDialog(this);
        // Only option 0 applies grouping; any other answer leaves the table as it was.
        if (option == 0) {
            groupTable(sortPanel.getGroupingData(), sortPanel.getShowOnlyGroupingRows());
        }
    }
    //---------------------------- SORTING & GROUPING END ---------------------------//

    //---------------------------- SELECT ALL START ---------------------------//
    public boolean isSelectAllSupported() {
        return true;
    }

    public void selectAll() {
        // Selects every row of the floating half only.
        frozenTable.floating.selectAll();
    }
    //---------------------------- SELECT ALL END ---------------------------//

    //---------------------------- INVERT SELECTION START ---------------------------//
    public boolean isInvertSelectionSupported() {
        return true;
    }

    public void invertSelection() {
        TableUtilities.invertRowSelection(frozenTable.floating);
    }

    //-------------------------------HIDE SELECTED START ------------------------------//

    public boolean isRowHidingSupported() {
        return true;
    }

    public void hideSelectedRows() {
        // Hides through the master model, then refreshes the title so the hidden-row count
        // appears.
        masterTableModel.hideObjects(getSelectedObjects());
        setTitle();
    }

    public void showAllHiddenRows() {
        masterTableModel.showAllHiddenRows();
        setTitle();
    }

    //-------------------------------HIDE SELECTED END ------------------------------//

    //-------------------------------SEARCH -------------------------------------------//
    public boolean isQuickSearchSupported() {
        return true;
    }

    public void quickSearch(QuickSearch qs) {
        // The search runs against the master model; the title is then refreshed to match.
        masterTableModel.quickSearch(qs);
        setTitle();
    }
    //----------------------------- SEARCH END ------------------------------------//

    //----------------------------- CHART VIEWER START ------------------------------------//
    public boolean isChartsSupported() {
        return true;
    }

    public void showChartViewer() {
        // Uses the symbols the subclass reports for the current selection.
        showChartViewer(getSelectedSymbols());
    }
    //----------------------------- CHART VIEWER END -------------------------------------//

    //----------------------------- Level 2 Viewer START ------------------------------------//
    public void showLevel2Viewer() {
        showLevel2Viewer(getSelectedSymbols());
    }
    //----------------------------- Level 2 Viewer END -------------------------------------//

    //----------------------------- UNSUPPORTED ACTIONS -----------------------------//
    public boolean isCancelSupported() { return false; }
    /**
     * Default stubs paired with false support flags; subclasses override both together.
     */
    public void cancel() { }
    public boolean isReplaceSupported() { return false; }
    public void replace() { }
    public boolean isDeleteSupported() { return false; }
    public void delete() { }

    public boolean isCreateWaveSupported() {
        return false;
    }

    public void createWave() {
        // override if supported
    }

    public boolean isArchivalSupported() {
        return false;
    }

    public boolean isAlertsSupported() {
        return false;
    }

    public boolean isAllocateSupported(){
        return false;
    }

    public void allocate(){
        // override if supported
    }
}
