/*
 * Adapts a native quote wrapper to the quote-feed framework. Registration calls are queued in a
 * RegisterQueue, and a background thread drains it into native data, header and monitor requests,
 * recording each returned request ID against the Ticker array it serves. The native callbacks
 * processHeader, processFields, processMonitorIDs and the processTick overloads look those IDs up,
 * write into each Ticker's Quote and fire an update. Blocking history and time-series calls park a
 * List or TimeSeries under their request ID and wait on it until processHistory or
 * processTimeSeriesTick notifies. A listener thread connects and polls the wrapper, and after each
 * successful connect a reregister thread clears every ID map, waking waiting callers, and
 * re-registers the queue. connect must run first, because it creates the wrapper, queue, maps and
 * threads.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LevelOneAdapter is a quote feed adapter, which obtains real-time quotes from Bloomberg.
 */
public final class LevelOneAdapter extends AbstractQuoteAdapter {

    /**
     * This is used as a marker for missing values in the native callbacks.
     */
    private static final int VALUE_MISSING = -1073741824;

    /**
     * Padding value that normalizeLists appends to the Double columns of a Bars, so a field
     * missing from a bar reads as 0.0.
     */
    private static final Double ZERO_DOUBLE = new Double(0);
    /**
     * Padding value for the Integer tick-count column of a Bars.
     */
    private static final Integer ZERO_INTEGER = new Integer(0);

    /**
     * nativeWrapper is a reference to the native Bloomberg wrapper object.
     */
    private NativeWrapper nativeWrapper;

    /**
     * registerQueue queues the security registrations.
     */
    private RegisterQueue registerQueue;

    /**
     * port is the port to which this instance is connecting.
     */
    private int port;

    /**
     * This is the thread that listens to quote updates.
     */
    private ListenerThread listenerThread;

    /**
     * This thread sends the registrations to Bloomberg.
     */
    private RegisterQueueThread registerQueueThread;

    /**
     * This map contains mappings from request IDs to Ticker arrays.
     */
    private Map requestIDToTickerArrayMap;

    /**
     * This map contains mappings from request IDs to FIDs.
     */
    private Map requestIDToFidsMap;

    /**
     * This map contains mappings from monitor IDs to Ticker objects.
     */
    private Map monitorIDToTickerMap;

    /**
     * This map contains mappings from Ticker objects to monitor IDs.
     */
    private Map tickerToMonitorIDMap;

    /**
     * This map contains mappings from request ID to List objects that will contain the result
     * of a requestHistory() call.
     */
    private Map requestIDToHistoryList;

    /**
     * This map contains mappings from request ID to TimeSeries objects that will contain the result
     * of a requestTimeSeries() call.
     */
    private Map requestIDToTimeSeries;

    /**
     * This is an integer that can be reused.
     */
    private Int intKey = new Int();

    /**
     * This quote manager is used to get Ticker objects.
     */
    private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();

    /**
     * This is a set containing the default Bloomberg FIDs.
     */
    public final Set DEFAULT_FID_SET = Collections.synchronizedSet(new HashSet());

    /**
     * Scratch set reused on every getFids call. The lock on it keeps concurrent register calls
     * from mixing their FIDs while the set is cleared, filled and copied.
     */
    private Set fidsSet = Collections.synchronizedSet(new HashSet());

