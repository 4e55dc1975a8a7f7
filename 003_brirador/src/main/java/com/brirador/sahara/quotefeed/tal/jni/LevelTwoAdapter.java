package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.Comparator;
import java.util.Properties;

/**
 * LevelTwoAdapter is an adapter class for NYSE OpenBook data. Once an instance is
 * instantiated, it needs to be setup with a set of properties by calling the connect
 * method.
 *
 */
public class LevelTwoAdapter implements ILevel2QuoteAdapter {
    /**
     * Conversation slot used for this feed. The listener passes the same index to every request,
     * advise and unadvise, so the two must agree.
     */
    public static final int CONVERSATION_INDEX = 1;

    private LevelTwoConversation levelTwoConversation = new LevelTwoConversation();
    /**
     * The listener is given the conversation so it can mark it terminated. The conversation in
     * turn hands this listener to the native connect call.
     */
    private LevelTwoListener levelTwoListener = new LevelTwoListener(levelTwoConversation);
    private String machine;
    private String taSrv;
    private String rtInet;

    private TalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();

    private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();

    /**
     * connects to TAL server for OpenBook data. This method must be called first
     * before any quotation can be obtained.
     * 
     * @param properties
     *            the property file containing properties for connecting to TAL
     *            server.
     */
    public void connect(Properties properties) {
        // ////////////////////////////////////////////////////////////////////////////////
        // 1. Read the TAL server connection settings.
        // ////////////////////////////////////////////////////////////////////////////////
        machine = getProperty(properties, "QUOTEFEED_HOST", "$LEVEL2NI$");

        // Each setting falls back to its default only when the key is absent, and is trimmed so
        // stray spaces never reach the native connect.
        taSrv = getProperty(properties, "TalServer", "TA_SRV");
        rtInet = getProperty(properties, "TalLiveQuote", "LIVEQUOTE");

        // ////////////////////////////////////////////////////////////////////////////////
        // 2. Setting up the event handler.
        // ////////////////////////////////////////////////////////////////////////////////
        levelTwoListener.setup(properties);

        // ////////////////////////////////////////////////////////////////////////////////
        // 3. Finally, we let connection manager do the conversation.
        // ////////////////////////////////////////////////////////////////////////////////
        ConnectionManager.getInstance().addConversation(levelTwoConversation);
    }

    /**
     * Closes the connection. No level two quotes can be retrieved until connection
     * is reestablished by calling the connect method.
     */
    public void disconnect() {
        levelTwoListener.disconnect();
    }

    /**
     * gets an ordered quote book containing the ticker symbol given.
     * 
     * @param tickerSymbol
     *            the ticker symbol
     * @return the ordered quote book containing quotes for the ticker symbol
     *         given, if such book exist.
     */
    public OrderedQuoteBook getQuoteBook(String tickerSymbol) {
        // Resolve the symbol through the quote manager to the security's ticker symbol, which is
        // the key register() stores books under. An unknown ticker, or one without a security, is
        // looked up as given.
        Ticker ticker = QUOTE_MANAGER.getTicker(tickerSymbol);

        if (ticker != null) {
            Security security = ticker.getSecurity();

            if (security != null) {
                tickerSymbol = security.getTickerSymbol();
            }
        }

        // Null when the symbol was never registered or its last registration has been removed.
        return levelTwoListener.getQuoteBook(tickerSymbol);
    }

    /**
     * MUST be called prior to make a request for a ticker's info.
     * 
     * @param securities
     *            the symbol attrib is used for NBK/NSX decision.
     */
    public void register(Security[] securities) {
        levelTwoListener.register(securities);
    }

    /**
     * Must be called if a previous call to register was made. Will not unadvise
     * until all callers unregister.
     * 
     * @param securities
     *            the symbol attrib is used for NBK/NSX decision.
     */
    public void unregister(Security[] securities) {
        levelTwoListener.unregister(securities);
    }

    /**
     * Gets the property from the given property object.
     * 
     * @param properties
     *            the property object
     * @param name
     *            the property name
     * @param defaultValue
     *            the default value should the property not found.
     * @return the property
     */
    private String getProperty(Properties properties, String name, String defaultValue) {
        // A key present with a blank value is kept and trimmed, not replaced by the default.
        String property = properties.getProperty(name, defaultValue);

        if (property != null) {
            property = property.trim();
        }

        return property;
    }

    /**
     * Connection to TAL server for OpenBook data.
     */
    final class LevelTwoConversation implements Conversation {
        /**
         * Starts terminated until connect() gets a non-zero id. Volatile so isTerminated() needs
         * no lock to see the latest value.
         */
        private volatile boolean isTerminated = true;
        private int successfulConnectAttempts;

        public synchronized void connect() {
            // Set before the attempt so a failed connect (id 0) leaves the conversation
            // terminated.
            isTerminated = true;
            int connId = talNativeWrapper.connect(machine, taSrv, rtInet, levelTwoListener, CONVERSATION_INDEX);
            if (connId != 0) {
                isTerminated = false;
            }
        }

        public boolean isTerminated() {
            return isTerminated;
        }

        public synchronized void setTerminated(boolean isTerminated) {
            this.isTerminated = isTerminated;
        }

        public int getConversationIndex() {
            return LevelTwoAdapter.CONVERSATION_INDEX;
        }
    }

    /**
     * creates an OrderedQuoteList implementation.
     * 
     * @param spotComparator
     *            the comparator for sorting the spots.
     * @param depth
     *            the maximum number of spots to return.
     * @see OrderedQuoteList
     * @return the OrderedQuoteList implementation
     */
    public OrderedQuoteList createOrderQuoteList(Comparator spotComparator, int depth) {
        return new OrderedQuoteListImpl(spotComparator, depth);
    }

    /**
     * While paused the listener ignores symbol fields, so records arriving meanwhile leave every
     * book unchanged.
     */
    public void pause(boolean isPaused) {
        levelTwoListener.pause(isPaused);
    }
}
