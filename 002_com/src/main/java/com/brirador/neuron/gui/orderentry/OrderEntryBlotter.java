/*
 * An order-entry blotter: a split pane whose top shows a short list of recently selected quotes,
 * optionally above a level 2 component, framed by stored-action cancel, buy and sell bars, and
 * whose bottom holds the BlotterOrderPanel. Symbols, tickets, waves and order data all end in
 * insertBean, which selects the matching quote and then hands a bean to the order panel. Selecting
 * a quote moves it to the front of quotesDisplayed, trims the list to the configured count and
 * moves the single ticker registration to that symbol. Ticks arrive through a QuoteQueue and
 * repaint the matching row. Level 1 colors are loaded per instance at construction and saved by
 * Level1PreferencesEditor under the same keys, while the nested OrderEntryBlotterComponent links
 * the blotter to the main frame's order entry manager and drives its cleanup.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.UserDefinedFields;
import com.brirador.neuron.actions.StoredActionManager;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.QuoteMethods;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.Level2Table;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.ViewActionCustomizer;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.LabelPrecisionRowRenderer;
import com.brirador.neuron.gui.blotter.QuotePrecisionRowRenderer;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.OrderEntryPopupMenu;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.ui.BorderPlusLayout;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.Placement;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Registered as the destination change listener of the equities, options and futures panes in
 * buildGUI, and as the TickerListener that the QuoteQueue feeds.
 */
public class OrderEntryBlotter extends SplitPaneBlotter implements TickerListener, DestinationChangeListener {
    /**
     * One key shared by the component settings, the resource bundle utility and
     * getResourceBundleKey.
     */
    private static final String RESOURCE_KEY = "orderentry";
    private static final ComponentSettings settings = ComponentSettings.getInstance(RESOURCE_KEY);
    private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance(RESOURCE_KEY);
    private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.orderentry.name", "Missing Order Entry");
    /**
     * Map keys for the stored level 1 colors, written by applyPreferences and read back by
     * getStoredLevel1Colors.
     */
    private static final String LEVEL1_FGCOLOR_KEY = "1";
    private static final String LEVEL1_BGCOLOR_KEY = "2";
    public static final String PANE_EQUITIES = "Equities";
    public static final String PANE_FUTURES = "Futures";
    public static final String PANE_OPTIONS = "Options";
    public static final String PANE_ADVANCED = "Advanced";
    /**
     * Displayed quotes with the most recently selected first, bounded by numberOfQuotesDisplayed;
     * every change is made while synchronized on the list itself, and after a refresh it is also
     * the table model's source.
     */
    private LinkedList quotesDisplayed = new LinkedList();
    /**
     * Read from the GUI config at construction and written back by setNumberOfQuotesDisplayed.
     */
    private int numberOfQuotesDisplayed;
    private BlotterOrderPanel.StoredActionController storedActionController;
    private BlotterOrderPanel blotterOrderPanel;
    private Level2Manager level2Manager;
    private QuoteQueue quoteQueue;
    /**
     * Holds the latest value of each property passed through changedData; getBean returns this
     * bean rather than the beans inserted into the order panel.
     */
    private final MappedBean dataBean;
    private PreferenceNode orderEntryPreferenceNode;
    private PreferenceNode level1PreferenceNode;
    private Color level1FgColor;
    private Color level1BgColor;
    private static final Color DEFAULTS_LEVEL1_FG_COLOR = QuoteBlotter.getCellForeground();
    private static final Color DEFAULTS_LEVEL1_BG_COLOR = QuoteBlotter.getCellBackground();
    private TableCellRenderer renderer;
    private TableCellRenderer quoteRenderer;
    /**
     * The one symbol whose ticks currently reach quoteQueue; the empty string means no symbol is
     * registered.
     */
    private String registeredSymbol;
    private OrderEntryBlotterListener oebListener;
    /**
     * Instance id from the GUI component manager, used to key the stored-action listener and as
     * the suffix of this blotter's stored preference names.
     */
    private Object uniqueId;

    /**
     * Delegates with null preferences.
     */
    public OrderEntryBlotter() {
        this((GuiComponentPreferences)null);
    }

    /**
     * Order matters: colors are loaded before any renderer exists, level2Manager must exist before
     * buildGUI because createMarketDataPane asks it for its component, and restoreDefaultProfile
     * needs the blotterOrderPanel that buildGUI creates.
     */
    public OrderEntryBlotter(GuiComponentPreferences pref) {
        super(pref);
        this.dataBean = new MappedBean();
        this.registeredSymbol = "";
        this.uniqueId = MainPTSFrame.getInstance().getGuiComponentManager().getInstanceID();
        this.level1FgColor = DEFAULTS_LEVEL1_FG_COLOR;
        this.level1BgColor = DEFAULTS_LEVEL1_BG_COLOR;
        // Replaces the defaults only with colors found in storage; on a load failure the defaults
        // stay.
        this.getStoredLevel1Colors();
        GuiConfigManager guiConfigMgr = GuiConfigManager.getInstance();
        this.numberOfQuotesDisplayed = guiConfigMgr.getConfig().getOrderEntryQuotesDisplayed();
        // The frozen table has a fixed and a floating half, so both get the grid color.
        FrozenColumnTable fcTable = this.getFrozenTable();
        fcTable.fixed.setGridColor(QuoteBlotter.getCellGridColor());
        fcTable.floating.setGridColor(QuoteBlotter.getCellGridColor());
        this.level2Manager = new Level2Manager(this);
        this.buildGUI();
        this.blotterOrderPanel.restoreDefaultProfile();
    }

    /**
     * Uses the blotter's modified name as the node id and registers it as a default blotter.
     */
    public PreferenceNode initPreferenceNode() {
        return this.initPreferenceNode(this.getBlotterModifiedName(), true);
    }

