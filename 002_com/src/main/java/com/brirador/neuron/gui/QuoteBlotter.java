/*
 * Shows live quotes in a Swing table and colors the ask, bid and last cells by whether each price
 * ticked up, down or stayed flat. The constructor registers the blotter with the QuoteManager.
 * Quote-registered and quote-unregistered events then add rows to or remove rows from the
 * inherited master table model, but additions only happen when the watch-list toolbar is in all
 * mode. Nine color settings live in a per-blotter map that starts from static defaults and is
 * overlaid with the user's saved map. The tick renderer reads that map on each paint, and the
 * preferences editor writes into it. Saves of preferences and sort state are snapshotted and
 * handed to one static background queue that every instance shares.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.neuron.client.TableSorterState;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.QuoteMethods;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.RowRenderer;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.QuotePopupMenu;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.gui.preferences.editors.ColorEditor;
import com.brirador.neuron.gui.preferences.editors.ColorEditorLayoutPanel;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.quotewatchlist.QuoteWatchList;
import com.brirador.neuron.gui.quotewatchlist.QuoteWatchListToolbar;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteEvent;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.ui.table.CellLabel;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteCollectionListener;
import com.brirador.utils.RQueue;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.ConfigUtilFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Blotter that shows quotes and colors their ask, bid and last ticks.
 */
public class QuoteBlotter extends BasicBlotter implements QuoteCollectionListener {

    //
    // Constants
    //

    private static final long serialVersionUID = 20071127085214000L;

    /**
     * Used as the class tag on every log call here and as the storage key for the persisted
     * TableSorterState.
     */
    private static final String CLASS_NAME = QuoteBlotter.class.getName();

    public static final String VERSION = "20170210175030005";

    static {
        Log.notice(CLASS_NAME, "static", "VERSION={0}", new Object[] {VERSION});
    }

    /**
     * Queue that saves preferences and sorter state in the background.
     */
    private static RQueue rqueue = new RQueue();
    static {
        // Started once when the class loads, so every instance can enqueue saves without starting
        // it. The one queue is shared by all QuoteBlotter instances.
        rqueue.start();
    }

    //
    // Static helpers.
    //

    private static final String RESOURCE_KEY = "quote";

    /**
     * Resolved once per class load from the resource bundle. "Quote" is used when the key
     * "custom.blotter.quote.name" is absent.
     */
    private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter." + RESOURCE_KEY + ".name", "Quote");

    //
    // Preferences
    //

    /**
     * Preference node for the color settings.
     * 
     * @see #initPreferenceNode
     */
    private PreferenceNode quotePreferenceNode;

    /**
     * Make sure to add any new keys to {@link #getDefaultsMap()} too.
     */
    private static final class PrefKey {

        /**
         * Keys into both the defaults map and the per-blotter preferences map. The same strings,
         * prefixed with "quote.", name the color editors in ColorPrefsEditor.
         */
        static final String GRID_COLOR = "grid_color";

        static final String CELL_FG = "cell_fg";

        static final String CELL_BG = "cell_bg";

        static final String FLAT_FG = "flat_fg";

        static final String FLAT_BG = "flat_bg";

        static final String UPTICK_FG = "uptick_fg";

        static final String UPTICK_BG = "uptick_bg";

        static final String DOWNTICK_FG = "downtick_fg";

        static final String DOWNTICK_BG = "downtick_bg";
    }

    /**
     * Default values. Called by {@link #getDefaultsMap()}.
     */
    private static final class Default {

        /**
         * Fallback colors that seed every preferences map. getCellForeground, getCellBackground
         * and getCellGridColor expose three of them directly, so those getters never reflect user
         * changes.
         */
        static final Color GRID_COLOR = new Color(96, 96, 96);

        static final Color CELL_FG = Color.WHITE;

        static final Color CELL_BG = Color.BLACK;

        static final Color FLAT_FG = new Color(51, 102, 255);

        static final Color FLAT_BG = Color.BLACK;

        static final Color UPTICK_FG = Color.GREEN;

        static final Color UPTICK_BG = Color.BLACK;

        static final Color DOWNTICK_FG = Color.RED;

        static final Color DOWNTICK_BG = Color.BLACK;
    }

    //
    // Constructors.
    //

    /**
     * Creates a quote blotter without preferences.
     */
    public QuoteBlotter() {
        // The cast picks the preferences overload, because a bare null would be ambiguous if other
        // single-argument constructors are inherited or added.
        this((GuiComponentPreferences) null);
    }

