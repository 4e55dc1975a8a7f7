/*
 * Turns level-2 feed callbacks into per-symbol ordered quote books. requestSymbol creates one
 * Tracker per security and files it twice, under the internal symbol in symMap and under the feed
 * ticker in tickerMap. It then attaches a new OrderedQuoteBook, hands the tracker to level1 and
 * registers the symbol with QuoteManager; cancelRequest takes it out of both maps and unregisters
 * it. Each onData overload finds the tracker by the ticker in the incoming update and changes that
 * tracker's book: equity updates set one quote per market maker, while FX book updates are applied
 * per order id according to their action code. setLevel1 must be called before any symbol is
 * requested, because requestSymbol calls level1 directly.
 */
package com.brirador.sahara.quotefeed.lava;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.lava.cdi.ClientObjects.CDIEquityBookUpdate;
import com.lava.cdi.ClientObjects.CDIEquityInsideUpdate;
import com.lava.cdi.ClientObjects.CDIFXBookUpdate;
import com.lava.cdi.ClientObjects.CDIFXInsideUpdate;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;

public class LavaLevel2Data implements ILevel2QuoteAdapter {

	static SplitSymbolHolder holder = SplitSymbolHolder.getInstance();
    /**
     * Internal security symbol to Tracker; requestSymbol, cancelRequest and getQuoteBook look
     * symbols up here.
     */
    Hashtable symMap = new Hashtable();
    /**
     * Feed ticker (from getTickerSymbol("Lava")) to the same Tracker object; both onData overloads
     * look up the incoming Symbol here.
     */
    Hashtable tickerMap = new Hashtable();

	/**
	 * Set through setLevel1; requestSymbol passes each new tracker to it.
	 */
	LavaLevel1 level1 = null;

    public void connect(Properties props) throws Exception {
    }

    public void setLevel1(LavaLevel1 level1) {
        this.level1 = level1;
    }

