/*
 * Routes quote subscriptions for symbols that are split across several quote adapters, and sends
 * all other symbols to one shared default quoter. A single instance keeps a static map from symbol
 * name to a vector of split items, each tied to its own adapter. addSymbols fills that map from
 * XML elements, loadFromConfigTable restores it from per-user config, and saveSymbols writes it
 * back. The register and unregister methods look each symbol up in the map and call either the
 * default quoter or every item's adapter. The nested level 2 adapter does the same for depth of
 * book and merges the books of a split symbol into one, so setDefaultQuoter must be called before
 * any unsplit symbol is routed.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.base.Security;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.DefaultOrderedQuoteListImpl;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.ConfigUtil;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.jdom.Element;

public class SplitSymbolHolder {
    /**
     * Prefix of the config type under which split items are saved and loaded; the adapter's class
     * name suffix follows it.
     */
    private final String FXLIMIT_TYPE = "FX";
    private String _splitter = "[\\s;]";
    /**
     * Symbol name to a vector of SplitSymbolItem, one entry per adapter the symbol is split
     * across. It is static so the nested level 2 adapter can read it, and it is created anew by
     * the constructor, which getInstance runs once.
     */
    private static Hashtable _symMap = null;
    /**
     * Adapter holders keyed by their name and filled by addSymbols; a holder added again under the
     * same name replaces the earlier one.
     */
    private static Hashtable AdTable = new Hashtable();
    private Vector _Quoters = new Vector();
    /**
     * Cleared by addSymbol and set again by the timer task in doit.
     */
    boolean _saved = false;
    private static SplitSymbolHolder _instance = null;
    private Timer _timer = new Timer();
    /**
     * Receives every call for a symbol that has no entry in the symbol map.
     */
    private static AbstractQuoteAdapter defaultQuoter = null;
    /**
     * Level 2 router handed out by getLevel2QuoteAdapter for every symbol; getInstance creates it
     * right after the constructor.
     */
    DummyLevel2 dummy = null;

    private SplitSymbolHolder() {
        _symMap = new Hashtable();
        // First run is one minute after construction, then every minute after that (delay and
        // period are in milliseconds).
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                doit();
            }
        }, 1000 * 60, 1000 * 60);
    }

    /**
     * Synchronized so two first callers cannot build two instances, each with its own timer and a
     * fresh symbol map.
     */
    public static synchronized SplitSymbolHolder getInstance() {
        if (_instance == null) {
            _instance = new SplitSymbolHolder();
            _instance.dummy = new DummyLevel2();
        }

        return _instance;
    }

    public static AbstractQuoteAdapter getDefaultQuoter() {
        return defaultQuoter;
    }

    public static void setDefaultQuoter(AbstractQuoteAdapter defaultQuoter) {
        SplitSymbolHolder.defaultQuoter = defaultQuoter;
    }

    public AdapterHolder getAd(String name) {
        return (AdapterHolder) (AdTable.get(name));
    }

    /**
     * Copies the holders into a new vector, so callers can change it without touching the table;
     * the order follows Hashtable enumeration and is not defined.
     */
    public Vector getAdList() {
        Vector v = new Vector();

        for (Enumeration e = AdTable.elements(); e.hasMoreElements();) {
            v.add(e.nextElement());
        }

        return v;
    }

    /**
     * Only flips _saved back to true; errors are printed rather than passed to the timer thread.
     */
    public void doit() {

        try {
            if (!_saved) {
                _saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the map's live key set, so symbols added later show up in it.
     */
    public Set getUnique() {
        return _symMap.keySet();
    }

    /**
     * Returns the map's own vector of items, not a copy, or null when the symbol is not split.
     */
    public Vector getSymbol(String s) {
        Vector v = null;

        v = (Vector) _symMap.get(s);

        if (v == null) {
            return null;
        }

        return v;
    }

    /**
     * Finds the item of a split symbol whose key equals the given key and returns that stored item
     * itself; null when the symbol is not split or no key matches. A null key throws
     * NullPointerException once the symbol has items.
     */
    public SplitSymbolItem getSymbol(String s, String key) {
        SplitSymbolItem result = null;
        Vector v = null;
        SplitSymbolItem item = null;

        v = (Vector) _symMap.get(s);

        if (v == null) {
            return null;
        }

        for (int i = 0; i < v.size(); i++) {
            item = (SplitSymbolItem) v.elementAt(i);

            if (key.equals(item.getKey())) {
                return item;
            }

            item = null;
        }

        if (item == null) {
            return null;
        }

        result = new SplitSymbolItem(item.getSymbol(),
                Double.toString(item.getLimit()), item.getCurrency(),
                item.getAdapter(), item.getFutSettDate(),
                item.getVendorSymbol(), item.getKey(), item.isSendCancel());
        result.setFutSettDate(item.getFutSettDate());
        result.setLevel2(item.getLevel2());
        return result;
    }

    /**
     * Flattens every symbol's items into one vector; the initial capacity is the number of
     * symbols, and the vector grows when symbols have several items.
     */
    public Vector getSymbols() {
        Vector v = null;
        Vector re = new Vector(_symMap.size());
        SplitSymbolItem item = null;

        for (Enumeration e = _symMap.elements(); e.hasMoreElements();) {
            v = (Vector) e.nextElement();

            for (int i = 0; i < v.size(); i++) {
                item = (SplitSymbolItem) v.elementAt(i);
                re.add(item);
            }
        }

        return re;
    }

    /**
     * Sets the ticker and registers the item's security with its adapter; the item is not put into
     * the symbol map here.
     */
    public void addSymbol(SplitSymbolItem item) {
        String s = item.getSymbol();
        Security security = SecurityMaster.getInstance().getSecurity(s);
        String tsym = item.getVendorSymbol();

        // A vendor symbol wins; otherwise the plain symbol is used only when SecurityMaster knows
        // it, and if neither applies the ticker stays as it was.
        if ((tsym != null) && (tsym.length() > 0)) {
            item.setTicker(tsym);
        } else if (security != null) {
            item.setTicker(s);
        }

        try {
            IQuoteAdapter tmp = item.getAdapter();

            // Split-aware adapters are asked for the symbol by name; the others get a plain
            // register. A null security is passed on as is.
            if (tmp instanceof ISplitQuoteAdapter) {
                ((ISplitQuoteAdapter) tmp).requestSymbol(security,
                        item.getSymbol(), true);
            } else {
                tmp.register(security);
            }

            // Reached only when the request did not throw, so sendCancel stays unchanged on
            // failure.
            item.setSendCancel(false);
        } catch (Exception e) {
            // A null adapter lands here through NullPointerException and is only traced.
            trace("Adapter not yet installed!");

            // just wait for the add
        }

        // Marks the symbol set as changed since the last timer tick.
        _saved = false;
    }

    /**
     * The symbol is not used: the same router is returned for every symbol, and it decides per
     * call.
     */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter(String symbol)
            throws Exception {

        return dummy;

    }

    /**
     * Unsplit symbols take the default quoter's book; split ones get the merged book built by the
     * router.
     */
    public OrderedQuoteBook getLevel2(String symbol) throws Exception {
        if (((Vector) _symMap.get(symbol)) == null) {
            return defaultQuoter.getLevel2(symbol);

        }

        return dummy.getQuoteBook(symbol);
    }

    /**
     * Returns how many elements with a name attribute were turned into items.
     */
    public int addSymbols(List list, IQuoteAdapter quoteAdapter,
            AdapterHolder ad) {
        ISplitItemSetup setupadpt = null;
        SplitSymbolItem item = null;
        Vector result = new Vector();
        int count = 0;

        // Stored before parsing, so the holder is listed even if no element yields an item.
        AdTable.put(ad.name, ad);

        Properties prop = ad.getProp();
        Enumeration keys = prop.keys();
        trace("AdapterHolder=" + ad.name);

        // Traces every property of the holder for diagnosis.
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            trace(key + "=" + prop.getProperty(key));
        }

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            try {
                // Anything in the list that is not an Element throws ClassCastException, is traced
                // with the working directory and is skipped.
                Element element = (Element) iter.next();

                element.getAttributes();

                item = null;

                // Elements without a name are skipped and not counted.
                if (element.getAttributeValue("name") == null) {
                    continue;
                }

                String name = element.getAttributeValue("name");

                item = new SplitSymbolItem();
                item.setSymbol(name);
                item.setAdapter(quoteAdapter);
                item.setAd(ad);

                // When properties cannot be built, the item is left without them but is still
                // added.
                try {
                    item.setProp(TestXml.makeProp(element));
                } catch (Exception ee) {
                    trace("Unable to make properties for sym=" + name);
                }

                Security ss = SecurityMaster.getInstance().getSecurity(name);

                // The ticker is the security master's ticker when the name is known, otherwise the
                // name itself.
                if (ss != null) {
                    item.setTicker(ss.getTickerSymbol());
                } else {
                    item.setTicker(name);
                }

                // Counted before the optional attributes are read, so an exception below would
                // count an item that never reaches the map.
                count++;

                String currency = element.getAttributeValue(("Currency"));

                if (currency != null) {
                    item.setCurrency(currency.trim());
                }

                // Example: Limit="1,250,000" parses to 1250000.0 through nf; "12x" parses to 12.0
                // because parsing stops at the first bad character; "x" makes parse return null,
                // the doubleValue call throws, and the limit becomes 5000000.0. Without the
                // attribute the item keeps its default limit.
                String limit = element.getAttributeValue("Limit");

                if (limit != null) {
                    double lim = 0.0;

                    try {
                        ParsePosition pp = new ParsePosition(0);
                        lim = nf.parse(limit, pp).doubleValue();
                    } catch (Exception ee) {
                        lim = 5000000.0;
                    }

                    item.setLimit(lim);
                }

                String vendorsym = element.getAttributeValue("VendorSymbol");

                if (vendorsym != null) {
                    item.setVendorSymbol(vendorsym.trim());
                }

                // Without a VendorSymbol attribute, the vendor symbol falls back to the ticker set
                // above.
                if (item.getVendorSymbol() == null) {
                    item.setVendorSymbol(item.getTicker());
                }

                // Items for the same name from several adapters collect in one vector; adding the
                // same name twice for one adapter leaves two entries.
                Vector vec = (Vector) _symMap.get(name);

                if (vec == null) {
                    vec = new Vector();
                    _symMap.put(name, vec);
                }

                vec.add(item);
                result.add(item);
            } catch (Exception e) {
                trace("Exception " + e.getMessage());
                trace("User Dir="
                        + System.getProperty(
                                "user.dir"));
            }
        }

        // Setup runs only after every element is parsed and only for items added in this call; one
        // failing callback stops the rest, which stay in the map without setup.
        if (quoteAdapter instanceof ISplitItemSetup) {
            try {
                trace("Invoking setupSymbol on Adapater="
                        + quoteAdapter.getClass().getName());
                setupadpt = (ISplitItemSetup) quoteAdapter;

                for (int i = 0; i < result.size(); i++) {
                    setupadpt.setupSymbol((SplitSymbolItem) result.elementAt(i));
                }
            } catch (Exception e) {
                trace("Exception in callback "
                        + setupadpt.getClass());
            }
        }

        return count;
    }

    /**
     * Returns true whenever the config lists at least one name for this adapter, even if every
     * load failed; returns false when it lists none.
     */
    public boolean loadFromConfigTable(IQuoteAdapter adapter)
            throws Throwable {
        SplitSymbolItem item = null;
        String user = ZConnection.getInstance().getUserProfile().getUserId();
        String adName = adapter.getClass().getName();
        trace("User Dir="
                + System.getProperty(
                        "user.dir"));
        // The substring keeps the leading dot, so a class a.b.Foo gives the type FX.Foo, the same
        // type saveSymbols writes.
        adName = adName.substring(adName.lastIndexOf('.'));

        String adType = FXLIMIT_TYPE;
        List names = ConfigUtil.getDefaultInstance().getNamesByType(
                ZConnection.getInstance().getUserProfile().getUserId(), adType +
                adName);

        if (names.size() > 0) {
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);

                // A failed load or cast is logged and skipped, and the remaining names are still
                // tried.
                try {
                    item = (SplitSymbolItem) ConfigUtil.getDefaultInstance().
                            loadObject(user, adType + adName, name);
                    // The adapter is not stored with the item, so it is reattached from the
                    // caller.
                    item.setAdapter(adapter);
                    // Items are keyed by the saved config name, which saveSymbols sets to the
                    // item's symbol.
                    Vector vec = (Vector) _symMap.get(name);

                    if (vec == null) {
                        vec = new Vector();
                        _symMap.put(name, vec);
                    }

                    vec.add(item);
                } catch (Throwable e) {
                    Log.logException(5,
                            "Error loading view " + name, e);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Saves every item under its adapter's type and its symbol. Any failure, including an item
     * with no adapter, ends the whole save and is shown through ErrorMessages.
     */
    public void saveSymbols() {
        IQuoteAdapter adt = null;

        try {
            Vector vec = null;
            String user = ZConnection.getInstance().getUserProfile().getUserId();

            for (Enumeration e = _symMap.elements(); e.hasMoreElements();) {
                vec = (Vector) e.nextElement();

                for (int i = 0; i < vec.size(); i++) {
                    SplitSymbolItem item = (SplitSymbolItem) vec.elementAt(i);

                    adt = item.getAdapter();

                    String adName = adt.getClass().getName();
                    adName = adName.substring(adName.lastIndexOf('.'));

                    // adapter and level2 are detached while the item is stored; getLevel2
                    // fetches level2 again from the restored adapter
                    IQuoteAdapter adapter = item.getAdapter();
                    item.setAdapter(null);
                    item.setLevel2(null);
                    try {
                        ConfigUtil.getDefaultInstance().saveObject(
                                user, FXLIMIT_TYPE + adName, item.getSymbol(),
                                item);
                    } finally {
                        item.setAdapter(adapter);
                    }

                }
            }
        } catch (Throwable e) {
            ErrorMessages.logAndDisplayException(e);
        }
    }

    /**
     * Unsplit symbols go to the default quoter. A split symbol is registered with every item's
     * adapter, and the first exception stops the rest and reaches the caller.
     */
    public void register(Security security) throws Exception {
        String s = security.getSymbol();
        Vector vec = (Vector) _symMap.get(s);
        SplitSymbolItem item = null;

        if (vec == null) {
            trace("DefReg <" + s + "> "
                    + defaultQuoter.getClass().getName());
            defaultQuoter.register(security);
        } else {
            for (int i = 0; i < vec.size(); i++) {
                item = (SplitSymbolItem) vec.elementAt(i);
                trace("Reg <" + s + "> [" + i + "] "
                        + item.getAdapter().getClass().getName());
                item.getAdapter().register(security);
            }
        }
    }

    /**
     * Mirrors register: an exception from one adapter stops the remaining ones.
     */
    public void unregister(Security security) throws Exception {
        String s = security.getSymbol();
        Vector vec = (Vector) _symMap.get(s);

        if (vec == null) {
            defaultQuoter.unregister(security);
        } else {
            for (int i = 0; i < vec.size(); i++) {
                ((SplitSymbolItem) vec.elementAt(i)).getAdapter().unregister(security);
            }
        }
    }

    /**
     * Stops at the first security whose registration throws; earlier ones stay registered.
     */
    public void register(Security[] securities) throws Exception {
        for (int i = 0; i < securities.length; i++) {
            register(securities[i]);
        }
    }

    /**
     * Unlike the single-argument register, a failure from one split adapter is traced with the
     * first field id, and the other adapters are still registered.
     */
    public void register(Security s, String[] fid) throws Exception {
        String securityName = s.getSymbol();

        Vector vec = (Vector) _symMap.get(securityName);

        if (vec == null) {
            defaultQuoter.register(s, fid);
        } else {
            for (int i = 0; i < vec.size(); i++) {
                SplitSymbolItem item = (SplitSymbolItem) vec.elementAt(i);

                try {
                    item.getAdapter().register(s, fid);
                } catch (Exception ee) {
                    trace(securityName + " Fid [0]=" + fid[0] + " Adapter="
                            + item.getAdapter().getClass().getName());
                }
            }
        }
    }

    /**
     * Same routing as register(Security, String[]), inlined per security; per-item failures are
     * traced, but a failure of the default quoter stops the loop.
     */
    public void register(Security[] sec, String[] fid) throws Exception {
        for (int i = 0; i < sec.length; i++) {
            String s = sec[i].getSymbol();

            Vector vec = (Vector) _symMap.get(s);

            if (vec == null) {
                defaultQuoter.register(sec[i], fid);
            } else {
                for (int j = 0; j < vec.size(); j++) {
                    SplitSymbolItem item = (SplitSymbolItem) vec.elementAt(j);

                    try {
                        item.getAdapter().register(sec[i], fid);
                    } catch (Exception ee) {
                        trace(s + " Fid [0]=" + fid[0] + " Adapter="
                                + item.getAdapter().getClass().getName());
                    }
                }
            }
        }
    }

    /**
     * Frame 0 is trace itself, so frame 1 is the caller whose class, method and line label the
     * debug message.
     */
    static void trace(String msg) {
        StackTraceElement frames[] = new Throwable().getStackTrace();

        StackTraceElement frame = frames[1];
        Log.debug(frame.getClassName(),
                frame.getMethodName() + "<" + frame.getLineNumber() + ">"
                , msg);
    }

    public static void error(String msg, Exception e) {
        StackTraceElement ste = null;
        StackTraceElement[] frames = e != null ? e.getStackTrace()
                : new Throwable().getStackTrace();

        // With an exception, frame 0 is where it was thrown. Without one, frame 1 is the caller.
        ste = frames[e != null ? 0 : 1];
        // The same text goes to standard output and to the error log.
        System.out.println(ste.getClassName() + " " + ste.getMethodName() +
                "<" + ste.getLineNumber() + "> " + msg);
        Log.error(ste.getClassName(),
                ste.getMethodName() + "<" + ste.getLineNumber() + ">",
                msg);
    }

    /**
     * Non-null only while DummyLevel2.register holds the instance lock and forwards an unsplit
     * symbol; createOrderQuoteList reads it under the same lock.
     */
    static ILevel2QuoteAdapter level2 = null;

    /**
     * Level 2 adapter that routes by the symbol map: unsplit symbols go to the default quoter's
     * level 2 adapter, split ones to each item's own level 2 adapter.
     */
    static class DummyLevel2 implements ILevel2QuoteAdapter {

        /**
         * Nothing to open here; every call is routed to other adapters.
         */
        @Override
        public void connect(Properties prop) throws Exception {

        }

        /**
         * While this method holds the instance lock, a createOrderQuoteList call made on this
         * thread during the default adapter's registration sees that adapter in level2 and builds
         * its list through it. Other threads wait for the lock, and afterward they get the default
         * list.
         */
        @Override
        public void register(String[] symbols) throws Exception {
            Security security = null;

            // Is this symbol really split or can we ?
            synchronized (_instance) {
                for (int i = 0; i < symbols.length; i++) {
                    String symbol = symbols[i];

                    Vector vec1 = (Vector) _symMap.get(symbol);

                    // An unsplit symbol goes to the default quoter's level 2 adapter. If that
                    // adapter is null, the symbol is skipped and later symbols are still
                    // registered.
                    if (vec1 == null) {
                        level2 = defaultQuoter.getLevel2QuoteAdapter();

                        if (level2 == null) {
                            continue;
                        }

                        security = SecurityMaster.getInstance().getSecurity(symbol);
                        try {
                            level2.register(new Security[] { security });
                        } finally {
                            // Cleared even when registration throws, so later createOrderQuoteList
                            // calls fall back to DefaultOrderedQuoteListImpl; the exception still
                            // leaves the method and skips any later symbols.
                            level2 = null;
                        }
                    } else {
                        for (int vi = 0; vi < vec1.size(); vi++) {
                            SplitSymbolItem item = (SplitSymbolItem) vec1.
                                    elementAt(vi);

                            // Per-item failures, including an item with no level 2 adapter, are
                            // traced, and the other items still register.
                            try {
                                security = SecurityMaster.getInstance().
                                        getSecurity(symbol);
                                item.getLevel2().register(new Security[] { security });
                            } catch (Exception e) {
                                trace("FirstTime Exception " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Not synchronized, unlike register. One try surrounds the whole loop, so the first
         * failure stops the remaining symbols and is reported through error with the frame where
         * it was thrown.
         */
        @Override
        public void unregister(String[] symbols) throws Exception {
            Security security = null;

            // Is this symbol really split or can we ?
            try {
                for (int i = 0; i < symbols.length; i++) {
                    String symbol = symbols[i];

                    Vector vec1 = (Vector) _symMap.get(symbol);

                    if (vec1 == null) {
                        security = SecurityMaster.getInstance().getSecurity(symbol);
                        // A default quoter without a level 2 adapter throws here and ends the
                        // loop.
                        defaultQuoter.getLevel2QuoteAdapter().unregister(new
                                Security[] { security });
                        continue;
                    }

                    for (int vi = 0; vi < vec1.size(); vi++) {
                        SplitSymbolItem item = (SplitSymbolItem) vec1.
                                elementAt(vi);

                        security = SecurityMaster.getInstance().getSecurity(
                                symbol);
                        item.getLevel2().unregister(new Security[] { security });
                    }
                }
            } catch (Exception e) {
                error("FirstTime Exception " + e.getMessage(), e);
            }
        }

        /**
         * Builds a fresh merged book on each call rather than keeping one.
         */
        @Override
        public OrderedQuoteBook getQuoteBook(String symbol) {
            Vector vec = null;
            OrderedQuoteBook book = null;
            ILevel2QuoteAdapter adapter = null;
            Level2Quote[] list = null;
            SplitSymbolItem item = null;
            Level2Quote quote = null;
            String marketMaker = null;

            try {
                vec = (Vector) _symMap.get(symbol);

                if (vec == null) {
                    adapter = defaultQuoter.getLevel2QuoteAdapter();

                    if (adapter == null) {
                        return null;
                    }

                    return adapter.getQuoteBook(symbol);
                }

                // Each item's book is added under the item's key, and its quotes are copied in
                // with market makers tagged by that key.
                book = new SplitQuoteBook(symbol);

                for (int i = 0; i < vec.size(); i++) {
                    item = (SplitSymbolItem) vec.elementAt(i);

                    adapter = item.getLevel2();

                    if (adapter == null) {
                        continue;
                    }

                    OrderedQuoteBook tmpbk = adapter.getQuoteBook(symbol);

                    if (tmpbk == null) {
                        continue;
                    }

                    // Lemme map the IDs
                    String adname = item.getKey();
                    ((SplitQuoteBook) book).addQuoteBook(adname, tmpbk);

                    quote = null;

                    list = tmpbk.getAskList().toArray();

                    for (int k = 0; k < list.length; k++) {
                        quote = list[k];
                        marketMaker = quote.getMarketMaker();

                        // Example: key LP1 and market maker MM become LP1:MM, so the same maker
                        // from two adapters stays apart. A maker whose name already starts with
                        // the key, such as LP1:MM or LP10, is kept as is.
                        if (!marketMaker.startsWith(adname)) {
                            marketMaker = adname + ":" + marketMaker;
                        }

                        book.updateAskQuote(quote.getMarketSource(),
                                marketMaker, quote.getSymbol(), quote.getPrice(),
                                quote.getSize(), quote.getFieldMap());
                    }

                    // Bids are copied the same way as asks.
                    list = tmpbk.getBidList().toArray();

                    for (int k = 0; k < list.length; k++) {
                        quote = list[k];
                        marketMaker = quote.getMarketMaker();

                        if (!marketMaker.startsWith(adname)) {
                            marketMaker = adname + ":" + marketMaker;
                        }

                        book.updateBidQuote(quote.getMarketSource(),
                                marketMaker, quote.getSymbol(), quote.getPrice(),
                                quote.getSize(), quote.getFieldMap());
                    }
                }

                return book;
            } catch (Exception e) {
                // Any failure is traced with the symbol and yields null rather than a partial
                // book.
                trace(symbol);
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Converts the securities to symbols and reuses register(String[]), which looks each one
         * up again by symbol.
         */
        @Override
        public void register(Security[] security) throws Exception {
            String[] sec = new String[security.length];

            for (int i = 0; i < security.length; i++) {
                sec[i] = security[i].getSymbol();
            }

            register(sec);
        }

        /**
         * Converts the securities to symbols for unregister(String[]).
         */
        @Override
        public void unregister(Security[] security) throws Exception {
            String[] sec = new String[security.length];

            for (int i = 0; i < security.length; i++) {
                sec[i] = security[i].getSymbol();
            }

            unregister(sec);
        }

        @Override
        public void disconnect() throws Exception {

        }

        /**
         * Uses the default quoter's level 2 list while register is forwarding to it; otherwise
         * returns a DefaultOrderedQuoteListImpl with the given comparator and depth.
         */
        @Override
        public OrderedQuoteList createOrderQuoteList(Comparator compre,
                int depth) {

            synchronized (_instance) {
                if (level2 == null) {
                    return new DefaultOrderedQuoteListImpl(compre, depth);
                } else {
                    return level2.createOrderQuoteList(compre, depth);
                }
            }
        }

    }

    /**
     * Parses Limit attributes and accepts grouping commas such as 1,250,000.
     */
    static java.text.DecimalFormat nf = new java.text.DecimalFormat(
            "###,###,###.#");
}