    /**
     * Used to construct a quoteBlotter object using the preferences provided.
     */
    public QuoteBlotter(GuiComponentPreferences pref) {
        super(pref);
        final String lFunctionName = "QuoteBlotter()";
        try {
            // Must run before the grid-color lines below, which read the preferences map. The
            // saved colors and sorter state are loaded here; defaults remain when loading fails.
            loadPreferences();

            // The listener is live before the toolbar exists. quoteRegistered checks for a null
            // toolbar, which covers events that arrive in that window.
            this.registerQuoteListener();

            // Grid color is applied to both halves of the frozen-column table once, at
            // construction. ColorPrefsEditor does not edit this key, so it only changes through a
            // loaded preferences map.
            getFrozenTable().fixed.setGridColor(getPrefColor(PrefKey.GRID_COLOR));
            getFrozenTable().floating.setGridColor(getPrefColor(PrefKey.GRID_COLOR));

            // Setting the toolbar here is a precondition for setPane, unRegisterQuoteListener and
            // applyPrimaryFilter, which all read it back.
            setWatchListToolbar(new QuoteWatchListToolbar(this));

            Log.debug(QuoteBlotter.CLASS_NAME, "QuoteBlotter()", "Finished creating QuoteBlotter" + this.getDisplayName());
        }
        catch (RuntimeException e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }
        catch (Error e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }

    }

    private void registerQuoteListener() {
        QuoteManager.getInstance().addListener(this);
    }

    /**
     * Removes the quote blotter's quoteCollectionListeners
     */
    private void unRegisterQuoteListener() {
        // Also detaches the toolbar's own listeners. This assumes the toolbar was set, as the
        // constructor does.
        QuoteManager.getInstance().removeListener(this);
        this.getWatchListToolbar().unregisterListeners();
    }

    /**
     * Called to notify listeners that a new quote was registered with a quote source.
     */
    public void quoteRegistered(QuoteEvent e) {
        QuoteWatchListToolbar lWatchListToolbar = getWatchListToolbar();
        // New quotes are shown only when a toolbar exists and is in all mode; otherwise the event
        // is ignored. Removal in quoteUnregistered has no such gate.
        if (null != lWatchListToolbar && lWatchListToolbar.isAllMode()) {
            Quote[] lQuotes = e.getQuotes();
            // While the toolbar is adding a symbol, the model adds the quotes and drops any active
            // text search, so the new rows are not hidden by it. Otherwise the quotes go through
            // the normal add path.
            if (lWatchListToolbar.isAddingNewSymbol()) {
                masterTableModel.addAllAndClearSearch(java.util.Arrays.asList(lQuotes));
            } else {
                addQuotes(lQuotes);
            }
        }
    }

    /**
     * Called to notify listeners that a quote was unregistered with a quote source.
     */
    public void quoteUnregistered(QuoteEvent e) {
        // Arrays.asList wraps the event's array, so the in-place reverse in removeQuotes also
        // reverses that array.
        removeQuotes(e.getQuotes());
    }

    //
    // GUIComponent methods.
    //

    public String getResourceBundleKey() {
        return RESOURCE_KEY;
    }

    public String getBlotterName() {
        return DEFAULT_BLOTTER_NAME;
    }

    public short getPTSDataType() {
        // The same type code the nested component passes to BlotterComponent and that
        // applyPreferences uses to look up open quote blotters. It is also the data type under
        // which the preference node is registered.
        return 17;
    }