    /**
     * The name is first resolved through SecurityMaster, so an alias finds the canonical symbol
     * that requestSymbol used as the symMap key; a symbol that is not tracked is left alone.
     */
    void cancelRequest(String sym) {

        trace(" cancelRequest=" + sym);

        Security sec = (sym == null) ? null : SecurityMaster.getInstance().getSecurity(sym);
        Tracker track = null;
        Boolean removeIt = true;
        if (sec != null) {
            sym = sec.getSymbol();
        }
        // only a symbol that is currently tracked is removed
        if (sym != null && symMap.get(sym) != null) {
            track = (Tracker) symMap.get(sym);
            String ticker = track.ticker;
            try {
                // A failed unregister is only printed, and the tracker is still removed from both
                // maps below.
                QuoteManager.getInstance().unregister(sym, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (track != null && sym != null) {
                ticker = ((Tracker) symMap.get(sym)).ticker;
            }

            if (removeIt == true) {
                if (sym != null) {
                    // Both maps are cleared together, so later onData calls for this ticker are
                    // ignored.
                    symMap.remove(sym);
                    tickerMap.remove(ticker);
                }
            }
        }
        return;

    }

    /**
     * The first non-null of the inside, bid and ask updates supplies the feed ticker. The three
     * are merged into one Level2Data in the order inside, ask, bid, so a later part overwrites the
     * source and market maker of an earlier one. For example, with both ask and bid present, both
     * sides use the bid's MarketId. A sizes such as 200.7 becomes 200 through intValue.
     */
    public void onData(CDIEquityInsideUpdate jEV, CDIEquityBookUpdate jB, CDIEquityBookUpdate jA, int Session) {
        String sym = null;
	String service = "";
	String source = "Lava:";
        Tracker track;
        OrderedQuoteBook qb = null;
        Level2Data data = null;

        try {

            if (jEV != null) {
                sym = jEV.Symbol;
            } else if (jB != null) {
                sym = jB.Symbol;
            } else if (jA != null) {
                sym = jA.Symbol;
            }
            // If all three updates are null, sym is null and Hashtable.get throws
            // NullPointerException, which the catch below logs; a ticker that is not tracked is
            // ignored.
            track = (Tracker) tickerMap.get(sym);
            if (track == null) {
                return;
            }
            sym = track.symbol;
            qb = track.qb;
            if (qb == null) {
                trace("No Book for Level2=" + sym);
                return;
            }
            // When Session is 0 both sides are emptied before this update is applied.
            if (Session == 0) {
                qb.clearAskBook();
                qb.clearBidBook();
            }
            data = new Level2Data();
            if (jEV != null) {
                data.setSymbol(track.symbol);
                data.setAsk(jEV.AskPrice);
                data.setAskSize(new Double(jEV.AskSize).intValue());

                data.setBid(jEV.BidPrice);
                data.setBidSize(new Double(jEV.BidSize).intValue());

                data.setSource(jEV.Service);
                data.setMarketMaker("" + jEV.BidMarketId);

		service = jEV.Service;
            }
            if (jA != null) {
                data.setSymbol(track.symbol);
                data.setAsk(jA.Price);
                data.setAskSize(new Double(jA.Size).intValue());

                data.setSource( jA.Source);
                data.setMarketMaker("" + jA.MarketId);
		service = jA.Service;
            }
            if (jB != null) {
                data.setSymbol(track.symbol);

                data.setBid(jB.Price);
                data.setBidSize(new Double(jB.Size).intValue());
                data.setSource(jB.Source );

		data.setMarketMaker("" + jB.MarketId);
		service = jB.Service;
            }
            // service starts as "" and is set only from the parts present, so an update whose
            // Service is empty or null leaves the book untouched.
            if (service == null || service.length() < 1) {
                return;
            }

            // Each side is written only when its price is positive, and the market maker keys the
            // quote within the book.
            if (data.getBid() > 0) {
                qb.updateBidQuote(data.getMarketMaker(), data.getSource(), data.getSymbol(), data.getBid(), data.getBidSize());
            }
            if (data.getAsk() > 0) {
                qb.updateAskQuote(data.getMarketMaker(), data.getSource(), data.getSymbol(), data.getAsk(), data.getAskSize());
            }

        } catch (Exception e) {
            // terror tags the message with the frame where the exception was thrown.
            terror("L2 " + e.getMessage(), e);
        }
    }

    /**
     * There is no Session clearing here, and the inside update only fills data; the book changes
     * only through the bid and ask updates. For each side, action 'C' clears that side, 'D'
     * removes the entry stored under OrderId, and 'R' removes OriginalOrderId before the new order
     * is added. Any other action adds the order or updates it in place.
     */
    public void onData(CDIFXInsideUpdate jEV, CDIFXBookUpdate jB, CDIFXBookUpdate jA, int Session) {

        String sym = null;
	String service = "";
	String source = "Lava:";
        Tracker track;
        OrderedQuoteBook qb = null;
        Level2Data data = null;

        try {

            if (jEV != null) {
                sym = jEV.Symbol;
            } else if (jB != null) {
                sym = jB.Symbol;
            } else if (jA != null) {
                sym = jA.Symbol;
            }
            track = (Tracker) tickerMap.get(sym);
            if (track == null) {
                return;
            }
            track = (Tracker) tickerMap.get(sym);
            sym = track.symbol;
            qb = track.qb;
            if (qb == null) {
                trace("No Book for Level2=" + sym);
                return;
            }
            data = new Level2Data();
            if (jEV != null) {
                trace("L2 Inside=" + track.symbol);
                data.setSymbol(track.symbol);
                data.setAsk(jEV.AskPrice);
                data.setAskSize(new Double(jEV.AskSize).intValue());

                data.setBid(jEV.BidPrice);
                data.setBidSize(new Double(jEV.BidSize).intValue());

                data.setSource(source);
		data.setMarketMaker(jEV.SettlementDate);
		service = jEV.SettlementDate;
            }
            if (jA != null) {
                if (jA.Action == 'C') {
                    qb.clearAskBook();
                } else if (jA.Action == 'D') {
                    trace("ActionDelete " + sym + "_ask " + jA.OrderId + "/" + jA.OriginalOrderId);
                    qb.removeAsk(jA.OrderId);
                } else {
                    if (jA.Action == 'R') {
                        trace("ActionReplaced " + sym + "_ask " + jA.OrderId + "/" + jA.OriginalOrderId);
                        // The entry stored under the old order id is removed first, so the
                        // replaced order does not stay in the book next to its new id.
                        qb.removeAsk(jA.OriginalOrderId);
                    }
                    data.setSymbol(track.symbol);
                    data.setAsk(jA.Price);
                    data.setAskSize(new Double(jA.Size).intValue());
                    data.setSource( jA.Source );
                    data.setMarketMaker(jA.OrderId);
		    service = jA.SettlementDate;
                    if (data.getAsk() > 0) {
                        // The literal "Lava:" is passed as the first argument and the order id as
                        // the second, so each order is its own entry and a later 'D' or 'R' can
                        // find it by id.
                        qb.updateAskQuote(source, data.getMarketMaker(), data.getSymbol(), data.getAsk(), data.getAskSize());
                    }
                }
            }
            if (jB != null) {
                if (jB.Action == 'C') {
                    qb.clearBidBook();
                } else if (jB.Action == 'D') {
                    qb.removeBid(jB.OrderId);
                    trace("ActionDelete " + sym + "_bid " + jB.OrderId + "/" + jB.OriginalOrderId);
                } else {
                    if (jB.Action == 'R') {
                        trace("ActionReplaced " + sym + "_bid " + jB.OrderId + "/" + jB.OriginalOrderId);
                        qb.removeBid(jB.OriginalOrderId);
                    }
                    data.setSymbol(track.symbol);
                    data.setBid(jB.Price);
                    data.setBidSize(new Double(jB.Size).intValue());
                    data.setSource(jB.Source);
                    data.setMarketMaker(jB.OrderId);
		    service = jB.SettlementDate;
                    if (data.getBid() > 0) {
                        qb.updateBidQuote(source, data.getMarketMaker(), data.getSymbol(), data.getBid(), data.getBidSize());
                    }
                }
            }

        } catch (Exception e) {
            terror("L2 " + e.getMessage(), e);
        }

    }

    public void disconnect() throws Exception {
    }

    /**
     * Each symbol goes through requestSymbol with cacheOnly false, so it is also registered with
     * QuoteManager; symbols already tracked are skipped.
     */
    @Override
    public void register(String[] symbols) throws Exception {
        for (int i = 0; i < symbols.length; i++) {
            requestSymbol(null, symbols[i], false);
        }
    }

    /**
     * Returns true only when a new tracker is created, and false if the symbol is already tracked.
     * If the symbol is unknown to SecurityMaster and no security is given, nothing is tracked and
     * false is returned.
     */
    public synchronized boolean requestSymbol(Security sec, String symbol,
            boolean cacheOnly) {
        // Find the security, if possible
        Object o = null;
        // A security passed in by the caller skips the SecurityMaster lookup.
        if (sec == null) {
            sec = SecurityMaster.getInstance().getSecurity(symbol);
        }
        if (sec == null) {
            trace("Unknown security " + symbol);
            return false;
        }
        // Switching to the canonical symbol means that requesting an alias of a symbol already
        // tracked is treated as a duplicate.
        symbol = sec.getSymbol();
        // look for an existing request
        o = (Tracker) symMap.get(symbol);

        // if a request is outstanding, exit the method.
        if (o != null) {
            trace("Request of existing quote " + symbol);
            return false;
        }

        // create a new quote tracker package for the level2 request.
        String tickerSymbol = sec.getTickerSymbol("Lava");

        trace("Added sym/ticker/QuoteReq " + symbol + " <> " + tickerSymbol);
        // The tracker takes its symbol from sec, so the symMap key and track.symbol are the same
        // value.
        Tracker track = new Tracker(tickerSymbol, sec);

        // thread in the orderedbook quote object for level2 data
        track.qb = new OrderedQuoteBook(symbol);
        symMap.put(symbol, track);
        // The ticker key is what the onData overloads receive from the feed.
        tickerMap.put(track.ticker, track);

        // request the ticker for level one.
        level1.requestSymbol(symbol, track);

        // Make a registration for the client with the quote manager.
        try {
            // With cacheOnly set, the book and maps are built but no QuoteManager registration is
            // made. A registration failure is logged, but the tracker stays in place and true is
            // still returned.
            if (!cacheOnly) {
                QuoteManager.getInstance().register(symbol, null);
            }
        } catch (Exception e) {
            trace("Failure _queFields=" + symbol);
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void register(Security[] securitys) throws Exception {
        for (int i = 0; i < securitys.length; i++) {
            requestSymbol(null, securitys[i].getSymbol(), false);
        }
    }

    @Override
    public void unregister(Security[] securitys) throws Exception {
        for (int i = 0; i < securitys.length; i++) {
            cancelRequest(securitys[i].getSymbol());
        }
    }

    public void unregister(String[] symbols) throws Exception {
        for (int i = 0; i < symbols.length; i++) {
            cancelRequest(symbols[i]);
        }
    }

    @Override
    public OrderedQuoteBook getQuoteBook(String symbol) {
        // An unknown symbol starts a request and returns null, so the book is available only on a
        // later call.
        Tracker track;
        track = (Tracker) symMap.get(symbol);
        if (track == null) {
            trace("Unknown QuoteBook=" + symbol);
            requestSymbol(null, symbol, false);
            return null;
        }
        return track.qb;
    }

    /**
     * The list order depends only on side: ASK gets lowest price on top, and every other side gets
     * highest price on top.
     */
    public OrderedQuoteList createOrderQuoteList(
            Comparator comparator, int side) {

        if (side == Level2Quote.ASK) {
            return new OrderedQuoteListImpl(true);
        } else {
            return new OrderedQuoteListImpl(false);
        }
    }

    /**
     * Frame 1 of a fresh stack trace is the method that called trace, so the debug entry shows the
     * caller's class, method and line.
     */
    static void trace(String s) {
        Throwable t = new Throwable();
        StackTraceElement ste[] = t.getStackTrace();
        StackTraceElement caller = ste[1];
       Log.debug(caller.getClassName(), caller.getMethodName() + "<" + caller.getLineNumber() + ">",
                s);
    }

    /**
     * The top frame of e is the point where it was thrown, not the caller; the message goes to
     * stdout and to the error log.
     */
    static void terror(String s, Exception e) {
        StackTraceElement caller = e.getStackTrace()[0];
        System.out.println(caller.getMethodName() + "<" + caller.getLineNumber() + "> " + s);
        Log.error(caller.getClassName(), caller.getMethodName() + "<" + caller.getLineNumber() + ">",
                s);
    }

}
