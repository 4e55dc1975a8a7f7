/*
 * Turns field-by-field callbacks from the native TAL conversation into order-book updates, and
 * manages which symbols are subscribed. For each record, beginRecord resets the inherited state.
 * The symbol string field then selects an OrderedQuoteBook and clears the shared level2Data
 * scratch object, later fields fill it, and endRecord posts its ask side and then its bid side to
 * that book. register and unregister keep a book and a reference counter per ticker symbol, and
 * send request, advise and unadvise strings through TalNativeWrapper on
 * LevelTwoAdapter.CONVERSATION_INDEX. A symbol must be registered before its records arrive,
 * because a record whose symbol has no book is ignored to its end.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.base.Security;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * event handler for the level 2 (open book) data from NYSE.
 *
 */
public class LevelTwoListener extends ConversationEventHandler {

    /**
     * The field ids below are matched against the fid argument of the process callbacks.
     */
    public static final int FID_MARKET_MAKER_ID = 1212;
    public static final int FID_MARKET_MAKER_SOURCE = 1213;

    // 3006 represents market maker sequence number
    public static final int FID_MARKET_MAKER_STATUS = 3006;

    // they identify their fids as bid/ask price
    public static final int FID_BID = 6231;
    public static final int FID_ASK = 6232;

    /**
     * FID_MARKET_MAKER_DATE, the best counts and the change fields are matched in the callbacks
     * but are not named in talLevel2Tokens, so request and advise strings never list them.
     */
    public static final int FID_MARKET_MAKER_DATE = 6235;
    public static final int FID_BID_TIME = 6236;
    public static final int FID_BID_SIZE = 6237;
    public static final int FID_ASK_SIZE = 6238;
    public static final int FID_ASK_TIME = 6246;
    public static final int FID_BEST_BID_COUNT = 6247;
    public static final int FID_BEST_ASK_COUNT = 6248;
    public static final int FID_BID_CHANGE = 6265;
    public static final int FID_ASK_CHANGE = 6266;

    // 1003 is the symbol fid
    private final String talLevel2Tokens = "1003,"
        + FID_MARKET_MAKER_ID + "," + FID_MARKET_MAKER_SOURCE + ","
        + FID_MARKET_MAKER_STATUS + "," + FID_BID + ","
        + FID_BID_SIZE + "," + FID_ASK + ","
        + FID_ASK_SIZE + "," + FID_BID_TIME + "," + FID_ASK_TIME;

    /**
     * One scratch record is reused for every incoming record. Only symbol, prices, sizes, market
     * maker and source are reset when a new symbol arrives, so times, date, counts and change
     * values keep what an earlier record set unless the current record sends them again.
     */
    private Level2Data level2Data = new Level2Data();
    /**
     * Reused buffer for the time and date strings; each user empties it with setLength(0) before
     * appending.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * The book picked by the most recent symbol field; endRecord writes into it.
     */
    private OrderedQuoteBook quoteBook;
    /**
     * Maps ticker symbol to OrderedQuoteBook. register adds an entry the first time a symbol is
     * seen, and unregister removes it once the symbol's counter drops to zero or below;
     * getQuoteBook and the symbol callback read it.
     */
    private Map quoteBookMap = new HashMap();

    // ref counter to prevent multiple clients from stripping each other's advice with an unadvise message
    private HashMap refCounterMap = new HashMap();

    private TalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();

    // OPEN BOOK
    // if true, listed symbols are requested with the NBK source.
    private boolean isOpenBook = false;

    private boolean printAdviceUpdates = false;

    /* allows clients to define pausing capability */
    private volatile boolean isPaused;

    /**
     * The adapter's conversation. terminate marks it terminated, and its connect clears the flag
     * again only when the native connect returns a nonzero id.
     */
    private LevelTwoAdapter.LevelTwoConversation levelTwoConversation;

    /**
     * Creates a new instance.
     */
    public LevelTwoListener(LevelTwoAdapter.LevelTwoConversation levelTwoConversation) {
        this.levelTwoConversation = levelTwoConversation;
    }