    /**
     * This method clears the maps containing state data.
     */
    private void clearMaps() {
        // Each waiting requestHistory or requestTimeSeries caller is blocked in wait() on its own
        // List or TimeSeries. Notifying under that object's lock wakes it, and it returns whatever
        // has arrived so far, so no caller stays blocked on an ID that is about to be dropped.
        synchronized (requestIDToHistoryList) {
            Iterator it = requestIDToHistoryList.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                List list = (List) entry.getValue();
                synchronized (list) {
                    list.notify();
                }
            }
            // The entries are cleared only after every waiter has been notified. A later callback
            // for any of these IDs then finds no entry and returns early.
            requestIDToHistoryList.clear();
        }
        synchronized (requestIDToTimeSeries) {
            Iterator it = requestIDToTimeSeries.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                TimeSeries ts = (TimeSeries) entry.getValue();
                synchronized (ts) {
                    ts.notify();
                }
            }
            requestIDToTimeSeries.clear();
        }
        // With these maps empty, header, field and tick callbacks for earlier request or monitor
        // IDs are ignored. processMonitorIDs also no longer sees an old monitor ID to stop for a
        // ticker.
        requestIDToTickerArrayMap.clear();
        requestIDToFidsMap.clear();
        monitorIDToTickerMap.clear();
        tickerToMonitorIDMap.clear();
    }
    
    /**
     * An interrupt only ends the sleep early. Every loop that calls this carries on as if the full
     * delay had passed.
     */
    private static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {}
    }

    /**
     * Elements arrive one at a time from the queue thread, so register and unregister requests
     * reach the native wrapper in queue order.
     */
    private void processRegisterElement(RegisterQueue.Element element) {
        if (element.isRegister()) {
            registerElement(element);
        } else {
            unregisterElement(element);
        }
    }

    /**
     * Up to three native requests are issued per element, each mapped to the same tickers array: a
     * field data request, a header request and a monitor request. A negative ID means that request
     * failed, and nothing is recorded for it.
     */
    private void registerElement(RegisterQueue.Element element) {
        element.getSecurities();
        Ticker[] tickers = element.getTickers();

        // The lock held here is the synchronized map's own lock, which its get and remove also
        // take. A callback on another thread that looks up this ID therefore waits until the put
        // below has happened.
        synchronized (requestIDToTickerArrayMap) {
            int[] fids = element.getFids();
            // The data request is skipped when there are no FIDs. Its FID array is stored under
            // the same key so processFields can tell which FID each returned value belongs to.
            if (fids.length > 0) {
                int requestID = nativeWrapper.requestData(element.getSecurities(), element.getTypes(), fids);
                if (requestID >= 0) {
                    Int key = new Int(requestID);
                    requestIDToTickerArrayMap.put(key, tickers);
                    requestIDToFidsMap.put(key, fids);
                }
            }
        }

        synchronized (requestIDToTickerArrayMap) {
            // processHeader keeps this entry until the header for the last security index arrives,
            // then removes it.
            int requestID = nativeWrapper.requestHeader(element.getSecurities(), element.getTypes());
            if (requestID >= 0) {
                requestIDToTickerArrayMap.put(new Int(requestID), tickers);
            }
        }

        synchronized (requestIDToTickerArrayMap) {
            // processMonitorIDs removes this entry on its single reply and switches the tickers
            // over to monitor IDs.
            int requestID = nativeWrapper.monitor(element.getSecurities(), element.getTypes());
            if (requestID >= 0) {
                requestIDToTickerArrayMap.put(new Int(requestID), tickers);
            }
        }
    }

    /**
     * Only monitor subscriptions are stopped. The tickers array is indexed by position in
     * securities, so the two are walked together, and a ticker with no known monitor ID is
     * skipped.
     */
    private void unregisterElement(RegisterQueue.Element element) {
        String[] securities = element.getSecurities();
        Ticker[] tickers = element.getTickers();
        List listToStop = new ArrayList();
        for (int i = securities.length - 1; i >= 0; --i) {
            Int id = (Int) tickerToMonitorIDMap.remove(tickers[i]);
            if (id != null) {
                listToStop.add(id);
            }
        }
        // Nothing was being monitored for these securities, so no native call is made.
        if (listToStop.size() == 0) {
            return;
        }
        // The native call takes a primitive array, so the boxed IDs are unpacked.
        int[] idsArray = new int[listToStop.size()];
        for (int i = listToStop.size() - 1; i >= 0; --i) {
            idsArray[i] = ((Int) listToStop.get(i)).getValue();
        }
        nativeWrapper.stopMonitoring(idsArray);
    }

    /**
     * Request a daily time series for the given security. This method blocks and
     * will not return until all data has been retrieved or the request is abandoned,
     * in which case partial data may be returned.
     * 
     * @param security To obtain the time series for.
     * @param startDate Starting date.
     * @param endDate Ending date.
     * @return Map mapping FID integers to Ticks instances, or null if the request could not be made.
     */
    Map requestTimeSeries(Security security, int startDate, int endDate) {
        // Symbol and type are normalized the same way as for live registrations.
        String securityString = getSecuritySymbol(security);
        int securityType = getSecurityType(security);
        
        // The TimeSeries keeps the request parameters so that processTimeSeriesTick can continue a
        // partial reply with the same arguments. This constructor takes no bar field, and
        // processTimeSeriesTick treats a TimeSeries whose getBars() is null as a tick-style
        // request filling getFieldIDToTicks().
        TimeSeries ts = new TimeSeries(
            securityString, 
            securityType,
            0,
            258,
            startDate,
            endDate,
            0
        );

        // ts is locked before the request is issued and stays locked until wait() releases it.
        // processTimeSeriesTick must take the same lock to notify, so a reply that completes
        // quickly cannot notify before this thread is waiting.
        synchronized (ts) {
            synchronized (requestIDToTimeSeries) {
                int requestID = nativeWrapper.requestTimeSeries(
                    securityString,
                    securityType,
                    0,
                    258,
                    startDate,
                    endDate,
                    0,
                    0
                );
                // No entry was added, so the caller gets null at once instead of blocking.
                if (requestID < 0) {
                    return null;
                }
                ts.setRequestID(requestID);
                requestIDToTimeSeries.put(new Int(requestID), ts);
            }
            try {
                // There is no timeout. The wait ends on completion, on an abandoning event or
                // status, on a failed continuation, on clearMaps after a reconnect, or on an
                // interrupt, which is swallowed and returns partial data.
                ts.wait();
            } catch (InterruptedException ignored) {}
        }

        // Keys are Int field IDs and values are Ticks whose times, values and quantity lists grow
        // in parallel, one entry per tick.
        return ts.getFieldIDToTicks();
    }
    
    /**
     * Request a time series of bars for the given security. This method blocks and
     * will not return until all data has been retrieved or the request is abandoned,
     * in which case partial data may be returned.
     * 
     * @param security To obtain the time series for.
     * @param startTime Starting time.
     * @param endTime Ending time.
     * @param barSize Bar size.
     * @param field ID of the field to get within the bars.
     * @return Bars holding the series, or null if the request could not be made.
     */
    Bars requestTimeSeries(
        Security security, 
        int startTime,
        int endTime,
        int barSize,
        int field
    ) {
        // The bar form differs from the daily form only in its request parameters and in returning
        // the Bars that processTimeSeriesTick fills row by row.
        String securityString = getSecuritySymbol(security);
        int securityType = getSecurityType(security);
        
        TimeSeries ts = new TimeSeries(
            securityString, 
            securityType,
            0,
            18,
            startTime,
            endTime,
            barSize,
            field
        );

        // The same lock order applies: ts first, then the map. The native call and the
        // registration finish before this thread waits and releases ts.
        synchronized (ts) {
            synchronized (requestIDToTimeSeries) {
                int requestID = nativeWrapper.requestTimeSeries(
                    securityString,
                    securityType,
                    0,
                    18,
                    startTime,
                    endTime,
                    barSize,
                    field
                );
                // A failed request returns null without waiting.
                if (requestID < 0) {
                    return null;
                }
                ts.setRequestID(requestID);
                requestIDToTimeSeries.put(new Int(requestID), ts);
            }
            try {
                // The wait ends when the request completes or is abandoned, or on clearMaps or an
                // interrupt. In every case the Bars holds whatever rows have arrived, already
                // padded to equal length.
                ts.wait();
            } catch (InterruptedException ignored) {}
        }

        // Columns are aligned by index with getTimes(). Each row is padded with zeros for any
        // field that had no value at that time.
        return ts.getBars();
    }
    
    /**
     * Request historical data for the given securities. This method blocks and
     * will not return until all data has been retrieved or the request is abandoned,
     * in which case an empty List or partial data will be returned.
     *
     * @param securities Array of securities.
     * @param startDate Starting date.
     * @param endDate Ending date.
     * @param fields Array of fields.
     * @param periodicity Periodicity.
     * @return List containing List instances containing DatesValues instances, or null if the
     *         request could not be made.
     */
    List requestHistory(
        Security[] securities,
        int startDate,
        int endDate,
        int[] fields,
        int periodicity
    ) {
        // Parallel arrays are built for the native call. Position i in both arrays describes
        // securities[i], and the loop direction does not matter.
        String[] securityStrings = new String[securities.length];
        int[] securityTypes = new int[securities.length];
        for (int i = securities.length - 1; i >= 0; --i) {
            securityStrings[i] = getSecuritySymbol(securities[i]);
            securityTypes[i] = getSecurityType(securities[i]);
        }

        List list = new ArrayList();
        // The list is locked before the request so processHistory cannot notify it before this
        // thread reaches wait().
        synchronized (list) {
            synchronized (requestIDToHistoryList) {
                int requestID = nativeWrapper.requestHistory(
                    securityStrings,
                    securityTypes,
                    startDate,
                    endDate,
                    fields,
                    periodicity
                );
                // On failure nothing is registered, and null tells the caller that no request was
                // made, as opposed to an empty result.
                if (requestID < 0) {
                    return null;
                }
                requestIDToHistoryList.put(new Int(requestID), list);
            }
            try {
                // processHistory notifies when the last row and column arrive or when the request
                // fails. clearMaps also notifies after a reconnect.
                list.wait();
            } catch (InterruptedException ignored) {}
        }

        // Each element is one row List, holding one DatesValues per column received for that row.
        return list;
    }
    
    /**
     * The ticker symbol is preferred over the plain symbol. Types outside 701..741 get a suffix
     * appended, so symbol "IBM" with type 5 becomes "IBM US Equity", while a type of 720 leaves
     * the symbol unchanged.
     */
    static String getSecuritySymbol(Security security) {
        String result = security.getTickerSymbol();
        if (result == null) {
            result = security.getSymbol();
        }
        int securityType = security.getSecurityType();
        if (securityType < 701 || securityType > 741) {
            result += " US Equity";
        }
        return result;
    }
    
    /**
     * This uses the same 701..741 range as getSecuritySymbol, so an unsuffixed symbol always keeps
     * its own type. Type 5 becomes 730, and type 720 stays 720.
     */
    static int getSecurityType(Security security) {
        int securityType = security.getSecurityType();
        if (securityType < 701 || securityType > 741) {
            securityType = 730;
        }
        return securityType;
    }
    
    public void connect(Properties properties) throws Exception {
        // Set port.
        try {
            // A missing property falls back to "8194" and an unparsable one to 8194, so port
            // always ends up set.
            port = Integer.parseInt(properties.getProperty("QUOTEFEED_PORT", "8194"));
        } catch (NumberFormatException e) {
            port = 8194;
        }

        // Set default FIDs.
        String fidStrings = PropertyFile.getInstance().getFIDs();
        // Each match skips any non-digits, then takes either a "0x" hex run or a decimal run. For
        // example, "0x4, 14;30" yields "0x4", "14" and "30", which become FIDs 4, 14 and 30.
        // DEFAULT_FID_SET is only added to here, so a second connect merges into the earlier set.
        Matcher matcher = Pattern.compile(
            "[^\\d]*((0x\\p{XDigit}+)|(\\d+))"
        ).matcher(fidStrings);
        while (matcher.find()) {
            try { 
                // A run too large for an int makes getFid throw, and that entry is dropped without
                // affecting the others.
                DEFAULT_FID_SET.add(new Integer(getFid(matcher.group(1))));
            } catch (NumberFormatException ignored) {}
        }

        // Set up.
        nativeWrapper = new NativeWrapper();
        // All shared state is created before any thread starts, because both threads and the
        // callbacks read these fields from the start.
        registerQueue = new RegisterQueue();
        // This adapter receives the native callbacks, such as processHeader, processTick and
        // processHistory.
        nativeWrapper.setLevelOneListener(this);
        listenerThread = new ListenerThread(this);
        registerQueueThread = new RegisterQueueThread(this);
        // Synchronized maps are used because the callbacks, the queue thread and the blocking
        // request methods all touch them from different threads. They also lock on the map itself
        // around request-then-put sequences.
        requestIDToTickerArrayMap = Collections.synchronizedMap(new HashMap());
        requestIDToFidsMap = Collections.synchronizedMap(new HashMap());
        monitorIDToTickerMap = Collections.synchronizedMap(new HashMap());
        tickerToMonitorIDMap = Collections.synchronizedMap(new HashMap());
        requestIDToHistoryList = Collections.synchronizedMap(new HashMap());
        requestIDToTimeSeries = Collections.synchronizedMap(new HashMap());

        // Start threads.
        registerQueueThread.start();
        listenerThread.start();
    }

    public boolean isAlive() {
        return true;
    }
    
    public void reConnect() throws Exception {
    }

    /**
     * Only a lowercase "0x" prefix selects base 16, so "0x1e" gives 30 while "0X1E" throws and is
     * dropped by the caller. Surrounding whitespace is ignored.
     */
    private int getFid(String fidString) throws NumberFormatException {
        fidString = fidString.trim();
        if (fidString.startsWith("0x")) {
            return Integer.parseInt(fidString.substring(2), 16);
        }
        return Integer.parseInt(fidString);
    }

    /**
     * This method creates an int array of FIDs from the given String array plus the default
     * FIDs. Any Strings that are not parsable are discarded. 
     *
     * @param fields as an array of Strings.
     *
     * @return an int array of FIDs, or null if there are none.
     */
    private int[] getFids(String[] fields) {
        // The result is the union of the parsed fields and the defaults in HashSet iteration
        // order, not input order, and duplicates collapse. For example, fields {"14", "0xe",
        // "abc"} with defaults {4} give the two FIDs 14 and 4. null fields means the defaults
        // only, and an empty union returns null.
        synchronized (fidsSet) {
            fidsSet.clear();
            if (fields != null) {
                for (int i = 0; i < fields.length; ++i) {
                    try {
                        fidsSet.add(new Integer(getFid(fields[i])));
                    } catch (NumberFormatException ignored) {}
                }
            }
            fidsSet.addAll(DEFAULT_FID_SET);
            if (fidsSet.size() == 0) {
                return null;
            }
            // The copy is made inside the lock because fidsSet is shared scratch space that the
            // next call clears.
            int[] result = new int[fidsSet.size()];
            int i = 0;
            for (Iterator it = fidsSet.iterator(); it.hasNext(); ++i) {
                result[i] = ((Integer) it.next()).intValue();
            }
            return result;
        }
    }

    public void register(
        Security security
    ) throws Exception {
        // The request uses the normalized symbol and type, but the Ticker is looked up by the
        // plain symbol, so quote updates land on the ticker the rest of the program knows.
        registerQueue.register(
            getSecuritySymbol(security),
            getSecurityType(security),
            QUOTE_MANAGER.getTicker(security.getSymbol()),
            getFids(null)
        );
    }

    public void register(
        Security[] securities
    ) throws Exception {
        // FIDs are computed once and the same array is passed with every security in the batch.
        int[] fids = getFids(null);
        for (int i = securities.length - 1; i >= 0; --i) {
            registerQueue.register(
                getSecuritySymbol(securities[i]),
                getSecurityType(securities[i]),
                QUOTE_MANAGER.getTicker(securities[i].getSymbol()),
                fids
            );
        }
    }

    public void register(
        Security security, 
        String[] fields
    ) throws Exception {
        // Requested fields are merged with the configured defaults by getFids.
        registerQueue.register(
            getSecuritySymbol(security),
            getSecurityType(security),
            QUOTE_MANAGER.getTicker(security.getSymbol()),
            getFids(fields)
        );
    }

    public void register(
        Security security, 
        String[] fields, 
        String marketCenter
    ) throws Exception {
        // The request is queued exactly as in the two-argument form.
        registerQueue.register(
            getSecuritySymbol(security),
            getSecurityType(security),
            QUOTE_MANAGER.getTicker(security.getSymbol()),
            getFids(fields)
        );
    }

    public void register(
        Security[] securities,
        String[] fields
    ) throws Exception {
        // One merged FID array is shared by every element of the batch.
        int[] fids = getFids(fields);
        for (int i = securities.length - 1; i >= 0; --i) {
            registerQueue.register(
                getSecuritySymbol(securities[i]),
                getSecurityType(securities[i]),
                QUOTE_MANAGER.getTicker(securities[i].getSymbol()),
                fids
            );
        }
    }

    public void register(
        Security[] securities,
        String[] fields,
        String marketCenter
    ) throws Exception {
        // The batch is queued exactly as in the two-argument array form.
        int[] fids = getFids(fields);
        for (int i = securities.length - 1; i >= 0; --i) {
            registerQueue.register(
                getSecuritySymbol(securities[i]),
                getSecurityType(securities[i]),
                QUOTE_MANAGER.getTicker(securities[i].getSymbol()),
                fids
            );
        }
    }

    public void unregister(
        Security security
    ) throws Exception {
        // The symbol and type are normalized exactly as in register. The native stop happens
        // later, on the queue thread, in unregisterElement.
        registerQueue.unregister(
            getSecuritySymbol(security),
            getSecurityType(security)
        );
    }

    public void unregister(
        Security[] securities
    ) throws Exception {
        // Each security is queued separately, so they are processed one element at a time by the
        // queue thread.
        for (int i = securities.length - 1; i >= 0; --i) {
            registerQueue.unregister(
                getSecuritySymbol(securities[i]),
                getSecurityType(securities[i])
            );
        }
    }

    public HistoricQueryFactory getHistoricQueryFactory() {
        // A new factory is created on every call, each bound to this adapter.
        return new QueryFactory(this);
    }

    public boolean hasHistoricalData() {
        return true;
    }

    public void processMonitorIDs(int requestID, int[] monitorIDs) {
        // The reusable intKey avoids allocating a key per callback. Stored keys are always fresh
        // Int objects, because intKey is changed on every lookup.
        intKey.setValue(requestID);
        // The entry is removed rather than read because a monitor request yields a single reply
        // carrying all its IDs. monitorIDs[i] belongs to tickers[i].
        Ticker[] tickers = (Ticker[]) requestIDToTickerArrayMap.remove(intKey);
        if (tickers == null) {
            return;
        }
        List listToStop = null;
        for (int i = monitorIDs.length - 1; i >= 0; --i) {
            Int monitorIDInt = new Int(monitorIDs[i]);
            monitorIDToTickerMap.put(
                monitorIDInt,
                tickers[i]
            );
            // If a ticker was already monitored under a different ID, the old ID is collected for
            // stopping. For example, a ticker at 17 that now receives 42 ends with 42 mapped both
            // ways and stopMonitoring([17]) issued.
            Int oldMonitorID = ((Int) tickerToMonitorIDMap.get(tickers[i]));
            if (oldMonitorID != null) {
                if (oldMonitorID.getValue() != monitorIDInt.getValue()) {
                    if (listToStop == null) {
                        listToStop = new ArrayList();
                    }
                    listToStop.add(oldMonitorID);
                }
            }
            tickerToMonitorIDMap.put(
                tickers[i],
                monitorIDInt
            );
        }
        // All superseded IDs from this reply are stopped in one native call, and none is made if
        // nothing was replaced.
        if (listToStop != null) {
            int[] idsArray = new int[listToStop.size()];
            for (int i = listToStop.size() - 1; i >= 0; --i) {
                idsArray[i] = ((Int) listToStop.get(i)).getValue();
            }
            nativeWrapper.stopMonitoring(idsArray);
        }
    }

    public void processHeader(
        int requestID,
        int securityIndex,
        double open,
        double high,
        double low,
        double last,
        double price4,
        double bid,
        double ask,
        double price7,
        double price8,
        double price9,
        double price10,
        double price11,
        double priorClose,
        double price13,
        int field2,
        int field3,
        int field4,
        int bidSize,
        int askSize,
        int field7,
        int field8,
        int field9,
        int field10,
        int field11,
        int volume,
        int field13,
        int field14,
        int field15,
        int field16,
        int field17,
        String text,
        int field18
    ) {
        // The header entry stays until the last security index has been handled. With 3 tickers,
        // indexes 0 and 1 only read it, and index 2 removes it.
        intKey.setValue(requestID);
        Ticker[] tickers = (Ticker[]) requestIDToTickerArrayMap.get(intKey);
        if (tickers == null) {
            return;
        }
        if (securityIndex == tickers.length - 1) {
            requestIDToTickerArrayMap.remove(intKey);
        }
        Ticker ticker = tickers[securityIndex];
        Quote quote = ticker.getQuote();
        // The double fields are compared against the int marker, which widens to the same value
        // exactly. Only these ten values are copied, and the listeners are notified once per
        // header.
        if (open != VALUE_MISSING) quote.setOpen(open);
        if (high != VALUE_MISSING) quote.setDayHigh(high);
        if (low != VALUE_MISSING) quote.setDayLow(low);
        if (last != VALUE_MISSING) quote.setLast(last);
        if (priorClose != VALUE_MISSING) quote.setPriorClose(priorClose);
        if (bid != VALUE_MISSING) quote.setBid(bid);
        if (ask != VALUE_MISSING) quote.setAsk(ask);
        if (bidSize != VALUE_MISSING) quote.setBidSize(bidSize);
        if (askSize != VALUE_MISSING) quote.setAskSize(askSize);
        if (volume != VALUE_MISSING) quote.setVolume(volume);
        ticker.fireQuoteUpdated();
    }

    public void processTick(
        int tickType,
        int tickOffset,
        int monitorID,
        double price,
        int size, 
        int status
    ) {
        // Monitor IDs come from processMonitorIDs. An unknown ID, for example one cleared after a
        // reconnect, is ignored.
        intKey.setValue(monitorID);
        Ticker ticker = (Ticker) monitorIDToTickerMap.get(intKey);
        if (ticker == null) {
            return;
        }
        Quote quote = ticker.getQuote();
        // Only tick type 1 changes the quote, although every type fires an update. The price
        // becomes last and widens the day range, so with a high of 10.5, a low of 9.8 and a price
        // of 10.7, the high becomes 10.7.
        if (tickType == 1) {
            if (price != VALUE_MISSING) {
                quote.setLast(price);
                if (quote.getDayHigh() < price) {
                    quote.setDayHigh(price);
                }
                if (quote.getDayLow() > price) {
                    quote.setDayLow(price);
                }
            }
            // The size is taken as is, unlike the bid and ask sizes in the five-argument form, and
            // is added to the running volume.
            if (size != VALUE_MISSING) {
                quote.setLastSize(size);
                quote.setVolume(quote.getVolume() + size);
            }
        }
        ticker.fireQuoteUpdated();
    }
    
    public void processTick(
        int tickType,
        int tickOffset,
        int monitorID,
        double value, 
        int size
    ) {
        intKey.setValue(monitorID);
        Ticker ticker = (Ticker) monitorIDToTickerMap.get(intKey);
        if (ticker == null) {
            return;
        }
        Quote quote = ticker.getQuote();
        // Bid and ask update the typed fields. Most other types are stored as strings under both a
        // hex key and a decimal key, for example type 35 under "0x23" and "35", matching the keys
        // processFields writes.
        switch (tickType) {
            case 2: { 
                if (value != VALUE_MISSING) {
                    quote.setBid(value);
                }
                if (size != VALUE_MISSING) {
                    quote.setBidSize(size * 100); // Sizes arrive in units of hundreds. 
                }
                break;
            }
            case 3: {
                if (value != VALUE_MISSING) {
                    quote.setAsk(value);
                }
                if (size != VALUE_MISSING) {
                    quote.setAskSize(size * 100); // Sizes arrive in units of hundreds. 
                }
                break;
            }
            case 4: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x4", string);
                    quote.setValue("4", string);
                }
                break;
            }
            case 5: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x5", string);
                    quote.setValue("5", string);
                }
                break;
            }
            case 35: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x23", string);
                    quote.setValue("35", string);
                }
                break;
            }
            case 39: { 
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x27", string);
                    quote.setValue("39", string);
                }
                break;
            }
            // Type 50 adds to the running volume instead of replacing it. Types not listed change
            // nothing but still fire an update.
            case 50: {
                if (size != VALUE_MISSING) {
                    quote.setVolume(quote.getVolume() + size);
                }
                break;
            }
            case 94: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x5e", string);
                    quote.setValue("94", string);
                }
                break;
            }
            case 113: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x71", string);
                    quote.setValue("113", string);
                }
                break;
            }
            case 119: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x77", string);
                    quote.setValue("119", string);
                }
                break;
            }
            case 120: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x78", string);
                    quote.setValue("120", string);
                }
                break;
            }
            case 121: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x79", string);
                    quote.setValue("121", string);
                }
                break;
            }
            case 153: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x99", string);
                    quote.setValue("153", string);
                }
                break;
            }
            case 157: {
                if (value != VALUE_MISSING) {
                    String string = Double.toString(value);
                    quote.setValue("0x9d", string);
                    quote.setValue("157", string);
                }
                break;
            }
        }
        ticker.fireQuoteUpdated();
    }
    
    public void processTick(
        int tickType,
        int tickOffset,
        int monitorID,
        int value
    ) {
        // A missing value returns without firing an update, unlike the six- and five-argument
        // forms, which fire even when nothing changed.
        intKey.setValue(monitorID);
        Ticker ticker = (Ticker) monitorIDToTickerMap.get(intKey);
        if (ticker == null) {
            return;
        }
        if (value != VALUE_MISSING) {
            Quote quote = ticker.getQuote();
            // Type 7 replaces the volume outright rather than adding to it.
            switch (tickType) {
                case 7: {
                    quote.setVolume(value);
                    break;
                }
            }
            ticker.fireQuoteUpdated();
        }
    }
    
    public void processTick(
        int tickType,
        int tickOffset,
        int monitorID,
        double value
    ) {
        intKey.setValue(monitorID);
        Ticker ticker = (Ticker) monitorIDToTickerMap.get(intKey);
        if (ticker == null) {
            return;
        }
        // Types 9, 10 and 45 set the high, low and open. The other listed types are stored as
        // strings under hex and decimal keys, and any unlisted type changes nothing but still
        // fires.
        if (value != VALUE_MISSING) {
            Quote quote = ticker.getQuote();
            switch (tickType) {
                case 6: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x6", string);
                        quote.setValue("6", string);
                    }
                    break;
                }
                case 9: {
                    quote.setDayHigh(value);
                    break;
                }
                case 10: {
                    quote.setDayLow(value);
                    break;
                }
                case 11: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0xb", string);
                        quote.setValue("11", string);
                    }
                    break;
                }
                case 12: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0xc", string);
                        quote.setValue("12", string);
                    }
                    break;
                }
                case 29: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x1d", string);
                        quote.setValue("29", string);
                    }
                    break;
                }
                case 30: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x1e", string);
                        quote.setValue("30", string);
                    }
                    break;
                }
                case 45: {
                    quote.setOpen(value);
                    break;
                }
                case 51: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x33", string);
                        quote.setValue("51", string);
                    }
                    break;
                }
                case 52: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x34", string);
                        quote.setValue("52", string);
                    }
                    break;
                }
                case 111: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x6f", string);
                        quote.setValue("111", string);
                    }
                    break;
                }
                case 112: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x70", string);
                        quote.setValue("112", string);
                    }
                    break;
                }
                case 114: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x72", string);
                        quote.setValue("114", string);
                    }
                    break;
                }
                case 115: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x73", string);
                        quote.setValue("115", string);
                    }
                    break;
                }
                case 116: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x74", string);
                        quote.setValue("116", string);
                    }
                    break;
                }
                case 117: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x75", string);
                        quote.setValue("117", string);
                    }
                    break;
                }
                case 123: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x7b", string);
                        quote.setValue("123", string);
                    }
                    break;
                }
                case 124: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x7c", string);
                        quote.setValue("124", string);
                    }
                    break;
                }
                case 125: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x7d", string);
                        quote.setValue("125", string);
                    }
                    break;
                }
                case 150: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x96", string);
                        quote.setValue("150", string);
                    }
                    break;
                }
                case 151: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x97", string);
                        quote.setValue("151", string);
                    }
                    break;
                }
                case 152: {
                    if (value != VALUE_MISSING) {
                        String string = Double.toString(value);
                        quote.setValue("0x98", string);
                        quote.setValue("152", string);
                    }
                    break;
                }
            }
            ticker.fireQuoteUpdated();
        }
    }
    
    public void processFields(
        int requestID,
        int securityIndex,
        String[] values
    ) {
        // Only data requests store FIDs, so a fields callback for a header or monitor ID finds no
        // FID array and is ignored.
        intKey.setValue(requestID);
        Ticker[] tickers = (Ticker[]) requestIDToTickerArrayMap.get(intKey);
        int[] fids = (int[]) requestIDToFidsMap.get(intKey);
        if (tickers == null || fids == null) {
            return;
        }
        // As in processHeader, both entries are kept until the last security index arrives.
        if (securityIndex == tickers.length - 1) {
            requestIDToTickerArrayMap.remove(intKey);
            requestIDToFidsMap.remove(intKey);
        }
        Ticker ticker = tickers[securityIndex];
        
        // values[i] pairs with fids[i], so FID 30 with value "1.5" is stored under "0x1e" and
        // "30". An update fires once per value, not once per callback.
        for (int i = values.length - 1; i >= 0; --i) {
            Quote quote = ticker.getQuote();
            quote.setValue("0x" + Integer.toString(fids[i], 16), values[i]);
            quote.setValue(Integer.toString(fids[i]), values[i]);
            ticker.fireQuoteUpdated();
        }
    }
    
    /**
     * This method pads all the lists with zeros to the given length.
     *
     * @param result bars to pad; nothing is done if null.
     *
     * @param size length the lists must reach.
     */
    private void normalizeLists(Bars result, int size) {
        // The column lists are padded so all reach size, keeping every column aligned by index
        // with getTimes(). For example, with size 2, opens [o1] becomes [o1, 0.0].
        if (result == null) {
            return;
        }
        while (result.getOpens().size() < size) {
            result.getOpens().add(ZERO_DOUBLE);
        }
        while (result.getHighs().size() < size) {
            result.getHighs().add(ZERO_DOUBLE);
        }
        while (result.getLows().size() < size) {
            result.getLows().add(ZERO_DOUBLE);
        }
        while (result.getLastRecaps().size() < size) {
            result.getLastRecaps().add(ZERO_DOUBLE);
        }
        while (result.getVolumes().size() < size) {
            result.getVolumes().add(ZERO_DOUBLE);
        }
        while (result.getMarketTurns().size() < size) {
            result.getMarketTurns().add(ZERO_DOUBLE);
        }
        while (result.getTickNums().size() < size) {
            result.getTickNums().add(ZERO_INTEGER);
        }
    }

    public void processTimeSeriesTick(
        int eventType, 
        int requestID, 
        int status,
        int fid,
        int eventIndex,
        int eventCount,
        int value, 
        int time,
        double barValue,
        int value3,
        double tickValue,
        int quantity
    ) {
        // An unknown ID is ignored, for example after completion or after clearMaps.
        intKey.setValue(requestID);
        TimeSeries ts = (TimeSeries) requestIDToTimeSeries.get(intKey);
        if (ts == null) {
            return; // Do nothing.
        }
        // A negative event type or status abandons the request. The waiting caller is woken and
        // gets the partial data.
        if (eventType < 0 || status < 0) {
            requestIDToTimeSeries.remove(intKey);
            synchronized (ts) {
                ts.notify();
            }
            return;
        }
        if (status >= 0) {
            Bars result = ts.getBars();
            Map fieldIDToTicks = ts.getFieldIDToTicks();
            // Tick mode keeps one Ticks per FID, created on first use, and appends time, value and
            // quantity together. The last time is kept for a possible continuation.
            if (result == null) {
                // intKey is reused here as the FID lookup key, so later code must set it back to
                // the request ID before using it on requestIDToTimeSeries.
                intKey.setValue(fid);
                Ticks ticks = (Ticks) fieldIDToTicks.get(intKey);
                if (ticks == null) {
                    ticks = new Ticks();
                    fieldIDToTicks.put(new Int(fid), ticks);
                }
                ticks.getTimes().add(new Integer(time));
                ticks.getValues().add(new Double(tickValue));
                ticks.getQuantity().add(new Integer(quantity));
                ts.setLastTime(time);
            } else {
                // In bar mode, a new time starts a new row. For example, time 100 with FID 45
                // gives times [100] and opens [o] with size 1. Time 160 with FID 45 then pads
                // highs, lows and the other columns to 1, appends 160 and the new open, and raises
                // size to 2.
                if (ts.getLastTime() != time) {
                    int size = ts.getSize();
                    normalizeLists(result, size);
                    result.getTimes().add(new Integer(time));
                    ts.setLastTime(time);
                    ts.setSize(size + 1);
                }
                // Each FID fills one column of the current row. Unlisted FIDs are dropped, though
                // their time can still have started a row, and FID 66 is rounded to an integer
                // count.
                switch (fid) {
                    case 7: {
                        result.getVolumes().add(new Double(barValue));
                        break;
                    }
                    case 9: {
                        result.getHighs().add(new Double(barValue));
                        break;
                    }
                    case 10: {
                        result.getLows().add(new Double(barValue));
                        break;
                    }
                    case 14: {
                        result.getLastRecaps().add(new Double(barValue));
                        break;
                    }
                    case 45: {
                        result.getOpens().add(new Double(barValue));
                        break;
                    }
                    case 49: {
                        result.getMarketTurns().add(new Double(barValue));
                        break;
                    }
                    case 66: {
                        result.getTickNums().add(new Integer((int) Math.round(barValue)));
                        break;
                    }
                }
            }
        }
        // This event is the last one in the batch, so the final row is padded before deciding
        // whether to finish or continue.
        if (eventIndex + 1 >= eventCount) {
            int size = ts.getSize();
            normalizeLists(ts.getBars(), size);
            if (eventType == 667) {
                // Partial reply: continue the request after the last received time.
                int lastTime = ts.getLastTime() + 1;
                // Continuing from the last time plus one would reach the end, so the request is
                // complete. For example, an end of 1000 with a last time of 999 finishes here.
                if (lastTime >= ts.getEndTime()) {
                    intKey.setValue(requestID);
                    requestIDToTimeSeries.remove(intKey);
                    synchronized (ts) {
                        ts.notify();
                    }
                    return;
                }
                ts.setStartTime(lastTime);
                // The map lock is held across the new request and its put so a callback for the
                // new ID waits until it is registered. The same TimeSeries keeps accumulating, and
                // the original caller stays blocked.
                synchronized (requestIDToTimeSeries) {
                    intKey.setValue(requestID);
                    requestIDToTimeSeries.remove(intKey);
                    int newRequestID;
                    // A null getBars() selects the tick-style parameters used by the daily
                    // request, and otherwise the bar request is rebuilt from the stored bar size
                    // and field.
                    if (ts.getBars() == null) {
                        newRequestID = nativeWrapper.requestTimeSeries(
                            ts.getSecurity(),
                            ts.getSecurityType(),
                            0,
                            258,
                            lastTime,
                            ts.getEndTime(),
                            0,
                            0
                        );
                    } else {
                        newRequestID = nativeWrapper.requestTimeSeries(
                            ts.getSecurity(),
                            ts.getSecurityType(),
                            0,
                            18,
                            lastTime,
                            ts.getEndTime(),
                            ts.getBarSize(),
                            ts.getField()
                        );
                    }
                    if (newRequestID >= 0) {
                        ts.setRequestID(newRequestID);
                        requestIDToTimeSeries.put(new Int(newRequestID), ts);
                    } else {
                        // The continuation failed, so the caller is woken with the data gathered
                        // so far. The old ID has already been removed.
                        synchronized (ts) {
                            ts.notify();
                        }
                    }
                }
                return;
            } else {
                // Any other event type ends the request at its last event. intKey is reset because
                // the tick branch may have set it to a FID.
                intKey.setValue(requestID);
                requestIDToTimeSeries.remove(intKey);
                synchronized (ts) {
                    ts.notify();
                }
            }
        }
    }

    public void processHistory(
        int requestID, 
        int errorCode, 
        int errorCode2, 
        int startDate, 
        int rowNumber, 
        int numberOfRows, 
        int columnNumber, 
        int numberOfValues, 
        long[] values, 
        double[] values2
    ) {
        intKey.setValue(requestID);
        // An unknown ID is ignored, for example after completion or after clearMaps.
        List result = (List) requestIDToHistoryList.get(intKey);
        if (result == null) {
            return; // Do nothing.
        }
        // A negative first error code fails the whole request. The caller wakes with the rows
        // already collected.
        if (errorCode < 0) {
            requestIDToHistoryList.remove(intKey);
            synchronized (result) {
                result.notify();
            }
            return;
        }
        List rowList;
        // Column 0 starts a new row, and later columns append to the newest row. Column 0 of a row
        // must therefore arrive before its other columns, or there is no row to append to.
        if (columnNumber == 0) {
            rowList = new ArrayList();
            result.add(rowList);
        } else {
            rowList = (List) result.get(result.size() - 1);
        }
        // A negative second error code skips this cell. If it falls in the last row, the request
        // is finished.
        if (errorCode2 < 0) {
            if (rowNumber + 1 >= numberOfRows) {
                requestIDToHistoryList.remove(intKey);
                synchronized (result) {
                    result.notify();
                }
            }
            return;
        }
        rowList.add(new DatesValues(values, values2));
        // Completion needs both the last row and the last column. With 2 rows of 3 values, that is
        // row 1, column 2.
        if (rowNumber + 1 >= numberOfRows && columnNumber + 1 >= numberOfValues) {
            requestIDToHistoryList.remove(intKey);
            synchronized (result) {
                result.notify();
            }
        }
    }

    
    public void processStatus(int code, int messageType) {
    }
    
    
    /**
     * Owns the connection lifecycle: it connects, polls for callbacks, and disconnects on failure.
     * It hands re-registration to a separate thread so polling is never held up by it.
     */
    private static final class ListenerThread extends Thread {

        private final LevelOneAdapter adapter;
        /**
         * Read and written only by this thread, so it needs no synchronization.
         */
        private boolean connected;
        private ReregisterThread reregisterThread;
        
        public ListenerThread(LevelOneAdapter adapter) {
            this.adapter = adapter;
            reregisterThread = new ReregisterThread(adapter);
        }
        
        /**
         * The reregister thread is started once, here. Return values of listen() or connect()
         * other than those handled simply loop again, and a Throwable pauses one second, so the
         * loop never exits.
         */
        public void run() {
            reregisterThread.start();
            while (true) {
                try {
                    if (connected) {
                        switch (adapter.nativeWrapper.listen()) {
                            case 0: {
                                // A listen() result of 0 is followed by a 10 ms pause before
                                // polling again.
                                delay(10);
                                break;
                            }
                            case 2: {
                                adapter.nativeWrapper.disconnect();
                                connected = false;
                                delay(1000); // Wait one second before reconnecting.
                                break;
                            }
                        }
                    } else {
                        switch (adapter.nativeWrapper.connect(adapter.port)) {
                            case 0: {
                                connected = true;
                                // Re-registration is only requested here, not run, so polling
                                // resumes at once while the other thread clears and re-registers.
                                reregisterThread.requestRegister();
                                break;
                            }
                            case 1: {
                                delay(1000);
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    delay(1000);
                }
            }
        }
    }
    
    /**
     * Runs one clear-and-re-register pass per batch of requests. Several requestRegister calls
     * before it wakes collapse into a single pass, because only a flag is set.
     */
    private static final class ReregisterThread extends Thread {
        
        private final LevelOneAdapter adapter;
        private boolean registerRequested;
        
        private ReregisterThread(LevelOneAdapter adapter) {
            this.adapter = adapter;
        }
        
        /**
         * Both the flag and the notify are under this thread's monitor, so a request made while
         * run() is not yet waiting is still seen by the loop check.
         */
        public synchronized void requestRegister() {
            registerRequested = true;
            notifyAll();
        }

        public void run() {
            while (true) {
                try {
                    synchronized (this) {
                        while (!registerRequested) {
                            wait();
                        }
                        registerRequested = false;
                    }
                    // The maps are cleared before re-registering, because clearing afterwards
                    // would drop the entries for the new request IDs.
                    adapter.clearMaps();
                    adapter.registerQueue.reregisterAll();
                } catch (Throwable t) {
                    delay(1000);
                }
            }
        }
    }

    /**
     * Drains the register queue on a single thread, so registrations and unregistrations are
     * applied to the native wrapper strictly in queue order.
     */
    private static final class RegisterQueueThread extends Thread {
        
        private final LevelOneAdapter adapter;
        
        private RegisterQueueThread(LevelOneAdapter adapter) {
            this.adapter = adapter;
        }

        public void run() {
            while (true) {
                try {
                    // A failure pauses for one second, and the loop continues. An interrupt ends
                    // the thread.
                    RegisterQueue.Element element = adapter.registerQueue.dequeue();
                    if (element == null) {
                        return;
                    }
                    // A Throwable from processing one element is caught below. The loop then moves
                    // on to the next element after the pause.
                    adapter.processRegisterElement(element);
                } catch (Throwable t) {
                    delay(1000);
                }
            }
        }
    }
}
