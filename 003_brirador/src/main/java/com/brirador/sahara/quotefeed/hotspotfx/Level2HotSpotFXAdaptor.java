/*
 * Turns HotSpot FX Market messages into per-symbol Level 2 order books. Registering a security
 * maps its symbol through the parent HotSpotFXAdaptor and subscribes the parent's client to it. It
 * then creates an OrderedQuoteBook keyed by that mapped symbol, and the map's keys are the
 * registered set. processMarketMessage looks up the book for the message's currency pair and feeds
 * each bid and offer level into it as a quote keyed by its depth, removing a level when its price
 * and quantity are both zero. Connection and shutdown are handed to the parent adaptor.
 */
package com.brirador.sahara.quotefeed.hotspotfx;

import com.hotspotfx.message.Market;
import com.hotspotfx.message.Price;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Level2HotSpotFXAdaptor implements ILevel2QuoteAdapter {
    protected Level2Data l2Data = new Level2Data();
    protected Level2Data level2Data = new Level2Data();
    /**
     * Book of the most recently processed Market message; processMarketMessage overwrites it on
     * every message for a registered symbol.
     */
    protected OrderedQuoteBook quoteBook = null;
    /**
     * Maps each registered symbol, as returned by getValidSymbol, to its OrderedQuoteBook;
     * containsKey is the registration test.
     */
    private HashMap QUOTEBOOKMAP;
    private HotSpotFXAdaptor parentAdaptor;
    /**
     * Caches SecurityMaster lookups by symbol, null results included, so a symbol not found on its
     * first lookup keeps returning null from the cache.
     */
    private HashMap securityCache;

    public static final String NUM_REQS_BIDS = "NumReqsBids";
    public static final String NUM_REQS_OFFERS = "NumReqsOffers";
    public static final String MARKET_SOURCE_KEY = "MarketSource";

    private final String className = "Level2HotSpotFXAdaptor";
    private String HOTSPOT_DESTINATION_NAME = "HotSpot";
    public Level2HotSpotFXAdaptor(){
        parentAdaptor = HotSpotFXAdaptor.getInstance(this);
        QUOTEBOOKMAP = new HashMap();
        securityCache = new HashMap();
    };
    /**
     * Subscribes before creating the book, so if subscribeTo throws, no book is added and the
     * symbol stays unregistered; registering an existing symbol subscribes again but keeps its
     * existing book.
     */
    public void register(Security security) throws Exception{
        String validSymbol = parentAdaptor.getValidSymbol(security.symbol);
        parentAdaptor.client.subscribeTo(validSymbol);
        makeRegistered(validSymbol);
    }

    public void register(Security[] securitys) throws Exception{
        for (int count = 0;count<securitys.length;count++){
            register(securitys[count]);
        }
    }

    public void unregister(Security security) throws Exception{
        String validSymbol = parentAdaptor.getValidSymbol(security.symbol);
        makeUnRegistered(validSymbol);
    }

    public void unregister(Security[] securitys) throws Exception{
        for (int count = 0;count<securitys.length;count++){
            unregister(securitys[count]);
        }
    }

    /**
     * The name argument is ignored by these overloads, which behave exactly like the unnamed
     * forms.
     */
    public void register(Security security, String name) throws Exception{
        register(security);
    }

    public void register(Security[] securitys, String name) throws Exception{
        register(securitys);
    }

    public void unregister(Security[] securitys, String name) throws Exception{
        unregister(securitys);
    }

    public void unregister(Security security, String name) throws Exception{
        unregister(security);
    }

    /**
     * Messages for unregistered pairs are dropped before any parsing. Bid and offer levels are
     * numbered separately from 1 in array order, so the first bid and the first offer both get the
     * key "HotSpot|1" and are told apart only by the side argument.
     */
    public void processMarketMessage(Market aMarket){
        String symbol = aMarket.currpair;
        if (isRegistered(symbol)){
            this.quoteBook = (OrderedQuoteBook)QUOTEBOOKMAP.get(symbol);
        } else {
            return;
        }

        Price[] offers = aMarket.offers;
        Price[] bids = aMarket.bids;
        int askLevel = 0;
        int bidLevel = 0;
        l2Data = getLevel2Data(symbol);
        for (int count = 0;count<bids.length;count++){
            // Price and quantity arrive as strings; quantity is parsed as a double and truncated,
            // e.g. "2500000.7" becomes 2500000.
            processQuoteData(quoteBook, createMmid(++bidLevel), symbol, Double.parseDouble(bids[count].price), (int)Double.parseDouble(bids[count].quantity), HOTSPOT_DESTINATION_NAME, Level2Quote.BID, bids[count].numReqs);
        }
        for (int count = 0;count<offers.length;count++){
            processQuoteData(quoteBook, createMmid(++askLevel), symbol, Double.parseDouble(offers[count].price), (int)Double.parseDouble(offers[count].quantity), HOTSPOT_DESTINATION_NAME, Level2Quote.ASK, offers[count].numReqs);
        }
    }
    /**
     * Builds the per-level quote key, e.g. level 3 gives "HotSpot|3".
     */
    private String createMmid(int level){
        StringBuffer buf = new StringBuffer(HOTSPOT_DESTINATION_NAME);
        buf.append("|").append(level);
        return buf.toString();
    }
    protected void removeMarketMaker(OrderedQuoteBook quoteBook, String sequence){
        quoteBook.removeQuote(sequence);
    }

    /**
     * A level with price 0 and quantity 0 is a deletion and removes the quote under that key.
     * Otherwise the quote is updated with an info map holding the market source and the request
     * count, stored under the key for the quote's side.
     */
    protected void processQuoteData(OrderedQuoteBook quoteBook, String sequence, String symbol, double price, int quantity, String destinationName, int side, int numReqs){
        if (price == 0 && quantity == 0){
            quoteBook.removeQuote(sequence);
        } else {
            Map info = new HashMap();
            info.put(MARKET_SOURCE_KEY, destinationName);
            if (side == Level2Quote.ASK){
                info.put(NUM_REQS_OFFERS, String.valueOf(numReqs));
                quoteBook.updateAskQuote(destinationName,sequence,symbol,price,quantity,info);
            }else{
                info.put(NUM_REQS_BIDS, String.valueOf(numReqs));
                quoteBook.updateBidQuote(destinationName,sequence,symbol,price,quantity,info);
            }
        }
    }

    protected Level2Data getLevel2Data(String symbol){
        l2Data.setSymbol(symbol);
        return l2Data;
    }

    /**
     * Sets every text field of l2Data to an empty string, every number to zero and both update
     * flags to false.
     */
    public void resetLevel2Data(){
        l2Data.setSymbol("");
        l2Data.setMarketMaker("");
        l2Data.setStatus("");
        l2Data.setSource("");
        l2Data.setDate("");
        l2Data.setBid(0);
        l2Data.setBidSize(0);
        l2Data.setBidChange(0);
        l2Data.setBidTime("");
        l2Data.setBestBidCount(0);
        l2Data.setAsk(0);
        l2Data.setAskSize(0);
        l2Data.setAskChange(0);
        l2Data.setAskTime("");
        l2Data.setBestAskCount(0);
        l2Data.askUpdate = false;
        l2Data.bidUpdate = false;
    }


    public boolean isRegistered(String symbol) {
        return QUOTEBOOKMAP.containsKey(symbol);
    }

    public void makeRegistered(String symbol) {
        if (!isRegistered(symbol)) {
            QUOTEBOOKMAP.put(symbol,new OrderedQuoteBook(symbol));
        }
    }

    /**
     * Drops the book before unsubscribing; a failure to unsubscribe is swallowed, so the symbol
     * counts as unregistered either way. Unknown symbols are left alone with no unsubscribe call.
     */
    public void makeUnRegistered(String symbol) {
        if (isRegistered(symbol)) {
            QUOTEBOOKMAP.remove(symbol);
            try{
                parentAdaptor.client.unsubscribeFrom(symbol);
            }catch(Exception e){

            }
        }
    }

    public void connect(Properties prop) throws Exception {
        parentAdaptor.connect(prop);
    }

    /**
     * Stops the parent only while it reports alive; any exception from stop is logged rather than
     * thrown.
     */
    public void disconnect() {
        if(parentAdaptor.isAlive()){
            try{
                parentAdaptor.stop();
            } catch(Exception e){
                Log.notice(className, "disconnect",e);
            }
        }
    }

    /**
     * Resolves the symbol through the cached SecurityMaster lookup and fetches the book by the
     * security's tickerSymbol. It returns null when no security is found or no book exists under
     * that key.
     */
    public OrderedQuoteBook getQuoteBook(String symbol) {
        Security security = getSecurity(symbol);
        if (security == null) {
            return null;
        }
        return (OrderedQuoteBook)QUOTEBOOKMAP.get(security.tickerSymbol);
    }

    public OrderedQuoteList createOrderQuoteList(Comparator qc, int side) {
        return new HotspotOrderedQuoteListImpl(qc,side);
    }
    private Security getSecurity(String symbol){
        Security sec=null;

        if (!securityCache.containsKey(symbol)) {
            sec=SecurityMaster.getInstance().getSecurity(symbol);
            securityCache.put(symbol,sec);
        } else {
            sec=(Security)securityCache.get(symbol);
        }
        return sec;
    }
}