    /**
     * Method returns the properties of the layoutType object defined by the blotterLayoutType constructor and used mainly to
     * define the unique blotterLayoutType of the blotter.
     * 
     * @return BlotterLayoutType
     */
    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.QUOTE;
    }

    /**
     * Method returns the array of AbstractAccessMethods for the quote columns.
     * 
     * @return AbstractAccessMethod[]
     */
    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        // Supplies the quote-specific column definitions. The ASK, BID and LAST column names from
        // QuoteMethods are what the tick renderer matches on.
        return QuoteMethods.QUOTE_COLUMNS;
    }

    public boolean isCustomColumnsSupported() {
        return super.isCustomColumnsSupported();
    }

    /**
     * Used to set a list of quotes to display in the blotter. The quotes replace the current quotes with the provided list.
     * 
     * @param pQuotesList - List of quotes to display in the blotter.
     */
    public void setQuotes(List<Quote> pQuotesList) {
        // Replaces the model's source with the given list and clears any search. The resort then
        // brings the sorted view in line with the new rows.
        masterTableModel.setSourceAndClearSearch(pQuotesList);
        getSortedTableModel().resort();
    }

    /**
     * Clears any string searches
     */
    public void clearSearch() {
        Log.debug(CLASS_NAME, "clearSearch", ">");
        // Model changes must happen on the event dispatch thread. Off that thread, the call
        // re-posts itself and runs the clear later on the EDT.
        if (EventQueue.isDispatchThread()) {
            masterTableModel.clearSearch();
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    clearSearch();
                }
            });
        }
    }

    /**
     * Used to add a list of quotes to the blotter.
     * 
     * @param quotes - List of quotes to be added into the table.
     */
    public void addQuotes(final List<Quote> quotes) {
        // A null or empty list is a no-op. Any exception from the model is logged as a warning and
        // rethrown.
        if (null != quotes && !quotes.isEmpty()) {
            try {
                // A single quote goes through addObject. Larger lists use the bulk addAll, for
                // example three quotes produce one addAll call.
                if (1 == quotes.size()) {
                    masterTableModel.addObject(quotes.get(0));
                } else {
                    masterTableModel.addAll(quotes);
                }
            }
            catch (RuntimeException e) {
                Log.warning(QuoteBlotter.CLASS_NAME, "addQuotes", e);
                throw e;
            }
            catch (Error e) {
                Log.warning(QuoteBlotter.CLASS_NAME, "addQuotes", e);
                throw e;
            }
        }
    }

    /**
     * Used to add an array of quotes to the blotter.
     * 
     * @param quotes - Quotes to be added into the table.
     */
    public void addQuotes(Quote[] quotes) {
        // Arrays.asList wraps the array without copying, and a null array throws before the list
        // overload is reached.
        this.addQuotes(java.util.Arrays.asList(quotes));
    }

    /**
     * Used to remove an array of quotes from the blotter table.
     * 
     * @param quotes - Quotes to be removed from the table.
     */
    public void removeQuotes(Quote[] quotes) {
        // The list view is backed by the given array, so the reverse done in the list overload
        // reorders the caller's array as well.
        this.removeQuotes(java.util.Arrays.asList(quotes));
    }

    /**
     * Used to remove a list of quotes from the blotter table.
     * 
     * @param pListQuote - List of quotes to be removed from the table.
     */
    public void removeQuotes(List<Quote> pListQuote) {
        final String lFunctionName = "removeQuotes(List<Quote>)";
        if (Log.isLogDebugNot()) {
            Log.debug(CLASS_NAME, lFunctionName, ">");
        }
        if (Log.isLogDebug()) {
            Log.debug(CLASS_NAME, lFunctionName, "[pListQuote]={0}", new Object[] {java.util.Arrays.asList(pListQuote)});
        }
        try {
            // Remove in reverse order.
            Collections.reverse(pListQuote);
            masterTableModel.removeAll(pListQuote);
        }
        catch (RuntimeException e) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {e.getClass(), e.getMessage()});
            }
            throw e;
        }
        catch (Error e) {
            if (Log.isLogWarning()) {
                Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {e.getClass(), e.getMessage()});
            }
            throw e;
        }
        finally {
            if (Log.isLogDebugNot()) {
                Log.debug(CLASS_NAME, lFunctionName, "<");
            }
        }
    }

    public static Color getCellForeground() {
        return Default.CELL_FG;
    }

    public static Color getCellBackground() {
        return Default.CELL_BG;
    }

    public static Color getCellGridColor() {
        return Default.GRID_COLOR;
    }

    protected void addCellRenderers(FrozenColumnTable table) {
        super.addCellRenderers(table);
        // Use QuoteTickRenderer for the ask, bid and last columns.
        TableColumn askCol = table.getColumn(QuoteMethods.ASK.getColumnName());
        // Each of the three price columns gets its own renderer instance, and it is only installed
        // when the column lookup returned one. Adding it to cellRenderersList keeps it with the
        // renderers the base class already tracks.
        if (askCol != null) {
            QuoteTickRenderer askQuoteTickRenderer = new QuoteTickRenderer();
            askCol.setCellRenderer(askQuoteTickRenderer);
            cellRenderersList.add(askQuoteTickRenderer);
        }
        TableColumn bidCol = table.getColumn(QuoteMethods.BID.getColumnName());
        if (bidCol != null) {
            QuoteTickRenderer bidQuoteTickRenderer = new QuoteTickRenderer();
            bidCol.setCellRenderer(bidQuoteTickRenderer);
            cellRenderersList.add(bidQuoteTickRenderer);
        }
        TableColumn lastCol = table.getColumn(QuoteMethods.LAST.getColumnName());
        if (lastCol != null) {
            QuoteTickRenderer lastQuoteTickRenderer = new QuoteTickRenderer();
            lastCol.setCellRenderer(lastQuoteTickRenderer);
            cellRenderersList.add(lastQuoteTickRenderer);
        }
    }

    protected void setCellColors(Object value, Component component) {

        // The preferred plain cell colors apply only when neither alternating-row color is
        // selected in TableColorChooser. In that case the component keeps the colors already set.
        if (!TableColorChooser.isEvenRowSelected && !TableColorChooser.isOddRowSelected) {
            component.setForeground(getPrefColor(PrefKey.CELL_FG));
            component.setBackground(getPrefColor(PrefKey.CELL_BG));
        }
    }

    protected void rowDoubleClicked(List selectedList) {

        // Acts only on exactly one selected row. For example, double-clicking with two rows
        // selected does nothing.
        if (selectedList.size() != 1) return;

        Quote quote = (Quote) selectedList.get(0);

        // Get the Order Entry Blotter.
        MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();
        OrderEntryBlotter oeBlotter = mainPtsFrame.getOrderEntryBlotter();

        // Clears any basket in the order-entry blotter first, so the selected quote is loaded on
        // its own rather than into a basket.
        oeBlotter.setBasket(null);
        oeBlotter.setSelectedQuote(quote);
    }

    protected AbstractPopupMenu createPopupMenu() {
        return new QuotePopupMenu(this);
    }

    public Quote[] getSelectedQuotes() {
        List quoteList = getSelectedObjects();
        // Each selected object is assumed to be a Quote. Any other type in the selection makes
        // toArray throw an ArrayStoreException.
        return (Quote[]) quoteList.toArray(new Quote[0]);
    }

    protected Set getSelectedSymbols() {
        // Collects symbols into a set, so two selected quotes with the same symbol yield one
        // entry.
        Set symbolSet = new HashSet();
        for (Iterator quoteIter = getSelectedObjects().iterator(); quoteIter.hasNext();) {
            Quote quote = (Quote) quoteIter.next();
            symbolSet.add(quote.getSymbol());
        }
        return symbolSet;
    }

    public boolean isSummaryTableSupported() {
        return false;
    }

    public void displaySummaryTable(boolean visible) {}

    public boolean isSummaryTable(JTable table) {
        return false;
    }

    public int getMenuAlgorithmType() {
        return 13;
    }

    protected void addToolbarButtons() {}

    public void actionPerformed(ActionEvent ae) {}

    public boolean isToolbarsSupported() {
        return false;
    }

    public boolean isQuickSearchSupported() {
        return true;
    }

    public boolean isRowHidingSupported() {
        return false;
    }

    public boolean isFilterTabsSupported() {
        return false;
    }

    public boolean isSortingAndGroupingSupported() {
        return false;
    }

    public boolean isScrollTableSupported() {
        return false;
    }

    /**
     * Used to get the blotterLayoutType object from blotterLayoutManager based on what blotter is to be generated
     * 
     * @return int - blotterType from blotterLayoutType.
     */
    public int getBlotterLayoutType() {
        return 18;
    }

    public void initPreferenceNode() {
        try {
            // The node is named after this blotter's modified name, and its editor reads and
            // writes this instance's preferences map.
            quotePreferenceNode = new PreferenceNode(getBlotterModifiedName(), new ColorPrefsEditor());

            PreferencesManager.getInstance().addNode(quotePreferenceNode, false, Short.valueOf(getPTSDataType()));
        }
        catch (Exception e) {
            // Any failure while building or registering the node is logged and swallowed, so the
            // blotter still opens without a preferences page.
            Log.logException(4, "Unable to add Quote blotter preference node.", e);
        }
    }

    /**
     * Map of default preferences values.
     * 
     * @see #PrefKey
     */
    private static Map defaultsMap;

    /**
     * Map of all default preferences values.
     * 
     * @see #PrefKey
     */
    private static Map getDefaultsMap() {
        // Built on first use and then reused. It is wrapped as unmodifiable so that callers such
        // as restoreDefaults and getPreferencesMap cannot change the defaults.
        if (null == defaultsMap) {
            HashMap map = new HashMap();
            map.put(PrefKey.GRID_COLOR, Default.GRID_COLOR);
            map.put(PrefKey.CELL_FG, Default.CELL_FG);
            map.put(PrefKey.CELL_BG, Default.CELL_BG);
            map.put(PrefKey.FLAT_FG, Default.FLAT_FG);
            map.put(PrefKey.FLAT_BG, Default.FLAT_BG);
            map.put(PrefKey.UPTICK_FG, Default.UPTICK_FG);
            map.put(PrefKey.UPTICK_BG, Default.UPTICK_BG);
            map.put(PrefKey.DOWNTICK_FG, Default.DOWNTICK_FG);
            map.put(PrefKey.DOWNTICK_BG, Default.DOWNTICK_BG);
            defaultsMap = Collections.unmodifiableMap(map);
        }
        return defaultsMap;
    }

    /**
     * Current values for preferences.
     * 
     * @see #PrefKey
     */
    private Map preferencesMap;

    private Map getPreferencesMap() {
        if (null == preferencesMap) {
            preferencesMap = new HashMap();
            // The live map is a mutable copy seeded with all nine defaults. Loaded or edited
            // values then overwrite individual keys without touching the defaults.
            preferencesMap.putAll(getDefaultsMap());
        }
        return preferencesMap;
    }

    private void setPreferencesMap(Map prefsMap) {
        // Stores the given map object itself, without a copy. After applyPreferences, each open
        // quote blotter holds the same map as the editing blotter.
        this.preferencesMap = prefsMap;
    }

    private void putPref(String key, Object value) {
        getPreferencesMap().put(key, value);
    }

    private Color getPrefColor(String key) {
        // Returns whatever Color the current map holds for the key. A map installed through
        // setPreferencesMap determines what every later render sees.
        return (Color) getPreferencesMap().get(key);
    }

    /**
     * Method for loading persisted preferences for Quote blotter.
     */
    private void loadPreferences() {
        final String lFunctionName = "loadPreferences()";
        try {
            // Stays null when loading fails, which leaves the defaults in place.
            Map prefsMap = null;
            try {
                // Load saved preferences.
                prefsMap = (Map) ConfigUtilFactory.getInstance().loadObject(
                    ZConnection.getInstance().getUserProfile().getUserId(), "quote.prefs",
                    QuoteBlotter.class.getName());
            }
            catch (PreferencesNotFoundException ex) {
                Log.error(this.getClass().getName(), lFunctionName, "Unable to load Quote blotter preferences.");
            }
            catch (Exception e) {
                Log.error(this.getClass().getName(), lFunctionName, "Unable to load Quote blotter preferences.", e);
            }

            // Saved entries replace the defaults key by key. For example, a saved map holding only
            // cell_fg changes that one color, and the other eight keep their defaults.
            if (null != prefsMap) {
                // Overwrite the defaults.
                getPreferencesMap().putAll(prefsMap);
            }

            try {
                // The sort state is loaded independently of the colors, so a failure here is
                // logged without discarding already loaded colors.
                getSortedTableModel().setState(
                    (TableSorterState) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "TableSorterState", QuoteBlotter.CLASS_NAME));
            }
            catch (Exception e) {
                Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            }
            Log.debug(QuoteBlotter.CLASS_NAME, lFunctionName, "Finished loading Preferences");
        }
        catch (RuntimeException e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }
        catch (Error e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }
    }

    /**
     * Method for saving preferences for persisted preferences for Quote blotter.
     */
    private void savePreferences() {
        // Queues a shallow copy of the current map. Later putPref calls on the live map do not
        // change what this queued save writes.
        rqueue.enqueue(new SavePreferences(new HashMap(getPreferencesMap())));
    }

    /**
     * For saving Quote blotter preferences.
     * 
     */
    private class SavePreferences implements Runnable {

        private Map preferences;

        /**
         * Create SavePreferences and assign values.
         */
        public SavePreferences(Map preferences) {
            this.preferences = preferences;
        }

        /**
         * Run the process to save persisted Quote blotter preferences.
         */
        public void run() {
            try {
                // Stored under the user id with the key "quote.prefs" and the class name.
                // loadPreferences reads the same triple.
                ConfigUtilFactory.getInstance().saveObject(
                    ZConnection.getInstance().getUserProfile().getUserId(), "quote.prefs", QuoteBlotter.class.getName(), preferences);
            }
            catch (Exception e) {
                Log.warning(getClass().getName(), "run", "Unable to save Quote blotter preferences.", e);
            }
        }
    }

    /**
     * {@link IPreferencesEditor} for QuoteBlotter preferences.
     */
    private class ColorPrefsEditor implements IPreferencesEditor {

        private ColorEditor cellFgEditor;

        private ColorEditor cellBgEditor;

        private ColorEditor flatFgEditor;

        private ColorEditor flatBgEditor;

        private ColorEditor uptickFgEditor;

        private ColorEditor uptickBgEditor;

        private ColorEditor downtickFgEditor;

        private ColorEditor downtickBgEditor;

        private ColorEditorLayoutPanel colorEditorPanel = new ColorEditorLayoutPanel();

        ColorPrefsEditor() {
            // All eight editors share one panel. Their keys double as resource keys for labels,
            // and the grid color has no editor here.
            final JComponent editorPanel = colorEditorPanel.getEditorPanel();
            cellFgEditor = new ColorEditor(editorPanel, "quote.cell_fg", "quote.cell_fg");
            cellBgEditor = new ColorEditor(editorPanel, "quote.cell_bg", "quote.cell_bg");
            flatFgEditor = new ColorEditor(editorPanel, "quote.flat_fg", "quote.flat_fg");
            flatBgEditor = new ColorEditor(editorPanel, "quote.flat_bg", "quote.flat_bg");
            uptickFgEditor = new ColorEditor(editorPanel, "quote.uptick_fg", "quote.uptick_fg");
            uptickBgEditor = new ColorEditor(editorPanel, "quote.uptick_bg", "quote.uptick_bg");
            downtickFgEditor = new ColorEditor(editorPanel, "quote.downtick_fg", "quote.downtick_fg");
            downtickBgEditor = new ColorEditor(editorPanel, "quote.downtick_bg", "quote.downtick_bg");
            // The array order is the order in which the layout panel arranges the editors.
            colorEditorPanel.layoutEditors(new ColorEditor[] {cellFgEditor, cellBgEditor, flatFgEditor,
                    flatBgEditor, uptickFgEditor, uptickBgEditor, downtickFgEditor, downtickBgEditor});
        }

        /**
         * Copies eight colors from the given map into the editors. It is used both to show the
         * current preferences and to show defaults without applying them.
         */
        private void initColorEditors(Map prefsMap) {
            cellFgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.CELL_FG));
            cellBgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.CELL_BG));
            flatFgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.FLAT_FG));
            flatBgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.FLAT_BG));
            uptickFgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.UPTICK_FG));
            uptickBgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.UPTICK_BG));
            downtickFgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.DOWNTICK_FG));
            downtickBgEditor.setSelectedColor((Color) prefsMap.get(PrefKey.DOWNTICK_BG));
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValidInput() {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public void applyPreferences() {
            // Writes the eight edited colors into this blotter's live map. The grid color is left
            // as it was.
            QuoteBlotter.this.putPref(PrefKey.CELL_FG, cellFgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.CELL_BG, cellBgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.FLAT_FG, flatFgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.FLAT_BG, flatBgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.UPTICK_FG, uptickFgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.UPTICK_BG, uptickBgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.DOWNTICK_FG, downtickFgEditor.getSelectedColor());
            QuoteBlotter.this.putPref(PrefKey.DOWNTICK_BG, downtickBgEditor.getSelectedColor());

            // Finds every open component of the quote blotter type and points each one at this
            // blotter's map, so all of them pick up the new colors on their next paint.
            String type = BlotterComponent.getBlotterComponentType((short) 17);
            Map<String, IGuiComponent> instanceMap = MainPTSFrame.getInstance().getGuiComponentManager().getGuiComponents(type);
            if (null != instanceMap) {
                for (IGuiComponent component : instanceMap.values()) {
                    if (component instanceof BlotterComponent) {
                        // Assumes every BlotterComponent of this type hosts a QuoteBlotter,
                        // because the cast on the next line depends on it.
                        BasicBlotter blotter = ((BlotterComponent) component).getBlotter();
                        ((QuoteBlotter) blotter).setPreferencesMap(QuoteBlotter.this.getPreferencesMap());
                    }
                }
            }

            // Persisted after all open blotters are updated, through the shared background queue.
            QuoteBlotter.this.savePreferences();
        }

        /**
         * {@inheritDoc}
         */
        public void restoreDefaults() {
            // Only the editors change. The live preferences stay as they were until
            // applyPreferences runs.
            initColorEditors(QuoteBlotter.getDefaultsMap());
        }

        /**
         * {@inheritDoc}
         */
        public Component getEditorGUI() {
            // Each time the panel is fetched, the editors are reset to the current preferences, so
            // unapplied edits from an earlier opening are discarded.
            cleanUp();
            return colorEditorPanel.getEditorPanel();
        }

        /**
         * {@inheritDoc}
         */
        public void cleanUp() {
            initColorEditors(QuoteBlotter.this.getPreferencesMap());
        }

    }

    // Cell renderer that displays up and down ticks with colors in
    // Ask, Bid and Last columns
    public class QuoteTickRenderer extends RowRenderer {

        private JLabel label;

        private int blotterNumber;

        public QuoteTickRenderer() {
            // Ties the renderer to the enclosing blotter. The second argument is passed to
            // RowRenderer unchanged.
            super(QuoteBlotter.this, 1);

            this.label = new CellLabel();
            this.label.setHorizontalAlignment(SwingConstants.RIGHT);

            BlotterLayoutType blt = QuoteBlotter.this.getLayoutType();
            // Computed once per renderer from the layout type. It is passed on each paint to the
            // column-preference renderer.
            this.blotterNumber = BlotterLayoutManager.getBlotterNumber(blt);
        }

        public boolean isPreferenceRenderer() {
            return true;
        }

        protected JComponent getComponent() {
            return label;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus,
            int row, int column) {
            // Selection is read from the table for the row, rather than taken from the selected
            // argument.
            boolean isSelected = table.isRowSelected(row);

            this.label.setFont(table.getFont());
            // Base colors are set first and then overwritten by the tick colors below.
            // applyUserPreferences at the end may change them again.
            setColors(table, this.label, row, column, isSelected);

            int modelColumn = table.convertColumnIndexToModel(column);
            // The view column is mapped to the model column so that formatting and the name lookup
            // still work after the user reorders columns.
            String dispString = QuoteBlotter.this.masterTableModel.getDisplayString(value, modelColumn);

            this.label.setText(dispString);

            String columnName = QuoteBlotter.this.masterTableModel.getColumnName(modelColumn);
            // The quote comes from the view row, which matches the sorted order shown on screen.
            Quote quote = (Quote) QuoteBlotter.this.getObjectAtViewRow(row);

            // For example, an ask cell whose quote reports an ask direction of 1 gets the uptick
            // colors, green on black by default.
            int tickDir = this.getTickDirection(quote, columnName);
            Colors colors = this.getColors(tickDir);

            this.label.setForeground(colors.foreground);
            this.label.setBackground(colors.background);

            // The final component comes from the blotter's column-preference renderer, with the
            // tick-colored label as input.
            return QuoteBlotter.this.columnPreferenceRenderer.applyUserPreferences(label,
                this.blotterNumber, table, value, isSelected, hasFocus, row, column,
                this.isSummaryRow, compForegroundColor, compBackgroundColor);
        }

        // Returns the tick direction: -1 down, 0 flat, 1 up
        private int getTickDirection(Quote quote, String columnName) {
            int tickDir;
            // A null name or any column other than ask, bid or last counts as flat (0). Only those
            // three columns read a direction from the quote.
            if (columnName == null) {
                tickDir = 0;
            } else if (columnName.equals(QuoteMethods.ASK.getColumnName())) {
                tickDir = quote.getAskDirection();
            } else if (columnName.equals(QuoteMethods.BID.getColumnName())) {
                tickDir = quote.getBidDirection();
            } else if (columnName.equals(QuoteMethods.LAST.getColumnName())) {
                tickDir = quote.getLastDirection();
            } else {
                tickDir = 0;
            }
            return tickDir;
        }

        // assign colors according to direction
        private Colors getColors(int tickDir) {
            Colors colors = new Colors();
            // Directions -1, 0 and 1 map to the downtick, flat and uptick pairs. Any other value
            // falls back to the plain cell colors, for example 2 gives white on black by default.
            switch (tickDir) {
            case 0:
                colors.foreground = QuoteBlotter.this.getPrefColor(PrefKey.FLAT_FG);
                colors.background = QuoteBlotter.this.getPrefColor(PrefKey.FLAT_BG);
                break;
            case -1:
                colors.foreground = QuoteBlotter.this.getPrefColor(PrefKey.DOWNTICK_FG);
                colors.background = QuoteBlotter.this.getPrefColor(PrefKey.DOWNTICK_BG);
                break;
            case 1:
                colors.foreground = QuoteBlotter.this.getPrefColor(PrefKey.UPTICK_FG);
                colors.background = QuoteBlotter.this.getPrefColor(PrefKey.UPTICK_BG);
                break;
            default:
                colors.foreground = QuoteBlotter.this.getPrefColor(PrefKey.CELL_FG);
                colors.background = QuoteBlotter.this.getPrefColor(PrefKey.CELL_BG);
                break;
            }

            return colors;
        }

        class Colors {
            Color foreground;

            Color background;
        }
    }

    private QuoteWatchList fWatchList;

    /**
     * Returns the quote watch list.
     * 
     * @return QuoteWatchList the shared watch list instance.
     */
    public QuoteWatchList getWatchList() {
        // Returns the single shared QuoteWatchList instance, not a per-blotter object.
        return QuoteWatchList.getInstance();
    }

    private QuoteWatchListToolbar fToolbar;

    /**
     * Returns windows toolbar associated with this blotter.
     * 
     * @return QuoteWatchListToolbar Return toolbar associated with blotter.
     */
    public QuoteWatchListToolbar getWatchListToolbar() {
        return this.fToolbar;
    }

    /**
     * Sets toolbar associated with blotter.
     * 
     * @param pToolbar New toolbar to associate with blotter.
     */
    public void setWatchListToolbar(QuoteWatchListToolbar pToolbar) {
        this.fToolbar = pToolbar;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        ToStringBuilder lBuilder = new ToStringBuilder(this);
        lBuilder.appendSuper(super.toString());
        lBuilder.append("watchList", this.fWatchList);
        return lBuilder.toString();
    }

    public void sortTable() {
        // Timing starts before the sort and includes queuing the save. ProfileData uses that
        // elapsed time to decide whether to log the sort.
        long startTime = System.nanoTime();

        final String lFunctionName = "sortTable()";
        try {
            super.sortTable();
            // Each successful sort queues a save of the sorter state. If the sort throws, the
            // exception is logged and rethrown, and neither the save nor the profiling runs.
            saveTableSorterState();
        }
        catch (RuntimeException e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }
        catch (Error e) {
            Log.error(QuoteBlotter.CLASS_NAME, lFunctionName, e);
            throw e;
        }

        // Trigger ProfileData Counter
        ProfileData.logIfSortTimeExceeds(startTime, getBlotterModifiedName(), Collections.EMPTY_LIST);
        Log.debug(QuoteBlotter.CLASS_NAME, lFunctionName, "Finished Sorting");
    }

    public void removeCustomColumn(String colName) {
        super.removeCustomColumn(colName);
        // Removing a column changes the sorter state, so it is queued for saving just as after a
        // sort.
        saveTableSorterState();
    }

    private void saveTableSorterState() {
        // The state object is snapshotted in the SaveTableSorterState constructor, on the calling
        // thread, before it is queued.
        rqueue.enqueue(new SaveTableSorterState(getSortedTableModel().getState()));
    }

    /**
     * Persists the table sorter state.
     */
    private class SaveTableSorterState implements Runnable {

        private TableSorterState tableSorterState;

        public SaveTableSorterState(TableSorterState tableSorterState) {
            this.tableSorterState = tableSorterState;
            // Gives the state a fresh copy of its sorting-column list, so later changes to the old
            // list object do not reach the queued save.
            this.tableSorterState.setSortingColumns(new ArrayList<>(tableSorterState.getSortingColumns()));
        }

        public void run() {
            try {
                ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "TableSorterState", QuoteBlotter.CLASS_NAME, tableSorterState);
                return;
            }
            catch (Exception e) {
                Log.error(QuoteBlotter.CLASS_NAME, "SaveTableSorterState.run()", e);
            }
        }
    }

    /**
     * configure the pane of the blotters
     */
    public void setPane(JInternalFrame internalFrame) {
        super.setPane(internalFrame);
        JInternalFrame pane = this.getPane();
        // The toolbar set in the constructor sits above the table in the frame's content pane.
        pane.getContentPane().add(getWatchListToolbar(), BorderLayout.NORTH);
        // Fixed initial frame size of 850 by 400. validate then lays out the newly added toolbar.
        this.getPane().setSize(850, 400);
        this.getPane().validate();
    }

    /**
     * Blotter component that hosts a quote blotter.
     */
    @SuppressWarnings("serial")
    public static class QuoteBlotterComponent extends BlotterComponent {

        public static String GUI_COMPONENT_TYPE_TYPE = "Quote Blotter";

        public QuoteBlotterComponent() {
            this((GuiComponentPreferences) null);
        }

        public QuoteBlotterComponent(GuiComponentPreferences pref) {
            // The component builds the blotter from its class and these preferences. It then seeds
            // the toolbar from the preferences' display name.
            super((short) 17, GUI_COMPONENT_TYPE_TYPE, QuoteBlotter.class, pref);

            initWatchListToolbar(pref);
        }

        public QuoteBlotterComponent(IBlotter blotter) {
            // Wraps an existing blotter and skips toolbar initialization, unlike the
            // preference-based constructor.
            super((short) 17, GUI_COMPONENT_TYPE_TYPE, blotter);
        }

        protected void loadData() {}

        protected void registerListeners() {}

        protected void unregisterListeners() {
            // Detaches the quote listener and the toolbar listeners, then disposes the shared
            // watch list returned by getWatchList.
            super.unregisterListeners();
            ((QuoteBlotter) super.getBlotter()).unRegisterQuoteListener();
            ((QuoteBlotter) super.getBlotter()).getWatchList().dispose();
        }

        /**
         * Sets the pane of the blotter when the window is an internal frame.
         */
        public void setParentWindow(Component window) {
            // Only internal frames get the pane and table settings. Any other window type is
            // ignored.
            if (window instanceof JInternalFrame) {
                this.getBlotter().setPane((JInternalFrame) window);
                BlotterSettingsPanel.updateBlotterTableSettings(this.blotter);
            }
        }

        public void setPreferences(GuiComponentPreferences preferences) {
            super.setPreferences(preferences);
            initWatchListToolbar(preferences);
        }

        protected void initWatchListToolbar(GuiComponentPreferences pPreferences) {
            Log.debug(QuoteBlotter.CLASS_NAME, "initWatchListToolbar", "preferences={0}", new Object[] {pPreferences});
            // Nothing happens when the preferences are null or the display name is null or
            // whitespace.
            if (null != pPreferences) {
                String displayName = pPreferences.getDisplayName();
                if (!StringUtils.isNullOrWhitespace(displayName)) {
                    this.getBlotter().getWatchListToolbar().initQuoteBlotterComponent(displayName);
                }
            }
        }

        public QuoteBlotter getBlotter() {
            return (QuoteBlotter) super.getBlotter();
        }

        public void onShutdown() {
            // Persists the toolbar layout through the toolbar itself, and assumes the toolbar was
            // set when the blotter was constructed.
            getBlotter().getWatchListToolbar().saveToolbarLayout();
        }
    }

    protected void applyPrimaryFilter() {
        // Without a toolbar, or with a blank list name, neither the list name nor the title is
        // touched. Otherwise the current name is written back to the toolbar and the title is
        // refreshed.
        if(null != this.fToolbar){
            String listName = this.fToolbar.getListName();
            if(!StringUtils.isNullOrWhitespace(listName)){
                this.fToolbar.setListName(listName);
                this.setTitle();
            }
        }
    }
}
