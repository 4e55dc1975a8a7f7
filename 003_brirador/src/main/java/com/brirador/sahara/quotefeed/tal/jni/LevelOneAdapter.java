/*
 * Connects quote registration to a native TAL conversation. Symbols from the register overloads go
 * to a WatchListManager, and its callbacks on WatchListHandler turn them into watch-list edit,
 * request and advise command strings. Each command is wrapped in a Runnable and queued on the
 * single RequestThread, so the request, advise, unadvise and execute native calls all run on that
 * thread in queue order. connect must run before any register call, because it builds the
 * watchListManager, starts the thread and hands LevelOneConversation to ConnectionManager. The
 * conversation opens the native link, clears the watch lists and asks QuoteManager to re-register
 * symbols; stop takes these steps down in reverse.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteFeedStatus;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.ThrottledQueue;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelOneAdapter extends AbstractQuoteAdapter {
    /**
     * Static and shared by every instance; updateDefaultFids adds the property-file ids to it, so
     * ids accumulate and are never removed.
     */
    public static final Set DEFAULT_FID_SET = new HashSet();
    public static final int CONVERSATION_INDEX = 0;
    public static final int MAX_SYMBOLS_PER_REQUEST = 200;
    public static final int MAX_REQUEST_PER_SECOND = 95;
    public static final String WATCH_LIST_PREFIX = "INFO_LIST";

    private TalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();
    private LevelOneConversation levelOneConversation = new LevelOneConversation();
    /**
     * Field initializers run in order, so levelOneConversation already exists when it is passed to
     * the listener here.
     */
    private LevelOneListener levelOneListener = new LevelOneListener(this, levelOneConversation);
    private String machine;
    private String taSrv;
    private String liveQuote;
    private boolean securityMasterEnabled;
    private Map watchListMap = Collections.synchronizedMap(new HashMap());
    private int watchListCount = 0;
    /**
     * Volatile because RequestThread reads it in its loops while stop writes it from another
     * thread.
     */
    private volatile boolean isRunning = true;
    private boolean islevel2Supported = false;
    private String level2AdapterClass;
    private ILevel2QuoteAdapter level2Adapter;
    private LiveChartAdapter liveChartAdapter;
    /**
     * Created with the adapter but started only in connect.
     */
    private RequestThread requestThread = new RequestThread(this);
    /**
     * Package-private so LevelOneListener can call refresh on it; null until connect runs.
     */
    WatchListManager watchListManager;
    protected Properties prop = null;

    static {
        DEFAULT_FID_SET.add("1003");
        DEFAULT_FID_SET.add("1006");
        DEFAULT_FID_SET.add("1032");
        DEFAULT_FID_SET.add("1025");
        DEFAULT_FID_SET.add("1022");
        DEFAULT_FID_SET.add("1031");
        DEFAULT_FID_SET.add("1030");
        DEFAULT_FID_SET.add("1012");
        DEFAULT_FID_SET.add("1013");
        DEFAULT_FID_SET.add("1019");
        DEFAULT_FID_SET.add("1021");
        DEFAULT_FID_SET.add("1178");
        DEFAULT_FID_SET.add("1044");
        DEFAULT_FID_SET.add("1045");
        DEFAULT_FID_SET.add("1046");
    }

    public void connect(Properties prop) throws Exception {
        this.prop = prop;
        updateDefaultFids();
        // updateDefaultFids runs first so the property-file ids are already in DEFAULT_FID_SET
        // when the manager is given it.
        watchListManager = new WatchListManager(MAX_SYMBOLS_PER_REQUEST, WATCH_LIST_PREFIX, DEFAULT_FID_SET, new WatchListHandler());
        requestThread.start();
        // Defaults apply when a key is absent; getProperty trims surrounding spaces from whatever
        // value it returns.
        machine = getProperty(this.prop, "QuoteServer_HOST", "&QUOTES&");
        taSrv = getProperty(this.prop, "TalServer", "TA_SRV");
        liveQuote = getProperty(this.prop, "TalLiveQuote", "LIVEQUOTE");
        // Compared case-insensitively, whereas LEVEL2 below is compared with equals, so "on"
        // enables this flag but not level 2.
        securityMasterEnabled = "ON".equalsIgnoreCase(getProperty(this.prop, "SMF_VERIFY", "OFF"));
        ConnectionManager.getInstance().addConversation(levelOneConversation);
        if ("ON".equals(this.prop.getProperty("LEVEL2", "OFF"))) {
            islevel2Supported = true;
            // Set only when LEVEL2 is ON; startL2Adapter loads this class name.
            level2AdapterClass = this.prop.getProperty("LEVEL2_QUOTE_ADAPTER");
        }

        liveChartAdapter = new LiveChartAdapter();
        liveChartAdapter.connect(this.prop);
        // Started last, after the conversation is added and machine, taSrv and liveQuote are read,
        // because the conversation's connect uses all of them plus watchListManager.
        ConnectionManager.getInstance().start();
    }

    private void updateDefaultFids() {
        String fids = PropertyFile.getInstance().getFIDs();
        // Each match skips any non-digit run and captures the digits after it, so "1006,
        // 1012;x1044" adds 1006, 1012 and 1044; any separator works and a string with no digits
        // adds nothing.
        Pattern pattern = Pattern.compile("[^\\d]*(\\d+)");
        Matcher matcher = pattern.matcher(fids);

        while(matcher.find()) {
            DEFAULT_FID_SET.add(matcher.group(1));
        }

    }

    /**
     * Returns the trimmed value; null only when the key is absent and defaultValue is null.
     */
    private String getProperty(Properties properties, String key, String defaultValue) {
        String property = properties.getProperty(key, defaultValue);
        if(property != null) {
            property = property.trim();
        }

        return property;
    }

    public boolean isAlive() {
        return true;
    }

    public void reConnect() throws Exception {
    }

    /**
     * The Security overloads pass on only each tickerSymbol; a null element in an array throws
     * NullPointerException in getSymbols.
     */
    public void register(Security security) throws Exception {
        register(new String[]{security.tickerSymbol});
    }

    public void register(Security security, String[] fids) throws Exception {
        register(new String[]{security.tickerSymbol}, fids);
    }

    public void register(Security[] securities) throws Exception {
        register(getSymbols(securities));
    }

    public void register(Security[] securities, String[] fids) throws Exception {
        register(getSymbols(securities), fids);
    }

    public void unregister(Security security) throws Exception {
        unregister(new String[]{security.tickerSymbol});
    }

    public void unregister(Security[] securities) throws Exception {
        unregister(getSymbols(securities));
    }

    /**
     * The option argument is ignored by every overload that takes it; each calls the same form
     * without it.
     */
    public void register(Security security, String option) throws Exception {
        register(security);
    }

    public void register(Security security, String[] fids, String option) throws Exception {
        register(security, fids);
    }

    public void register(Security[] securities, String option) throws Exception {
        register(securities);
    }

    public void register(Security[] securities, String[] fids, String option) throws Exception {
        register(securities, fids);
    }

    public void unregister(Security security, String option) throws Exception {
        unregister(security);
    }

    public void unregister(Security[] securities, String option) throws Exception {
        unregister(securities);
    }

    /**
     * The HashSet drops duplicate symbols, and the backward loop has no effect on the result
     * because order is lost; no fids are passed, so the manager works with the DEFAULT_FID_SET it
     * was built with.
     */
    public void register(String[] symbolArray) throws Exception {
        Set watchList = new HashSet();

        for(int i = symbolArray.length - 1; i >= 0; --i) {
            watchList.add(symbolArray[i]);
        }

        watchListManager.add(watchList);
    }

    /**
     * Symbols and fids are each deduplicated before going to the manager together.
     */
    public void register(String[] symbolArray, String[] fidArray) throws Exception {
        Set symbolSet = new HashSet();

        int i;
        for(i = symbolArray.length - 1; i >= 0; --i) {
            symbolSet.add(symbolArray[i]);
        }

        Set fidSet = new HashSet();

        for(i = fidArray.length - 1; i >= 0; --i) {
            fidSet.add(fidArray[i]);
        }

        watchListManager.add(symbolSet, fidSet);
    }

    /**
     * Public entry for removal; the private unregister(String[]) copies its array into a list and
     * routes here.
     */
    public void unRegister(ArrayList symbolArray) throws Exception {
        watchListManager.remove(new HashSet(symbolArray));
    }

    public void unRegister() throws Exception {
        watchListManager.removeAll();
    }

    private String[] getSymbols(Security[] securityArray) {
        String[] symbolArray = new String[securityArray.length];
        int i = 0;

        for(int ii = securityArray.length; i < ii; ++i) {
            symbolArray[i] = securityArray[i].tickerSymbol;
        }

        return symbolArray;
    }

    private void unregister(String[] symbolArray) throws Exception {
        unRegister(new ArrayList(Arrays.asList(symbolArray)));
    }

    /**
     * ConnectionManager is paused and stopped first so no reconnect starts, and isRunning is
     * cleared before the interrupt so the thread's catch block sees false and does not log it;
     * after waiting up to five seconds the native conversation 0 is disconnected whether or not
     * the thread ended.
     */
    public void stop() throws Exception {
        ConnectionManager.getInstance().pause(true);
        ConnectionManager.getInstance().stop();
        isRunning = false;
        requestThread.interrupt();
        requestThread.join(5000L);
        talNativeWrapper.disconnect(0);
    }

    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
        // Lazy: the first call creates and connects the level-2 adapter, later calls return the
        // stored one.
        return level2Adapter == null ? startL2Adapter() : level2Adapter;
    }

    public boolean hasLevel2Data() {
        return islevel2Supported;
    }

    private ILevel2QuoteAdapter startL2Adapter() throws Exception {
        try {
            // If LEVEL2 was not ON, level2AdapterClass is null and loading fails; any failure is
            // logged and rethrown.
            ILevel2QuoteAdapter adapter = (ILevel2QuoteAdapter)Class.forName(level2AdapterClass).newInstance();
            adapter.connect(prop);
            // Assigned only after connect succeeds, so a failed attempt leaves it null and the
            // next call tries again.
            level2Adapter = adapter;
        } catch (Exception ex) {
            Log.error("LevelOneAdapter", "startL2Adpater", ex);
            throw ex;
        }

        return level2Adapter;
    }

    public boolean hasHistoricalData() {
        return true;
    }

    public Map getLiveChart(Properties properties) throws Exception {
        return liveChartAdapter.getLiveChart(properties);
    }

    public void pause(boolean pauseFlag) {
        ConnectionManager.getInstance().pause(pauseFlag);
        levelOneListener.pause(pauseFlag);
        // The class is compared exactly, so only a LevelTwoAdapter itself is paused here, not a
        // subclass.
        if(level2Adapter != null && level2Adapter.getClass() == LevelTwoAdapter.class) {
            ((LevelTwoAdapter)level2Adapter).pause(pauseFlag);
        }

        QuoteFeedStatus status = StatusController.getInstance().getQuoteFeedStatusController().getQuoteFeedStatus();
        status.setPaused(pauseFlag);
        // Connected is shown as the opposite of paused.
        status.setConnected(!pauseFlag);
    }

    private void talNativeWrapperRequest(final String item) {
        // Each of these four helpers captures the command string in a Runnable for the request
        // thread; the 0 passed to the native call is the conversation index.
        requestThread.enqueue(new Runnable() {
            public void run() {
                talNativeWrapper.request(0, item);
            }
        });
    }

    private void talNativeWrapperAdvise(final String item) {
        requestThread.enqueue(new Runnable() {
            public void run() {
                talNativeWrapper.advise(0, item);
            }
        });
    }

    private void talNativeWrapperUnadvise(final String item) {
        requestThread.enqueue(new Runnable() {
            public void run() {
                talNativeWrapper.unadvise(0, item);
            }
        });
    }

    private void talNativeWrapperExecute(final String item) {
        requestThread.enqueue(new Runnable() {
            public void run() {
                talNativeWrapper.execute(0, item);
            }
        });
    }

    /**
     * One StringBuffer is reused by every builder below; each builder resets it with setLength(0),
     * and toString copies the text before it is queued, so later reuse cannot change a queued
     * command.
     */
    final class WatchListHandler implements WatchListListener {
        StringBuffer sb = new StringBuffer();

        public void addToWatchList(String listName, Set symbols) {
            // An empty set sends no command.
            if(symbols.size() != 0) {
                talNativeWrapperExecute(createModifyWatchListString("AddWatch", listName, symbols));
            }
        }

        public void deleteFromWatchList(String listName, Set symbols) {
            if(symbols.size() != 0) {
                talNativeWrapperExecute(createModifyWatchListString("DeleteWatch", listName, symbols));
            }
        }

        /**
         * With liveQuote "LIVEQUOTE", fids {1006} and list "L1" this builds
         * LIVEQUOTE;1003,1006;9034='L1'; fids {1003} alone still sends LIVEQUOTE;1003;9034='L1'.
         */
        public void advise(String listName, Set fids) {
            if(fids.size() != 0) {
                addRequestAdviseHeader(fids);
                sb.append(";9034='");
                sb.append(listName);
                sb.append('\'');
                talNativeWrapperAdvise(sb.toString());
            }
        }

        /**
         * Only fids are checked for emptiness; with fids {1006} and symbols {'IBM'} the text is
         * LIVEQUOTE;1003,1006;1003={'IBM'}, and an empty symbol set yields {}.
         */
        public void request(Set fids, Set symbols) {
            if(fids.size() != 0) {
                addRequestAdviseHeader(fids);
                sb.append(";1003={");
                createSymbolList(sb, symbols);
                sb.append('}');
                talNativeWrapperRequest(sb.toString());
            }
        }

        /**
         * For AddWatch, list "L1" and symbols IBM and MSFT this gives
         * [AddWatch(LIVEQUOTE,L1,'IBM','MSFT')], with the symbol order following set iteration.
         */
        private String createModifyWatchListString(String command, String listName, Set symbols) {
            sb.setLength(0);
            sb.append('[');
            sb.append(command);
            sb.append('(');
            sb.append(liveQuote);
            sb.append(',');
            sb.append(listName);
            sb.append(',');
            createSymbolList(sb, symbols);
            sb.append(")]");
            return sb.toString();
        }

        // Symbols containing a single quote are skipped so they cannot break the quoted list.
        private void createSymbolList(StringBuffer sb, Set symbols) {
            // Tracks whether a symbol was already written, so commas go only between the symbols
            // that are kept.
            boolean needsComma = false;
            Iterator iterator = symbols.iterator();

            while (true) {
                String symbol;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    symbol = (String) iterator.next();
                } while (symbol.indexOf(39) >= 0);

                if (needsComma) {
                    sb.append(',');
                }

                sb.append('\'');
                sb.append(symbol);
                sb.append('\'');
                needsComma = true;
            }
        }

        /**
         * Field 1003 is always written first and skipped when met in the set, so it appears
         * exactly once; the other fids follow in set iteration order.
         */
        private void addRequestAdviseHeader(Set fids) {
            sb.setLength(0);
            sb.append(liveQuote);
            sb.append(";1003");
            Iterator iterator = fids.iterator();

            while(true) {
                String fid;
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }

                    fid = (String)iterator.next();
                } while("1003".equals(fid));

                sb.append(',');
                sb.append(fid);
            }
        }
    }

    /**
     * A static nested class, so it reaches the adapter's isRunning through the explicit reference.
     */
    static final class RequestThread extends Thread {
        private ThrottledQueue requestQueue;
        private final LevelOneAdapter levelOneAdapter;

        RequestThread(LevelOneAdapter adapter) {
            levelOneAdapter = adapter;
            // The queue is built with MAX_REQUEST_PER_SECOND as its limit.
            requestQueue = new ThrottledQueue(MAX_REQUEST_PER_SECOND);
        }

        public void run() {
            // The outer loop restarts the inner one after any Throwable, so one failing request
            // does not end the thread.
            while(levelOneAdapter.isRunning) {
                try {
                    while(levelOneAdapter.isRunning) {
                        if(requestQueue.size() > 0) {
                            Runnable request = (Runnable)requestQueue.dequeue();
                            request.run();
                        } else {
                            synchronized (requestQueue) {
                                // Size is rechecked after each wakeup, so the thread only leaves
                                // the wait once an item is present; the interrupt from stop makes
                                // wait throw, and the outer loop then sees isRunning false and
                                // exits.
                                while(requestQueue.size() == 0) {
                                    requestQueue.wait();
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // logged and the loop goes on; the interrupt from stop() is not an error
                    if(levelOneAdapter.isRunning) {
                        Log.error("LevelOneAdapter", "RequestThread", e);
                    }
                }
            }

        }

        public void enqueue(Runnable r) {
            // Enqueue and notifyAll happen under the same monitor the waiter holds while checking
            // size, so an item added just before wait is not missed.
            synchronized(requestQueue) {
                requestQueue.enqueue(r);
                requestQueue.notifyAll();
            }
        }
    }

    /**
     * An inner class, so connect reads the adapter's machine, taSrv, liveQuote and
     * watchListManager.
     */
    final class LevelOneConversation implements Conversation {
        private volatile boolean isTerminated = true;

        public synchronized void connect() {
            // Marked terminated before each attempt, and cleared only after a non-zero handle
            // shows the connection succeeded.
            isTerminated = true;
            int connectionHandler = talNativeWrapper.connect(machine, taSrv, liveQuote, levelOneListener, LevelOneAdapter.CONVERSATION_INDEX);
            if(connectionHandler != 0) {
                // The watch lists are cleared first so re-registration starts from empty on the
                // new connection.
                watchListManager.clear();
                isTerminated = false;
                StatusController.getInstance().getQuoteFeedStatusController().getQuoteFeedStatus().setConnected(true);
                QuoteManager.getInstance().reRegisterSymbols();
            }

        }

        public boolean isTerminated() {
            return isTerminated;
        }

        public synchronized void setTerminated(boolean terminated) {
            isTerminated = terminated;
        }

        public int getConversationIndex() {
            // Always 0, the same value as CONVERSATION_INDEX.
            return 0;
        }
    }
}