    /**
     * Builds the preference tree: a root with a PaneColorsEditor, the level 1 editor, the optional
     * level 2 and stored-action nodes, and the order panel's own nodes. It reads
     * storedActionController and blotterOrderPanel, so it can run only after construction, and
     * cleanUp later removes the node stored here.
     */
    public PreferenceNode initPreferenceNode(String nodeID, boolean isDefaultBlotter) {
        this.orderEntryPreferenceNode = new PreferenceNode(nodeID, new PaneColorsEditor(this.blotterOrderPanel));
        this.level1PreferenceNode = new PreferenceNode("Level 1 Display Options", new OrderEntryBlotter.Level1PreferencesEditor());

        try {
            this.orderEntryPreferenceNode.addChild(this.level1PreferenceNode);
            PreferenceNode level2PreferenceNode = this.level2Manager.getPreferenceNode();
            if(level2PreferenceNode != null) {
                this.orderEntryPreferenceNode.addChild(level2PreferenceNode);
            }

            PreferenceNode storedActionPreferenceNode = this.storedActionController.getPreferenceNode();
            if(storedActionPreferenceNode != null) {
                this.orderEntryPreferenceNode.addChild(storedActionPreferenceNode);
            }

            this.orderEntryPreferenceNode.addChildren(this.blotterOrderPanel.getPreferenceNodes());
            // Default blotters are registered under their data type (23); other blotters are added
            // without one.
            if(isDefaultBlotter) {
                PreferencesManager.getInstance().addNode(this.orderEntryPreferenceNode, false, Short.valueOf(this.getPTSDataType()));
            } else {
                PreferencesManager.getInstance().addNode(this.orderEntryPreferenceNode, false);
            }
        } catch (Exception e) {
            Log.warning(this.getClass().getName(), "<init>", "Unable to add preference node.", e);
        }

        return this.orderEntryPreferenceNode;
    }

    public void setOrderEntryBlotterListener(OrderEntryBlotterListener oebListener) {
        this.oebListener = oebListener;
    }

    /**
     * Columns already present as values in the custom column map are ignored, so the listener
     * hears about each column once.
     */
    public void addCustomColumn(ICustomColumn column) {
        if(!this.getCustomColumnMap().containsValue(column)) {
            super.addCustomColumn(column);
            if(this.oebListener != null) {
                this.oebListener.customColumnAdded(this, column);
            }
        }

    }

    /**
     * Same guard as addCustomColumn, checked by column name as the key.
     */
    public void removeCustomColumn(String columnName) {
        if(this.getCustomColumnMap().containsKey(columnName)) {
            super.removeCustomColumn(columnName);
            if(this.oebListener != null) {
                this.oebListener.customColumnRemoved(this, columnName);
            }
        }

    }

    public String getBlotterName() {
        return DEFAULT_BLOTTER_NAME;
    }

    public String getResourceBundleKey() {
        return RESOURCE_KEY;
    }

