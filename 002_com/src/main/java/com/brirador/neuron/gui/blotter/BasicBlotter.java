/*
 * Abstract Swing blotter that builds one table stack and routes every view operation through it. A
 * subclass-supplied BasicTableModel holds the rows and is wrapped by a TableSorter. The sorter is
 * shown in a FrozenColumnTable (a fixed and a floating JTable) inside a scroll pane, which a
 * summary table and a tabbed filter pane then wrap. Grouping puts a GroupedTableModel over the
 * master model, either under the sorter or straight into the frozen table, and selection, flashing
 * and title code convert row indexes by whichever arrangement is active. Custom, UDF and algorithm
 * columns are appended at runtime to both the master model and the frozen table, and
 * BlotterLayoutManager is told so other layouts of the same type can follow. The constructor fixes
 * the build order (table, filters, layout, autofilter button, default layout), and many mutators
 * re-run themselves on the event dispatch thread.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.AlgorithmException;
import com.brirador.neuron.client.Attribute;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.GroupColumnValue;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.ICustomColumnTableModel;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterBean;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterManager;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterUtil;
import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.AutoFilterButton;
import com.brirador.neuron.gui.ChartViewer;
import com.brirador.neuron.gui.CustomColumnPanel;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.InboundTicketBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.MouseClickAdapter;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.SortPanel;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.autofilter.AutofilterEvent;
import com.brirador.neuron.gui.autofilter.ComboBoxHeaderManager;
import com.brirador.neuron.gui.autofilter.IAutofilterListener;
import com.brirador.neuron.gui.dock.DockManager;
import com.brirador.neuron.gui.dock.IDocking;
import com.brirador.neuron.gui.dock.AldavioDockingFrame;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.neuron.gui.prefs.ColumnPreferenceModel;
import com.brirador.neuron.gui.prefs.ColumnPreferenceRenderer;
import com.brirador.neuron.gui.prefs.Flashable;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.refresh.RepaintTimer;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.neuron.gui.table.HiddenRows;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.AbstractCellEditor;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.customcolumn.AbstractCustomColumn;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.brirador.utils.search.QuickSearch;
import com.brirador.zclasses.UserProfile;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.exception.AlgorithmError;
import com.aldavio.utils.ClientSideAccessMethodUtilities;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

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
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *  Basic blotter that supports all of the following:
 *
 *      editable columns, custom columns, udf columns, algorithms, up/down indicators, internal
 *      frame integration, column rearranging, popup menu generation, column layouts etc.
 */
public abstract class BasicBlotter extends AbstractBlotter implements IBlotterLayout, IFilterableBlotter, ActionListener, MouseListener, Flashable, IAutofilterListener {
	/**
	 * Initial blotter size, applied by createComponents after the table stack is built.
	 */
	private static final int BLOTTER_WIDTH = 640;
	private static final int BLOTTER_HEIGHT = 400;
	
    /**
     * Looked up by getResourceBundleKey() in the constructor, before any component is built,
     * because createToolbarButton and createAutofilterButton draw their buttons from it.
     */
    public final ComponentSettings settings;
    public final ResourceBundleUtility resourceBundleUtility;


    /**
     * Wraps masterTableModel normally, and wraps groupedTableModel only while grouping is on with
     * showOnlyGroupingRows; view rows are converted through it in both cases.
     */
    TableSorter sortedTableModel;
    /**
     * Created by the first groupTable call and kept afterwards; ungroupTable detaches it with
     * setTableModel(null) and a later groupTable reattaches the master model.
     */
    GroupedTableModel groupedTableModel;
    /**
     * Last grouping passed to groupTable; removeColumn scans it to ungroup before a grouped-by
     * column disappears.
     */
    Grouping[] grouping;
    /**
     * Callback handed to quick search and unhide operations so the title, which shows the
     * hidden-row count, is rebuilt once the model has finished.
     */
    private class SetTitleRunnable implements Runnable {
        public void run() {
            BasicBlotter.this.setTitle();
        }
    }

    /**
     * True from groupTable until ungroupTable; decides whether row indexes refer to the grouped
     * model or to the master model through the sorter.
     */
    boolean groupingOn = false;
    /**
     * When true the sorter wraps the grouped model, so grouped-model rows must be converted with
     * getViewRow/getModelRow; when false the frozen table shows the grouped model directly and
     * view rows equal grouped-model rows.
     */
    boolean showOnlyGroupingRows;
    /**
     * Set by loadGroupedTableModelClass; createGroupedTableModel needs it to have a public
     * constructor taking ICustomColumnTableModel, otherwise the plain GroupedTableModel is used.
     */
    private Class groupTableModelClass;

    /**
     * Source of all rows and columns; sorter, grouped model, filters and the header tooltips all
     * read through it.
     */
    protected BasicTableModel masterTableModel;
    private FrozenColumnTable frozenTable;
    /**
     * Built over the same scroll pane as the frozen table; its pane is the content that
     * tabbedFilterPane wraps.
     */
    private BlotterSummaryTable summaryTable;
    /**
     * Draws cell flashes for startFlash; columnPreferenceModel is refreshed on each repaint timer
     * tick.
     */
    protected ColumnPreferenceRenderer columnPreferenceRenderer;
    protected ColumnPreferenceModel columnPreferenceModel;

    protected ZConnection zconn;

    // Right click pop-up menu
    private AbstractPopupMenu popupMenu;
    /**
     * Stays null when isFiltersSupported() returns false during construction, because createFilter
     * is then skipped.
     */
    private FilterUtility filterUtility;
    /**
     * Layout currently applied; saveTableColumnLayout writes the frozen table's column state into
     * it and does nothing while it is null.
     */
    private BaseBlotterLayout baseBlotterLayout;
    private TableUpdateScroller tableScroller;

    /**
     * Holds the frozen table; the blotter listens for mouse events on it so the popup menu can
     * appear over empty space below the rows.
     */
    private JScrollPane scrollpane;
    private TabbedFilterPane tabbedFilterPane;
    /**
     * Built on the first sort/group dialog and reused, with its column names and state reset each
     * time.
     */
    private SortPanel sortPanel;

    // Pane of blotter GUI (if available)
    private JInternalFrame frame;
    

    private CustomTitlePanel customTitlePanel;
    /**
     * Filter instances built from PrimaryFilterBean classes by getValidPrimaryFilters; their
     * display names feed the title through getPrimaryFilterModifier.
     */
    private List<IPrimaryFilter> primaryFilterList = new ArrayList();
    /**
     * While true, newly added custom and algorithm columns are not announced to other layouts;
     * modifyCustomColumns clears it so columns made in the dialog are announced.
     */
    public boolean loadingFromDB = true;
    /**
     * These three fields are shared by the column model listener and the header mouse listener: a
     * resize during a header press or a long enough drag sets columnLayoutHasChanged, and the next
     * header press or release saves the layout.
     */
    public boolean columnLayoutHasChanged = false;
    public boolean mouseHasBeenPressed = false;
    public int columnMoves = 0;

    /**
     * Name given by setBlotterNewName; getDisplayName and getBlotterModifiedName prefer it when no
     * component-manager name exists.
     */
    protected String blotterNewName;

    /**
     * One autofilter combo manager per JTable of the frozen table; updateAutofilter switches both
     * together.
     */
    private ComboBoxHeaderManager floatingComboBoxHeaderManager;
    private ComboBoxHeaderManager fixedComboBoxHeaderManager;


    /**
     * A single listener instance, so setPane can remove it from the previous frame before adding
     * it to the new one.
     */
    private InternalFrameListener internalFrameListener; // created on demand

    /**
     * Also decides where getDisplayName and getCustomTitlePanel take their values from when set.
     */
    private BlotterComponent blotterComponent;//set when blotter instance is created when its component parent is loaded(i.e. only guicomponentsmanager.createGuiComponent() calls this method)
    /**
     * May be null; every use here is guarded, and a null manager changes header sorting,
     * title-panel creation and background handling.
     */
    protected BlotterManager blotterManager;

    //Flag to check for the display group treenode implementation.
    private final boolean DISPLAY_GROUP_TREENODE = PropertyFile.getInstance().getBoolean("DISPLAY_GROUP_TREENODE", false);

    /**
     * Kept so clearCellRenderers and clearCellEditors can release listeners and resources of
     * everything installed on the tables.
     */
    protected List cellRenderersList = new ArrayList();
    protected List cellEditorsList = new ArrayList();

    //Returns all the fields, for debugging only, not for the user/GUI.
    public String toString() {
        // Multi-line dump of the models, layout and flags, joined with the platform line
        // separator; null parts print as empty text.
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getName());
        sb.append(System.getProperty("line.separator"));

        sb.append("-------- sortedTableModel Info starts --------");
        sb.append(System.getProperty("line.separator"));
        sb.append(this.sortedTableModel == null ? "" : this.sortedTableModel);
        sb.append(System.getProperty("line.separator"));
        sb.append("-------- sortedTableModel Info ends --------");
        sb.append(System.getProperty("line.separator"));

        sb.append("-------- groupedTableModel Info starts --------");
        sb.append(System.getProperty("line.separator"));
        sb.append(this.groupedTableModel == null ? "" : this.groupedTableModel);
        sb.append(System.getProperty("line.separator"));
        sb.append("-------- groupedTableModel Info ends --------");
        sb.append(System.getProperty("line.separator"));

        sb.append("grouping - " + (this.grouping != null && this.grouping.length > 0 ? Arrays.toString(this.grouping) : ""));
        sb.append(System.getProperty("line.separator"));

        sb.append("groupingOn - " + this.groupingOn);
        sb.append(System.getProperty("line.separator"));

        sb.append("showOnlyGroupingRows - " + this.showOnlyGroupingRows);
        sb.append(System.getProperty("line.separator"));

        sb.append("groupTableModelClass - " + (this.groupTableModelClass == null ? "" : this.groupTableModelClass.getName()));
        sb.append(System.getProperty("line.separator"));

        sb.append("-------- masterTableModel Info starts --------");
        sb.append(System.getProperty("line.separator"));
        sb.append(this.masterTableModel == null ? "" : this.masterTableModel);
        sb.append(System.getProperty("line.separator"));
        sb.append("-------- masterTableModel Info ends --------");
        sb.append(System.getProperty("line.separator"));

        sb.append("-------- frozenTable Info starts --------");
        sb.append(System.getProperty("line.separator"));
        sb.append(this.frozenTable == null ? "" : this.frozenTable);
        sb.append(System.getProperty("line.separator"));
        sb.append("-------- frozenTable Info ends --------");
        sb.append(System.getProperty("line.separator"));

        sb.append("-------- baseBlotterLayout Info starts --------");
        sb.append(System.getProperty("line.separator"));
        sb.append(this.baseBlotterLayout == null ? "" : this.baseBlotterLayout);
        sb.append(System.getProperty("line.separator"));
        sb.append("-------- baseBlotterLayout Info ends --------");
        sb.append(System.getProperty("line.separator"));

        sb.append("loadingFromDB - " + this.loadingFromDB);
        sb.append(System.getProperty("line.separator"));

        sb.append("columnLayoutHasChanged - " + this.columnLayoutHasChanged);
        sb.append(System.getProperty("line.separator"));

        sb.append("mouseHasBeenPressed - " + this.mouseHasBeenPressed);
        sb.append(System.getProperty("line.separator"));

        sb.append("columnMoves - " + this.columnMoves);
        sb.append(System.getProperty("line.separator"));

        sb.append("blotterNewName - " + this.blotterNewName);
        sb.append(System.getProperty("line.separator"));

        sb.append("primaryFilterList -");
        // Lists display names of the active primary filters, resolved through PrimaryFilterManager
        // for this data type.
        sb.append(this.primaryFilterList != null ? this.getPrimaryFilterModifier() : "");
        sb.append(System.getProperty("line.separator"));

        sb.append("DISPLAY_GROUP_TREENODE - " + this.DISPLAY_GROUP_TREENODE);

