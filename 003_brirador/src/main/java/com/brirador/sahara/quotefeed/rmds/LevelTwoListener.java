/*
 * Keeps one OrderedQuoteBook per market key, along with the ChainTickerClient that fills it and a
 * reference count, so repeated registrations of one market share a single book. A market key is
 * the ticker symbol plus an optional exchange suffix from getMarket. register, unregister and
 * getQuoteBook all pass through getMarket, so they must agree on that mapping. At construction the
 * listener reads the open-book flag and a file of chain symbols; these decide which record name
 * and field set each new client subscribes with.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LevelTwoListener {
    private Level2Data level2Data = new Level2Data();

    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Holds only the book most recently created by register; lookups go through quoteBookMap
     * instead.
     */
    private OrderedQuoteBook quoteBook;

    /**
     * Keyed by market key, with the same keys as refCounterMap and chainMap; register and
     * unregister add and remove entries in all three together.
     */
    private Map quoteBookMap = new HashMap();

    private HashMap refCounterMap = new HashMap();

    /**
     * Read from the NYSE_OPEN_BOOK property. When true, listed symbols that are not in the chain
     * file subscribe with the forty depth fields.
     */
    private boolean isOpenBook;

    private Map chainMap = new HashMap();
    private String chainSymbols = "c:/aldavio/chainsymbols.txt";
    /**
     * Holds each line of the chain file as read, untrimmed; register compares market keys to these
     * entries exactly.
     */
    private HashSet chainSymbolSet = new HashSet();

    /**
     * Forty fields: ten levels each of bid price, bid size, ask price and ask size. They are used
     * only for open-book subscriptions.
     */
    String[] orderBookFieldNames = { "BEST_BID1", "BEST_BID2", "BEST_BID3",
            "BEST_BID4", "BEST_BID5", "BEST_BID6", "BEST_BID7", "BEST_BID8",
            "BEST_BID9", "BEST_BID10", "BEST_BSIZ1", "BEST_BSIZ2",
            "BEST_BSIZ3", "BEST_BSIZ4", "BEST_BSIZ5", "BEST_BSIZ6",
            "BEST_BSIZ7", "BEST_BSIZ8", "BEST_BSIZ9", "BEST_BSIZ10",
            "BEST_ASK1", "BEST_ASK2", "BEST_ASK3", "BEST_ASK4", "BEST_ASK5",
            "BEST_ASK6", "BEST_ASK7", "BEST_ASK8", "BEST_ASK9", "BEST_ASK10",
            "BEST_ASIZ1", "BEST_ASIZ2", "BEST_ASIZ3", "BEST_ASIZ4",
            "BEST_ASIZ5", "BEST_ASIZ6", "BEST_ASIZ7", "BEST_ASIZ8",
            "BEST_ASIZ9", "BEST_ASIZ10" };

    String[] defaultFieldNames = { "BID", "BIDSIZE", "ASKSIZE", "ASK",
            "MKT_MKR_ID", "MKT_SOURCE", "MKT_MKR_NM" };

    /**
     * Used for markets found in the chain file: the seven default fields plus four more.
     */
    String[] otherFieldNames = { "BID", "BIDSIZE", "ASKSIZE", "ASK",
            "ACVOL_1", "OPEN1", "TRDXID_1", "OPEN_BID", "MKT_MKR_ID",
            "MKT_SOURCE", "MKT_MKR_NM" };

    public LevelTwoListener() {
        isOpenBook = PropertyFile.getInstance().getBoolean("NYSE_OPEN_BOOK",
                false);
        // The chain file name falls back to a fixed local path when the property is missing;
        // loading must come after this assignment because it uses the resolved name.
        chainSymbols = PropertyFile.getInstance().getProperty(
                "chainSymbolFileName", "c:/aldavio/chainsymbols.txt");
        loadChainSymbols(chainSymbols);
    }

    /**
     * Load the input file, which lists all the chained symbols.
     * 
     * @param s
     */
    private void loadChainSymbols(String s) {
        // Any failure, including a missing file, is logged and leaves chainSymbolSet holding
        // whatever lines were read before it. Markets absent from the set are then handled as
        // non-chain.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(s));
            String sym;
            while ((sym = reader.readLine()) != null)
                chainSymbolSet.add(sym);
        } catch (Exception ex) {
            Log.error(getClass().getName(), "loadChainSymbols", ex);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception ex2) {
            }
        }
    }

    public OrderedQuoteBook getQuoteBook(String symbol) {
        // Applies getMarket before the lookup, so callers pass the plain ticker symbol; the result
        // is null for a market that is not registered.
        return (OrderedQuoteBook) quoteBookMap.get(getMarket(symbol));
    }

    public void register(Security[] securities) {
        String market;
        for (int i = 0; i < securities.length; i++) {
            // The try wraps each element, so a failure on one security is logged and the rest of
            // the array still registers.
            try {
                market = getMarket(securities[i].getTickerSymbol());
                // The first registration of a market creates its book, client and counter; later
                // ones only bump the counter, and duplicates within one array are counted the same
                // way.
                if (!quoteBookMap.containsKey(market)) {
                    quoteBook = new OrderedQuoteBook(market);
                    quoteBookMap.put(market, quoteBook);
                    // Three cases choose the subscription. A market listed in the chain file
                    // subscribes under its own name with the extended fields. Otherwise, with open
                    // book on and a listed symbol, the book is marked as an order book and the
                    // prefixed and suffixed name gets the depth fields. Failing both, the prefixed
                    // name gets the default fields; for example, key XYZ.N outside the file with
                    // open book off subscribes "0#XYZ.N".
                    if (chainSymbolSet.contains(market)) {
                        Trace.trace("Symbol found in the chain file:" + market);
                        ChainTickerClient tickerClient = new ChainTickerClient(
                                quoteBook, market, otherFieldNames);
                        chainMap.put(market, tickerClient);
                    } else if (isOpenBook
                            && (SymbolPreferences.isListed(securities[i]
                                    .getSymbol()))) {
                        quoteBook.setOrderBook(true);
                        ChainTickerClient tickerClient = new ChainTickerClient(
                                quoteBook, "0#" + market + "YO",
                                orderBookFieldNames);
                        chainMap.put(market, tickerClient);
                    } else {
                        ChainTickerClient tickerClient = new ChainTickerClient(
                                quoteBook, "0#" + market, defaultFieldNames);
                        chainMap.put(market, tickerClient);
                    }
                    refCounterMap.put(market, new SymbolRefCounter());
                } else {
                    ((SymbolRefCounter) refCounterMap.get(market))
                            .incCounter();
                    Trace.trace("Already in Book=" + market);
                }
            } catch (Exception ex) {
                Log.error(getClass().getName(), "register", ex);
            }
        }
    }

    /**
     * @param securities
     */
    public void unregister(Security[] securities) {
        String market;
        ArrayList servList = new ArrayList();
        ArrayList removeSubList = new ArrayList();
        for (int i = 0; i < securities.length; i++) {
            try {
                market = getMarket(securities[i].getTickerSymbol());
                Trace.trace("request to unregister " + market);
                // Markets that were never registered are skipped. A book is torn down only when
                // decCounter reaches zero or below, and all three map entries are removed before
                // the client is cleaned up.
                if (refCounterMap.containsKey(market)) {
                    if (((SymbolRefCounter) refCounterMap.get(market))
                            .decCounter() <= 0) {
                        Trace.trace("unregistering " + market
                                + ", refCount is 0");
                        quoteBookMap.remove(market);
                        refCounterMap.remove(market);
                        ChainTickerClient tickerClient = (ChainTickerClient) chainMap
                                .remove(market);
                        if (tickerClient != null) {
                            Trace.trace("ticker client is not null for "
                                    + market);
                            Trace.trace("unseting the ticker client for "
                                    + market);
                            // cleanUp also drops the record clients of a chain already released.
                            tickerClient.cleanUp();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.error(getClass().getName(), "unregister", ex);

            }
        }
    }

    /**
     * With SMF verification on, symbols pass through unchanged. Otherwise OTC symbols get ".O" and
     * listed ones get ".N" (a listed XYZ becomes XYZ.N), and others stay as given. OTC is checked
     * first, so a symbol that is both gets ".O".
     */
    private String getMarket(String symbol) {
        if (PropertyFile.getInstance().smfVerifyIsOn())
            return symbol;
        if (SymbolPreferences.isOTC(symbol))
            return symbol + ".O";
        if (SymbolPreferences.isListed(symbol))
            return symbol + ".N";
        else
            return symbol;

    }

}
