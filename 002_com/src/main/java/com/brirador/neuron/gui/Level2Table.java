/*
 * Shows a level 2 order book for one symbol as two Swing tables, bids on the left and asks on the
 * right, filled by a background UpdateWorker thread. setSymbol queues a Level2Request under
 * LEVEL_2_REQUEST_MONITOR and turns updateQuotes on under UPDATE_QUOTES_MONITOR. On each pass the
 * worker swaps the Level2Provider subscription if the request changed, then copies the provider's
 * bid and ask lists. When the "my order" item is checked it merges in the user's open tickets held
 * by MapExecSym, and it hands the lists to the table models on the event thread. Popup menu items
 * choose the quote sources, and a press on either table fires a Level2TableEvent to registered
 * listeners. Tier colours live in a Level2Bean that is loaded at construction and edited through a
 * PreferenceNode; cleanUp stops the worker and detaches MapExecSym from the ticket store.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.event.Level2TableEvent;
import com.brirador.neuron.gui.event.Level2TableListener;
import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.DefaultOrderedQuoteListImpl;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteListTableModel;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.level2.gui.SimpleColorCellRenderer;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.border.InvertLineBorder;
import com.brirador.ui.event.EventListenerIterator;
import com.brirador.ui.event.PopupTriggerAdapter;
import com.brirador.utils.Level2Provider;
import com.brirador.utils.Log;
import com.brirador.utils.MapFilter;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.Util;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Level2Table
    extends JPanel
{
    public static final String CLASS_NAME = "Level2Table";
    public static final String VERSION = "20071221113751004";

    private static final int LOG_FINE = 0;
    private static final int LOG_INFO = Level.INFO.intValue();
    private static final int LOG_WARNING = Level.WARNING.intValue();
    /**
     * Numeric value of the current Log level. Each isLog* check enables its category when this
     * value is at or below its threshold; the ...Not forms need it to be strictly below.
     */
    private static int getLogLevelInt() {
        return Log.getLogLevel().intValue();
    }
    protected static boolean isLogFine() {
        return getLogLevelInt() <= LOG_FINE;
    }
    protected static boolean isLogFineNot() {
        return getLogLevelInt() < LOG_FINE;
    }
    protected static boolean isLogDebug() {
        return getLogLevelInt() <= 1;
    }
    protected static boolean isLogDebugNot() {
        return getLogLevelInt() < 1;
    }
    protected static boolean isLogInfo() {
        return getLogLevelInt() <= LOG_INFO;
    }
    protected static boolean isLogNotice() {
        return getLogLevelInt() <= 803;
    }
    protected static boolean isLogWarning() {
        return getLogLevelInt() <= LOG_WARNING;
    }
    protected static boolean isLogError() {
        return getLogLevelInt() <= 905;
    }

    static {
        // Runs once when the class loads, and only writes VERSION when debug logging is enabled at
        // that moment.
        if (isLogDebug()) {
            Log.info(CLASS_NAME, "static", "VERSION={0}", new String[] { VERSION });
        }
    }

    /**
     * Factory for the buttons and menu items below, whose labels are looked up by key, for example
     * "modify_background" or "level_2".
     */
    private final static ComponentSettings settings = ComponentSettings
            .getInstance("level2table");
    /**
     * Formats the "tier" message that TierBean.toString uses as each list entry's label.
     */
    private final static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility
            .getInstance("level2table");

    /**
     * Identifier of this panel's preferences page; displayOptionsListener opens the preferences
     * dialog on the node built with it.
     */
    private static final String preferencesID = "Level 2 Display Options";

    /**
     * Colour settings for the tiers and for the user's own orders. The constructor loads it before
     * it builds Level2Properties, because building the tier list reads from it.
     */
    private Level2Bean level2Bean;
    /**
     * Preferences editor listing one entry per colour tier: entry 0 is the user's own orders and
     * each later entry i maps to bean array index i-1. Edits change only the TierBeans in
     * tierListModel. applyPreferences copies them into level2Bean, and cleanUp discards them by
     * reloading from level2Bean.
     */
    private class Level2Properties
        implements ActionListener,
        IPreferencesEditor
    {
        private static final String TIER_ID_STAR = "*";
        private static final String TIER_ID_MY_ORDER = "My Order";
        private JList tierJList;
        private SimpleComboBoxModel tierListModel;
        private JButton modifyBgButton;
        private JButton modifyFgButton;
        private JPanel editorPanel = new JPanel();
        public Level2Properties()
        {
            buildGUI();
        }
        /**
         * Routes both colour buttons through one listener, choosing the action by which button
         * raised the event.
         */
        @Override
		public void actionPerformed(ActionEvent ae)
        {
            Object source = ae.getSource();
            if (source == modifyBgButton)
            {
                modifyBackground();
            }
            else if (source == modifyFgButton)
            {
                modifyForeground();
            }
        }
        @Override
		public void applyPreferences()
        {
        	// Copies the edited colours into the shared bean, saves the bean as the user's
        	// "gui.preferences" object, then pushes the same colours into both tables' renderers.
        	// The save is queued on the event thread, and a failure there is only logged, so the
        	// renderers still take the new colours.
        	level2Bean.setLevel2BackgroundColors(getBackgroundColors());
        	level2Bean.setLevel2ForegroundColors(getForegroundColors());
        	level2Bean.setLevel2MyBackgroundColor(getMyBackgroundColor());
        	level2Bean.setLevel2MyForegroundColor(getMyForegroundColor());
    		//write the Level2Bean out to the db
    		final String userID = ZConnection.getInstance().getUserProfile().getUserId();
    		final IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();
    		SwingUtilities.invokeLater(new Runnable() {
    			@Override
				public void run() {
    				try {
    					configUtil.saveObject(userID, "gui.preferences", getDBSaveName(),level2Bean);
    				} catch (Exception e) {
    					Log.logException(5, "Unable to save Level2 Preferences", e);
    				}
    			}
    		});
        	
            // The casts rely on createTable having installed a SimpleColorCellRenderer as each
            // table's default renderer.
            SimpleColorCellRenderer bidRenderer = (SimpleColorCellRenderer) bidTable
                    .getDefaultRenderer(Object.class);
            SimpleColorCellRenderer askRenderer = (SimpleColorCellRenderer) askTable
                    .getDefaultRenderer(Object.class);
            bidRenderer.setL2MyBackgroundColor(getMyBackgroundColor());
            askRenderer.setL2MyBackgroundColor(getMyBackgroundColor());
            bidRenderer.setL2MyForegroundColor(getMyForegroundColor());
            askRenderer.setL2MyForegroundColor(getMyForegroundColor());
            bidRenderer.setLevel2BackgroundColors(getBackgroundColors());
            bidRenderer.setLevel2ForegroundColors(getForegroundColors());
            askRenderer.setLevel2BackgroundColors(getBackgroundColors());
            askRenderer.setLevel2ForegroundColors(getForegroundColors());
        }
        /**
         * Selecting index 0 up front means the colour buttons act on the "My Order" entry until
         * the user picks another.
         */
        private void buildGUI()
        {
            tierListModel = new SimpleComboBoxModel(buildTierBeans());
            tierJList = new JList(tierListModel);
            tierJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tierJList.setCellRenderer(new TierRenderer());
            tierJList.setSelectedIndex(0);
            modifyBgButton = settings.createButton("modify_background");
            modifyBgButton.addActionListener(this);
            modifyFgButton = settings.createButton("modify_foreground");
            modifyFgButton.addActionListener(this);
            JPanel buttonPanel = new JPanel(new SpringLayout());
            buttonPanel.add(modifyBgButton);
            buttonPanel.add(modifyFgButton);
            LayoutUtilities.makeCompactGrid(buttonPanel, /* rows */1);
            editorPanel.add(tierJList);
            editorPanel.add(buttonPanel);
        }
        private List buildTierBeans()
        {
            // Builds tierCount + 1 entries: "My Order", numbered tiers 1 to tierCount-1, and a
            // final "*" tier. For tierCount 3 the list is My Order, 1, 2 and *, reading bean
            // colour indexes 0, 1 and 2 for the last three.
            int tierCount = level2Bean.getLevel2TierCount();
            ArrayList beanList = new ArrayList();
            TierBean bean;
            Color bgColor;
            Color fgColor;
            /* My Order */
            {
                Color myBgColor = level2Bean.getLevel2MyBackgroundColor();
                Color myFgColor = level2Bean.getLevel2MyForegroundColor();
                bean = new TierBean(TIER_ID_MY_ORDER, myFgColor, myBgColor);
                beanList.add(bean);
            }
            /* and the rest */
            for (int tierIndex = 1; tierIndex < tierCount; tierIndex++) {
                String id = Integer.toString(tierIndex);
                // adjust the index to access the arrays
                bgColor = level2Bean.getLevel2BackgroundColor(tierIndex - 1);
                fgColor = level2Bean.getLevel2ForegroundColor(tierIndex - 1);
                bean = new TierBean(id, fgColor, bgColor);
                beanList.add(bean);
            }
            bgColor = level2Bean.getLevel2BackgroundColor(tierCount - 1);
            fgColor = level2Bean.getLevel2ForegroundColor(tierCount - 1);
            bean = new TierBean(TIER_ID_STAR, fgColor, bgColor);
            beanList.add(bean);
            return beanList;
        }
        @Override
		public void cleanUp()
        {
            // Entry 0 is reset from the my-order colours, and every later entry i from bean index
            // i-1, mirroring the layout made in buildTierBeans.
            int modelSize = tierListModel.getSize();
            // Reverts the list to the colours held by level2Bean, discarding edits that were not
            // applied.
            TierBean bean = (TierBean) tierListModel.getElementAt(0);
            bean.setBackgroundColor(level2Bean
                    .getLevel2MyBackgroundColor());
            bean.setForegroundColor(level2Bean
                    .getLevel2MyForegroundColor());
            tierListModel.replaceElementAt(bean, 0);
            for (int i = 1; i < modelSize; i++)
            {
                bean = (TierBean) tierListModel.getElementAt(i);
                bean.setBackgroundColor(level2Bean
                        .getLevel2BackgroundColor(i - 1));
                bean.setForegroundColor(level2Bean
                        .getLevel2ForegroundColor(i - 1));
                tierListModel.replaceElementAt(bean, i);
            }
        }
        public Color[] getBackgroundColors()
        {
            // Drops entry 0, so the array has one slot per bean tier. With four entries (My Order,
            // 1, 2, *) it returns three colours, from entries 1, 2 and 3.
            int modelSize = tierListModel.getSize();
            Color[] colors = new Color[modelSize - 1];
            for (int i = 1; i < modelSize; i++)
            {
                TierBean bean = (TierBean) tierListModel.getElementAt(i);
                colors[i - 1] = bean.getBackgroundColor();
            }
            return colors;
        }
        @Override
		public Component getEditorGUI()
        {
            return editorPanel;
        }
        public Color[] getForegroundColors()
        {
            // Same layout as getBackgroundColors: entry i of the list goes to slot i-1.
            int modelSize = tierListModel.getSize();
            Color[] colors = new Color[modelSize - 1];
            for (int i = 1; i < modelSize; i++)
            {
                TierBean bean = (TierBean) tierListModel.getElementAt(i);
                colors[i - 1] = bean.getForegroundColor();
            }
            return colors;
        }
        public Color getMyBackgroundColor()
        {
            // Entry 0 always holds the my-order colours, as built by buildTierBeans.
            TierBean bean = (TierBean) tierListModel.getElementAt(0);
            return bean.getBackgroundColor();
        }
        public Color getMyForegroundColor()
        {
            TierBean bean = (TierBean) tierListModel.getElementAt(0);
            return bean.getForegroundColor();
        }
        @Override
		public boolean isValidInput()
        {
            return true;
        }
        private void modifyBackground()
        {
            // Nothing is selected when the index is -1, and the button then does nothing.
            int selectedIndex = tierJList.getSelectedIndex();
            if (selectedIndex == -1)
            {
                return;
            }
            TierBean selectedTierBean = (TierBean) tierListModel
                    .getElementAt(selectedIndex);
            Color selectedColor = JColorChooser.showDialog(editorPanel,
                    "Color", selectedTierBean.getBackgroundColor());
            // JColorChooser.showDialog returns null when the user cancels, so the tier keeps its
            // colour.
            if (selectedColor != null)
            {
                selectedTierBean.setBackgroundColor(selectedColor);
                // The mutated bean is written back through replaceElementAt, the model's route for
                // updating an entry in place.
                tierListModel.replaceElementAt(selectedTierBean, selectedIndex);
            }
        }
        private void modifyForeground()
        {
            int selectedIndex = tierJList.getSelectedIndex();
            if (selectedIndex == -1)
            {
                return;
            }
            TierBean selectedTierBean = (TierBean) tierListModel
                    .getElementAt(selectedIndex);
            Color selectedColor = JColorChooser.showDialog(editorPanel,
                    "Color", selectedTierBean.getForegroundColor());
            if (selectedColor != null)
            {
                selectedTierBean.setForegroundColor(selectedColor);
                tierListModel.replaceElementAt(selectedTierBean, selectedIndex);
            }
        }
        /**
         * Replaces every entry's colours with the bean's defaults; this affects only the editor
         * list until applyPreferences runs.
         */
        private void resetTiers() {
            TierBean bean;
            int modelSize = tierListModel.getSize();
            // first the my order
            Color bgColor;
            Color fgColor;
            bean = (TierBean) tierListModel.getElementAt(0);
            // Defaults come from Level2Bean here.
            bgColor = level2Bean.getDefaultLevel2MyBackgroundColor();
            fgColor = level2Bean.getDefaultLevel2MyForegroundColor();
            bean.setBackgroundColor(bgColor);
            bean.setForegroundColor(fgColor);
            // now the rest
            for (int modelIndex = 1; modelIndex < modelSize; modelIndex++)
            {
                bean = (TierBean) tierListModel.getElementAt(modelIndex);
                bgColor = level2Bean.getDefaultLevel2BackgroundColor(modelIndex - 1);
                fgColor = level2Bean.getDefaultLevel2ForegroundColor(modelIndex - 1);
                bean.setBackgroundColor(bgColor);
                bean.setForegroundColor(fgColor);
                tierListModel.replaceElementAt(bean, modelIndex);
            }
        }
        @Override
		public void restoreDefaults()
        {
            // Delegates to resetTiers, which changes only the edited list, not level2Bean.
            resetTiers();
        }
    }
    /**
     * Subscription key made of a symbol and a bitmask of quote sources, where 2 is level 2, 4 is
     * the NYSE open book and 1 is regional exchanges. UpdateWorker compares a new request with the
     * previous one to decide whether to resubscribe.
     */
    private class Level2Request
    {
        private String symbol;
        private int symParams;
        public Level2Request(String symbol, int symParams)
        {
            this.symbol = symbol;
            this.symParams = symParams;
        }
        @Override
		public boolean equals(Object obj)
        {
            if (!(obj instanceof Level2Request))
            {
                return false;
            }
            Level2Request that = (Level2Request) obj;
            return (this.symParams == that.symParams)
                    && Util.eq(this.symbol, that.symbol);
        }
        public String getSymbol()
        {
            return symbol;
        }
        public int getSymParams()
        {
            return symParams;
        }
    }
    /**
     * Keeps the user's open tickets for the current symbol, split by side into maps keyed by
     * ticket ID. It listens to the ticket store from construction until stop(). Listener callbacks
     * change the maps while UpdateWorker iterates them in updateList, which is why the maps are
     * ConcurrentHashMaps.
     */
    private static class MapExecSym
    implements TicketCollectionListener
    {
        private String fSymbol;
        private Map<String,Ticket> fBuyTickets;
        private Map<String,Ticket> fSellTickets;
        public MapExecSym()
        {
            super();
            // Registers as a listener at once; the owner must call stop() to remove it.
            getTicketCollection().addListener( this );
        }
        private void addTicket(Ticket pTicket)
        {
            // Store events can carry tickets of any symbol or state, so only open orders for the
            // current symbol are kept.
            if (checkTicket(pTicket)) {
                addTicketNoCheck(pTicket);
            }
        }
        private void addTicketNoCheck(Ticket pTicket)
        {
            getMap(pTicket).put(pTicket.getID(), pTicket);
        }
        private boolean checkTicket(Ticket pTicket)
        {
            // A ticket matches only if its symbol equals the current one and it is still an open
            // order. While no symbol is set, a ticket with a non-null symbol never matches.
            return pTicket.getSymbol().equals( getSymbol() ) && pTicket.isOpenOrder();
        }
        public Map<String,Ticket> getBuyTickets()
        {
            Map map;
            // Created lazily, so setSymbol can reset a side by setting it to null and the next
            // call starts an empty map.
            if( ( fBuyTickets == null ) )
            {
            	map = new ConcurrentHashMap<String,Ticket>();
            	fBuyTickets = map;
            }
            else
            {
            	map = fBuyTickets;
            }
            return map;
        }
        private Map<String,Ticket> getMap(Ticket pTicket) {
            // Buy tickets go to the buy map; every other side goes to the sell map.
            return ZOrder.isBuy(pTicket.getSide())
            ? getBuyTickets()
                    : getSellTickets();
        }
        public Map<String,Ticket> getSellTickets()
        {
            Map map;
            if( ( fSellTickets == null ) )
            {
            	map = new ConcurrentHashMap<String,Ticket>();
            	fSellTickets = map;
            }
            else
            {
            	map = fSellTickets;
            }
            return map;
        }
        public String getSymbol() {
            return fSymbol;
        }
        private TicketCollection getTicketCollection()
        {
            return ZConnection.getTicketStore();
        }
        /**
         * A ticket update that no longer matches, for example one that is no longer open, is
         * dropped from its side's map. Only removal happens here; a ticket that still matches
         * keeps its existing entry.
         */
        @Override
        public void messagedBound(final TicketCollectionEvent pTicketCollectionEvent)
        {
            String lFunctionName = "messagedBound(TicketCollectionEvent)";
            if ( isLogFineNot() ) {
                Log.debug(CLASS_NAME, lFunctionName, ">");
            }
            if ( isLogFine() ) {
                Log.debug(CLASS_NAME, lFunctionName, "[pTicketCollectionEvent]={0}",
                        new List[] { Arrays.asList(new Object[] { pTicketCollectionEvent }) });
            }
            try
            {
                final Ticket lTicket = pTicketCollectionEvent.getTicket();
                if (!checkTicket(lTicket)) {
                    removeTicket( lTicket );
                }
            }
            catch (RuntimeException ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                // Failures are logged at warning level and rethrown unchanged to the ticket store
                // that called the listener.
                throw ex;
            }
            catch (Error ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                throw ex;
            }
            finally {
                if ( isLogFineNot() ) {
                    Log.debug(CLASS_NAME, lFunctionName, "<");
                }
            }
        }

        private void removeTicket(Ticket pTicket)
        {
            getMap(pTicket).remove(pTicket.getID());
        }
        public void setBuyTickets(Map<String,Ticket> pMapStringTicket)
        {
            fBuyTickets = pMapStringTicket;
        }
        public void setSellTickets(Map<String,Ticket> pMapStringTicket)
        {
            fSellTickets = pMapStringTicket;
        }
        public void setSymbol(String pString)
        {
            String lFunctionName = "setSymbol(String)";
            if ( isLogDebugNot() ) {
                Log.debug(CLASS_NAME, lFunctionName, ">");
            }
            if ( isLogDebug() ) {
                Log.debug(CLASS_NAME, lFunctionName, "[pString]={0}",
                        new List[] { Arrays.asList(new Object[] { pString }) });
            }
            try
            {
                // Sets the symbol first, because checkTicket in the filter below compares against
                // it. Then it empties both maps and reseeds them from a filtered snapshot of the
                // ticket store. addTicketNoCheck is enough there because the filter has already
                // applied checkTicket.
                fSymbol = pString;
                setBuyTickets(null);
                setSellTickets(null);
                for (final Object lObject : AbstractConnection.getTicketStore()
                        .filter(new MapFilter() {
                    @Override
                    public boolean accept(final Object pObject)
                    {
                        return checkTicket((Ticket) pObject);
                    }
                }).values())
                {
                    addTicketNoCheck((Ticket) lObject);
                }
            }
            catch (RuntimeException ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                throw ex;
            }
            catch (Error ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                throw ex;
            }
            finally {
                if ( isLogDebugNot() ) {
                    Log.debug(CLASS_NAME, lFunctionName, "<");
                }
            }
        }

        public void stop()
        {
            // Detaches from the ticket store; the maps keep their last contents.
            getTicketCollection().removeListener(this);
        }

        @Override
        public void ticketAdded(TicketCollectionEvent pTicketCollectionEvent)
        {
            addTicket(pTicketCollectionEvent.getTicket());
        }
        @Override
        public void ticketListAdded(TicketCollectionEvent pTicketCollectionEvent)
        {
            // Each ticket in a batch is filtered one by one, just as in ticketAdded.
            for (final Object lObject : pTicketCollectionEvent.getTicketList())
            {
                addTicket((Ticket)lObject);
            }
        }

        @Override
        public void ticketListRemoved(TicketCollectionEvent pTicketCollectionEvent)
        {
            // Removal needs no check: removing an ID that is not in the map leaves the map
            // unchanged.
            for (final Object lObject : pTicketCollectionEvent.getTicketList())
            {
                removeTicket((Ticket)lObject);
            }
        }
        @Override
        public void ticketRemoved(TicketCollectionEvent pTicketCollectionEvent)
        {
            removeTicket(pTicketCollectionEvent.getTicket());
        }
        @Override
        public String toString()
        {
            return new ToStringBuilder(this)
            .append("symbol", fSymbol)
            .append("buyTickets", fBuyTickets)
            .append("sellTickets", fSellTickets)
            .toString();
        }

        /**
         * validate the price & returns the ask or bid price if necessary.
         */
        private double validatePrice(double price, boolean bid, double askPrice, double bidPrice) {
            // Only negative prices are changed; zero passes through. Unless the property allows
            // them, a negative bid takes the ask price and a negative ask takes the bid price. For
            // example, a bid at -1 with askPrice 10.05 becomes 10.05.
            if (price < 0) {
                if (PropertyFile.getInstance().allowZeroNegativePrice()) {
                    return price;
                }
                if (bid) {
                    return askPrice;
                }
                return bidPrice;
            }
            return price;
        }

        /**
         * Updates the supplied list with orders from the current order
         * cache.
         */
        public DefaultOrderedQuoteListImpl updateList(DefaultOrderedQuoteListImpl pDefaultOrderedQuoteListImpl, int pint)
        {
            // Adds one quote per open ticket on the requested side into the given list and returns
            // that same list. Each quote is keyed by ticket ID and labelled senderSubID:clOrdID,
            // with ".mkt" added for order type "1" and ".peg" for type "P". Sender "AB", order
            // "42" and type "1" give "AB:42.mkt". The extra map flags the quote as MyOrder and
            // carries the Ticket itself.
            String lFunctionName = "updateList(DefaultOrderedQuoteListImpl, int)";
            DefaultOrderedQuoteListImpl ret = pDefaultOrderedQuoteListImpl;
            if ( isLogFineNot() ) {
                Log.debug(CLASS_NAME, lFunctionName, ">");
            }
            if ( isLogFine() ) {
                Log.debug(CLASS_NAME, lFunctionName, "[pDefaultOrderedQuoteListImpl, pint]={0}",
                        new List[] { Arrays.asList(new Object[] { pDefaultOrderedQuoteListImpl, Integer.valueOf(pint) }) });
            }
            try
            {

                // Any type code other than Level2Quote.BID is treated as the sell side.
                final boolean lBidFlag = (pint == Level2Quote.BID);
                for (final Ticket lTicket : (lBidFlag
                        ? getBuyTickets()
                                : getSellTickets()
                ).values())
                {
                    HashMap<String, Object> lHashMap = new HashMap<String, Object>();
                    lHashMap.put("MyOrder", Boolean.TRUE);
                    lHashMap.put("Ticket", lTicket);

                    double lPrice = lTicket.getOrderPrice();
                    final ZOrder lZOrder = lTicket.getOrder();
                    boolean lMarketFlag;
                    lMarketFlag = "1".equals( lTicket.getOrdType() );
                    // Leaves shares are cast to int for the quote size, and the price goes through
                    // validatePrice using the order's current bid and ask.
                    ret.updateQuote(
                            lTicket.getID()
                            , lTicket.getSenderSubID() +":"+lTicket.getClOrdID()
                            + ((lMarketFlag || "P".equals(lTicket.getOrdType())) ? "." + (lMarketFlag ? "mkt" : "peg") : "")
                            , lTicket.getSymbol()
                            , validatePrice(lPrice, lBidFlag, lZOrder.AskPx, lZOrder.BidPx)
                            , (int) lTicket.getLeavesShares()
                            , lHashMap
                    );
                }
            }
            catch (RuntimeException ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                throw ex;
            }
            catch (Error ex)
            {
                if ( isLogWarning() ) {
                    Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] {
                            ex.getClass(), ex.getMessage()});
                }
                throw ex;
            }
            finally {
                if ( isLogFine() ) {
                    Log.debug(CLASS_NAME, lFunctionName, "ret={0}", new Object[] {ret});
                }
                if ( isLogFineNot() ) {
                    Log.debug(CLASS_NAME, lFunctionName, "<");
                }
            }
            return ret;
        }
    }
    /**
     * Opens this panel's option menu wherever the platform's popup trigger gesture happens.
     */
    private class PopupListener extends PopupTriggerAdapter
    {
        @Override
        public void popupTriggered(MouseEvent me) {
            displayPopup(me);
        }
    }
    /**
     * A mouse press on either table reports a selection change for that table's side, ASK or BID.
     */
    private class TableMouseListener extends MouseAdapter
    {
        private int l2QuoteType;
        public TableMouseListener(int l2QuoteType)
        {
            this.l2QuoteType = l2QuoteType;
        }
        @Override
		public void mousePressed(MouseEvent me) {
            fireSelectionChanged(l2QuoteType);
        }
    }
    /**
     * Mutable colour pair for one tier in the preferences list. The editor changes it in place and
     * then writes it back to the model.
     */
    private class TierBean
    {
        private Color bgColor;
        private Color fgColor;
        private String id;
        public TierBean(String tierID, Color fgColor, Color bgColor)
        {
            this.id = tierID;
            this.fgColor = fgColor;
            this.bgColor = bgColor;
        }
        public Color getBackgroundColor()
        {
            return bgColor;
        }
        public Color getForegroundColor()
        {
            return fgColor;
        }
        public String getID()
        {
            return id;
        }
        public void setBackgroundColor(Color color)
        {
            bgColor = color;
        }
        public void setForegroundColor(Color color)
        {
            fgColor = color;
        }
        @Override
        public String toString()
        {
            // The label shown in the list is the localised "tier" message with the tier's ID
            // filled in, such as "My Order", "2" or "*".
            return resourceBundleUtility.getMessage("tier",
                    new String[] { getID() });
        }
    }
    /**
     * Paints each list entry in its own tier colours, so the list doubles as a preview. Selection
     * is shown with an inverted border rather than selection colours, which would hide the
     * previewed colours.
     */
    private static class TierRenderer extends DefaultListCellRenderer
    {
        private static final Border SELECTED_BORDER = new InvertLineBorder(2);

        private static final Border UNSELECTED_BORDER = BorderFactory
                .createEmptyBorder(2, 2, 2, 2);
        public TierRenderer()
        {
        }

        @Override
		public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            // Any value that is not a TierBean falls back to the standard list rendering.
            if (!(value instanceof TierBean))
            {
                return super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
            }
            TierBean tierBean = (TierBean) value;
            setComponentOrientation(list.getComponentOrientation());
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setText(tierBean.toString());
            setBackground(tierBean.getBackgroundColor());
            setForeground(tierBean.getForegroundColor());
            setBorder(isSelected ? SELECTED_BORDER : UNSELECTED_BORDER);
            return this;
        }
    }
    /**
     * Background loop that keeps both tables in step with the subscribed symbol. It parks while
     * updateQuotes is false, makes at most one pass every 500 ms while it is true, and exits once
     * stopThread is set.
     */
    private class UpdateWorker
    implements Runnable
    {
        public UpdateWorker()
        {
        }
        public OrderedQuoteList copyQuoteList(OrderedQuoteList list, int typeCode)
        {
            // Asks are sorted with ascending prices and bids with descending prices, via the
            // PriceComparator flag.
            boolean ascendingOrder = (typeCode == Level2Quote.ASK);
            Comparator priceComp = new PriceComparator(ascendingOrder);
            // Works on a fresh sorted copy, so merging the user's orders and computing colours
            // never change the provider's book.
            DefaultOrderedQuoteListImpl newQuoteList = new DefaultOrderedQuoteListImpl(
                    priceComp, typeCode);
            Level2Quote[] l2QuoteArray = list.toArray();
            int l2Count = l2QuoteArray.length;
        for (int i = 0; i < l2Count; i++)
        {
            Level2Quote l2Quote = l2QuoteArray[i];
            newQuoteList.updateQuote(l2Quote);
        }
        return newQuoteList;
        }
        @Override
		public void run()
        {
            while (!stopThread)
            {
                synchronized (UPDATE_QUOTES_MONITOR)
                {
                    // Both flags are guarded by UPDATE_QUOTES_MONITOR, and setUpdateQuotes and
                    // cleanUp call notifyAll on it. An interrupt is ignored and the wait condition
                    // is simply checked again.
                    while (!updateQuotes && !stopThread)
                    {
                        try {
                            UPDATE_QUOTES_MONITOR.wait();
                        }
                        catch (InterruptedException ie)
                        {
                        }
                    }
                }
                try
                {
                    Level2Request newRequest;
                    Level2Request prevRequest;
                    // Takes the pending request, if any, and records it as previous, so each
                    // request is handled only once. getSymbol and addLevel2Request read
                    // previousLevel2Request after this point.
                    synchronized (LEVEL_2_REQUEST_MONITOR)
                    {
                        newRequest = level2Request;
                        prevRequest = previousLevel2Request;
                        if (newRequest != null)
                        {
                            previousLevel2Request = level2Request;
                            level2Request = null;
                        }
                    }
                    // Resubscribes only when the request really changed: the old symbol and
                    // sources are unregistered before the new ones are registered. The provider is
                    // created on first use here.
                    if ((newRequest != null) && !newRequest.equals(prevRequest))
                    {
                        if (level2Provider == null)
                        {
                            level2Provider = new Level2Provider();
                        }
                        if (prevRequest != null)
                        {
                            level2Provider.unregister(new String[] { prevRequest
                                    .getSymbol() }, prevRequest.getSymParams());
                        }
                        level2Provider.register(new String[] { newRequest
                                .getSymbol() }, newRequest.getSymParams());
                    }
                    String symbol = null;
                    int symParams = 0;
                    // With no new request, the pass refreshes the current subscription. When
                    // setSymbol has cleared both fields, symbol stays null and the tables are left
                    // as they are.
                    if (newRequest != null)
                    {
                        symbol = newRequest.getSymbol();
                        symParams = newRequest.getSymParams();
                    }
                    else if (prevRequest != null)
                    {
                        symbol = prevRequest.getSymbol();
                        symParams = prevRequest.getSymParams();
                    }
                    if (symbol != null)
                    {
                        OrderedQuoteBook quoteBook = level2Provider
                                .getQuoteBook(symbol, symParams);
                        // With no book for the symbol, both tables get the same empty list.
                        if (quoteBook != null)
                        {
                            OrderedQuoteList askQuoteList = quoteBook.getAskList();
                            OrderedQuoteList bidQuoteList = quoteBook.getBidList();
                            askQuoteList.refreshData();
                            bidQuoteList.refreshData();
                            askQuoteList = copyQuoteList(askQuoteList,
                                    Level2Quote.ASK);
                            bidQuoteList = copyQuoteList(bidQuoteList,
                                    Level2Quote.BID);
                            // The check-box is read on every pass, so toggling "my order" takes
                            // effect on the next refresh.
                            if (getMyOrder().isSelected())
                            {
                                // The casts hold because copyQuoteList always returns a
                                // DefaultOrderedQuoteListImpl.
                                askQuoteList = mapExec.updateList(
                                        (DefaultOrderedQuoteListImpl) askQuoteList, Level2Quote.ASK);
                                bidQuoteList = mapExec.updateList(
                                        (DefaultOrderedQuoteListImpl) bidQuoteList, Level2Quote.BID);
                            }
                            // Colour tiers are worked out after the merge, so the user's own
                            // orders take part in tier colouring.
                            askQuoteList.determineColorIndexes();
                            bidQuoteList.determineColorIndexes();
                            updateTableModels(askQuoteList, bidQuoteList);
                        }
                        else
                        {
                            OrderedQuoteList askQuoteList = new DefaultOrderedQuoteListImpl(
                                    null, 0);
                            updateTableModels(askQuoteList, askQuoteList);
                        }
                    }
                }
                catch (Throwable e)
                {
                    Log.logException(5, e);
                }
                try
                {
                    // The fixed pause sets the refresh rate to at most about twice a second.
                    Thread.sleep(500);
                }
                catch (InterruptedException ie)
                {
                }
            }
            try
            {
                // On exit, drops the last subscription so the provider stops feeding a panel that
                // is gone.
                Level2Request prevRequest = previousLevel2Request;
                if (prevRequest != null)
                {
                    level2Provider.unregister(new String[] { prevRequest
                            .getSymbol() }, prevRequest.getSymParams());
                }
            }
            catch (Exception e)
            {
                Log.error(this.getClass().getName(), "run() -- UpdateWorker", e);
            }
        }
    }

    private JTable createTable()
    {
        // No cell spacing or grid lines, so the renderer's tier colours form solid rows. The
        // SimpleColorCellRenderer installed here is what applyPreferences and setSymbol later cast
        // back.
        JTable table = new JTable();
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setShowGrid(false);
        table.setPreferredScrollableViewportSize(new Dimension(250, 200));
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setCellSelectionEnabled(true);
        TableCellRenderer tcr = new SimpleColorCellRenderer(this);
        table.setDefaultRenderer(Object.class, tcr);
        return table;
    }

    /**
     * One reusable iterator over this component's listenerList, reset before each dispatch in
     * getLevel2TableListenerIterator.
     */
    private final EventListenerIterator l2ListenerIter = new EventListenerIterator(Level2TableListener.class);
    private JTable askTable;
    private JTable bidTable;
    private JScrollPane askScrollPane;
    private JScrollPane bidScrollPane;
    private OrderedQuoteListTableModel askTableModel;
    private OrderedQuoteListTableModel bidTableModel;
    /**
     * Created last in the constructor; setSymbol and the worker's merge both use it.
     */
    private MapExecSym mapExec = null;
    private OnScreenPopupMenu popupMenu;
    private JMenuItem displayOptionsMenuItem;
    private JMenuItem replaceOrderItem;
    private JCheckBoxMenuItem myOrder;
    private JCheckBoxMenuItem level2MenuItem;
    private JCheckBoxMenuItem nyseOpenBookMenuItem;
    private JCheckBoxMenuItem regionalMenuItem;
    /**
     * Guards level2Request and previousLevel2Request, which the event thread and the worker both
     * touch.
     */
    private final Object LEVEL_2_REQUEST_MONITOR = new Object();
    /**
     * Guards updateQuotes and stopThread; the worker waits on it and setters notify it.
     */
    private final Object UPDATE_QUOTES_MONITOR = new Object();
    private boolean updateQuotes = false;
    private Level2Provider level2Provider;
    /**
     * Request queued by the event thread and not yet consumed by the worker; it becomes null once
     * taken.
     */
    private Level2Request level2Request;
    /**
     * Request the worker most recently took over, which is the active subscription. setSymbol
     * clears it when the symbol is removed.
     */
    private Level2Request previousLevel2Request;
    private PreferenceNode level2TablePreferenceNode;
    private boolean stopThread = false;
    /**
     * Appended to the saved preference name, so several tables can keep separate colours.
     */
    private Object uniqId ;
    public Level2Table()
    {
    	this(null);
    }
    public Level2Table(Object uniqId)
    {
    	// Order matters: the bean must be loaded before Level2Properties reads it. The worker
    	// started in initLevel2Adapter stays parked until setUpdateQuotes(true), which setSymbol
    	// calls only after mapExec.setSymbol, so the tables, menus and mapExec all exist by the
    	// time it runs a pass.
    	this.uniqId = uniqId;
    	loadLevel2Preferences();
        level2TablePreferenceNode = new PreferenceNode(preferencesID,new Level2Properties());
        initLevel2Adapter();
        createGUI();
        createPopupMenus();
        layoutGUI();
        registerListeners();
        {
            mapExec = new MapExecSym();
        }
    }
    
    /**
     * load the Level2Bean from the database
     */
    private void loadLevel2Preferences() {
		// Loads the saved bean for this user and save name. If nothing is stored, a new bean takes
		// TableColorChooser's colours for tiers 0 to tierCount-1. If loading throws, a bare new
		// Level2Bean is used without copying those colours.
		final String userID = ZConnection.getInstance().getUserProfile().getUserId();
		final IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();
    	try {
			level2Bean = (Level2Bean) configUtil.loadObject(userID, "gui.preferences", getDBSaveName());
			if (level2Bean == null){
				level2Bean = new Level2Bean();
				List l2_fg_color_list = new ArrayList();
				List l2_bg_color_list = new ArrayList();
		        int tierCount = TableColorChooser.getLevel2TierCount();
		        for (int tierIndex = 0; tierIndex < tierCount; tierIndex++) {
		            // the tier index accesses the arrays directly
		        	Color bgColor = TableColorChooser.getLevel2BackgroundColor(tierIndex);
		        	Color fgColor = TableColorChooser.getLevel2ForegroundColor(tierIndex);
		        	l2_bg_color_list.add(bgColor);
		        	l2_fg_color_list.add(fgColor);
		        }
		    	level2Bean.setLevel2BackgroundColors((Color[]) l2_bg_color_list.toArray(new Color[0]));
		    	level2Bean.setLevel2ForegroundColors((Color[]) l2_fg_color_list.toArray(new Color[0]));
			}
		} catch (Exception e) {
			level2Bean = new Level2Bean();
			Log.info(this.getClass().getName(), "loadLevel2Preferences", "Couldn't load level2 preferences. Using defaults.",e);
		}
    }
	public Level2Bean getLevel2Bean()
    {
        return level2Bean;
    }
    // this method should only be called by EDT
    private void addLevel2Request()
    {
        // The first column header names the active source; level 2 wins over the open book, and
        // the open book over regional.
        String id = null;
        if (level2MenuItem.isSelected())
        {
            id = "Level2 ID";
        }
        else if (nyseOpenBookMenuItem.isSelected())
        {
            id = "OpenBook ID";
        }
        else
        {
            id = "Regional ID";
        }
        askTable.getColumnModel().getColumn(0).setHeaderValue(id);
        bidTable.getColumnModel().getColumn(0).setHeaderValue(id);
        synchronized (LEVEL_2_REQUEST_MONITOR)
        {
            // With no active symbol only the header changes; the source choice is picked up by the
            // next setSymbol.
            if (previousLevel2Request == null)
            {
                return;
            }
            // The bitmask is the same as in setSymbol: level 2 and regional gives 2|1 = 3, and the
            // open book and regional gives 4|1 = 5.
            int params = 0;
            params |= (level2MenuItem.isSelected() ? 2 : 0);
            params |= (nyseOpenBookMenuItem.isSelected() ? 4
                    : 0);
            params |= (regionalMenuItem.isSelected() ? 1
                    : 0);
            level2Request = new Level2Request(previousLevel2Request.getSymbol(), params);
        }
    }
    public void addLevel2TableListener(Level2TableListener listener)
    {
        // Uses JComponent's own listenerList, which fireSelectionChanged walks through
        // l2ListenerIter.
        listenerList.add(Level2TableListener.class, listener);
    }
    public void cleanUp()
    {
        // Setting stopThread and notifying wakes a parked worker, which leaves its loop and
        // unregisters the last subscription. A worker mid-pass stops after its current pass and
        // sleep.
        synchronized (UPDATE_QUOTES_MONITOR)
        {
            stopThread = true;
            UPDATE_QUOTES_MONITOR.notifyAll();
        }
        mapExec.stop();
    }
    private void createGUI()
    {
        askTable = createTable();
        bidTable = createTable();
        // The boolean marks the ask model (true) against the bid model (false); both start with no
        // quote list.
        askTableModel = new OrderedQuoteListTableModel(null, true);
        bidTableModel = new OrderedQuoteListTableModel(null, false);
        askTable.setModel(askTableModel);
        bidTable.setModel(bidTableModel);
        askScrollPane = new JScrollPane(askTable);
        bidScrollPane = new JScrollPane(bidTable);
    }
    private void createPopupMenus()
    {
        popupMenu = new OnScreenPopupMenu("Options");
        displayOptionsMenuItem = settings.createMenuItem("display_options");
        // Defaults are "my order" on and level 2 as the only source, matching the bitmask 2 that
        // setSymbol then sends.
        myOrder = settings.createCheckBoxMenuItem("my_order", true);
        replaceOrderItem = settings.createMenuItem("replace");
        level2MenuItem = settings.createCheckBoxMenuItem("level_2", true);
        nyseOpenBookMenuItem = settings.createCheckBoxMenuItem(
                "nyse_open_book", false);
        regionalMenuItem = settings.createCheckBoxMenuItem(
                "reginal_exchanges", false);
        displayOptionsMenuItem
                .addActionListener(displayOptionsListener);
        replaceOrderItem
                .addActionListener(replaceOrderListener);
        level2MenuItem
                .addActionListener(level2ActionListener);
        nyseOpenBookMenuItem
                .addActionListener(nyseOpenBookListener);
        regionalMenuItem
                .addActionListener(regionalListener);
        popupMenu.add(displayOptionsMenuItem);
        popupMenu.add(myOrder);
        popupMenu.add(new JPopupMenu.Separator());
        popupMenu.add(level2MenuItem);
        popupMenu.add(nyseOpenBookMenuItem);
        popupMenu.add(regionalMenuItem);
    }

    private void displayPopup(MouseEvent me)
    {
        // Shows the menu at the click point on whichever component raised the trigger, which
        // replaceOrderListener later reads back as the invoker.
        popupMenu.show(me.getComponent(), me.getX(), me.getY());
    }
    /**
     * Fires a selection changed event, if there are any listeners to the event.
     */
    private void fireSelectionChanged(int l2QuoteType)
    {
        // The selected column decides the event type: price, size, or quote for any other column.
        // The event and its selected quotes are built only when at least one listener exists, and
        // all listeners share that one event.
        JTable table = (Level2Quote.ASK == l2QuoteType) ? askTable : bidTable;
        final int selectedViewColumn = table.getSelectedColumn();
        String columnName = table.getColumnName(selectedViewColumn);
        Level2TableEvent.Type l2teType = getLevel2TableEventType(columnName);
        Level2TableEvent event = null;
        for (Iterator iter = getLevel2TableListenerIterator(); iter.hasNext(); )
        {
            Level2TableListener listener = (Level2TableListener)iter.next();
            if (event == null)
            {
                Level2Quote[] quotes = getSelectedQuotes(l2QuoteType);
                event = new Level2TableEvent(this, l2teType,
                        l2QuoteType, quotes);
            }
            listener.selectionChanged(event);
        }
    }
    private Level2TableEvent.Type getLevel2TableEventType(String columnName)
    {
        // Column names map to event types via the table model's own column checks; anything that
        // is neither price nor size counts as a QUOTE selection.
        if (OrderedQuoteListTableModel.isPriceColumn(columnName))
        {
            return Level2TableEvent.Type.PRICE;
        }
        if (OrderedQuoteListTableModel.isSizeColumn(columnName))
        {
            return Level2TableEvent.Type.SIZE;
        }
        return Level2TableEvent.Type.QUOTE;
    }
    private Iterator getLevel2TableListenerIterator()
    {
        l2ListenerIter.reset(listenerList);
        return l2ListenerIter;
    }
    public JCheckBoxMenuItem getMyOrder()
    {
        return myOrder;
    }
    public PreferenceNode getPreferenceNode()
    {
        return level2TablePreferenceNode;
    }
    private Level2Quote[] getSelectedQuotes(int quoteType)
    {
        // Selected view row indexes are used directly as model rows, since no sorter is installed
        // on these tables.
        int[] rows = (quoteType == Level2Quote.ASK) ? askTable
                .getSelectedRows() : bidTable.getSelectedRows();
        OrderedQuoteListTableModel oqlTableModel = (quoteType == Level2Quote.ASK) ? askTableModel
                : bidTableModel;
        Level2Quote[] data = new Level2Quote[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            data[i] = oqlTableModel.getRow(rows[i]);
        }
        return data;
    }
    public String getSymbol()
    {
        // Returns the symbol the worker last took over. Right after setSymbol, this still returns
        // the old symbol until the worker's next pass consumes the new request.
        synchronized (LEVEL_2_REQUEST_MONITOR)
        {
            if (previousLevel2Request != null)
            {
                return previousLevel2Request.getSymbol();
            }
            return null;
        }
    }
    private void initLevel2Adapter()
    {
        // No worker thread is started when the quote adapter has no level 2 data; setSymbol then
        // queues no requests either.
        if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data())
        {
            try
            {
                new Thread(new UpdateWorker()).start();
            }
            catch (Throwable t)
            {
                Log.logException(8, t);
            }
        }
    }
    private boolean isNoLevel2Selection()
    {
        return (!level2MenuItem.isSelected() && !nyseOpenBookMenuItem
                .isSelected() && !regionalMenuItem.isSelected());
    }
    private void layoutGUI()
    {
        // Bids take the left half and asks the right half.
        setLayout(new GridLayout(1, 2));
        add(bidScrollPane);
        add(askScrollPane);
        String id = "Level 2 ID";
        askTable.getColumnModel().getColumn(0).setHeaderValue(id);
        bidTable.getColumnModel().getColumn(0).setHeaderValue(id);
        try
        {
            ILevel2QuoteAdapter l2Adapter = QuoteProvider
                    .getLevel2Adapter();
            // Source items are disabled when no level 2 adapter exists, or only the open book item
            // when the adapter lacks it. Any failure here is swallowed and leaves the items
            // enabled.
            if (l2Adapter == null)
            {
                level2MenuItem.setEnabled(false);
                nyseOpenBookMenuItem.setEnabled(false);
            }
            else if (!l2Adapter.supportsNYSEOpenBook())
            {
                nyseOpenBookMenuItem.setEnabled(false);
            }
        }
        catch (Throwable t)
        {
        }
    }
    private void registerListeners()
    {
        // The popup listener is also on the scroll panes, so right-clicking the empty area below
        // the rows opens the menu too.
        PopupListener popupListener = new PopupListener();
        TableMouseListener askListener = new TableMouseListener(Level2Quote.ASK);
        TableMouseListener bidListener = new TableMouseListener(Level2Quote.BID);
        askTable.addMouseListener(askListener);
        askTable.addMouseListener(popupListener);
        askScrollPane.addMouseListener(popupListener);
        bidTable.addMouseListener(bidListener);
        bidTable.addMouseListener(popupListener);
        bidScrollPane.addMouseListener(popupListener);
    }
    public void removeLevel2TableListener(Level2TableListener listener)
    {
        listenerList.remove(Level2TableListener.class, listener);
    }
    public void replaceOrders(Level2Quote[] l2Quotes)
    {
        Level2Quote l2Quote = null;
        Ticket ticket = null;
        // A null or empty array is ignored.
        if (l2Quotes == null || l2Quotes.length == 0)
        {
            return;
        }
        for (int loop = 0; loop < l2Quotes.length; loop++)
        {
            l2Quote = l2Quotes[loop];
            // Each quote's market source is looked up as a ticket ID in the ticket store; quotes
            // with no matching ticket are skipped, and each ticket found gets its own replace
            // prompt.
            String id = l2Quote.getMarketSource();
            ticket = AbstractConnection.getTicketStore().get(id);
            if (ticket != null)
            {
                ReplacingOrders.promptReplaceTicket(ticket);
            }
        }
    }
    public void setMyOrder(JCheckBoxMenuItem pJCheckBoxMenuItem)
    {
        // The popup menu keeps the item added in createPopupMenus; the worker reads whichever item
        // this field holds.
        this.myOrder = pJCheckBoxMenuItem;
    }
    public void setSymbol(String newSymbol)
    {
        // Clearing the flag first makes the worker park at its next wait instead of running more
        // passes while the subscription changes.
        setUpdateQuotes(false); // turn off updates while we setup the new
        // symbol
        if (newSymbol == null
                || newSymbol.length() == 0
                || !SecurityMaster.getInstance().getSecurity(newSymbol)
                .isNatural())
        { // symbol unsubscribed,
            // A symbol that the security master does not report as natural is logged as an error
            // and then handled like a removed symbol.
            if (newSymbol != null
                    && !SecurityMaster.getInstance().getSecurity(newSymbol)
                    .isNatural()) { // symbol not available in
                // smf
                Log
                        .error(this.getClass().getName(), "setSymbol()",
                                "Symbol "
                                        + newSymbol
                                        + " is not in the smf , not getting Level 2 quotes");
            }
            Level2Request prevL2Request;
            // Clears both requests under the lock, so a worker pass finds no symbol. The old
            // subscription is then unregistered from this thread, and the tables are emptied on
            // the event thread. Updates stay off in this branch.
            synchronized (LEVEL_2_REQUEST_MONITOR)
            {
                prevL2Request = previousLevel2Request;
                previousLevel2Request = null;
                level2Request = null;
            }
            try
            {
                if (prevL2Request != null)
                {
                    level2Provider.unregister(new String[] { prevL2Request
                            .getSymbol() }, prevL2Request.getSymParams());
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        askTableModel.clearQuoteList();
                        bidTableModel.clearQuoteList();
                    }
                });
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }
        else
        {// change subscription and restart updates
            try
            {
                SimpleColorCellRenderer bidRenderer = (SimpleColorCellRenderer) bidTable
                        .getDefaultRenderer(Object.class);
                SimpleColorCellRenderer askRenderer = (SimpleColorCellRenderer) askTable
                        .getDefaultRenderer(Object.class);
                // The renderers show as many decimals as the symbol's tick size needs;
                // getDecimalPlaces gives 2 for a tick of 0.25.
                int decimalPlaces = getDecimalPlaces(SecurityMaster
                        .getInstance().getSecurity(newSymbol).getTickSize());
                bidRenderer.setDecimalPlaces(decimalPlaces);
                askRenderer.setDecimalPlaces(decimalPlaces);
            }
            catch (Exception ex)
            {
                Log.logException(5, ex);
            }
            // The ticket maps are reseeded before updates resume, so the first pass merges only
            // tickets for the new symbol.
            mapExec.setSymbol(newSymbol);
            setUpdateQuotes(true); // start updates after new symbol setup
            try
            {
                IQuoteAdapter quoteAdapter = QuoteManager.getInstance()
                        .getQuoteAdapter();
                if (quoteAdapter.hasLevel2Data())
                {
                    // Builds the source bitmask from the menu items; the worker resubscribes on
                    // its next pass because this request differs from the previous one.
                    int params = 0;
                    params |= (level2MenuItem.isSelected()  ? 2 : 0);
                    params |= (nyseOpenBookMenuItem.isSelected() ? 4 : 0);
                    params |= (regionalMenuItem.isSelected()? 1 : 0);
                    synchronized (LEVEL_2_REQUEST_MONITOR)
                    {
                        level2Request = new Level2Request(newSymbol, params);
                    }
                }
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }
    }
    public int getDecimalPlaces(double d)
    {
        // Multiplies by 10 until no fraction is left and counts the steps: 0.25 becomes 2.5 and
        // then 25, giving 2, while a whole number gives 0.
        int decimalPlaces = 0;
        while (d % 1 != 0)
        {
            decimalPlaces++;
            d *= 10;
        }
        return decimalPlaces;
    }
    public void setUpdateQuotes(boolean value)
    {
        // notifyAll wakes a worker parked in its wait loop, which then checks updateQuotes and
        // stopThread again.
        synchronized (UPDATE_QUOTES_MONITOR)
        {
            updateQuotes = value;
            UPDATE_QUOTES_MONITOR.notifyAll();
        }
    }
    private void updateTableModels(final OrderedQuoteList askList,
            final OrderedQuoteList bidList)
    {
        // Called from the worker thread, so the models are swapped on the event thread; each model
        // gets the list built for its side.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                askTableModel.setQuoteList(askList);
                bidTableModel.setQuoteList(bidList);
            }
        });
    }
    private final ActionListener replaceOrderListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        {
            // The invoking table decides which side's selected rows are replaced. A popup opened
            // from a scroll pane, or an item outside a popup, does nothing.
            Component srcComp = (Component) ae.getSource();
            JPopupMenu popupMenu = (JPopupMenu) SwingUtilities
                    .getAncestorOfClass(JPopupMenu.class, srcComp);
            if (popupMenu == null)
            {
                return;
            }
            Component invokerComp = popupMenu.getInvoker();
            Level2Quote[] l2Quotes = null;
            if (invokerComp == askTable)
            {
                l2Quotes = getSelectedQuotes(Level2Quote.ASK);
            }
            else if (invokerComp == bidTable)
            {
                l2Quotes = getSelectedQuotes(Level2Quote.BID);
            }
            if (l2Quotes != null)
            {
                replaceOrders(l2Quotes);
            }
        }
    };
    private final ActionListener displayOptionsListener = new ActionListener()
    {
        @Override
		public void actionPerformed(ActionEvent ae)
        {
            // Opens the shared preferences dialog at this panel's node, whose editor is
            // Level2Properties.
            PreferencesManager.getInstance().displayPreferences(
            		level2TablePreferenceNode.getID());
        }
    };
    private final ActionListener level2ActionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        { // uncheck other checks
            // Unchecking the last source checks it again, so at least one source always stays on.
            // Level 2 and the NYSE open book exclude each other; regional can be combined with
            // either.
            if (isNoLevel2Selection())
            {
                level2MenuItem.setSelected(true);
            }
            else
            {
                if (level2MenuItem.isSelected())
                {
                    nyseOpenBookMenuItem.setSelected(false);
                }
                addLevel2Request();
            }
        }
    };
    private final ActionListener nyseOpenBookListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        { // uncheck other checks
            // Mirror of the level 2 listener: checking the open book unchecks level 2, and the
            // last checked source cannot be turned off.
            if (isNoLevel2Selection())
            {
                nyseOpenBookMenuItem.setSelected(true);
            }
            else
            {
                if (nyseOpenBookMenuItem.isSelected())
                {
                    level2MenuItem.setSelected(false);
                }
                addLevel2Request();
            }
        }
    };
    private final ActionListener regionalListener = new ActionListener()
    {
        @Override
		public void actionPerformed(ActionEvent ae)
        {
            // Regional can combine with either other source, so it only guards against leaving no
            // source checked.
            if (isNoLevel2Selection())
            {
                regionalMenuItem.setSelected(true);
            }
            else
            {
                addLevel2Request();
            }
        }
    };
    /**
     * Creates a filename for writing out the Level2 preferences
     */
	private String getDBSaveName() {
		// A null uniqId gives "Level2"; uniqId 3 gives "Level23". Both loading and saving use this
		// name.
		String name = "Level2";
		if(uniqId!=null){
			name = name + uniqId;
		}
		return name;
	}
}