        return sb.toString();
    }


    /**
     * Builds a blotter with no manager and no saved preferences.
     */
    public BasicBlotter(){
        this((BlotterManager)null);
    }

    public BasicBlotter(BlotterManager blotterManager){
    	this(blotterManager , (GuiComponentPreferences)null);
    }
    
    /**
     * Build order matters: primary filters from preferences come first, then the manager link,
     * settings and connection, then the table stack; createFilter needs the master model,
     * layoutComponents needs the summary table from createTable, and createDefaultLayout snapshots
     * the finished frozen table.
     */
    public BasicBlotter(BlotterManager blotterManager , GuiComponentPreferences pref) {
    	if(pref!= null){
    		try {
				// Failures to resolve stored filters are logged so the blotter is still
				// constructed, just without those filters.
				setPrimaryFilter(pref.getPrimaryFilters(),false);//false so doesnt exceute applyFilter
			} catch (Exception e) {
				Log.error(this.getClass().getCanonicalName(), "BasicBlotter(BlotterManger, GuiComponentPreferences)", e);
			}
    	}
        
        this.blotterManager = blotterManager;
        if(this.blotterManager!=null){
        	// The manager is given this blotter before components exist, so the manager must not
        	// touch the table during setBlotter.
        	this.blotterManager.setBlotter(this);
        }
        
        this.settings = ComponentSettings.getInstance(this.getResourceBundleKey());
        this.resourceBundleUtility = ResourceBundleUtility.getInstance(this.getResourceBundleKey());
        this.zconn = ZConnection.getInstance();
        this.createComponents();
        if (this.isFiltersSupported()) {
            this.createFilter();
        }
        this.layoutComponents();
        this.createAutofilterButton();
        
        // Saves the current column state as "DEFAULT LAYOUT" the first time a blotter of this
        // layout type is built.
        createDefaultLayout();
        
    }

    public BasicBlotter(GuiComponentPreferences pref) {
    	this((BlotterManager)null , pref);
	}

    public BlotterManager getBlotterManager() {
        return this.blotterManager;
    }

    /**
     * Name resolution order: the name the GUI component manager holds for the owning component,
     * then blotterNewName, then a title derived by AldavioInternalFrame.
     */
    public String getDisplayName() {
    	
    	if (this.blotterComponent != null) {
    		String blotterInstanceName = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponentName(this.blotterComponent);
    		if (blotterInstanceName != null) {//maybe when free form preferences saved using ODR then GUI component names available
    			return blotterInstanceName;
    		}
    	}
    	
    	if (this.blotterNewName != null) {//so when this blotter created explicitly outside of guicomponent manager, it still gets proper name
    		return this.blotterNewName;
    	}
    	
    	return AldavioInternalFrame.createFrameTitle(this);
    }

    /**
     * Counts as filtered only when the master model reports a filter and also holds a custom
     * filter object.
     */
    public void setTitle() {
        setTitle(this.masterTableModel.isFiltered() && this.masterTableModel.getCustomFilter() != null);
    }


    /**
     * Off the event dispatch thread it re-runs itself with invokeAndWait, so the caller blocks
     * until the title is set, and any failure there is rethrown as a RuntimeException.
     */
    public void setTitle(final boolean isFiltered) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        setTitle(isFiltered);
                    }
                });
                return;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        // A blotter shown inside a group component may have no frame, in which case there is no
        // title to set.
        if (this.frame == null) {//when blotter suppose loaded onto group component where it may not visible
            return;
        }
        // Worked cases: primary filters "Desk,Trader" and 3 hidden rows give
        // "[Filtered:Desk,Trader/3 Hidden]"; no primary filter, a custom filter and no hidden rows
        // give "[Filtered]"; nothing active gives an empty suffix.
        String primaryFilterModifier = getPrimaryFilterModifier();
        String modifier = "";
        if (primaryFilterModifier.length() > 0) {
            modifier = "Filtered:" + primaryFilterModifier;
        } else if (isFiltered) {
            modifier = "Filtered";
        }
        // Hidden rows are counted in the grouped model while grouping is on, because that model
        // then owns what is shown.
        int hiddenRowCount = isGroupingOn() ? groupedTableModel.getHiddenRowCount() : masterTableModel.getHiddenRowCount();

        String hiddenModifier = hiddenRowCount > 0 ? hiddenRowCount + " Hidden" : "";

        if (modifier.length() > 0 && hiddenModifier.length() > 0) {
            modifier += "/";
        }

        modifier = (modifier.length() > 0 || hiddenModifier.length() > 0) ? "[" + modifier + hiddenModifier + "]" : "";


        // The suffix is appended directly to the display name without a separating space.
        this.frame.setTitle(getDisplayName() + modifier);
    }

    /**
     * For each active filter, every bean registered for this data type whose qualified class name
     * equals the filter's class name contributes its display name; a comma follows every filter
     * except the last, e.g. "Desk,Trader".
     */
    private String getPrimaryFilterModifier() {
        List<PrimaryFilterBean> primaryFilterBeans = PrimaryFilterManager.getInstance().getPrimaryFilterBeans(getPTSDataType());
        StringBuilder sb = new StringBuilder();
        if (this.primaryFilterList != null) {
            for (int i = 0; i < primaryFilterList.size(); i++) {
                IPrimaryFilter filter = primaryFilterList.get(i);
                for (PrimaryFilterBean bean : primaryFilterBeans) {
                    if (bean.getQualifiedClassName().equals(filter.getClass().getName())) {
                        if (i == primaryFilterList.size() - 1) {
                            sb.append(bean.getDisplayName());
                        } else {
                            sb.append(bean.getDisplayName()).append(",");
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private void createComponents() {

        // Copies the menu colour's RGB into a plain Color so the background is a fixed value;
        // BorderLayout lets the tabbed pane fill the centre.
        this.setBackground(new Color(SystemColor.menu.getRGB()));
        this.setLayout(new BorderLayout());

        this.createTable();
        
        this.setSize(BLOTTER_WIDTH, BLOTTER_HEIGHT);
    }

    /**
     * Uses the configured grouped-model class through its ICustomColumnTableModel constructor and
     * falls back to a plain GroupedTableModel when no class is set, the constructor is missing, or
     * instantiation returns null.
     */
    protected GroupedTableModel createGroupedTableModel() {
        if (this.groupTableModelClass != null) {
            try {
                Class[] tblModelArgsClass = new Class[]{ICustomColumnTableModel.class};
                Object[] tblModelArgs = new Object[]{this.masterTableModel};
                Constructor grpTblModelConstructor = this.groupTableModelClass.getConstructor(tblModelArgsClass);
                GroupedTableModel model = (GroupedTableModel) createObject(grpTblModelConstructor, tblModelArgs);
                return model != null ? model : new GroupedTableModel(this.masterTableModel);
            } catch (java.lang.NoSuchMethodException nex) {
                return new GroupedTableModel(this.masterTableModel);
            }
        } else {
            return new GroupedTableModel(this.masterTableModel);
        }
    }

    /**
     * Creates an instance.
     * @param arguments Object[]
     * @param constructor Constructor
     * @return Object
     */
    protected Object createObject(Constructor constructor, Object[] arguments) {
        Log.debug(getClass().getName(), "createObject", "Constructor: " + constructor.toString());
        Object object = null;
        try {
            object = constructor.newInstance(arguments);
            Log.debug(getClass().getName(), "createObject", "Object: " + object.toString());
            return object;
        } catch (InstantiationException e) {
            Log.debug(getClass().getName(), "createObject", e);
        } catch (IllegalAccessException e) {
            Log.debug(getClass().getName(), "createObject", e);
        } catch (IllegalArgumentException e) {
            Log.debug(getClass().getName(), "createObject", e);
        } catch (InvocationTargetException e) {
            Log.debug(getClass().getName(), "createObject", e);
        }

        return object;
    }

    /**
     * Needs summaryTable from createTable, since the tabbed pane is built around the summary
     * table's pane.
     */
    private void layoutComponents() {
        this.tabbedFilterPane = new TabbedFilterPane(this, this.summaryTable.getTablePane());


        if (this.getBlotterManager() != null) {// can set to same as JPanel color
            // A null background makes the panel paint with its parent's colour inside a managed
            // container.
            this.tabbedFilterPane.getPanel().setBackground(null);
        }

        this.add(this.tabbedFilterPane.getPanel(), BorderLayout.CENTER);
       
        

        if (this.isSummaryPanelSupported()) {
            this.createSummaryPanel();
        }


    }

    protected JComponent getCenterComponent() {
        return this.tabbedFilterPane.getPanel();
    }


    /**
     * Subclasses colour the renderer component for one cell value.
     */
    protected abstract void setCellColors(Object cellValue, Component component);

    /**
     * Feeds the preference model the table model that currently supplies the visible rows, the
     * grouped one while grouping is on, together with the layout type's blotter number.
     */
    protected void repaintPreferences() {
    	BlotterLayoutType layoutType = getLayoutType();
        int blotterNumber = BlotterLayoutManager.getBlotterNumber( layoutType );
        if( groupingOn ) {
            this.columnPreferenceModel.setCellValues(blotterNumber, getGroupedTableModel(), frozenTable);
        }
        else {
            this.columnPreferenceModel.setCellValues(blotterNumber, masterTableModel, frozenTable);
        }
    }

    /**
     * Called by RepaintTimer only while this blotter is registered through makeVisible(true).
     */
    public void onRepaintTimerEvent() {
        //repaint main table
        this.frozenTable.repaint();
        //repaint summary table
        this.summaryTable.repaint();


        repaintPreferences();
    }

    /**
     * The row is a master or grouped model row and is turned into a view row before flashing; the
     * column picks which JTable of the frozen table is used, and no table means no flash.
     */
    public void startFlash(int row, int column) {
        JTable table = this.frozenTable.getTable(column);
        if(table == null)
        	return;
        
        int viewrow ;
        if( groupingOn ) {
            if( this.showOnlyGroupingRows ) {
                // Grouped rows sit under the sorter only in show-only-grouping-rows mode, so only
                // then is conversion needed.
                viewrow = this.getSortedTableModel().getViewRow(row);
            }
            else {
                viewrow = row;
            }
        }
        else {
            // Without grouping the model row is mapped through its row object, then through the
            // sorter.
            viewrow = this.getViewRowOfObject(this.masterTableModel.getObjectAtRow(row));
        }
        this.columnPreferenceRenderer.flashCell(viewrow, column,  table);
    }


    /**
     * Subclasses return false to keep the blotter off RepaintTimer entirely.
     */
    protected boolean updateGuiWithTimer() {
        return true;
    }

    // this is only for optimization
    protected void makeVisible(boolean visible) {
        if (this.updateGuiWithTimer()) {
            if (visible) {
                RepaintTimer.register(this);
            } else {
                RepaintTimer.deregister(this);
            }
        }
    }

    public JInternalFrame getPane() {
        return this.frame;
    }

    /**
     * The frame must not be null; the shared listener is moved from any previous frame so events
     * from it stop reaching this blotter.
     */
    public void setPane(JInternalFrame internalFrame) {
        InternalFrameListener listener = this.getInternalFrameListener();
        if (this.frame != null) {
            this.frame.removeInternalFrameListener(listener);
        }
        this.frame = internalFrame;
        internalFrame.addInternalFrameListener(listener);
    }

    /**
     * Opening, activating and de-iconifying register with the repaint timer; closing and
     * iconifying deregister; deactivation leaves the registration alone, so a visible but inactive
     * blotter keeps repainting.
     */
    private InternalFrameListener getInternalFrameListener() {
        if (this.internalFrameListener == null) {
            this.internalFrameListener = new InternalFrameAdapter() {
                public void internalFrameOpened(InternalFrameEvent e) {
                    makeVisible(true);
                }

                public void internalFrameClosed(InternalFrameEvent e) {
                    makeVisible(false);
                }

                public void internalFrameActivated(InternalFrameEvent e) {
                    makeVisible(true);
                    parentInternalFrameActivated();
                }

                public void internalFrameDeactivated(InternalFrameEvent ife) {
                    parentInternalFrameDeactivated();
                }

                public void internalFrameIconified(InternalFrameEvent e) {
                    makeVisible(false);
                }

                public void internalFrameDeiconified(InternalFrameEvent e) {
                    makeVisible(true);
                }
            };
        }
        return this.internalFrameListener;
    }

    /**
     * Hook run when the owning internal frame is activated, after repaint registration.
     */
    protected void parentInternalFrameActivated() {
    }

    protected void parentInternalFrameDeactivated() {
    }


    /**
     * Subclasses can override this or make it final to disable
     * displaying the right click popup.  Either override getPopupMenu()
     * or createPopupMenu() to customize a popup menu.
     */
    public AbstractPopupMenu getPopupMenu() {
        if (this.popupMenu == null) {
            this.popupMenu = this.createPopupMenu();
        }
        return this.popupMenu;
    }

    /**
     * Reads a class name from the property file under the given key; a missing value leaves the
     * current class, and a load failure is logged with the field unchanged.
     */
    protected void loadGroupedTableModelClass(String classNameProperty) {
        String grpTblModelclassName = PropertyFile.getInstance().getString(classNameProperty);
        Log.debug(this.getClass().getName(), "loadGroupedTableModelClass", "loading class " + grpTblModelclassName);
        if (grpTblModelclassName == null) {
            return;
        }
        try {
            this.groupTableModelClass = Class.forName(grpTblModelclassName);
            Log.debug(this.getClass().getName(), "loadGroupedTableModelClass", "loaded class " + this.groupTableModelClass.getName());
        } catch (Exception ex) {
            Log.debug(this.getClass().getName(), "loadGroupedTableModelClass", "error loading class " + grpTblModelclassName);
            ex.printStackTrace();
        }
    }

    /**
     * The blotter itself is the action listener, so subclasses handle the button in
     * actionPerformed.
     */
    protected JButton createToolbarButton(String key) {
        JButton button = this.settings.createToolbarButton(key);
        button.addActionListener(this);
        return button;
    }

    /**
     * Both halves of the frozen table get identical renderers, with the summary argument set to 1.
     */
    protected void addCellRenderers(FrozenColumnTable table) {
        addCellRenderers(table.fixed  , 1);
        addCellRenderers(table.floating , 1);
    }

    /**
     * Each renderer is recorded through addRenderer so clearCellRenderers can detach it later.
     */
    protected void addCellRenderers(JTable table , int summary) {

        addRenderer(table , summary , Object.class, new LabelRowRenderer(this, summary));
        addRenderer(table , summary , Number.class, new LabelRowRenderer(this, summary));
        addRenderer(table , summary , Boolean.class, new CheckRowRenderer(this, summary));
        addRenderer(table , summary , Double.class, new LabelRowRenderer(this, summary));
        addRenderer(table , summary , Float.class, new LabelRowRenderer(this, summary));

        // The Boolean editor gets its own CheckRowRenderer, separate from the display renderer,
        // and it is recorded for cleanup too.
        CheckRowRenderer editorRenderer = new CheckRowRenderer(this, summary);
        cellRenderersList.add(editorRenderer);
        table.setDefaultEditor(Boolean.class, new CheckRowEditor(editorRenderer));

        JTableHeader tableHeader = table.getTableHeader();
        TableCellRenderer headerRenderer = tableHeader.getDefaultRenderer();
        // The header renderer is wrapped only when the current one is a DefaultTableCellRenderer,
        // which HeaderRenderer takes as its delegate.
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            table.getTableHeader().setDefaultRenderer(new HeaderRenderer(this, (DefaultTableCellRenderer) headerRenderer));
        }
    }

    /**
     * Marks the layout as changed so headerClicked can save it; margin changes count only while a
     * header press is in progress, so programmatic width changes do not trigger a save.
     */
    private void addColumnModelListeners() {
        this.frozenTable.addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnMarginChanged(ChangeEvent e) {
                if (mouseHasBeenPressed) {
                    columnLayoutHasChanged = true;
                }
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }

            // The first two move events after a header press are absorbed: columnMoves goes 0 to 1
            // to 2, and only the third event sets the changed flag.
            public void columnMoved(TableColumnModelEvent e) {
                if (columnMoves > 1) {
                    columnLayoutHasChanged = true;
                } else {
                    columnMoves++;
                }
            }
        });
    }

    /**
     * Resets the move counter for the next drag and saves the layout once per change.
     */
    private void headerClicked(MouseEvent e) {
        this.columnMoves = 0;
        if (this.columnLayoutHasChanged) {
            this.saveTableColumnLayout();
            this.columnLayoutHasChanged = false;
        }
    }

    /**
     * The press flag is raised before the popup check so resizes during any press are tracked;
     * popup-trigger clicks never save the layout, and the release clears the flag after saving.
     */
    private void addMouseListenerTableHeaders() {
        this.frozenTable.addListenerToHeader(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseHasBeenPressed = true;
                if (e.isPopupTrigger()) {
                    return;
                }
                headerClicked(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    return;
                }
                headerClicked(e);
                mouseHasBeenPressed = false;
            }
        });
    }


    /**
     * Identifies which family of saved layouts this blotter shares with others.
     */
    public abstract BlotterLayoutType getLayoutType();


    /**
     * Saves the layout of the table.
     */
    public void saveTableColumnLayout() {
        if (this.baseBlotterLayout != null) {
            baseBlotterLayout.saveLayout(this.frozenTable);
        }
    }

    /**
     * Subclasses list column names that every applied layout marks as permanently hidden.
     */
    protected String[] getPermanentlyHiddenColumns() {
        return new String[0];
    }

    /**
     * Layout choice: the layout already applied, else the manager's selected layout for this type,
     * else a snapshot of the current table, which is also made the selected one.
     */
    public void updateBlotterLayout() {
    	BlotterLayoutType layoutType = this.getLayoutType();
    	BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        if (this.baseBlotterLayout == null) {
            this.baseBlotterLayout = layoutMgr.getLayout(layoutType, layoutMgr.getSelectedLayoutName( layoutType ));
        }
        // if no layouts yet, get blotter configurated local
        if (this.baseBlotterLayout == null) {
            this.baseBlotterLayout = this.getBlotterLayout();
            layoutMgr.setSelectedLayout( layoutType, this.baseBlotterLayout );
        }
        this.updateBlotterLayout(this.baseBlotterLayout);
    }

    /**
     * Editing stops first so no cell editor points at a column being moved; a null layout stops
     * here.
     */
    public void updateBlotterLayout(BaseBlotterLayout baseBlotterLayout) {
        this.stopEditing();
        if (baseBlotterLayout == null) {
            return;
        }
        this.baseBlotterLayout = baseBlotterLayout;
        // UDF columns named in the layout are created before restoreLayout so the restore can
        // place them.
        if (this.isAddUDFColumnsSupported()) {
            this.setUDFColumns(this.baseBlotterLayout.getUDFColumns());
        }
        String[] hidden = this.getPermanentlyHiddenColumns();
        for (int i = 0; i < hidden.length; i++) {
            this.baseBlotterLayout.setColumnPermanentlyHidden(hidden[i]);
        }
        this.baseBlotterLayout.restoreLayout(this.frozenTable, this.getPTSDataType());
        this.frozenTable.setFixedTableWidth();
        if (this.blotterManager != null) {
            // Listeners are told only when a manager exists; clearing the search and firing a
            // structure change afterwards make the table rebuild from the new column set.
            this.blotterManager.getBlotterLayoutManager().fireLayoutChanged(this, baseBlotterLayout);
        }
        this.updateUI();
        this.masterTableModel.clearSearch();
        this.masterTableModel.fireTableStructureChanged();
    }

	/**
	 * Needs a current layout; without one nothing changes.
	 */
	protected void setTemporaryLayout(int[] columns){
		BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
	    if( this.baseBlotterLayout != null ) {
	    	layoutMgr.createTemporaryLayout(this.baseBlotterLayout, this.frozenTable, this.masterTableModel, columns);
	    	this.frozenTable.setFixedTableWidth();
	    }
	}

    /**
     * Snapshot of the current frozen table with no hidden-column set, plus the permanently hidden
     * columns.
     */
    public BaseBlotterLayout getBlotterLayout() {
        return this.getBlotterLayout(new HashSet());
    }

    /**
     * The given set is passed to saveLayout with the table; createDefaultLayout passes the
     * immutable column names here.
     */
    private BaseBlotterLayout getBlotterLayout(Set<String> hiddenColumns) {
        BaseBlotterLayout bbl = new BaseBlotterLayout();
        bbl.saveLayout(this.frozenTable, hiddenColumns);
        bbl.setColumnPermanentlyHidden(this.getPermanentlyHiddenColumns());
        return bbl;
    }

    public BaseBlotterLayout getBaseBlotterLayout() {
        return baseBlotterLayout;
    }

    /**
     * Applies the layout first, then installs the header menu, which carries the
     * check/uncheck/invert actions for Boolean columns.
     */
    public void initBlotterLayout() {
        this.updateBlotterLayout();
        int[] booleanColumns = this.getBooleanColumns();
        ActionListener listener = null;
        if (booleanColumns != null) {
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The event id carries the model column index; "check all" sets TRUE, "uncheck
                    // all" sets FALSE, and any other command inverts the column.
                    int COL_INDEX = ae.getID();
                    String COMMAND = ae.getActionCommand();
                    if("check all".equals(COMMAND)) {
                        masterTableModel.setValueAtColumn(Boolean.TRUE, COL_INDEX);
                    }
                    else if("uncheck all".equals(COMMAND)) {
                        masterTableModel.setValueAtColumn(Boolean.FALSE, COL_INDEX);
                    }
                    else {
                        masterTableModel.invertBooleanColumn(COL_INDEX);
                    }
                }
            };
        }
        BlotterLayoutManager.addHeaderMenu(
                this.frozenTable,
                this.getLayoutType(),
                this,
                booleanColumns,
                listener);


    }

    // AUTO LAYOUT STUFF [begin]

    /**
     * Return true, if auto layout is is supported by this blotter.
     * @return true, if auto layout is is supported by this blotter.
     */
    public boolean isLayoutsSupported() {
        return true;
    }

    /**
     * Opens the layout editor through the title panel.
     */
    public void modifyLayouts() {
        this.getCustomTitlePanel().addEditLayout();
    }

    // 2 = custom, 3 = UDF, 4 = algorithm, 1 = bound column
    public int getColumnType(String colName) {
        if (this.masterTableModel.isCustomColumn(colName)) {
            return 2;
        } else if (this.masterTableModel.isUDFColumn(colName)) {
            return 3;
        } else if (this.masterTableModel.isAlgorithmColumn(colName)) {
            return 4;
        } else {
            return 1;
        }
    }

    public boolean containsColumn(String column) {
        return this.masterTableModel.containsColumn(column);
    }

    public int getColumnNo(String colName) {
        return this.masterTableModel.getColumnNo(colName);
    }

    /**
     * Removes only when the column exists and is of the requested kind, so removeUDFColumn on a
     * custom column changes nothing.
     */
    private void removeColumn(String columnName, int columnType) {
        int colNum = this.masterTableModel.getColumnNo(columnName);
        if (colNum != -1 && getColumnType(columnName) == columnType) {
        	
        	// If the column is one of the grouping columns the table is ungrouped first, so the
        	// grouped model never refers to a column that is gone.
        	if (isGroupingOn()) {
    			for (int i = 0; i < this.grouping.length; ++i) {
    				if (this.grouping[i].getColumnName().equalsIgnoreCase(columnName)) {
    					this.ungroupTable();
    					break;
    				}
    			}
    		}
            switch (columnType) {
            case 3:
                this.masterTableModel.removeUDFColumn(columnName);
                break;
            case 4:
                this.masterTableModel.removeAlgorithmColumn(columnName);
                break;
            // Kind 2 and any other code fall through to custom-column removal.
            default:
                this.masterTableModel.removeCustomColumn(columnName);
                break;
            }
            this.frozenTable.removeCustomColumn(columnName);
            BlotterLayoutType layoutType = this.getLayoutType();
            BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
            // Other layouts of this type learn of the removal before the model fires its structure
            // change.
            layoutMgr.notifyAllColumnRemove( layoutType, columnName);
            this.masterTableModel.fireTableStructureChanged();
        }
    }

    // ALGORITHM COLUMNS --EXTENDED-- [begin]

    protected void addButtonRenderer(TableColumn tc, final AlgorithmToolbarConfig.AlgoButton button) {
        // Display and editor use separate renderer instances; each tries the configured renderer
        // first and falls back to a plain ButtonRowRenderer on null or on any exception, e.g. when
        // no renderer is configured. A null column does nothing.
        if (tc != null) {
            ButtonRowRenderer renderer = null;
            ButtonRowRenderer editorRenderer = null;
            try {
                renderer = this.getConfigurableAlgoButtonRenderer(button);
                if (renderer == null)
                    renderer = new ButtonRowRenderer(this, button.getButtonLabel(), button.getIconName());

                editorRenderer = this.getConfigurableAlgoButtonRenderer(button);
                if (editorRenderer == null)
                    editorRenderer = new ButtonRowRenderer(this, button.getButtonLabel(), button.getIconName());
            } catch (Exception e) {
                renderer = new ButtonRowRenderer(this, button.getButtonLabel(), button.getIconName());
                editorRenderer = new ButtonRowRenderer(this, button.getButtonLabel(), button.getIconName());
            }

            TableCellEditor editor = new AlgorithmButtonRowEditor(editorRenderer, button.getAlgoName());

            tc.setCellRenderer(renderer);
            tc.setCellEditor(editor);
        }
    }

    /**
     * Subclasses supply the access methods that define the bound columns, one column per method.
     */
    protected abstract AbstractAccessMethod[] getSpecificAccessMethods();


    /**
     * Column order is specific methods, then the hide column when row hiding is on, then immutable
     * columns; model indexes follow this order, e.g. 5 specific methods, hiding on and 2 immutable
     * give 8 columns with the hide column at index 5.
     */
    public AbstractAccessMethod[] getAbstractAccessMethods() {
        AbstractAccessMethod[] methods = this.getSpecificAccessMethods();
        int methodsLength = methods.length;
        if (this.isRowHidingSupported()) {
            AbstractAccessMethod[] copy = new AbstractAccessMethod[methodsLength + 1];
            System.arraycopy(methods, 0, copy, 0, methodsLength);
            //hideColumn is only the same as any other column (note that it will not be shown to the user)
            copy[methodsLength] = new HiddenRows.HideColumn(this);
            methods = copy;
        }
        methods = this.getImmutableAccessMethods(methods);
        return methods;
    }

    /** MUST BE CALLED TO VERY END OF METHOD that returns all access methods
     * after other methods have been added (for instance hideColumn)
     *
     * This allows the column hiding to still work
     */
    private AbstractAccessMethod[] getImmutableAccessMethods(AbstractAccessMethod[] methods) {
        // Immutable columns registered for this data type are appended; a null list leaves the
        // array as it is.
        List<AbstractAccessMethod> accessMethodsList = ImmutableColumnsManager.getInstance().getAccessMethods(this.getPTSDataType());
        if (accessMethodsList != null) {
            List<AbstractAccessMethod> methodsList = new ArrayList<AbstractAccessMethod>(Arrays.asList(methods));
            methodsList.addAll(accessMethodsList);
            methods = new AbstractAccessMethod[methodsList.size()];
            methods = methodsList.toArray(methods);
        }
        return methods;
    }

    /**
     * Model indexes of access methods whose value class is Boolean; the array is empty when there
     * are none.
     */
    private int[] getBooleanColumns() {
        ArrayList cols = AccessMethodUtilities.getColumnsByClass(this.getAbstractAccessMethods(), Boolean.class);
        int[] indices = new int[cols.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ClientSideAccessMethodUtilities.getColumnIndex(this.masterTableModel, (AbstractAccessMethod) cols.get(i));
        }
        return indices;
    }

    /**
     * True if either half of the frozen table shows its autofilter combos.
     */
    public boolean isAutoFilteringEnabled() {
        return this.fixedComboBoxHeaderManager.isEnabled() || this.floatingComboBoxHeaderManager.isEnabled();
    }

    /**
     * Off the event dispatch thread it is queued with invokeLater and returns before the column
     * exists.
     */
    public void addAlgorithmColumn(final AlgorithmToolbarConfig.AlgoButton button,final  boolean loadingFromDB) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    addAlgorithmColumn(button, loadingFromDB);
                }
            });
            return;
        }

        String columnName = button.getColumnName();
        // An existing algorithm column only gets its button renderer reinstalled; a name taken by
        // another kind of column is reported as a duplicate in the status combo and nothing is
        // added.
        if (this.containsColumn(columnName)) {
            if (!this.masterTableModel.isAlgorithmColumn(columnName)) {
                Object[] replace = new Object[]{columnName};
                String message = ErrorMessages.getMessage("basicblotter.duplicate_column_name", replace);
                Log.warning(getClass().getName(), "addAlgorithmColumn", message);
                ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
                pcb.addMessage(message, ProgressComboBox.MessageType.ERROR);
            } else {
                this.addButtonRenderer(frozenTable.getColumn(columnName), button);
            }
            return;
        }

        // need to add a table column
        TableColumn tc = new TableColumn(this.masterTableModel.getColumnCount());
        tc.setHeaderValue(columnName);
        this.addButtonRenderer(tc, button);
        this.masterTableModel.addAlgorithmColumn(columnName);
        this.frozenTable.addCustomColumn(tc);
        // The parameter, not the loadingFromDB field, decides whether other layouts are told; kind
        // code 4 marks an algorithm column.
        if (!loadingFromDB) {
            BlotterLayoutType layoutType = this.getLayoutType();
            BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
            layoutMgr.notifyAllColumnAdd( layoutType, tc, 4);
        }
    }

    /**
     * Queued onto the event dispatch thread when needed, then removed only if the name is an
     * algorithm column.
     */
    public void removeAlgorithmColumn(final String colName) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeAlgorithmColumn(colName);
                }
            });
            return;
        }

        this.removeColumn(colName, 4);
    }

    // ALGORITHM COLUMNS --EXTENDED-- [end]

    public boolean isCustomColumnsSupported() {
        // With no user profile the feature is allowed; otherwise the "blotter.columns.edit"
        // configuration flag decides.
        UserProfile userProfile = ZConnection.getInstance().getUserProfile();
        if (userProfile == null) {
            return true;
        } else {
            return GUIConfiguration.isEnabled("blotter.columns.edit");
        }
    }

    public Map getCustomColumnMap() {
        return this.masterTableModel.getCustomColumnMap();
    }
    public HashMap getCustomColumnMapOnStartup(){
    	return this.masterTableModel.getCustomColumnMapOnStartup();
    }

    public String[] getCustomColumnNames() {
        return this.masterTableModel.getCustomColumnNames();
    }

    /**
     * Clearing loadingFromDB makes columns created in the dialog get announced to other layouts;
     * the dialog is given the next free column index.
     */
    public void modifyCustomColumns(String columnName) {
        this.loadingFromDB = false;
        CustomColumnPanel ccp = new CustomColumnPanel(this, this.masterTableModel.getColumnCount());
        ccp.showDialog(MainPTSFrame.getInstance(), columnName);
    }

    /**
     * Sets the custom column but does not add it to the table.
     *
     * @param icc the column definition
     */
    public void setCustomColumn(ICustomColumn icc) {
        // The column filter manager, which the model reads columns through, and the model learn of
        // the column; no table column is created.
        ColumnFilterManagerSource.getColumnFilterManager().addCustomColumn(this.getPTSDataType(), icc);
        this.masterTableModel.addCustomColumn(icc);
    }

    /**
     * Add a custom column
     *
     * @param icc the column to add
     */
    public void addCustomColumn(final ICustomColumn icc, final boolean updateColumnFilterManager) {
        // Queued onto the event dispatch thread when needed; the column number stored in icc and
        // the TableColumn's model index are both the current column count, so they stay in step.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    addCustomColumn(icc, updateColumnFilterManager);
                }
            });
            return;
        }

        if (updateColumnFilterManager) {
            ColumnFilterManagerSource.getColumnFilterManager().addCustomColumn(this.getPTSDataType(), icc);
        }
        int colNum = this.masterTableModel.getColumnCount();
        icc.setColumnNo(colNum);
        TableColumn col = new TableColumn(colNum);
        col.setHeaderValue(icc.getColumnName());
        this.masterTableModel.addCustomColumn(icc);
        this.frozenTable.addCustomColumn(col);
        // Announcement with kind code 2 depends on the loadingFromDB field, which stays true until
        // modifyCustomColumns runs.
        if (!loadingFromDB) {
        	BlotterLayoutType layoutType = this.getLayoutType();
            BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
            layoutMgr.notifyAllColumnAdd( layoutType, col, 2);
        }
    }

    public void addCustomColumn(ICustomColumn icc) {
        this.addCustomColumn(icc, true);
    }

    /**
     * The table column is removed first, then, if asked, the column filter manager forgets it for
     * this data type.
     */
    public void removeCustomColumn(String colName, boolean updateColumnFilterManager) {
        this.removeColumn(colName, 2);
        if (updateColumnFilterManager) {
            ColumnFilterManagerSource.getColumnFilterManager().removeColumn(this.getPTSDataType(), colName);
        }
    }

    public void removeCustomColumn(String colName) {
        this.removeCustomColumn(colName, true);
    }

    /**
     * Subclasses returning true get UDF columns restored from layouts in updateBlotterLayout.
     */
    public boolean isAddUDFColumnsSupported() {
        return false;
    }

    /**
     * Unlike custom and algorithm columns, a UDF column is always announced to other layouts, with
     * kind code 3, and the name is not checked for duplicates.
     */
    public void addUDFColumn(final String colName) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    addUDFColumn(colName);
                }
            });
            return;
        }

        int colNum = this.masterTableModel.getColumnCount();
        TableColumn col = new TableColumn(colNum);
        col.setHeaderValue(colName);
        this.masterTableModel.addUDFColumn(colName);
        this.frozenTable.addCustomColumn(col);
        BlotterLayoutType layoutType = this.getLayoutType();
        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        layoutMgr.notifyAllColumnAdd( layoutType, col, 3);
    }

    /**
     * No-op hook for subclasses.
     */
    public void addUDFColumns(int count) {
    }

    public void removeUDFColumn(String colName) {
        this.removeColumn(colName, 3);
    }

    public String[] getUDFColumnNames() {
        return this.masterTableModel.getUDFColumnNames();
    }

    /**
     * Runs on the event dispatch thread through invokeAndWait; a failure while waiting is logged.
     */
    private void setUDFColumns(final Set udfCols) {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        setUDFColumns(udfCols);
                    }
                });
                return;
            }
        } catch (Throwable t) {
            Log.error(this.getClass().getName(), "setUDFColumns", t);
        }
        
        // Only names missing from the model are added, with consecutive model indexes from the
        // starting count; e.g. 10 columns and {A, B} with A present give B index 10.
        int columnCount = this.masterTableModel.getColumnCount();
        Iterator iterator = udfCols.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            String colName = (String) iterator.next();
            if (!this.masterTableModel.containsColumn(colName)) {
                TableColumn tc = new TableColumn(columnCount + count++);
                tc.setHeaderValue(colName);
                this.masterTableModel.addUDFColumn(colName);
                this.frozenTable.addCustomColumn(tc);
            }
        }
    }

    /**
     * @param selectedObjects List of pojo objects
     */
    protected abstract void rowDoubleClicked(List selectedObjects);

    /**
     * Called when the user single clicks on a column header.
     * @param colName String
     */
    protected void columnClicked(String colName) {
        return;
    }

    /**
     * Right clicks are left to the popup; one click reports the column under the pointer, two
     * clicks report the selected rows.
     */
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        int clickCount = e.getClickCount();
        if (clickCount == 1) {
            String colName = this.getFrozenTable().getColumnAtX(e);
            if (colName != null) {
                this.columnClicked(colName);
            }
        } else if (clickCount == 2) {
        	//In case care tree structure in ticket blotter , so allow launching the book/trade window in case double click on respective tree leaf nodes.
			boolean isGroupedRow = false;
			
        	// Ticket blotters without tree-node group display treat a double-click that includes a
        	// group row as cancelled and pass an empty list instead of rows.
        	if((this instanceof OutboundTicketBlotter || this instanceof InboundTicketBlotter)  && !DISPLAY_GROUP_TREENODE){
				if(this.groupingOn){
					//Cancel your double click if in case of grouping the double click is performed on the individual column group rows.
	        		int[] rows = this.getFrozenTable().floating.getSelectedRows();
	        		for(int i=0;i<rows.length;i++){
	        			
	        			if(this.groupedTableModel.isGroupRow(rows[i])){
	        				isGroupedRow = true;
	        				break;
	        			}
	        		}				
					
				}
				
				
			}
        	
        	if(isGroupedRow){
        		
        		rowDoubleClicked(new ArrayList<Object>());
            	return;
        		
        	}else{
        		
        		// Nothing is reported when no row is selected.
        		List selected = this.getSelectedObjects();
                if (selected.size() > 0) {
                	
                    this.rowDoubleClicked(selected);
                }

        	}
        	
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * When the preference for row selection only in the focused blotter is on, a press that
     * resolves to a column clears selections in the other blotters.
     */
    public void mousePressed(MouseEvent e) {
    	String colName = this.getFrozenTable().getColumnAtX(e);
    	if (colName != null) {
    		if (GuiConfigManager.getInstance().getConfig().isRowSelectionsOnlyInFocusedBlotter()) {
    			handleRowSelection();
    		}
    	}//if clicked on header you dont get column so only then clear selections on other blotters
    	// The popup menu is handed both press and release events, and it is used only after
    	// getPopupMenu has created it.
    	if (this.popupMenu != null) {
    		this.popupMenu.show(e);
    	}
    }

    public void mouseReleased(MouseEvent e) {
        if (this.popupMenu != null) {
            this.popupMenu.show(e);
        }
    }

    /**
     * Adds a permanent filter to this blotter.
     * @param ifilter ICustomFilter
     * @param key String
     */
    protected void addPermanentFilter(ICustomFilter ifilter, String key) {
        // Tab resolution: the tab configured for the filter's name, else the resource text for
        // "filtertabs." plus key, else the key itself; with no filter name and no key the tab is
        // null.
        String filterName = FilterUtility.getFilterName(ifilter);
        String tabName = (filterName == null) ? null : FilterConfigManager.getInstance().getTab(this.getPTSDataType(), filterName);
        if (tabName == null && key != null) {
            String keyDisplay = this.resourceBundleUtility.getName("filtertabs." + key);
            tabName = (keyDisplay == null ? key : keyDisplay);
        }
        this.filterUtility.addPermanentFilter(ifilter, tabName);
    }

    /**
     * Any blotter with filters should override this method and add the filters
     * to, i.e. addPermanentFilter(DayAlgoFilter.getInstance()) etc. The Unique
     * instance ids should match that of the resource bundle ids if it has a
     * filter tab. (Tab names are the resource bundle values with same instance
     * id) Blotters with tabs will get the filter key name, if it has tabs, if
     * the tabs are true.
     */
    protected void loadPermanentFilters() {
    }

    public FilterUtility getFilter() {
        return this.filterUtility;
    }

    /**
     * Needs masterTableModel, so it runs after createComponents.
     */
    private void createFilter() {
        this.filterUtility = new FilterUtility(this, this.masterTableModel, this.getPTSDataType());
        this.loadPermanentFilters();
    }

    public boolean isFiltersSupported() {
        return true;
    }

    public void modifyFilters() {
        this.getCustomTitlePanel().addEditFilter();
    }

    /**
     * Resolved once and cached: a blotter outside any manager with no component shares the title
     * panel registered for its data type, one inside a component uses the component's panel, and a
     * managed blotter gets its own new panel.
     */
    public CustomTitlePanel getCustomTitlePanel() {
        if (this.customTitlePanel == null) {
        	if(this.getBlotterManager() == null){//Case where blotter still not added to any containers
        		if(this.blotterComponent == null){
        			this.customTitlePanel = TitlePaneCollection.getInstance().getTitle(this.getPTSDataType());
        		}else{
        			this.customTitlePanel = this.blotterComponent.getTitlePanel();
        		}
        	}else{
        		this.customTitlePanel = new CustomTitlePanel(this, this.getFilter(), this.getPTSDataType(), false, false, false);
        	}
        }
        return this.customTitlePanel;
    }

    /**
     * Updates the count, sets the flash colour and limit, then starts flashing, only when the
     * filter maps to a tab shown on this blotter.
     */
    public void showFilterAlert(String filterName, int rowCount, Color flashColor, int maxNoFlashes) {
        if(!isValidFilterTab(filterName))
            return;
        this.setFilterTabRowCount(filterName, rowCount);
        this.tabbedFilterPane.setTabFlashColor(filterName, flashColor, maxNoFlashes);
        this.tabbedFilterPane.flashTabByFilterName(filterName, true);
    }

    /**
     * A filter counts as valid when it has a name, that name has a configured tab, and the tab is
     * in this blotter's visible tab order; each failure is logged at info level.
     */
    private boolean isValidFilterTab(String filterName) {
        if(StringUtils.isNullOrEmpty(filterName)) {
            Log.info(getClass().getName(), "isValidFilterTab", "Filter name  = " + filterName);            
            return false;
        }

        String tabName = FilterConfigManager.getInstance().getTab(this.getPTSDataType(), filterName);
        if(StringUtils.isNullOrEmpty(tabName)) {
            Log.info(getClass().getName(), "isValidFilterTab", "Tab does not exist for filter " + filterName);
            return false;
        }
        if(!this.tabbedFilterPane.getTabOrder().contains(tabName)) {
            Log.info(getClass().getName(), "isValidFilterTab", String.format("Tab %s is not visible on blotter instance %s", tabName, this.getDisplayName()));
            return false;
        }
        
        return true;
    }

    /**
     * A positive count is written into the tab name; zero or less strips a "(...)" suffix, e.g.
     * "Open (5)" becomes "Open".
     */
    public void setFilterTabRowCount(String filterName, int rowCount) {

        if(!isValidFilterTab(filterName))
            return;

        String tabName = FilterConfigManager.getInstance().getTab(this.getPTSDataType(), filterName);
        if (rowCount > 0) {
            this.updateFilterRowCount(filterName, tabName, rowCount);

        } else {
            int ind = tabName.indexOf('(');
            if (ind != -1) {
                tabName = tabName.substring(0, ind);
            }
            this.renameFilterTab(filterName, tabName.trim());
        }
    }

    /**
     * An existing count is replaced between the parentheses, e.g. "Open (5)" with 7 gives "Open
     * (7)"; a name without one gets " (7)" appended.
     */
    protected void updateFilterRowCount(String filterName, String tabName, int rowCount) {
        int startIndex = tabName.indexOf('(');
        int endIndex = tabName.indexOf(')');
        StringBuffer strBuf = new StringBuffer(tabName.trim());
        if (startIndex != -1) {
            strBuf.replace(startIndex + 1, endIndex, String.valueOf(rowCount));
        } else {
            strBuf.append(" (").append(rowCount).append(")");
        }
        this.renameFilterTab(filterName, strBuf.toString());
    }

    public String getFilterName(String tabName) {
        return this.tabbedFilterPane.tabToFilter(tabName);
    }

    public boolean isFilterTabsSupported() {
        return true;
    }

    protected void initializeFlashingTab(String filterName) {
        this.tabbedFilterPane.initializeFlashableTab(filterName);
    }

    protected void flashFilterTab(String filterName) {
        this.tabbedFilterPane.flashTabByFilterName(filterName, true);
    }

    protected void renameFilterTab(String filterName, String tabName) {
        this.tabbedFilterPane.renameTabByFilterName(filterName, tabName);
    }

    /**
     * View row to sorter model row to master row object; only valid when the sorter wraps the
     * master model.
     */
    protected Object getObjectAtViewRow(int viewRowNumber) {
        return this.masterTableModel.getObjectAtRow(this.sortedTableModel.getModelRow(viewRowNumber));
    }

    /**
     * Inverse of getObjectAtViewRow, with the same requirement that the sorter wraps the master
     * model.
     */
    protected int getViewRowOfObject(Object o) {
        return this.sortedTableModel.getViewRow(this.masterTableModel.getRowOfObject(o));
    }

    public FrozenColumnTable getFrozenTable() {
        return frozenTable;
    }

    /**
     * Selection, popup and double-click handling read the floating table, not the fixed one.
     */
    public JTable getTable() {
        return this.frozenTable.floating;
    }

    /**
     * The change is saved to the layout at once and, when a manager exists, it is told that
     * freezing changed the layout.
     */
    public void toggleFixedColumn(String name) {
        this.frozenTable.toggleFixedColumn(name);
        saveTableColumnLayout();
        if(this.blotterManager!=null){
        	this.blotterManager.getBlotterLayoutManager().setLayoutChangedOnFreezing(true);
        	this.blotterManager.getBlotterLayoutManager().setCurrentBlotterLayout(this.getBaseBlotterLayout());
        }
    }

    public ComboBoxHeaderManager getFloatingComboBoxHeaderManager() {
        return floatingComboBoxHeaderManager;
    }

    public ComboBoxHeaderManager getFixedComboBoxHeaderManager() {
        return fixedComboBoxHeaderManager;
    }

    /**
     * Creates the table model; subclasses may override to supply a custom one.
     * @return BasicTableModel
     */
    protected BasicTableModel createTableModel() {
        return new BasicTableModel(this, this.getAbstractAccessMethods(), null);
    }

    /**
     * Builds master model, sorter and frozen table in dependency order; renderers are added after
     * initTable, and the summary table shares the frozen table's scroll pane.
     */
    private void createTable() {

    	this.masterTableModel = this.createTableModel();
        this.sortedTableModel = new TableSorter(this.masterTableModel);
        this.frozenTable = new FrozenColumnTable(this.sortedTableModel);
        this.scrollpane = new JScrollPane();
        this.frozenTable.addToScrollPane(this.scrollpane);
        this.scrollpane.addMouseListener(this);
        this.setTableBounds(this.frozenTable); 

        initTable(this.frozenTable.floating);
        initTable(this.frozenTable.fixed);

        this.addCellRenderers(this.frozenTable);
        this.addHeaderToolTips(this.frozenTable);


        // Starts scrolled to the top-left corner.
        this.scrollpane.getViewport().setViewPosition(new java.awt.Point(0, 0));

        this.summaryTable = new BlotterSummaryTable(this, this.scrollpane);


        this.tableScroller = new TableUpdateScroller(this);
        this.addColumnModelListeners();
        this.addMouseListenerTableHeaders();
        this.columnPreferenceRenderer = new ColumnPreferenceRenderer();
        this.columnPreferenceModel = new ColumnPreferenceModel(this);

        // The fixed table's manager is built with the last argument true and the floating one with
        // false.
        this.floatingComboBoxHeaderManager = new ComboBoxHeaderManager(this, this.frozenTable.floating, this, false);
        this.fixedComboBoxHeaderManager = new ComboBoxHeaderManager(this, this.frozenTable.fixed, this, true);

        
    }

    private JToggleButton autofilterButton = null;

    /**
     * The toggle's selected state is passed to updateAutofilter, which switches both header
     * managers.
     */
    private void createAutofilterButton() {
        this.autofilterButton = this.settings.createAutoFilterButton("autofilter", true);
        this.autofilterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JToggleButton button = (JToggleButton) e.getSource();
                boolean isAutofilterButtonSelected = button.isSelected();
                updateAutofilter(isAutofilterButtonSelected);
            }
        });
    }

    /**
     * Returns null unless the button is an AutoFilterButton, whose icon and text are filled in the
     * first time either is missing.
     */
    protected JToggleButton getAutofilterButton() {
    	AutoFilterButton aFilterButton = null;
    	if(autofilterButton instanceof AutoFilterButton)
    	{
    		aFilterButton = (AutoFilterButton)autofilterButton;
    		if(!aFilterButton.isIconSet() || !aFilterButton.isTextSet())
    		{
    			aFilterButton.setIcon(aFilterButton.getAutoFilterIcon());
    			aFilterButton.setText(aFilterButton.getAutoFilterText());
    		}
    	}
        return aFilterButton;
    }

    /**
     * Queued onto the event dispatch thread when needed; setSelected keeps the toggle in step with
     * calls made from code and fires no action event, so updateAutofilter is not re-entered.
     */
    public void updateAutofilter(final boolean enabled) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateAutofilter(enabled);
                }
            });
            return;
        }

        this.floatingComboBoxHeaderManager.setEnabled(enabled);
        this.fixedComboBoxHeaderManager.setEnabled(enabled);
        this.autofilterButton.setSelected(enabled);
    }

    /**
     * Passes the columns chosen in the header combos to the master model for filtering.
     */
    public void autofilterChanged(AutofilterEvent e) {
        this.masterTableModel.setAutofilterColumns(e.getAutofilterColumns());
    }

    /**
     * Centres the floating table within the blotter's current bounds, e.g. a 640 by 400 blotter
     * and a 500 by 300 table give origin (70, 50).
     */
    void setTableBounds(FrozenColumnTable table) {
        Dimension d = table.floating.getPreferredSize();
        table.floating.setBounds(
                (getBounds().width - d.width) / 2,
                (getBounds().height - d.height) / 2,
                d.width,
                d.height);

    }

    /**
     * Multi-row selection only when select-all is supported; header left-click sorting is wired
     * unless a manager disables it.
     */
    private void initTable(JTable table) {
        // single selection unless select all is supported
        table.setSelectionMode(this.isSelectAllSupported() ?
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(true);
        table.addMouseListener(new MouseClickAdapter(this , table));
        if (blotterManager == null || blotterManager.isSortOnHeaderLeftClick()) {
            this.sortedTableModel.addMouseListenerToHeaderInTable(this, table);
        }

    }

    /**
     * Tooltips appear 3 pixels right of and below the pointer.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return new Point(event.getX() + 3, event.getY() + 3);
    }

    // SUMMARY TABLE STUFF [begin]
    public boolean isSummaryTableSupported() {
        return true;
    }

    /**
     * Shows or hides the summary table below the main table.
     */
    public void displaySummaryTable(boolean visible) {
        this.summaryTable.setVisible(visible);
    }

    public boolean isSummaryTable(JTable table) {
        return this.summaryTable.isSummaryTable(table);
    }

    public boolean isSummaryTableVisible() {
        return this.summaryTable.isVisible();
    }

    // SUMMARY TABLE STUFF [end]

    public boolean isScrollTableSupported() {
        return true;
    }

    /**
     * Toggles the scroller that follows table updates.
     */
    public void scrollTable(boolean scrolling) {
        this.tableScroller.setActive(scrolling);
    }

    public void scrollToLastRow() {
        this.tableScroller.scrollToLastRow();
    }

    public boolean isScrolling() {
        return this.tableScroller.isActive();
    }

    /**
     * Removes the tooltips of the given table and its header.
     * @param table the table whose tooltips should be removed
     */
    private void removeTooltips(JTable table) {
        ToolTipManager.sharedInstance().unregisterComponent(table);
        ToolTipManager.sharedInstance().unregisterComponent(table.getTableHeader());
    }


    /**
     * One listener serves both headers; the access-method array is captured when the listener is
     * created, and currentIndex skips work while the pointer stays over the same model column.
     */
    private void addHeaderToolTips(FrozenColumnTable frozenTable) {
        MouseMotionListener listener = new MouseMotionAdapter() {
            private int currentIndex = -1;
            private AbstractAccessMethod[] methods = getAbstractAccessMethods();

            public void mouseMoved(MouseEvent e) {
                JTableHeader header = (JTableHeader) e.getSource();
                JTable table = header.getTable();
                int viewIndex = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewIndex < 0) {
                    return;
                }
                int modelIndex = table.convertColumnIndexToModel(viewIndex);
                if (this.currentIndex == modelIndex) {
                    return;
                }
                String tooltip;
                // Model indexes inside the access-method range show that method's description;
                // higher indexes are custom columns, and only AbstractCustomColumn supplies a
                // tooltip.
                if (modelIndex < this.methods.length) {
                    tooltip = this.methods[modelIndex].getDescription();
                } else {
                    ICustomColumn cc = masterTableModel.getCustomColumn(modelIndex);
                    if (cc instanceof AbstractCustomColumn) {
                        tooltip = ((AbstractCustomColumn) cc).getToolTip();
                    } else {
                        tooltip = null;
                    }
                }
                header.setToolTipText(tooltip);
                this.currentIndex = modelIndex;
            }
        };
        this.frozenTable.floating.getTableHeader().addMouseMotionListener(listener);
        this.frozenTable.fixed.getTableHeader().addMouseMotionListener(listener);
    }

    // MENU DRIVEN ALGORITHMS --EXTENDED-- [begins]

    public boolean isMenuDrivenAlgorithmsSupported() {
        // Enabled by the configuration key formed from the resource bundle key plus
        // ".popup.custom".
        return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.custom");
    }

    public boolean isToolbarsSupported() {
        return true;
    }

       


    /**
     * Subclasses return their algorithm type; it is passed to both the modify dialog and algorithm
     * start.
     */
    public int getMenuAlgorithmType() {
        return 0;
    }

    public void modifyMenuAlgorithms() {
        if (!this.isMenuDrivenAlgorithmsSupported()) {
            return;
        }
        MainPTSFrame.getInstance().showModifyAlgorithms(2, this.getMenuAlgorithmType());
    }

    /**
     * Starts the named algorithm with a copy of the selected row objects; failures are shown to
     * the user, and an AlgorithmException carrying the singleton error code is logged as a notice
     * rather than an error.
     */
    public void startMenuAlgorithm(String algorithmName) {
        if (!this.isMenuDrivenAlgorithmsSupported()) {
            return;
        }
        try {
            PTSManager.startAlgorithm(algorithmName, 2, this.getMenuAlgorithmType(), new ArrayList(getSelectedObjects()));
        } catch (Exception e) {
            ErrorMessages.showError(MainPTSFrame.getInstance(), e.getMessage(), "Unable to start Algorithm");
            if ((Object) e instanceof AlgorithmException && ((AlgorithmException) (Object) e).getErrorCode() == AlgorithmError.singleton_error.message.getCode()) {
                Log.notice(BasicBlotter.class.getName(),"startMenuAlgorithm()",e.getMessage());
            } else {
                 Log.error(BasicBlotter.class.getName(),"startMenuAlgorithm()",e);
        }
        }
    }

    /**
     * Sort and grouping
     */

    public boolean isSortingAndGroupingSupported() {
        return true;
    }

    public void modifySortingAndGrouping() {
        this.showSortGroupDialog();
    }

    /**
     * Selection is captured as row objects and group values before the resort and restored
     * afterwards, because view rows move; slow sorts are logged.
     */
    public void sortTable(boolean ungroup, boolean repaint) {
    	
    	long startTime = System.nanoTime();
    	
        SelectedRowInfo selectedRowInfo = this.getSelectedRowInfo();
        this.sortTableWithoutReselection(ungroup, repaint);
        this.setSelectedObjects(selectedRowInfo);
        
        ProfileData.logIfSortTimeExceeds(startTime,this.getDisplayName(),Collections.EMPTY_LIST);
    }

    /**
     * Headers repaint first so sort indicators update; with ungroup set, SortGroupUtility ungroups
     * this data type before the resort.
     */
    public void sortTableWithoutReselection(boolean ungroup, boolean repaint) {
        if (repaint) {
            frozenTable.floating.getTableHeader().repaint();
            frozenTable.fixed.getTableHeader().repaint();
        }
        if (ungroup) {
            SortGroupUtility.ungroupTableModel( this.getPTSDataType() );
        }
        this.sortedTableModel.resort();

    }

    /**
     * After sorting, any group sort held by the sorter is cleared.
     */
    public void sortTable() {
        this.sortTable(false, false);
        this.sortedTableModel.clearGroupSort();
    }

    public void sortTableWithoutReselection() {
    	
    	long startTime = System.nanoTime();
        this.sortTableWithoutReselection(false, false);
        this.sortedTableModel.clearGroupSort();
        
        ProfileData.logIfSortTimeExceeds(startTime,this.getDisplayName(),Collections.EMPTY_LIST);
    }

    /**
     * Sorts, regroups the current grouping, and clears the group sort only when grouping is on.
     */
    protected void applySortAndGrouping() {
        this.sortTable(false, false);
        this.regroupTable();
        if (this.isGroupingOn()) {
            this.sortedTableModel.clearGroupSort();
        }
    }

    /**
     * Undo order: frozen table back to normal, layout reapplied, sorter back on the master model,
     * grouped model detached but kept for reuse, flag cleared, then resort, search reset, title
     * and grouping listeners; when not grouped only the search is reset.
     */
    public void ungroupTable() {
    	
    	long startTime = System.nanoTime();
    	
        if (this.groupingOn) {
            frozenTable.ungroupTable();
            this.updateBlotterLayout();
            sortedTableModel.setModel(masterTableModel);
            groupedTableModel.clearSearchFilter();
            groupedTableModel.setTableModel(null);
            groupingOn = false;
            sortedTableModel.resort();
            this.getCustomTitlePanel().resetSearch();
            this.setTitle();
            this.clearOnGroupingChange();
            this.unRegisterOnGroupingChange();
        } else {
            this.getCustomTitlePanel().resetSearch();
        }
        
        ProfileData.logIfSortTimeExceeds(startTime,this.getDisplayName(),Collections.EMPTY_LIST);
    }

    /**
     * A null grouping changes nothing; the first call builds the grouped model and applies rollups
     * from the access methods, later calls reattach the master model.
     */
    public void groupTable(Grouping[] grouping, boolean showOnlyGroupingRows) {
    	
    	long startTime = System.nanoTime();
        if (grouping == null) {
            return;
        }

        this.grouping = grouping;
        if (this.groupedTableModel == null) {
            this.groupedTableModel = this.createGroupedTableModel();
            ClientSideAccessMethodUtilities.applyRollups(this.groupedTableModel, this.getPTSDataType(), this.getAbstractAccessMethods());
        } else {
            this.groupedTableModel.setTableModel(this.masterTableModel);
        }

        // Member rows are included unless only grouping rows are to be shown.
        this.groupedTableModel.changeGrouping(grouping, !showOnlyGroupingRows);

        // In show-only mode the sorter wraps the grouped model so group rows can be sorted;
        // otherwise the frozen table shows the grouped model with no sorter.
        if (showOnlyGroupingRows) {
            sortedTableModel.setModel(groupedTableModel);
            frozenTable.groupTable(sortedTableModel);
        } else {
            frozenTable.groupTable(groupedTableModel);
        }
        // A snapshot of the current column layout is reapplied so column order and widths survive
        // the model swap.
        this.updateBlotterLayout(this.getBlotterLayout());
        groupingOn = true;
        this.showOnlyGroupingRows = showOnlyGroupingRows;
        this.unRegisterOnGroupingChange();
        
        List<String> sortGroup = new ArrayList<String>();
        
        if(grouping != null)
        {
        	for (Grouping group : grouping) {
        		sortGroup.add(group.getColumnName());
			}
        }
        
        ProfileData.logIfSortTimeExceeds(startTime,this.getDisplayName(),sortGroup);
    }

    private void clearOnGroupingChange() {
        GroupedTableModel groupedTableModel = this.getGroupedTableModel();
        if (groupedTableModel != null) {
            groupedTableModel.clearOnGroupingChange();
        }
    }

    private void unRegisterOnGroupingChange() {
        GroupedTableModel groupedTableModel = this.getGroupedTableModel();
        if (groupedTableModel != null) {
            groupedTableModel.unRegisterOnGroupingChange();
        }
    }

    public void regroupTable() {
        if (groupingOn) {
            groupedTableModel.regroup();
        }
    }

    /**
     * The dialog opens with the current grouping state; OK applies its grouping and refreshes the
     * header sort and group indicators.
     */
    public void showSortGroupDialog() {
        if (this.sortPanel == null) {
            this.sortPanel = new SortPanel(this);
        } else {
            this.sortPanel.setColumnNames(this);
            this.sortPanel.resetGUI();
        }


        this.sortPanel.setGroupingData(this.isGroupingOn(), this.showOnlyGroupingRows, this.getGrouping());


        if (this.sortPanel.showDialog(this) == JOptionPane.OK_OPTION) {
            this.groupTable(this.sortPanel.getGroupingData(), this.sortPanel.getShowOnlyGroupingRows());
            this.floatingComboBoxHeaderManager.updateSortAndGroupIndicators();
            this.fixedComboBoxHeaderManager.updateSortAndGroupIndicators();
        }
    }

    // SORTING AND GROUPING --EXTENDED-- [end]
    // ROWS SELECTION --EXTENDED-- [begin]

    public boolean isSelectAllSupported() {
        return true;
    }

    public void selectAll() {
        this.frozenTable.floating.selectAll();
    }

    public boolean isInvertSelectionSupported() {
        return true;
    }

    public void invertSelection() {
        TableUtilities.invertRowSelection(this.frozenTable.floating);
    }

    /**
     * @return List of pojo objects
     */
    public List getSelectedObjects() {
        return this.getSelectedObjects(this.frozenTable.floating.getSelectedRows());
    }

    /**
     * Returns a SelectedRowInfo object encapsulating groupColumnValues
     * and non group row objects.
     **/
    public SelectedRowInfo getSelectedRowInfo() {
        SelectedRowInfo returnValue = null;
        Set<GroupColumnValue> groupColumnValues = new HashSet<GroupColumnValue>();
        Set<Object> selectedNonGroupObjects = new HashSet<Object>();
        if (this.groupingOn) {
            int[] viewRows = this.getTable().getSelectedRows();
            for (int i = 0; i < viewRows.length; i++) {
                boolean isGroupRow = false;
                int modelIndex = viewRows[i];
                if (this.isShowOnlyGroupingRows()) {
                    modelIndex = this.getSortedTableModel().getModelRow(viewRows[i]);
                }
                isGroupRow = this.getGroupedTableModel().isGroupRow(modelIndex);
                if (isGroupRow) {
                    GroupColumnValue groupColumnValue = this.getGroupedTableModel().getGroupRowGroupColumnValue(modelIndex);
                    if (groupColumnValue != null) {
                        groupColumnValues.add(groupColumnValue);
                    }
                } else {
                    Object object = this.getGroupedTableModel().getNormalRowObject(modelIndex);
                    if (object != null) {
                        selectedNonGroupObjects.add(object);
                    }
                }
            }
        } else {
            int[] selectedRows = this.frozenTable.floating.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                selectedNonGroupObjects.add(this.getObjectAtViewRow(selectedRows[i]));
            }
        }
        returnValue = new SelectedRowInfo(groupColumnValues, selectedNonGroupObjects);
        return returnValue;
    }

    /**
     * @return ArrayList of pojo objects
     */
    protected ArrayList getSelectedObjects(int[] viewRows) {
        if (this.groupingOn) {
            HashSet objectSet = new HashSet();
            for (int i = 0; i < viewRows.length; i++) {
                int[] groupedRows = null;
                if (this.showOnlyGroupingRows) {
                    int rowInd = sortedTableModel.getModelRow(viewRows[i]);
                    groupedRows = groupedTableModel.getGroupIndexes(rowInd);
                } else {
                    groupedRows = groupedTableModel.getGroupIndexes(viewRows[i]);
                }
                if (groupedRows != null) {
                    for (int j = 0; j < groupedRows.length; j++) {
                        objectSet.add(groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(groupedRows[j]));
                    }
                }
            }
            return new ArrayList(objectSet);
        } else {
            ArrayList objectList = new ArrayList(viewRows.length);
            for (int i = 0; i < viewRows.length; i++) {
                objectList.add(this.getObjectAtViewRow(viewRows[i]));
            }
            return objectList;
        }
    }

    /**
     * Subclasses return the symbols, or symbol status objects, of the selected rows for the chart
     * and level 2 viewers.
     */
    protected abstract Set getSelectedSymbols();

    /**
     * The info is given to BlotterSelectionManager even when null or empty; then group values and
     * objects are mapped back to rows, skipping those no longer present (-1).
     */
    public void setSelectedObjects(SelectedRowInfo selectedRowInfo) {
        BlotterSelectionManager.getInstance().setSelectedRowInfo(this.frozenTable, selectedRowInfo);
        if (selectedRowInfo == null) {
            return;
        }
        Set<GroupColumnValue> selectedgroupColumnValues = selectedRowInfo.getSelectedgroupColumnValues();
        Set<Object> selectedObjects = selectedRowInfo.getSelectedNonGroupObjects();
        if ((selectedgroupColumnValues == null || selectedgroupColumnValues.isEmpty())
                && (selectedObjects == null || selectedObjects.isEmpty())) {
            return;
        }
        List<Integer> viewIndexes = new ArrayList<Integer>();
        if (this.isGroupingOn()) {
            List<Integer> modelIndexes = new ArrayList<Integer>();
            if (selectedgroupColumnValues != null) {
                for (GroupColumnValue groupColumnValue : selectedgroupColumnValues) {
                    int modelIndex = this.groupedTableModel.getGroupRowIndex(groupColumnValue);
                    if (modelIndex != -1) {
                        modelIndexes.add(modelIndex);
                    }
                }
            }
            if (selectedObjects != null) {
                for (Object object : selectedObjects) {
                    int modelIndex = this.groupedTableModel.getNormalRowIndex(object);
                    if (modelIndex != -1) {
                        modelIndexes.add(modelIndex);
                    }
                }
            }
            if (this.showOnlyGroupingRows) {
                for (Integer modelIndex : modelIndexes) {
                    viewIndexes.add(this.sortedTableModel.getViewRow(modelIndex));
                }
            } else {
                viewIndexes = modelIndexes;
            }
        } else {
            for (Object obj : selectedObjects) {
                viewIndexes.add(this.getViewRowOfObject(obj));
            }
        }

        TableUtilities.setSelectedRows(this.getTable(), viewIndexes);
    }

    /**
     * Show-only grouping reuses the given indices; ordinary grouping maps objects to grouped-model
     * rows; no grouping maps each object to its view row. An empty result falls back to the given
     * indices.
     */
    public void setSelectedObjects(int[] selectedObjectIndices, List selectedObjects) {
        if (selectedObjects == null || selectedObjects.isEmpty()) {
            return;
        }
        int[] selInds = null;
        if (this.isGroupingOn()) {
            if (!this.showOnlyGroupingRows) {
                selInds = this.groupedTableModel.getModelRowsOfObjects(selectedObjects);
            } else {
                selInds = selectedObjectIndices;
            }
        } else {
            Iterator selObjIt = selectedObjects.iterator();
            selInds = new int[selectedObjects.size()];
            int i = 0;
            while (selObjIt.hasNext()) {
                Object obj = selObjIt.next();
                int newInd = 0;
                newInd = this.getViewRowOfObject(obj);
                selInds[i++] = newInd;
            }
        }
        if (selInds == null || (selInds != null && selInds.length == 0)) {
            selInds = selectedObjectIndices;
        }
        TableUtilities.setSelectedRows(this.getTable(), selInds);
    }

    // ROWS SELECTION --EXTENDED-- [end]

    // HIDING ROWS --EXTENDED-- [begins]

    public boolean isRowHidingSupported() {
        // Enabled by the resource bundle key plus ".popup.hiding"; this also decides whether the
        // hide column is added to the access methods.
        return GUIConfiguration.isEnabled(this.getResourceBundleKey() + ".popup.hiding");
    }

    /**
     * Rows are recorded in HiddenRows, then hidden in the model, and the title is refreshed to
     * show the new hidden count.
     */
    public void hideSelectedRows() {
        List selected = this.getSelectedObjects();
        HiddenRows.hide(this, selected);
        this.masterTableModel.hideObjects(selected);
        this.setTitle();

    }

    /**
     * Same as hideSelectedRows but for rows checked in the hide column.
     */
    public void hideCheckedRows() {
        List checked = HiddenRows.getCheckedObjects(this);
        HiddenRows.hide(this, checked);
        this.masterTableModel.hideObjects(checked);
        this.setTitle();


    }

    /**
     * Whether invisible columns are searched comes from the SEARCH_INVISIBLE_COLUMNS property,
     * false by default; the title is refreshed when regrouping finishes.
     */
    private void regroupAndApplySearch() {
        boolean searchInvisibleColumns = PropertyFile.getInstance().getBoolean("SEARCH_INVISIBLE_COLUMNS", false);

        this.getGroupedTableModel().regroupAndApplySearch(searchInvisibleColumns, this.getCustomTitlePanel().getQuickSearch(), new Runnable() {
                    public void run() {
                        setTitle();
                    }
                }
        );
    }

    /**
     * Grouped blotters unhide in the master model and then regroup with the search reapplied;
     * ungrouped ones let the master model reapply the search itself.
     */
    public void showAllHiddenRows() {
        HiddenRows.unhide(this, HiddenRows.getHiddenObjects(this));
        if (this.isGroupingOn()) {
            this.masterTableModel.makeAllVisible();
            this.regroupAndApplySearch();
        } else {
            QuickSearch searcher = this.getCustomTitlePanel().getQuickSearch();
            this.masterTableModel.showAllHiddenRows(searcher, new SetTitleRunnable());
        }
    }

    // HIDING ROWS --EXTENDED-- [end]

    // QUICK SEARCH --EXTENDED-- [begin]

    public boolean isQuickSearchSupported() {
        // Enabled by the resource bundle key plus ".quicksearch".
        String quickSearchConfigKey = this.getResourceBundleKey() + ".quicksearch";
        return GUIConfiguration.isEnabled(quickSearchConfigKey);
    }

    /**
     * Represents quick search in the client GUI.
     * @param searcher QuickSearch
     */
    public void quickSearch(QuickSearch searcher) {
        if (this.isGroupingOn()) {
            boolean searchInvisibleColumns = PropertyFile.getInstance().getBoolean("SEARCH_INVISIBLE_COLUMNS", false);
            groupedTableModel.applySearchFilter(searchInvisibleColumns, searcher, true, new SetTitleRunnable());
        } else {
            this.masterTableModel.quickSearch(searcher, new SetTitleRunnable());
        }
    }

    // QUICK SEARCH --EXTENDED-- [end]

    // CHARTS --EXTENDED-- [begin]

    public boolean isChartsSupported() {
        return true;
    }

    /**
     * Loads the selected symbols into the shared chart viewer and shows it.
     */
    public void showChartViewer() {
        Collection symbols = extractSymbols(this.getSelectedSymbols());
        ChartViewer.getInstance().setSymbols((String[]) symbols.toArray(new String[symbols.size()]));
        ChartViewer.showWindow(true);
    }

    /**
     * If the first element is a String the whole list is taken as symbols; otherwise symbols are
     * read from AbstractSymbolStatus elements and any other element is skipped.
     */
    private Collection extractSymbols(Collection selectedSymbols) {
        ArrayList symList = new ArrayList(selectedSymbols);
        if (!symList.isEmpty() && symList.get(0) instanceof String) {
            return symList;
        }
        ArrayList symbols = new ArrayList();
        Iterator iterator = selectedSymbols.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof AbstractSymbolStatus) {
                symbols.add(((AbstractSymbolStatus) obj).getSymbol());
            }
        }
        return symbols;
    }

    // CHARTS --EXTENDED-- [end]

    public void showLevel2Viewer() {
        this.showLevel2Viewer(this.getSelectedSymbols());
    }

    public abstract int getBlotterLayoutType();

    /**
     * Returns the title of Internal Frame
     *
     */
    public String getTitle() {
        return this.frame.getTitle();
    }

    /**
     * Is grouping on
     *
     */
    public boolean isGroupingOn() {
        return this.groupingOn;
    }

    /**
     * Returns GroupedTableModel
     *
     */
    public GroupedTableModel getGroupedTableModel() {
        return this.groupedTableModel;
    }

    /**
     * Returns TableSorter
     *
     */
    public TableSorter getSortedTableModel() {
        return this.sortedTableModel;
    }

    public Grouping[] getGrouping() {
        return grouping;
    }

    /**
     * Are only grouping rows shown
     *
     */
    public boolean isShowOnlyGroupingRows() {
        return showOnlyGroupingRows;
    }

    /**
     * Returns BasicTableModel
     *
     */
    public BasicTableModel getMasterTableModel() {
        return this.masterTableModel;
    }

    public TabbedFilterPane getTabbedFilterPane() {
        return tabbedFilterPane;
    }

    public BlotterComponent getBlotterComponent() {
        return blotterComponent;
    }

    /**
     * Package-private; set when the blotter is created for a component, and read by getDisplayName
     * and getCustomTitlePanel.
     */
    void setBlotterComponent(BlotterComponent blotterComponent) {
        this.blotterComponent = blotterComponent;
    }


    //Method to return the flag DISPLAY_GROUP_TREENODE
	public boolean getDisplayGroupTreeNode(){
		return DISPLAY_GROUP_TREENODE;
	}
	
    public void stopEditing() {
        if (this.frozenTable != null) {
            this.frozenTable.stopEditing();
        }
    }

    /**
     * The renderer class comes from the algorithm's Attribute annotation, else from the property
     * formed from the resource bundle key, a dot and the column name; no value throws, and
     * addButtonRenderer then uses the default renderer.
     */
    private AbstractAlgoButtonRenderer getConfigurableAlgoButtonRenderer(
            AlgorithmToolbarConfig.AlgoButton button) throws Exception {
        String algoButtonRendererValue = null;

        //Get algorithm by name
        String algoName = button.getAlgoName();
        int menuType = button.getMenuType();
        @SuppressWarnings("unchecked")
        Class<? extends AbstractAlgorithm> algoClass = PTSManager.getLoadedAlgorithm(algoName, 2, menuType);
        
        //Algorithm may use annotation to specify which button renderer it likes to use
        //Use that if found
        Attribute attribute = algoClass.getAnnotation(Attribute.class);
        if ( attribute != null && !StringUtils.isNullOrEmpty( attribute.algoButtonRendererClassName() ) ) {
        	algoButtonRendererValue =  attribute.algoButtonRendererClassName();
        }
        else {
        	//We didn't find in algorithm, so use the configurable key - legacy mapping
        	String columnName = button.getColumnName();
        	String algoButtonRendererKey = this.getResourceBundleKey() + "." + columnName;
            algoButtonRendererValue = PropertyFile.getInstance().getString(algoButtonRendererKey);
            if (StringUtils.isNullOrEmpty(algoButtonRendererValue)) {
                throw new Exception("Renderer not configured for the key: " + algoButtonRendererKey);
            }
        }

        Class cls = null;
        Object obj;
        //Instantiate dynamically
        try {
            // A class that cannot be found is logged and rethrown to the caller.
            cls = Class.forName(algoButtonRendererValue);
            Log.debug(this.getClass().getName(), "getConfigurableAlgoButtonRenderer", "loaded class " + algoButtonRendererValue);
            obj = null;
        } catch (ClassNotFoundException e) {
        	Log.error(this.getClass().getName(), "getConfigurableAlgoButtonRenderer", "error loading class " + algoButtonRendererValue);
            throw e;
        }
        try {
            // The renderer class must offer a public constructor (BasicBlotter, String label,
            // String icon name); any failure to build it is logged and null is returned.
            Class[] partypes = new Class[3];
            partypes[0] = BasicBlotter.class;
            partypes[1] = String.class;
            partypes[2] = String.class;

            Constructor ct = cls.getConstructor(partypes);

            Object[] arglist = new Object[3];
            arglist[0] = this;
            arglist[1] = button.getButtonLabel();
            arglist[2] = button.getIconName();

            obj = ct.newInstance(arglist);


        } catch (Exception e) {
        	Log.error(this.getClass().getName(), "getConfigurableAlgoButtonRenderer", "Failed instantiating the class, "+ cls.getName() +", Reason : Invalid constructor arguments, expected  arguments, " +
                    "BasicBlotter, button label, icon name, "+ e.getMessage());
            return null;
        }
        return (AbstractAlgoButtonRenderer) obj;
    }
    
    /**
     * Created only when no layout named "DEFAULT LAYOUT" exists for this type: the current table
     * is snapshotted with the immutable column names, made the selected layout and saved under
     * that name.
     */
    private void createDefaultLayout() {
    	BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
    	  if( !layoutMgr.getLayoutNames(getLayoutType()).contains("DEFAULT LAYOUT") ) {
    		  ImmutableColumnsManager icm = ImmutableColumnsManager.getInstance();
    		  Set<String> immutableColumns = icm.getColumnNames( getPTSDataType() );
    		  BaseBlotterLayout bbl = getBlotterLayout(immutableColumns);
              layoutMgr.setSelectedLayout( getLayoutType(), bbl );
              // now save layout
              layoutMgr.createReplaceLayout( getLayoutType(), "DEFAULT LAYOUT");
    	  }
      }

    public void setBlotterNewName(String blotterNewName) {
        this.blotterNewName = blotterNewName;
    }

    /**
     * Gets a name that identifies this blotter.
     * @return modified name: a new name if the blotter is modified or the blotter name if not.
     */
    public String getBlotterModifiedName(){

    	if(this.blotterNewName == null){
    		return getBlotterName();
    	}
    	return this.blotterNewName;
    }
    
    /**
     * True when the floating table has any selected row.
     */
    public boolean isSelected() {
    	return !getTable().getSelectionModel().isSelectionEmpty();
    }
    
    /**
     * Only other BasicBlotter instances that have a selection are cleared.
     */
    public void handleRowSelection() {//when in option in gui prefs enabled,in edit>preferences ,then its called from mousePressed()
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters();
        for (IBlotter blotter: blotters) {
            if (blotter != this && blotter instanceof BasicBlotter) {
                BasicBlotter basicBlotter = (BasicBlotter) blotter;
                if (basicBlotter.isSelected()) {
                    basicBlotter.getTable().clearSelection();//clear selections on all other basicblotters in MainPTSFrame except this one
                }
            }
        }
    }


    /**
     * Every renderer installed through here is recorded for clearCellRenderers.
     */
    protected void addRenderer(JTable table, int summary, Class<?> columnClass,
			TableCellRenderer renderer) {
		table.setDefaultRenderer(columnClass,renderer);
    	cellRenderersList.add( renderer );
	}


    /**
     * RowRenderer instances drop their listeners before the list is emptied; other renderers are
     * just dropped.
     */
    protected void clearCellRenderers(){
    	for (Object obj : cellRenderersList) {
			if(obj instanceof RowRenderer){
				RowRenderer renderer = (RowRenderer) obj;
				renderer.removeListener();
			}
		}

    	cellRenderersList.clear();
    }


    /**
     * AbstractCellEditor instances are cleaned up before the list is emptied.
     */
    protected void clearCellEditors(){
    	for (Object obj : cellEditorsList) {
			if(obj instanceof AbstractCellEditor){
				
				AbstractCellEditor ordMsgEditor = (AbstractCellEditor) obj;
				ordMsgEditor.cleanUp();
				
			}
		}
    	cellEditorsList.clear();
    }


	/**
	 * Replaces the active primary filters with this single filter and applies it.
	 */
	public void setPrimaryFilter(String filterName) throws Exception {
		List<String> filterList = new ArrayList();
		filterList.add(filterName);
		setPrimaryFilter(filterList);
	}
	
	public List<IPrimaryFilter> getPrimaryFilter(){
		return this.primaryFilterList;
	}

	public void setPrimaryFilter(List<String> filterList) throws Exception {
		setPrimaryFilter(filterList,true);
	}
	
	/**
	 * Unsupported data types are logged and ignored; nothing happens when both the new and current
	 * lists are empty; an empty new list clears the current filters. getValidPrimaryFilters throws
	 * before the assignment, so a bad name leaves the active filters unchanged.
	 */
	private void setPrimaryFilter(List<String> filterList ,boolean applyFilter) throws Exception {
		if(!PrimaryFilterUtil.isPrimaryFilterSupported(this.getPTSDataType())){
			Log.notice(this.getClass().getName(), "setPrimaryFilter(List<String>,boolean)", "Can't set primary filter as primary filter is not supported for "+ BlotterComponent.getBlotterComponentType(this.getPTSDataType()));
			return;
		}
		
    	if((filterList == null || filterList.size()==0) && (this.primaryFilterList == null || this.primaryFilterList.size() ==0)){
    		return;
    	}
    	if(filterList != null && filterList.size()>0){
    		primaryFilterList = getValidPrimaryFilters(filterList);
    	}else{
    		primaryFilterList = new ArrayList();
    	}
    	applyPrimaryFilter(applyFilter , filterList);
	}

	/**
	 * Only when applying: stores the names in this blotter's GUI component preferences when
	 * present, logs before and after, and calls the subclass hook in between.
	 */
	private void applyPrimaryFilter(boolean applyFilter , List<String> filterNames) {
		if(applyFilter){
			//Save the primary filters on guicomponentpreferences
			GuiComponentPreferences preferences = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponentPreferences(BlotterComponent.getBlotterComponentType(this.getPTSDataType()), this.getDisplayName());
		    if(preferences != null){
		      preferences.setPrimaryFilters(filterNames);
		    }
			StringBuilder sb = new StringBuilder();
			if(filterNames != null && filterNames.size() > 0){
				sb.append("Applying primary filter(s) ").append(filterNames).append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()+ " ]");
			}else{
				sb.append("Applying primary filter(s) ").append("[None]").append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()+ " ]");
			}
			Log.notice(this.getClass().getName(), "applyPrimaryFilter(boolean, List<String>)", sb.toString());
			//Apply the primary filter.
			this.applyPrimaryFilter();
			sb.delete(0, sb.length());
			if(filterNames != null && filterNames.size() > 0){
				sb.append("Applied primary filter(s) ").append(filterNames).append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()+ " ]");
			}else{
				sb.append("Applied primary filter(s) ").append("[None]").append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()+ " ]");
			}
			Log.notice(this.getClass().getName(), "applyPrimaryFilter(boolean, List<String>)", sb.toString());

		}
	}
	
	/**
	 * Names are matched to bean class names for this data type in input order; each match is
	 * instantiated through its no-argument constructor, made accessible. An unknown or null name
	 * throws with every requested name in the message.
	 */
	private List<IPrimaryFilter> getValidPrimaryFilters(List<String> primaryFilterNames) throws Exception {
		List<IPrimaryFilter> result = new ArrayList();
		List<PrimaryFilterBean> primaryFilterBeans = PrimaryFilterManager.getInstance().getPrimaryFilterBeans(getPTSDataType());
    	for (String primaryFilterName : primaryFilterNames) {
    		if(primaryFilterName != null){
    			boolean isFound = false;
    			for (PrimaryFilterBean bean : primaryFilterBeans) {
    				if(bean.getLoadedClass().getName().equals(primaryFilterName)){
    					isFound = true;
    					Constructor<?> cons = bean.getLoadedClass().getDeclaredConstructor();
    					cons.setAccessible( true );
    					Object obj = cons.newInstance();
    					result.add((IPrimaryFilter)obj );
    					break;
    				}
    			}
    			if(!isFound){
    				StringBuilder sb = new StringBuilder();
    				sb.append("Can't apply primary filter(s) ").append(primaryFilterNames).append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()).append(" ] as the filter : "+primaryFilterName+ " is not found in the system.");
    				throw new Exception(sb.toString());
    			}
    		}else{
    			StringBuilder sb = new StringBuilder();
				sb.append("Can't apply primary filter(s) ").append(primaryFilterNames).append(" on the blotter [Type : ").append(this.getLayoutType()).append(", Display Name : ").append(this.getDisplayName()+ " ] as one of filter is null.");
    			throw new Exception(sb.toString());
    		}
    	}
		return result;
	}
    
    /**
     * Hook for subclasses to apply the current primary filters.
     */
    protected void applyPrimaryFilter(){
    	//Do Nothing
    }

	/**
	 * Clears every primary filter and stores null names in the preferences.
	 */
	public void removePrimaryFilter() {
		primaryFilterList.clear();
		applyPrimaryFilter(true, null);
	}


	/**
	 * The main frame, unless this blotter's internal frame is undocked and the dock manager has a
	 * docking frame for it.
	 */
	public Component getParentComponent(){
		Component parent = MainPTSFrame.getInstance();
		JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(this);
		if(frame instanceof AldavioInternalFrame && IDocking.DOCK_STATE.UNDOCK.equals(((AldavioInternalFrame) frame).getDockingState())){
			AldavioDockingFrame dockedFrame = (AldavioDockingFrame) DockManager.getInstance().getDockingFrame(this);
			if(dockedFrame != null)
				parent = dockedFrame;
		}

		return parent;
	}
	
	public void addPrimaryFilter(List<IPrimaryFilter> primaryFilters) throws Exception {
		for (IPrimaryFilter primaryFilter : primaryFilters) {
			this.addPrimaryFilter(primaryFilter);
		}
		
	}

	/**
	 * Registration failures are logged, not thrown.
	 */
	public void addPrimaryFilter(IPrimaryFilter primaryFilter) throws Exception {
		try{
			PrimaryFilterManager.getInstance().addPrimaryFilter(primaryFilter);
		}catch(Exception e){
			Log.error(BasicBlotter.class.getName(),"addPrimaryFilter","Failed in loading Primaryilter , "+primaryFilter.getClass().getName(),e );
		}
	}
	
	/**
	 * Registers the filters, drops current filters whose display names match a new one (ignoring
	 * case), and appends the rest to the caller's list, which is changed in place; e.g. current
	 * [A, B] and new [B', C] give [B', C, A].
	 */
	public void addAndSetPrimaryFilter(List<IPrimaryFilter> primaryFilters) throws Exception{
		for (IPrimaryFilter primaryFilter : primaryFilters) {
			this.addPrimaryFilter(primaryFilter);
		}
		
		List<String> filterNames = new ArrayList<String>();
		if(primaryFilters != null){
			for (Iterator listIter = this.primaryFilterList.iterator(); listIter.hasNext();) {
				IPrimaryFilter filter = (IPrimaryFilter)listIter.next();
				for (IPrimaryFilter primaryFilter : primaryFilters) {
					if(this.getDisplayName(primaryFilter).equalsIgnoreCase(this.getDisplayName(filter))){
						listIter.remove();
					}
				}
			}
			primaryFilters.addAll(this.primaryFilterList);
		}
		// Each filter is resolved to its bean by blotter type and display name, and the bean class
		// names are applied as the new active set.
		for (IPrimaryFilter primaryFilter : primaryFilters) {
			short blotterType = primaryFilter.getBlotterType();
			PrimaryFilterBean bean = PrimaryFilterManager.getInstance().getPrimaryFilterBean(blotterType ,this.getDisplayName(primaryFilter));
			filterNames.add(bean.getQualifiedClassName());
		}
		this.setPrimaryFilter(filterNames);
	}
	
	/**
	 * Replaces the whole active set with this one filter; any failure is logged and not thrown.
	 */
	public void addAndSetPrimaryFilter(IPrimaryFilter primaryFilter) throws Exception {
		try{
			this.addPrimaryFilter(primaryFilter);
			short blotterType = primaryFilter.getBlotterType();
			PrimaryFilterBean bean = PrimaryFilterManager.getInstance().getPrimaryFilterBean(blotterType ,this.getDisplayName(primaryFilter));
			this.setPrimaryFilter(bean.getQualifiedClassName());
		}catch(Exception e){
			Log.error(BasicBlotter.class.getName(),"addAndSetPrimaryFilter","Failed in adding / setting the Primaryilter , "+primaryFilter.getClass().getName(),e );
		}
		
	}
	
	public void removePrimaryFilter(List<IPrimaryFilter> primaryFilters) throws Exception {
		for (IPrimaryFilter primaryFilter : primaryFilters) {
			this.removePrimaryFilter(primaryFilter);
		}
		
	}
	
	/**
	 * The filter is removed from the manager and from the active list by case-insensitive display
	 * name, then the remaining filters are applied with null names stored in the preferences.
	 */
	public void removePrimaryFilter(IPrimaryFilter primaryFilter) throws Exception {

		PrimaryFilterManager.getInstance().removePrimaryFilter(primaryFilter);
		for (Iterator listIter = this.primaryFilterList.iterator(); listIter.hasNext();) {
			IPrimaryFilter filter = (IPrimaryFilter)listIter.next();
			if(this.getDisplayName(primaryFilter).equalsIgnoreCase(this.getDisplayName(filter))){
				listIter.remove();
			}
		}
		applyPrimaryFilter(true, null);
	}
	
	/**
	 * The class is looked up again by name through Class.forName, and PrimaryFilterManager
	 * supplies its display name.
	 */
	public String getDisplayName(IPrimaryFilter primaryFilter)throws Exception{
		
		Class<?> primaryFilterClass = Class.forName(primaryFilter.getClass().getName());
		String displayName = PrimaryFilterManager.getInstance().getDisplayName(primaryFilterClass);
		return displayName;
	}
}