    // record states: 0 = new record, 1 = active, 2 = ignored, 3 = done
    public void processLong(int recordId, int fid, long value) {
        // Size and count fields apply only while the record is active, that is after a symbol with
        // a registered book has been seen. Values are narrowed to int, keeping the low 32 bits.
        if (state != 1) {
            return;
        }
        switch (fid) {
        case FID_BID_SIZE:
            level2Data.setBidSize((int) value);
            break;

        case FID_ASK_SIZE:
            level2Data.setAskSize((int) value);
            break;

        case FID_BEST_BID_COUNT:
            level2Data.setBestBidCount((int) value);
            break;

        case FID_BEST_ASK_COUNT:
            level2Data.setBestAskCount((int) value);
            break;
        }
    }

    public void processPrice(int recordId, int fid, int mantissa, int exponent) {
        if (state != 1) {
            return;
        }
        // convertPrice, inherited from ConversationEventHandler, builds the double from mantissa
        // and exponent before the fid is checked, so it runs for every price field of an active
        // record.
        double price = convertPrice(mantissa, exponent);

        switch (fid) {
        case FID_BID:
            level2Data.setBid(price);
            break;

        case FID_ASK:
            level2Data.setAsk(price);
            break;

        // Change values arrive as prices and are truncated toward zero to int, so 1.75 becomes 1
        // and -1.75 becomes -1.
        case FID_BID_CHANGE:
            level2Data.setBidChange((int) price);
            break;

        case FID_ASK_CHANGE:
            level2Data.setAskChange((int) price);
            break;
        }
    }

    public void processString(int recordId, int fid, String value) {
        // Unlike the numeric callbacks, string fields are still taken in state 0, which is how the
        // symbol field of a new record gets through; only a record already marked ignored is
        // skipped. Market maker and source values that come before the symbol are wiped by the
        // reset below, so they count only when sent after it.
        if (state == 2) {
            return;
        }
        // Interning makes every equal value from the feed share one String instance.
        value = value.intern();

        switch (fid) {
        case 1003: // symbol
            // While paused the state stays 0, so this record's numeric fields are dropped and
            // endRecord posts nothing; quoteBook still holds the previous record's book.
            if (isPaused) {
                break;
            }

            quoteBook = (OrderedQuoteBook) quoteBookMap.get(value);
            // A record for an unregistered symbol is marked ignored, so its remaining fields and
            // endRecord skip it.
            if (quoteBook == null) {
                state = 2;
                return;
            }

            level2Data.setSymbol(value);

            // don't leave behind old quote data
            level2Data.setAsk(0.0);
            level2Data.setBid(0.0);
            level2Data.setAskSize(0);
            level2Data.setBidSize(0);
            level2Data.setMarketMaker(null);
            level2Data.setSource(null);

            // Marking the record active lets the numeric, time and date callbacks write into
            // level2Data.
            state = 1;
            break;

        case FID_MARKET_MAKER_ID:
            level2Data.setMarketMaker(value);
            break;

        case FID_MARKET_MAKER_SOURCE:
            level2Data.setSource(value);
            break;

        // This field is stored through setDate, the same slot that FID_MARKET_MAKER_DATE fills in
        // processDate, so whichever arrives later in a record is kept.
        case FID_MARKET_MAKER_STATUS:
            level2Data.setDate(value);
            break;
        }
    }

    public void processTime(int recordId, int fid, int hour, int minute) {
        if (state != 1) {
            return;
        }
        // formatTime appends, so the buffer is emptied first; hour 9 and minute 5 give "09:05".
        stringBuffer.setLength(0);
        formatTime(stringBuffer, hour, minute);
        String value = stringBuffer.toString();

        switch (fid) {
        case FID_BID_TIME:
            level2Data.setBidTime(value);
            break;

        case FID_ASK_TIME:
            level2Data.setAskTime(value);
            break;
        }
    }

    public void processDate(int recordId, int fid, int day, int month, int year) {
        if (state != 1) {
            return;
        }
        stringBuffer.setLength(0);
        formatDate(stringBuffer, day, month, year);
        String value = stringBuffer.toString();

        switch (fid) {
        case FID_MARKET_MAKER_DATE:
            level2Data.setDate(value);
            break;
        }
    }