    /**
     * The same value OrderEntryBlotterComponent passes to BlotterComponent.
     */
    public short getPTSDataType() {
        return 23;
    }

    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.ORDER_ENTRY;
    }

    /**
     * The table's columns are the quote columns, so its rows are Quote objects.
     */
    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        return QuoteMethods.QUOTE_COLUMNS;
    }

    /**
     * The stored-action controller comes from the order panel and is registered under the panel's
     * restorable type and uniqueId; removeListeners removes it with the same three values. The top
     * panel is built last because createTopPanel places the controller's bars.
     */
    private void buildGUI() {
        this.blotterOrderPanel = new BlotterOrderPanel(this);
        this.storedActionController = this.blotterOrderPanel.createStoredActionController();
        StoredActionManager.getInstance().addStoredActionListener(this.storedActionController, this.blotterOrderPanel.getRestorableType(), this.uniqueId);
        this.blotterOrderPanel.getOrderPaneGroup().getEquitiesPane().setDestChangeListener(this);
        this.blotterOrderPanel.getOrderPaneGroup().getOptionsPane().setDestChangeListener(this);
        this.blotterOrderPanel.getOrderPaneGroup().getFuturesPane().setDestChangeListener(this);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(this.blotterOrderPanel, "Center");
        this.setBottomComponent(bottomPanel);
        JPanel topPanel = this.createTopPanel();
        this.setTopComponent(topPanel);
        this.expandTopPanel();
    }

    /**
     * The cancel bar spans the top, with empty components filling the two north corners; buy sits
     * left, sell sits right and market data fills the center.
     */
    private JPanel createTopPanel() {
        JComponent marketDataPane = this.createMarketDataPane();
        JPanel topPanel = new JPanel(new BorderPlusLayout());
        topPanel.setBackground(TableColorChooser.toolBarColor);
        topPanel.add(LayoutUtilities.createNullComponent(), Placement.NORTH_WEST);
        topPanel.add(this.storedActionController.getCancelBar(), Placement.NORTH);
        topPanel.add(LayoutUtilities.createNullComponent(), Placement.NORTH_EAST);
        topPanel.add(this.storedActionController.getBuyBar(), Placement.WEST);
        topPanel.add(marketDataPane, Placement.CENTER);
        topPanel.add(this.storedActionController.getSellBar(), Placement.EAST);
        return topPanel;
    }

    /**
     * With no level 2 component the level 1 table is used alone; otherwise level 1 sits on top and
     * level 2 fills the rest.
     */
    private JComponent createMarketDataPane() {
        JComponent level1Comp = this.getCenterComponent();
        JComponent level2Comp = this.level2Manager.getLevel2Component();
        if(level2Comp == null) {
            return level1Comp;
        } else {
            JPanel marketPanel = new JPanel(new BorderLayout());
            marketPanel.add(level1Comp, "North");
            marketPanel.add(level2Comp, "Center");
            return marketPanel;
        }
    }

    /**
     * A Symbol change first reselects the quote and pushes the symbol to the order panel; then the
     * bean records the new value, and listeners get a property change carrying the value the bean
     * held before.
     */
    protected void changedData(String propertyName, Object newValue) {
        if("Symbol".equals(propertyName)) {
            String symbol = (String)newValue;
            this.setSelectedSymbol(symbol);
        }

        Object oldValue = this.dataBean.getValue(propertyName);
        this.dataBean.setValue(propertyName, newValue);
        this.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void actionPerformed(ActionEvent ae) {
    }

    public Level2Manager getLevel2Manager() {
        return this.level2Manager;
    }

    public BlotterOrderPanel getBlotterOrderPanel() {
        return this.blotterOrderPanel;
    }

    public void setCustomer(String customer) {
        this.getBlotterOrderPanel().setCustomer(customer);
    }

    public void setAccount(String account) {
        this.getBlotterOrderPanel().setAccount(account);
    }

    public void setStrategy(String strategy) {
        this.getBlotterOrderPanel().setStrategy(strategy);
    }

    public void setBasket(Basket basket) {
        this.getBlotterOrderPanel().setBasket(basket);
    }

    /**
     * Null is ignored; otherwise the combo box, basket, selected quote, level 2 ticket and price
     * precision all follow the symbol.
     */
    public void setSymbol(AbstractSymbolStatus symbol) {
        if(symbol != null) {
            this.setSymbolComboBox(symbol.getSymbol());
            this.setBasket(symbol.getBasket());
            this.setSelectedSymbol(symbol.getSymbol());
            this.level2Manager.setTicket(symbol);
            this.setTickSize(symbol.getSymbol());
        }

    }

    public void setSymbolComboBox(String symbol) {
        this.getBlotterOrderPanel().setSymbolComboBox(symbol);
    }

    /**
     * A wave with exactly one status symbol is treated as that symbol; with any other count only
     * its basket is applied.
     */
    public void setWave(Wave wave) {
        if(wave != null) {
            List symbols = wave.getStatusSymbols();
            if(symbols.size() == 1) {
                this.setSymbol((WaveSymbolStatus)symbols.get(0));
            } else {
                this.setBasket(wave.getBasket());
            }
        }

    }

    /**
     * Null is ignored; the quote is selected first, then the basket, the order panel's ticket,
     * level 2 and price precision.
     */
    public void setTicket(Ticket ticket) {
        if(ticket != null) {
            this.setSelectedSymbol(ticket.getSymbol());
            this.setBasket(ticket.getBasket());
            this.blotterOrderPanel.setTicket(ticket);
            this.level2Manager.setTicket(ticket);
            this.setTickSize(ticket.getSymbol());
        }

    }

    /**
     * Builds a fresh bean holding only the fields that carry a value, then inserts it. Only the
     * first destination and the first wave entry (index 0) are read. Example: a wave with quantity
     * 100, price delta 25.5, price type 24, no order type and symbols {X, Y} yields order quantity
     * 100.0, limit price 25.5, order type "2", symbols {X, Y}, and symbol X, which insertBean then
     * selects.
     */
    public void setFields(OrderData orderData, WaveData waveData) {
        MappedBean bean = new MappedBean();
        if(orderData != null) {
            if(orderData.getAccount() != null) {
                bean.setAccount(orderData.getAccount());
            }

            String destName = orderData.getDestinationName(0);
            int destOption = orderData.getDestinationOption(0);
            // Algorithm destinations are shown by their display name
            if(destOption == 4) {
                destName = DestinationUtil.getAlgorithmDisplay(destName);
            }

            bean.setDestination(destName);
            // A zero discretion distance leaves discretion unset in the bean.
            if(orderData.getDiscretionDistance() != 0.0D) {
                Double discr = new Double(orderData.getDiscretionDistance());
                bean.setDiscretion(discr);
            }

            // A display quantity of -1 leaves the display quantity unset.
            if(!Quant.equals(orderData.getDisplayQuantity(), -1.0D)) {
                Double displayQty = new Double(orderData.getDisplayQuantity());
                bean.setDisplayQuantity(displayQty);
            }

            if(orderData.getExDestination() != null) {
                bean.setExecDestination(orderData.getExDestination());
            }

            if(orderData.getExecInstruction() != null) {
                bean.setExecInstructions(orderData.getExecInstruction());
            }

            if(orderData.getHandInst() != null) {
                bean.setHandlingInstruction(orderData.getHandInst());
            }

            // A zero minimum quantity leaves it unset.
            if(!Quant.equals(orderData.getMinQuantity(), 0.0D)) {
                Double minQty = new Double(orderData.getMinQuantity());
                bean.setMinimumQuantity(minQty);
            }

            // A zero peg difference leaves the peg offset unset.
            if(orderData.getPegDifference() != 0.0D) {
                Double pegOffset = new Double(orderData.getPegDifference());
                bean.setPegOffset(pegOffset);
            }

            // A peg type of -1 leaves it unset; other values are stored as their decimal text, so
            // 1 becomes "1".
            if(orderData.getPegType() != -1) {
                String pegType = Integer.toString(orderData.getPegType());
                bean.setPegType(pegType);
            }

            if(orderData.getRule80A() != null) {
                bean.setRule80A(orderData.getRule80A());
            }

            if(orderData.getText() != null) {
                bean.setText(orderData.getText());
            }

            if(orderData.getTimeInForce() != null) {
                bean.setTimeInForce(orderData.getTimeInForce());
            }

            // User-defined fields are copied even when null.
            UserDefinedFields udfs = orderData.getUserDefinedFields();
            bean.setUserDefinedFields(udfs);
        }

        if(waveData != null) {
            double qty = waveData.getQuantity(0);
            // A quantity of zero or less is stored as null, so 0 gives no order quantity while 100
            // gives 100.0.
            Double qtyLong = Quant.greater(qty, 0.0D)?new Double(qty):null;
            bean.setOrderQuantity(qtyLong);
            String ordType = waveData.getOrderType(0);
            bean.setOrderType(ordType);
            double priceDelta = waveData.getPriceDelta(0);
            int priceType = waveData.getPriceType(0);
            // A positive price with price type 24 becomes the limit price
            if(priceDelta > 0.0D && priceType == 24) {
                bean.setLimitPrice(new Double(priceDelta));
                // Order type "2" is filled in only when the wave carries no order type.
                if(ordType == null) {
                    bean.setOrderType("2");
                }
            }

            String[] symbols = waveData.getSymbols();
            // All symbols are kept, and the first one becomes the symbol that drives quote
            // selection.
            if(symbols != null && symbols.length > 0) {
                bean.setSymbols(symbols);
                bean.setSymbol(symbols[0]);
            }
        }

        this.insertBean(bean);
    }

    /**
     * Goes through insertBean, so a non-empty symbol in the bean also selects its quote.
     */
    public void setBean(IBean bean) {
        this.insertBean(bean);
    }

    public IBean getBean() {
        return this.dataBean;
    }

    /**
     * A non-empty symbol first selects its quote, which updates the table, ticker registration,
     * level 2 and precision; the order panel then receives the bean. With a null or empty symbol
     * only the panel is updated.
     */
    private void insertBean(IBean bean) {
        String symbol = bean.getSymbol();
        if(symbol != null && symbol.length() > 0) {
            this.setSelectedQuote(QuoteProvider.getQuote(symbol));
        }

        this.blotterOrderPanel.insertBean(bean);
    }

    /**
     * Wraps the symbol in a single-field bean so it takes the same route as any other insertion.
     */
    public void setSelectedSymbol(String symbol) {
        MappedBean bean = new MappedBean();
        bean.setSymbol(symbol);
        this.insertBean(bean);
    }

    /**
     * Null quotes and empty symbols are ignored. Under the list lock the quote moves to the front;
     * remove reports whether it was already shown, so only a new quote is added to the table
     * model. Example with a limit of 3 and list [B, C, D]: selecting A gives [A, B, C, D], and
     * trimming removes D from the model and its ticker. Selecting C next gives [C, A, B] with no
     * new row. Finding an existing entry depends on Quote equality.
     */
    public void setSelectedQuote(Quote quote) {
        if(quote != null) {
            String symbol = quote.getSymbol();
            if(symbol != null && symbol.length() != 0) {
                // The history map drops the previously registered symbol before adding the new
                // one.
                QuoteHistoryMap.getInstance().removeSymbol(this.registeredSymbol);
                QuoteHistoryMap.getInstance().addSymbol(symbol);
                synchronized(this.quotesDisplayed) {
                    this.blotterOrderPanel.setSymbol(symbol);
                    boolean isAlreadyDisplayed = this.quotesDisplayed.remove(quote);
                    this.quotesDisplayed.addFirst(quote);
                    this.removeQuotesDisplayedOverflow();
                    this.registerQuoteEvent(quote.getSymbol());
                    if(!isAlreadyDisplayed) {
                        this.masterTableModel.addObject(quote);
                    }
                }

                // Level 2 and precision are updated outside the list lock.
                this.level2Manager.setSymbol(symbol);
                this.setTickSize(symbol);
            }
        }

    }

    /**
     * Also persisted to the GUI config. A smaller count trims at once, while a larger one fills up
     * as further quotes are selected.
     */
    public void setNumberOfQuotesDisplayed(int quoteCount) {
        this.numberOfQuotesDisplayed = quoteCount;
        GuiConfigManager.getInstance().getConfig().setOrderEntryQuotesDisplayed(quoteCount);
        this.removeQuotesDisplayedOverflow();
    }

    /**
     * Drops entries from the tail, the oldest selections, until the size fits the limit; each
     * dropped quote leaves the table model and has its ticker listener removed. A limit of 0
     * empties the list.
     */
    private void removeQuotesDisplayedOverflow() {
        synchronized(this.quotesDisplayed) {
            while(this.quotesDisplayed.size() > this.numberOfQuotesDisplayed) {
                Quote oldQuote = (Quote)this.quotesDisplayed.removeLast();
                this.masterTableModel.removeObject(oldQuote);
                this.unregisterQuoteEvent(oldQuote.getSymbol());
            }

        }
    }

    private void refreshQuotesInTableModel() {
        // Refills the list in the same order with the provider's current quote objects, then
        // makes it the table's source so the rows show those instances.
        LinkedList newSymbols = new LinkedList();
        synchronized(this.quotesDisplayed) {
            for(int i = 0; i < this.quotesDisplayed.size(); ++i) {
                String symbol = ((Quote)this.quotesDisplayed.get(i)).getSymbol();
                // Called only from makeVisible when the blotter becomes visible.
                newSymbols.add(QuoteProvider.getQuote(symbol));
            }

            this.quotesDisplayed.clear();
            this.quotesDisplayed.addAll(newSymbols);
            this.masterTableModel.setSource(this.quotesDisplayed);
        }
    }

    /**
     * Clicking a bid, ask or last column on a single selected row prefills the order with that
     * price; the bid-size and ask-size columns also set the quantity. Price type 24 makes
     * setFields take the price as the limit price. Example: clicking ask size on a quote with ask
     * 10.02 and size 300 sets limit 10.02 and quantity 300. With zero or several selected rows
     * nothing happens.
     */
    protected void columnClicked(String colName) {
        Quote[] quotes = this.getSelectedQuotes();
        if(quotes.length == 1) {
            Quote quote = quotes[0];
            WaveData wd = new WaveData(2);
            wd.setSymbols(new String[]{quote.getSymbol()});
            wd.setPriceType(24);
            if(colName.equals(QuoteMethods.BID.getColumnName())) {
                wd.setPriceDelta(quote.getBid());
            } else if(colName.equals(QuoteMethods.BID_SIZE.getColumnName())) {
                wd.setPriceDelta(quote.getBid());
                wd.setQuantity(quote.getBidSize());
            } else if(colName.equals(QuoteMethods.ASK.getColumnName())) {
                wd.setPriceDelta(quote.getAsk());
            } else if(colName.equals(QuoteMethods.ASK_SIZE.getColumnName())) {
                wd.setPriceDelta(quote.getAsk());
                wd.setQuantity(quote.getAskSize());
            } else {
                // Any other column returns before setFields, so the order panel is left untouched.
                if(!colName.equals(QuoteMethods.LAST.getColumnName())) {
                    return;
                }

                wd.setPriceDelta(quote.getLast());
            }

            this.setFields(null, wd);
        }
    }

    /**
     * Showing registers each displayed symbol and hiding unregisters each one. The loop runs from
     * the oldest to the newest, and registerQuoteEvent drops the previous registration each time,
     * so after showing, only the symbol at index 0 (the newest) stays registered. Showing also
     * reloads the table with the provider's current quote objects.
     */
    protected void makeVisible(boolean visible) {
        super.makeVisible(visible);
        synchronized(this.quotesDisplayed) {
            for(int i = this.quotesDisplayed.size() - 1; i >= 0; --i) {
                String symbol = ((Quote)this.quotesDisplayed.get(i)).getSymbol();
                if(visible) {
                    this.registerQuoteEvent(symbol);
                } else {
                    this.unregisterQuoteEvent(symbol);
                }
            }

            if(visible) {
                this.refreshQuotesInTableModel();
            }

        }
    }

    /**
     * Opens the stored-action customizer with no argument.
     */
    public void editStoredActions() {
        this.storedActionController.customize(null);
    }

    /**
     * Opens the preferences dialog at the level 1 node, which exists only after initPreferenceNode
     * has run.
     */
    public void editLevel1Display() {
        PreferencesManager.getInstance().displayPreferences(this.level1PreferenceNode.getID());
    }

    /**
     * Keeps one registration at a time: any previous symbol is unregistered first, and the
     * QuoteQueue is created and started on the first registration, with this blotter as its
     * target. Synchronized on the blotter, which is a separate lock from the quotesDisplayed
     * monitor.
     */
    private synchronized void registerQuoteEvent(String symbol) {
        if(!StringUtils.isNullOrEmpty(this.registeredSymbol)) {
            this.unregisterQuoteEvent(this.registeredSymbol);
        }

        if(this.quoteQueue == null) {
            this.quoteQueue = new QuoteQueue(this);
            this.quoteQueue.start();
        }

        QuoteProvider.addTickerListener(symbol, this.quoteQueue);
        this.registeredSymbol = symbol;
    }

    /**
     * Does nothing until the first registration has created the queue.
     */
    private synchronized void unregisterQuoteEvent(String symbol) {
        if(this.quoteQueue != null) {
            QuoteProvider.removeTickerListener(symbol, this.quoteQueue);
        }

    }

    /**
     * Finds the quote's row in the view; quotes not shown (-1) are ignored, and otherwise only
     * that row is refreshed.
     */
    public void onQuoteEvent(Quote quote) {
        int row = this.getViewRowOfObject(quote);
        if(row != -1) {
            this.masterTableModel.fireTableRowsUpdated(row, row);
        }

    }

    public void onSpecialActionEvent(Quote quote) {
    }

    /**
     * Repaint timer ticks only reapply the preference-driven repaint.
     */
    public void onRepaintTimerEvent() {
        this.repaintPreferences();
    }

    protected AbstractPopupMenu createPopupMenu() {
        return new OrderEntryPopupMenu(this);
    }

    /**
     * When the Last column is present, it gets a quote precision renderer that is kept in the
     * renderer list and in quoteRenderer, so setTickSize can change its precision later.
     */
    protected void addCellRenderers(FrozenColumnTable table) {
        super.addCellRenderers(table);
        TableColumn lastCol = table.getColumn(QuoteMethods.LAST.getColumnName());
        if(lastCol != null) {
            this.quoteRenderer = new QuotePrecisionRowRenderer(this);
            this.cellRenderersList.add(this.quoteRenderer);
            lastCol.setCellRenderer(this.quoteRenderer);
        }

    }

    /**
     * The selected objects are the table's Quote rows.
     */
    private Quote[] getSelectedQuotes() {
        List quotes = this.getSelectedObjects();
        return (Quote[])quotes.toArray(new Quote[quotes.size()]);
    }

    /**
     * A set, so rows sharing a symbol yield it once.
     */
    protected Set getSelectedSymbols() {
        List quotes = this.getSelectedObjects();
        HashSet symbols = new HashSet();

        for(int i = 0; i < quotes.size(); ++i) {
            symbols.add(((Quote)quotes.get(i)).getSymbol());
        }

        return symbols;
    }

    /**
     * Every cell gets the level 1 colors, whatever the row object, so a change in applyPreferences
     * shows on the next repaint.
     */
    protected void setCellColors(Object o, Component component) {
        component.setForeground(this.level1FgColor);
        component.setBackground(this.level1BgColor);
    }

    /**
     * Double-clicking a single row reselects that quote, moving it to the front and registering
     * its ticker.
     */
    protected void rowDoubleClicked(List selected) {
        if(selected.size() == 1) {
            Quote quote = (Quote)selected.get(0);
            this.setSelectedQuote(quote);
        }
    }

    /**
     * Activating the frame puts the focus on the order panel's symbol field.
     */
    protected void parentInternalFrameActivated() {
        this.getBlotterOrderPanel().requestFocusOnSymbol();
    }

    /**
     * Double cells use a label precision renderer kept in renderer so that setTickSize can adjust
     * it.
     */
    protected void addCellRenderers(JTable table, int summary) {
        super.addCellRenderers(table, summary);
        this.renderer = new LabelPrecisionRowRenderer(this, summary);
        this.addRenderer(table, summary, Double.class, this.renderer);
    }

    protected void addToolbarButtons() {
    }

    /**
     * The flags below switch the generic blotter features off for this blotter.
     */
    public boolean isQuickSearchSupported() {
        return false;
    }

    public boolean isRowHidingSupported() {
        return false;
    }

    public boolean isFiltersSupported() {
        return false;
    }

    public boolean isFilterTabsSupported() {
        return false;
    }

    public boolean isSortingAndGroupingSupported() {
        return false;
    }

    public boolean isSummaryTableSupported() {
        return false;
    }

    public boolean isScrollTableSupported() {
        return false;
    }

    public boolean isToolbarsSupported() {
        return false;
    }

    public boolean isMenuDrivenAlgorithmsSupported() {
        return false;
    }

    public int getMenuAlgorithmType() {
        return 0;
    }

    public int getBlotterLayoutType() {
        return 17;
    }

    /**
     * Releases quote, level 2 and order panel resources first, then removes the preference node
     * created by initPreferenceNode, and tells the listener the blotter is gone.
     */
    public void cleanUp() {
        this.preCleanUpAction();
        Log.notice(this.getClass().getName(), "cleanUp", "Deleting node: " + this.orderEntryPreferenceNode.getID());
        PreferencesManager.getInstance().removeNode(this.orderEntryPreferenceNode);
        if(this.oebListener != null) {
            this.oebListener.blotterDisposed(this);
        }

    }

    /**
     * The ticker listener and history entry are removed only when a symbol is registered; the
     * level 2 component is cleaned up as a Level2Table when present.
     */
    private void preCleanUpAction() {
        if(!StringUtils.isNullOrEmpty(this.registeredSymbol)) {
            QuoteHistoryMap.getInstance().removeSymbol(this.registeredSymbol);
            QuoteProvider.removeTickerListener(this.registeredSymbol, this.quoteQueue);
        }

        if(this.level2Manager.getLevel2Component() != null) {
            ((Level2Table)this.level2Manager.getLevel2Component()).cleanUp();
        }

        this.blotterOrderPanel.cleanUp();
    }

    /**
     * Runs only when a symbol is registered: it clears the level 2 symbol, empties the displayed
     * list and drops the history entry and ticker before the order panel unregisters.
     */
    public void unregisterOnClose() {
        if(!StringUtils.isNullOrEmpty(this.registeredSymbol)) {
            if(this.level2Manager.getLevel2Component() != null) {
                ((Level2Table)this.level2Manager.getLevel2Component()).setSymbol(null);
            }

            this.quotesDisplayed.clear();
            QuoteHistoryMap.getInstance().removeSymbol(this.registeredSymbol);
            QuoteProvider.removeTickerListener(this.registeredSymbol, this.quoteQueue);
            this.blotterOrderPanel.unRegisterOnClose();
        }

    }

    public String getRegisteredSymbol() {
        return this.registeredSymbol;
    }

    public void setActiveOrderPane(String paneName) {
        this.blotterOrderPanel.setActiveOrderPane(paneName);
    }

    /**
     * Looks first under this instance's name (with the uniqueId suffix), then under the plain
     * name. Any exception keeps the defaults, and only keys present in the map replace a color.
     */
    private void getStoredLevel1Colors() {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();

        Map level1ColorsMap = null;
        try {
            String name = this.getDBSaveName("orderentry.prefs.level1");
            level1ColorsMap = (HashMap)configUtil.loadObject(userID, "gui.preferences", name);
            // Fall back to the colors stored without an instance id
            if(level1ColorsMap == null) {
                level1ColorsMap = (HashMap)configUtil.loadObject(userID, "gui.preferences", "orderentry.prefs.level1");
            }
        } catch (Exception e) {
            Log.debug(this.getClass().getName(), "getStoredLevel1Colors", "Couldn't load level1 preferences. Using defaults.", e);
            return;
        }

        if(level1ColorsMap != null) {
            // These keys are the ones written by applyPreferences. Load and save must use the
            // same keys.
            if(level1ColorsMap.containsKey(LEVEL1_FGCOLOR_KEY)) {
                this.level1FgColor = (Color)level1ColorsMap.get(LEVEL1_FGCOLOR_KEY);
            }

            if(level1ColorsMap.containsKey(LEVEL1_BGCOLOR_KEY)) {
                this.level1BgColor = (Color)level1ColorsMap.get(LEVEL1_BGCOLOR_KEY);
            }
        }

    }

    /**
     * Derives display precision from the security's tick size, for example 0.25 giving 2 decimals,
     * and applies it to both renderers; a renderer is still null until its addCellRenderers has
     * run.
     */
    private void setTickSize(String symbol) {
        double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
        int decimalPlaces = this.getDecimalPlaces(tickSize);
        if(this.renderer != null) {
            ((LabelPrecisionRowRenderer)this.renderer).setPrecision(decimalPlaces);
        }

        if(this.quoteRenderer != null) {
            ((QuotePrecisionRowRenderer)this.quoteRenderer).setPrecision(decimalPlaces);
        }

    }

    // Counts how many times the value must be multiplied by ten to become whole
    public int getDecimalPlaces(double d) {
        // Example: 0.25 becomes 2.5 and then 25, giving 2; 0.5 gives 1; 5.0 gives 0.
        int decimalPlaces = 0;
        for(; d % 1.0D != 0.0D; d *= 10.0D) {
            ++decimalPlaces;
        }

        return decimalPlaces;
    }

    /**
     * Saves under the same per-instance name that getStoredLevel1Colors reads first; a failed save
     * is logged at debug level and the caller still updates the colors in memory.
     */
    private void saveLevel1Colors(Map level1ColorsMap) {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();
        String name = this.getDBSaveName("orderentry.prefs.level1");

        try {
            configUtil.saveObject(userID, "gui.preferences", name, level1ColorsMap);
        } catch (Exception e) {
            Log.debug(this.getClass().getName(), "saveLevel1Colors", "Couldn't save level1 preferences.", e);
        }

    }

    public Object getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Reapplies the default profile, has the profile panel react to the selection, and then
     * resizes.
     */
    public void applyProfile() {
        this.blotterOrderPanel.restoreDefaultProfile();
        this.blotterOrderPanel.profilePanel.profileSelectionChanged();
        this.resizePanel();
    }

    public void onRoutingOptionSelectionChange() {
        this.resizePanel();
    }

    /**
     * Nothing happens when the blotter is not inside an internal frame. The bottom panel grows to
     * 0.8 only while the active pane's broker algo panel is visible and tab index 3 is not
     * selected; it is never shrunk here.
     */
    private void resizePanel() {
        JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(this);
        boolean isVisible = this.blotterOrderPanel.getActiveOrderPane().getBrokerAlgoPanel().isVisible();
        if(this.blotterOrderPanel.tabbedPane.getSelectedIndex() == 3) {
            isVisible = false;
        }

        if(frame != null) {
            if(isVisible) {
                this.expandBottomPanel(0.8D);
            }

            frame.revalidate();
            frame.repaint();
        }

    }

    // Appends the instance id so each blotter stores its own preferences
    private String getDBSaveName(String name) {
        // Example: with id 7, "orderentry.prefs.level1" becomes "orderentry.prefs.level17"; with a
        // null id the plain name is used, the same one getStoredLevel1Colors falls back to.
        return this.uniqueId != null?name + this.uniqueId:name;
    }

    /**
     * Undoes the level 2 listeners and the stored-action registration made in buildGUI, using the
     * same type and uniqueId.
     */
    private void removeListeners() {
        this.level2Manager.removeListeners();
        StoredActionManager.getInstance().removeStoredActionListener(this.storedActionController, this.blotterOrderPanel.getRestorableType(), this.uniqueId);
    }

    /**
     * Property names for bean fields and change events; SYMBOL matches the literal that
     * changedData checks.
     */
    public static final class Property {
        public static final String ACCOUNT = "Account";
        public static final String BASKET_ID = "BasketID";
        public static final String BILLING_TYPE = "BillingType";
        public static final String COMMISSION = "Commission";
        public static final String COMMISSION_TYPE = "CommissionType";
        public static final String CUSTOMER = "Customer";
        public static final String DESTINATION = "Destination";
        public static final String DISCRETION_INST = "DiscretionInst";
        public static final String DISCRETION = "Discretion";
        public static final String DISPLAY_QUANTITY = "DisplayQuantity";
        public static final String EXEC_DESTINATION = "ExecDestination";
        public static final String EXEC_INSTRUCTIONS = "ExecInstructions";
        public static final String HANDLING_INSTRUCTION = "HandlingInstruction";
        public static final String INCREMENT = "Increment";
        public static final String LIMIT_PRICE = "LimitPrice";
        public static final String MATURITY_DATE = "MaturityDate";
        public static final String MINIMUM_QUANTITY = "MinimumQuantity";
        public static final String ORDER_QUANTITY = "OrderQuantity";
        public static final String ORDER_TYPE = "OrderType";
        public static final String PEG_OFFSET = "PegOffset";
        public static final String PEG_TYPE = "PegType";
        public static final String POSITION_EFFECT = "PositionEffect";
        public static final String PUT_OR_CALL = "PutOrCall";
        public static final String RULE80A = "Rule80A";
        public static final String SECURITY_TYPE = "SecurityType";
        public static final String SIDE = "Side";
        public static final String STOP_PRICE = "StopPrice";
        public static final String STRATEGY = "Strategy";
        public static final String STRIKE_PRICE = "StrikePrice";
        public static final String SYMBOL = "Symbol";
        public static final String SYMBOLS = "Symbols";
        public static final String TARGET_QUANTITY = "TargetQuantity";
        public static final String TEXT = "Text";
        public static final String TIME_IN_FORCE = "TimeInForce";
        public static final String USER_DEFINED_FIELDS = "UserDefinedFields";
        public static final String UNSOLICITED = "Unsolicited";
        public static final String BUTTONS = "Buttons";
    }

    /**
     * The view action brings the given blotter up in the main frame.
     */
    public static class OrderEntryView implements ViewActionCustomizer {
        public void showViewMenu(IBlotter blotter) {
            MainPTSFrame.getInstance().showBlotter(blotter);
        }
    }

    /**
     * A horizontal box holding a color sample and a modify button; the sample's background is the
     * only store of the chosen color.
     */
    private class ColorSelectPanel extends Box {
        private JPanel samplePanel;
        private JButton modifyButton;

        public ColorSelectPanel() {
            super(0);
            this.initGUI();
        }

        private void initGUI() {
            this.samplePanel = new JPanel();
            this.samplePanel.setPreferredSize(new Dimension(200, 20));
            this.modifyButton = OrderEntryBlotter.settings.createButton("color_select.modify");
            JPanel outerPanel = new JPanel(new BorderLayout());
            outerPanel.add(this.samplePanel, "Center");
            this.add(outerPanel);
            this.add(Box.createHorizontalStrut(6));
            this.add(this.modifyButton);
        }

        /**
         * Listeners go to the modify button, so they fire only on its clicks.
         */
        public void addActionListener(ActionListener al) {
            this.modifyButton.addActionListener(al);
        }

        public Color getSelectedColor() {
            return this.samplePanel.getBackground();
        }

        public void setSelectedColor(Color color) {
            this.samplePanel.setBackground(color);
        }
    }

    /**
     * Editor for the level 1 colors. Both panels start at the blotter's current colors, and each
     * modify button opens a chooser. Apply saves and adopts the chosen colors, restoreDefaults
     * only resets the panels, and cleanUp discards any unapplied choice.
     */
    private class Level1PreferencesEditor implements IPreferencesEditor {
        JLabel fgLabel;
        JLabel bgLabel;
        OrderEntryBlotter.ColorSelectPanel fgColorPanel;
        OrderEntryBlotter.ColorSelectPanel bgColorPanel;
        JPanel prefsPanel;

        Level1PreferencesEditor() {
            this.createGUI();
            this.layoutGUI();
        }

        public boolean isValidInput() {
            return true;
        }

        private void createGUI() {
            this.fgLabel = OrderEntryBlotter.settings.createLabel("foreground_color");
            this.bgLabel = OrderEntryBlotter.settings.createLabel("background_color");
            this.fgColorPanel = OrderEntryBlotter.this.new ColorSelectPanel();
            this.fgColorPanel.setSelectedColor(OrderEntryBlotter.this.level1FgColor);
            this.fgColorPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color current = Level1PreferencesEditor.this.fgColorPanel.getSelectedColor();
                    Color selected = Level1PreferencesEditor.this.showColorChooser();
                    // A cancelled chooser returns null, and choosing the current color changes
                    // nothing.
                    if(selected != null && !selected.equals(current)) {
                        Level1PreferencesEditor.this.fgColorPanel.setSelectedColor(selected);
                    }

                }
            });
            this.bgColorPanel = OrderEntryBlotter.this.new ColorSelectPanel();
            this.bgColorPanel.setSelectedColor(OrderEntryBlotter.this.level1BgColor);
            this.bgColorPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color current = Level1PreferencesEditor.this.bgColorPanel.getSelectedColor();
                    Color selected = Level1PreferencesEditor.this.showColorChooser();
                    if(selected != null && !selected.equals(current)) {
                        Level1PreferencesEditor.this.bgColorPanel.setSelectedColor(selected);
                    }

                }
            });
        }

        private void layoutGUI() {
            JPanel panel = new JPanel();
            panel.add(this.fgLabel);
            panel.add(this.fgColorPanel);
            panel.add(this.bgLabel);
            panel.add(this.bgColorPanel);
            LayoutUtilities.makeCompactGrid(panel, 2);
            this.prefsPanel = new JPanel();
            this.prefsPanel.add(panel, "Center");
        }

        /**
         * Returns the chosen color on OK and null on cancel or close.
         */
        private Color showColorChooser() {
            JColorChooser colorChooser = new JColorChooser();
            int returnValue = MultiMonitorOptionPane.showConfirmDialog(this.prefsPanel, colorChooser, OrderEntryBlotter.resourceBundleUtility.getTitle("color_chooser.dialog"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
            if(returnValue == JOptionPane.OK_OPTION) {
                Color color = colorChooser.getColor();
                return color;
            } else {
                return null;
            }
        }

        /**
         * The map uses the same keys getStoredLevel1Colors reads. The blotter fields are updated
         * even if the save fails, because saveLevel1Colors logs the failure instead of throwing.
         */
        public void applyPreferences() {
            Map level1ColorsMap = new HashMap();
            level1ColorsMap.put(LEVEL1_FGCOLOR_KEY, this.fgColorPanel.getSelectedColor());
            level1ColorsMap.put(LEVEL1_BGCOLOR_KEY, this.bgColorPanel.getSelectedColor());
            OrderEntryBlotter.this.saveLevel1Colors(level1ColorsMap);
            OrderEntryBlotter.this.level1FgColor = this.fgColorPanel.getSelectedColor();
            OrderEntryBlotter.this.level1BgColor = this.bgColorPanel.getSelectedColor();
        }

        /**
         * Only the panels change; the defaults take effect once applyPreferences runs.
         */
        public void restoreDefaults() {
            this.fgColorPanel.setSelectedColor(OrderEntryBlotter.DEFAULTS_LEVEL1_FG_COLOR);
            this.bgColorPanel.setSelectedColor(OrderEntryBlotter.DEFAULTS_LEVEL1_BG_COLOR);
        }

        public Component getEditorGUI() {
            return this.prefsPanel;
        }

        /**
         * Resets the panels to the applied colors, dropping unapplied picks.
         */
        public void cleanUp() {
            this.fgColorPanel.setSelectedColor(OrderEntryBlotter.this.level1FgColor);
            this.bgColorPanel.setSelectedColor(OrderEntryBlotter.this.level1BgColor);
        }
    }

    /**
     * Wraps an order entry blotter as a GUI component. Each constructor applies the default
     * profile, has the profile panel react to the selection, and registers the blotter as unlinked
     * with the main frame's manager. loadData then adds the manager's current custom columns,
     * registerListeners makes the manager the blotter's listener, and unregisterListeners tears it
     * down.
     */
    public static class OrderEntryBlotterComponent extends BlotterComponent {
        public static String GUI_COMPONENT_TYPE_TYPE = "Order Entry Blotter";

        public OrderEntryBlotterComponent() {
            this((GuiComponentPreferences)null);
        }

        public OrderEntryBlotterComponent(GuiComponentPreferences pref) {
            // The superclass creates the blotter from the class, and it is then read back from the
            // blotter field.
            super((short)23, GUI_COMPONENT_TYPE_TYPE, OrderEntryBlotter.class, pref);
            OrderEntryBlotter orderBlotter = (OrderEntryBlotter)this.blotter;
            orderBlotter.blotterOrderPanel.restoreDefaultProfile();
            orderBlotter.blotterOrderPanel.profilePanel.profileSelectionChanged();
            MainPTSFrame.getInstance().getOrderEntryBlotterManager().addUnlinkedBlotter(orderBlotter);
        }

        public OrderEntryBlotterComponent(IBlotter blotter) {
            super((short)23, GUI_COMPONENT_TYPE_TYPE, blotter);
            OrderEntryBlotter orderBlotter = (OrderEntryBlotter)blotter;
            orderBlotter.blotterOrderPanel.restoreDefaultProfile();
            orderBlotter.blotterOrderPanel.profilePanel.profileSelectionChanged();
            MainPTSFrame.getInstance().getOrderEntryBlotterManager().addUnlinkedBlotter(orderBlotter);
        }

        protected void loadData() {
            MainPTSFrame.getInstance().getOrderEntryBlotterManager().addAllCurrentCustomColumns((OrderEntryBlotter)this.blotter);
        }

        protected void registerListeners() {
            ((OrderEntryBlotter)this.blotter).setOrderEntryBlotterListener(MainPTSFrame.getInstance().getOrderEntryBlotterManager());
        }

        protected void unregisterListeners() {
            // Calls the superclass first, then cleanUp (which reports blotterDisposed to the
            // manager), then removes the level 2 and stored-action listeners.
            super.unregisterListeners();
            ((OrderEntryBlotter)this.blotter).cleanUp();
            ((OrderEntryBlotter)this.blotter).removeListeners();
        }

        /**
         * Drops the blotter's symbol registrations before the component closes.
         */
        public void preCloseAction() {
            ((OrderEntryBlotter)this.blotter).unregisterOnClose();
        }
    }
}