    /**
     * Builds year:month:day, with month and day zero-padded to two digits and the year appended as
     * given.
     */
    private void formatDate(StringBuffer buffer, int day, int month, int year) {
        buffer.append(year);
        buffer.append(":");
        if (month < 10) {
            buffer.append("0");
        }
        buffer.append(month);
        buffer.append(":");
        if (day < 10) {
            buffer.append("0");
        }
        buffer.append(day);
    }

    /**
     * Pads hour and minute below 10 with a leading zero; larger values are appended in full.
     */
    private void formatTime(StringBuffer buffer, int hour, int minute) {
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        buffer.append(":");
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
    }

    /**
     * Each record starts in state 0, which drops the previous record's active or ignored status.
     */
    public void beginRecord(int recordId, int syncId) {
        state = 0;
    }

    public void endRecord() {
        if (state != 1) {
            return;
        }

        // Ask is posted first, then bid, both with the same market maker, symbol and source. A
        // side not sent in this record goes out with price 0.0 and size 0 from the reset.
        if (quoteBook != null) {
            processQuoteData(quoteBook, level2Data.getMarketMaker(),
                level2Data.getSymbol(), level2Data.getAsk(),
                level2Data.getAskSize(), level2Data.getSource(),
                Level2Quote.ASK);
            processQuoteData(quoteBook, level2Data.getMarketMaker(),
                level2Data.getSymbol(), level2Data.getBid(),
                level2Data.getBidSize(), level2Data.getSource(),
                Level2Quote.BID);
        }

        // State 3 stops the numeric, time and date callbacks from writing into level2Data until
        // the next beginRecord; string fields still pass its check.
        state = 3;
    }

    /**
     * Updates the quote book with the quote data.
     * 
     * @param qBook
     *            the quote book
     * @param marketMaker
     *            the market maker ID field.
     * @param symbol
     *            the symbol
     * @param price
     *            the price can be either bid/ask price
     * @param qty
     *            the depth size can be either bid/ask qty
     * @param source
     *            the source could be NSX or NBK
     * @param indicator
     *            what kind of spot is this update (bid or ask)
     */
    private void processQuoteData(OrderedQuoteBook qBook, String marketMaker,
        String symbol, double price, int qty, String source, int indicator) {
        // Any indicator other than Level2Quote.ASK is treated as a bid.
        if (indicator == Level2Quote.ASK) {
            qBook.updateAskQuote(source, marketMaker, symbol, price, qty);
        } else {
            qBook.updateBidQuote(source, marketMaker, symbol, price, qty);
        }
    }

    /**
     * Returns the quote book of the given symbol name
     * 
     * @param symbol
     *            the symbol name
     * @return the quote book of the given symbol name
     */
    public OrderedQuoteBook getQuoteBook(String symbol) {
        // Returns null when the symbol was never registered or has been fully unregistered; keys
        // are ticker symbols.
        return (OrderedQuoteBook) quoteBookMap.get(symbol);
    }

    /**
     * Unregisters the given symbols so no more quote events be notified of
     * them.
     * 
     * @param symbolAttribs
     *            the symbol attribs to unregister.
     */
    public void unregister(Security[] symbolAttribs) {
        // Symbols are split by source the same way register splits them, so each unadvise string
        // matches the advise string sent earlier, as long as isOpenBook and the listed check give
        // the same answer.
        List nbk = new ArrayList();
        List nsx = new ArrayList();
        for (int i = 0; i < symbolAttribs.length; i++) {
            String symbol = symbolAttribs[i].getTickerSymbol();

            // decrease the counter for this symbol by one
            if (refCounterMap.containsKey(symbol)) {
                // Symbols with no counter, because they were never registered or were already
                // removed, are skipped silently.
                SymbolRefCounter counter = (SymbolRefCounter) refCounterMap.get(symbol);
                int numRef = counter.decCounter();

                // proceed only if this symbol is not referenced by others
                if (numRef <= 0) {
                    if (isOpenBook) {
                        if (ZOrder.isListed(symbolAttribs[i].getSymbol())) {
                            nbk.add(symbol);
                        } else {
                            nsx.add(symbol);
                        }
                    } else {
                        nsx.add(symbol);
                    }

                    // Removing both entries means a later register of this symbol creates a new
                    // book and counter and sends the request again.
                    quoteBookMap.remove(symbol);
                    refCounterMap.remove(symbol);
                }
            }
        }

        // Exceptions are logged, not rethrown. The maps are already updated by now, so a failed
        // unadvise leaves the feed subscription open while the book is gone.
        try {
            if (nbk.size() > 0) {
                doUnadviseOnSymbols(nbk, true);
            }

            if (nsx.size() > 0) {
                doUnadviseOnSymbols(nsx, false);
            }
        } catch (Exception e) {
            Log.error("LevelTwoListener", "unregister(String[]", new StringBuffer()
                .append("error trying to unregister symbols[] ").append(
                    symbolAttribs).toString());
            Log.error("LevelTwoListener", "unregister(String[]", e);
        }
    }

    /**
     * Sends one unadvise per symbol; an exception ends the loop, so later symbols in the list stay
     * advised.
     */
    protected void doUnadviseOnSymbols(List list, boolean isListed)
        throws Exception {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String symbol = (String) iter.next();
            Log.debug("LevelTwoListener", "doUnadviseOnSymbols", new StringBuffer()
                .append("unadvising on ").append(symbol).toString());
            sendUnadvice(createAdviseOnSymbolString(symbol, isListed));
        }
    }

    /**
     * For symbol "A" not listed this gives "MARKETMAKERS;" + talLevel2Tokens + ";1003='A'"; when
     * listed, ",1213='NBK'" is appended.
     */
    private String createAdviseOnSymbolString(String symbol, boolean isListed) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("MARKETMAKERS;").append(talLevel2Tokens).append(";1003='");
        buffer.append(symbol).append("'");
        if (isListed) {
            buffer.append("," + FID_MARKET_MAKER_SOURCE + "='NBK'");
        }

        return buffer.toString();
    }

    /**
     * Both senders log at info level and then hand the string to the native wrapper on this
     * listener's conversation index.
     */
    private void sendAdvice(String advice) throws Exception {
        Log.info("LevelTwoListener", "sendAdvice", new StringBuffer().append(
            "obConv.advice ").append(advice).append(", TAL4").toString());
        talNativeWrapper.advise(LevelTwoAdapter.CONVERSATION_INDEX, advice);
    }

    private void sendUnadvice(String advice) throws Exception {
        Log.info("LevelTwoListener", "sendUnAdvice", new StringBuffer().append(
            "advice ").append(advice).append(", TAL4").toString());
        talNativeWrapper.unadvise(LevelTwoAdapter.CONVERSATION_INDEX, advice);
    }

    /**
     * LevelTwoAdapter.connect calls this before adding the conversation. PRINT_ADVISE_UPDATES must
     * equal "ON" exactly, while NYSE_OPEN_BOOK is compared ignoring case. Both flags are only ever
     * set to true here, so a second call with OFF keeps an earlier ON.
     */
    void setup(Properties properties) {
        String printAdvUpdates = properties.getProperty("PRINT_ADVISE_UPDATES",
            "OFF");
        if ("ON".equals(printAdvUpdates)) {
            printAdviceUpdates = true;
        }

        // OPEN BOOK
        if (properties.getProperty("NYSE_OPEN_BOOK", "OFF").equalsIgnoreCase("ON")) {
            isOpenBook = true;
        }
    }

    /**
     * TODO: implement me
     */
    public void disconnect() {
    }

    /**
     * Registers the given symbols. should this method fail, the error is
     * logged.
     * 
     * @param symbolAttribs
     *            the symbols to register
     */
    public void register(Security[] symbolAttribs) {
        // A ticker seen for the first time gets a new book and counter and is queued for a
        // request. A ticker already in quoteBookMap only has its counter incremented, so no second
        // request or advice goes out; a duplicate within the same array follows the same rule.
        List nbk = new ArrayList();
        List nsx = new ArrayList();

        for (int i = 0; i < symbolAttribs.length; i++) {
            String symbol = symbolAttribs[i].getTickerSymbol();

            // checked for symbol supplied from client
            // increase counter if symbol is referenced by other
            if (!quoteBookMap.containsKey(symbol)) {
                quoteBookMap.put(symbol, new OrderedQuoteBook(symbol));

                // Listed symbols, judged by ZOrder.isListed on getSymbol, go to the NBK batch only
                // when open book is on; otherwise every new symbol goes to the NSX batch.
                if (isOpenBook) {
                    if (ZOrder.isListed(symbolAttribs[i].getSymbol())) {
                        nbk.add(symbolAttribs[i].getTickerSymbol());
                    } else {
                        nsx.add(symbolAttribs[i].getTickerSymbol());
                    }
                } else {
                    nsx.add(symbolAttribs[i].getTickerSymbol());
                }

                // push to ref counter mapping
                SymbolRefCounter refCounter = new SymbolRefCounter();
                refCounterMap.put(symbol, refCounter);
            } else {
                // if symbol is referenced, increase counter for later
                // reference
                SymbolRefCounter refCounter = (SymbolRefCounter) refCounterMap.get(symbol);
                // Relies on refCounterMap holding a counter for every key of quoteBookMap, which
                // register and unregister keep true by adding and removing both together.
                refCounter.incCounter();
            }
        }

        // For each batch, one request covering all its symbols is sent first, then one advise per
        // symbol, with NBK before NSX. A failure is logged and the rest skipped, while the books
        // and counters already added stay in place.
        try {
            if (nbk.size() > 0) {
                doRequest(createRequestString(nbk, true));
                doAdviseOnSymbols(nbk, true);
            }
            if (nsx.size() > 0) {
                doRequest(createRequestString(nsx, false));
                doAdviseOnSymbols(nsx, false);
            }

        } catch (Exception e) {
            Log.error("LevelTwoListener", "register(String[]", new StringBuffer()
                .append("error trying to register symbols[] ").append(
                    symbolAttribs).toString());
            Log.error("LevelTwoListener", "register(String[]", e);
        }
    }

    /**
     * The list ["A","B"] with isListed true gives "MARKETMAKERS;" + talLevel2Tokens +
     * ";1003={'A','B'},1213='NBK'". Commas go only between entries, and an empty list would give
     * "{}", though register never passes one.
     */
    private String createRequestString(List list, boolean isListed) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("MARKETMAKERS;").append(talLevel2Tokens).append(";1003={");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                buffer.append(",");
            }
            buffer.append("'");
            buffer.append((String) list.get(i));
            buffer.append("'");
        }
        buffer.append("}");
        if (isListed) {
            buffer.append("," + FID_MARKET_MAKER_SOURCE + "='NBK'");
        }

        return buffer.toString();
    }

    /**
     * Logs the request and forwards the string unchanged to the native wrapper.
     */
    public void doRequest(String requestString) throws Exception {
        Log.info("LevelTwoListener", "doRequest", new StringBuffer().append(
            "execute(").append(requestString).append(")").toString());
        talNativeWrapper.request(LevelTwoAdapter.CONVERSATION_INDEX, requestString);
    }

    /**
     * Sends one advise string per symbol, built the same way as the unadvise strings.
     */
    protected void doAdviseOnSymbols(List list, boolean isListed)
        throws Exception {

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String symbol = (String) iter.next();
            Log.debug("LevelTwoListener", "doAdviseOnSymbols", new StringBuffer()
                .append("advising on ").append(symbol).toString());
            sendAdvice(createAdviseOnSymbolString(symbol, isListed));
        }
    }

    /**
     * Marks the conversation as terminated.
     */
    public void terminate() {
        // Sets the flag on the LevelTwoConversation that LevelTwoAdapter gave this listener.
        levelTwoConversation.setTerminated(true);
    }

    /**
     * Pauses or resumes processing of incoming symbol records.
     * 
     * @param isPause
     *            true to pause, false to resume.
     */
    public void pause(boolean isPause) {
        // isPaused is volatile, so a pause set from another thread is seen by the next symbol
        // callback; a record already active still runs through to endRecord.
        isPaused = isPause;
    }
}
