/*
 * Serves market data for symbols from the shared "hyperfeed" update feed rather than a network:
 * connect only rejects a null host and sets the flag that getQuote and listenSymbol check. The
 * first getQuote or getMarketMakers for a symbol subscribes an accumulator that folds its quote,
 * trade, summary and mm updates into one cached HFSecurity and a market-maker book keyed by mmId.
 * The feed delivers on its own thread, so a snapshot returned right after creation may not yet
 * hold the earlier updates. listenSymbol adds a separate subscriber that fills the matching
 * handler's reused update object and then calls its loaded().
 */
package hfjsdk;

import feedserver.UpdateFeed;

import hfjsdk.exception.HFException;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the HyperFeed SDK controller. Instead of the HyperFeed server it serves the
 * "hyperfeed" UpdateFeed; each line is a quote, trade, summary or market maker update of a symbol:
 * "HFA type=quote bid=20.5 ask=20.75 bidSize=3 askSize=4 exchange=Q", "HFA type=trade
 * price=20.6 size=2 volume=1200 flags=0 exchange=Q", "HFA type=summary open=20 close=19.8
 * high=21 low=19.9 volume=1200", "HFA type=mm mmId=MMA bid=20.5 bidSize=3 ask=20.8 askSize=1".
 * getQuote answers with the snapshot those updates add up to; a listened symbol's updates go to
 * the message handlers.
 */
public class HFController implements HFControllerInterface {
    private HFQuoteMsgHandler quoteHandler;
    private HFTradeMsgHandler tradeHandler;
    private HFLSSummaryMsgHandler summaryHandler;
    private boolean connected;
    private final Map<String, HFSecurity> snapshots = new ConcurrentHashMap<>();
    private final Map<String, Map<String, HFMarketMaker>> books = new ConcurrentHashMap<>();
    private final Map<String, UpdateFeed.Subscriber> listening = new ConcurrentHashMap<>();
    private final UpdateFeed feed = UpdateFeed.get("hyperfeed");

    public void setLog(int level, String file) {
    }

    public void connect(String host, int port, String user, String password) throws HFException {
        if (host == null)
            throw new HFException("no host");
        connected = true;
    }

    public void connectWithSetPassword(String host, int port, String user, String password) throws HFException {
        connect(host, port, user, password);
    }

    public void logoutPrevConnection() throws HFException {
    }

    public void logout() throws HFException {
        for (Map.Entry<String, UpdateFeed.Subscriber> e : listening.entrySet())
            feed.unsubscribe(e.getKey(), e.getValue());
        listening.clear();
        connected = false;
    }

    public void setQuoteMsgHandler(HFQuoteMsgHandler handler) throws HFException {
        quoteHandler = handler;
    }

    public void setTradeMsgHandler(HFTradeMsgHandler handler) throws HFException {
        tradeHandler = handler;
    }

    public void setLSSummaryMsgHandler(HFLSSummaryMsgHandler handler) throws HFException {
        summaryHandler = handler;
    }

    public void listenServerStatusUpdate(ServerUpdateListener listener) {
    }

    public HFSymbol getSymbol(String symbol, String country, String exchange, String region, int securityType) {
        return new HFSymbol(symbol, exchange, securityType);
    }

    /** The snapshot of the updates given for the symbol so far. */
    public HFSecurity getQuote(String symbol, String country, String exchange, String region, int securityType) throws HFException {
        if (!connected)
            throw new HFException("not connected");
        HFSecurity s = snapshot(symbol);
        s.symbol = getSymbol(symbol, country, exchange, region, securityType);
        return s;
    }

    public void listenSymbol(final HFSymbol symbol) throws HFException {
        if (!connected)
            throw new HFException("not connected");
        UpdateFeed.Subscriber s = new UpdateFeed.Subscriber() {
            public void update(String[] u) {
                deliver(symbol, u);
            }
        };
        listening.put(symbol.symbol, s);
        feed.subscribe(symbol.symbol, s);
    }

    public void stopListenSymbol(HFSymbol symbol) throws HFException {
        if (symbol == null)
            throw new HFException("no symbol");
        UpdateFeed.Subscriber s = listening.remove(symbol.symbol);
        if (s != null)
            feed.unsubscribe(symbol.symbol, s);
    }

    public Vector getMarketMakers(HFSymbol symbol) throws HFException {
        snapshot(symbol.symbol);
        Map<String, HFMarketMaker> book = books.get(symbol.symbol);
        return book == null ? null : new Vector(book.values());
    }

    /** Builds the snapshot from every update given for the symbol, before any listening. */
    private synchronized HFSecurity snapshot(String symbol) {
        HFSecurity s = snapshots.get(symbol);
        if (s == null) {
            final HFSecurity fresh = new HFSecurity();
            snapshots.put(symbol, fresh);
            feed.subscribe(symbol, new UpdateFeed.Subscriber() {
                public void update(String[] u) {
                    accumulate(fresh, u);
                }
            });
            s = fresh;
        }
        return s;
    }

    private void accumulate(HFSecurity s, String[] u) {
        String type = UpdateFeed.value(u, "type");
        if ("quote".equals(type)) {
            price(s.bidPrice, u, "bid");
            price(s.askPrice, u, "ask");
            s.bidPriceSize = num(u, "bidSize", s.bidPriceSize);
            s.askPriceSize = num(u, "askSize", s.askPriceSize);
        } else if ("trade".equals(type)) {
            price(s.lastPrice, u, "price");
            s.lastPriceSize = num(u, "size", s.lastPriceSize);
            s.volume = lnum(u, "volume", s.volume);
        } else if ("summary".equals(type)) {
            price(s.openPrice, u, "open");
            price(s.closePrice, u, "close");
            price(s.highPrice, u, "high");
            price(s.lowPrice, u, "low");
            s.volume = lnum(u, "volume", s.volume);
        } else if ("mm".equals(type)) {
            Map<String, HFMarketMaker> book = books.computeIfAbsent(u[0], k -> new ConcurrentHashMap<>());
            HFMarketMaker mm = new HFMarketMaker();
            mm.symbol = new HFSymbol(u[0], null, 0);
            mm.mmId = UpdateFeed.value(u, "mmId");
            price(mm.bidPrice, u, "bid");
            price(mm.askPrice, u, "ask");
            mm.bidPriceSize = num(u, "bidSize", 0);
            mm.askPriceSize = num(u, "askSize", 0);
            book.put(mm.mmId, mm);
        }
    }

    private void deliver(HFSymbol symbol, String[] u) {
        String type = UpdateFeed.value(u, "type");
        String exchange = UpdateFeed.value(u, "exchange");
        char[] ex = exchange == null ? new char[0] : exchange.toCharArray();
        if ("quote".equals(type) && quoteHandler != null) {
            HFNQuoteUpdate q = quoteHandler.quoteUpdate;
            q.symbol = symbol;
            price(q.bidPrice, u, "bid");
            price(q.askPrice, u, "ask");
            q.bidSize = num(u, "bidSize", 0);
            q.askSize = num(u, "askSize", 0);
            q.askExchangeChars = ex;
            q.askExchangeCharsLen = ex.length;
            q.hasBestBidOffer = UpdateFeed.value(u, "bestBid") != null;
            price(q.bestOfferBidPrice, u, "bestBid");
            price(q.bestOfferAskPrice, u, "bestAsk");
            q.bestOfferBidSize = num(u, "bestBidSize", 0);
            q.bestOfferAskSize = num(u, "bestAskSize", 0);
            q.bestOfferBidExchangeChars = q.bestOfferAskExchangeChars = ex;
            q.bestOfferBidExchangeCharsLen = q.bestOfferAskExchangeCharsLen = ex.length;
            quoteHandler.loaded();
        } else if ("trade".equals(type) && tradeHandler != null) {
            HFNTradeUpdate t = tradeHandler.tradeUpdate;
            t.symbol = symbol;
            price(t.price, u, "price");
            t.size = num(u, "size", 0);
            t.volume = lnum(u, "volume", 0);
            t.flags = num(u, "flags", 0);
            t.exchangeChars = ex;
            t.exchangeCharsLen = ex.length;
            tradeHandler.loaded();
        } else if ("summary".equals(type) && summaryHandler != null) {
            HFNLSSummaryUpdate s = summaryHandler.lsSummaryUpdate;
            s.symbol = new HFSymbol(symbol.symbol, null, symbol.securityType);
            s.type = num(u, "summaryType", 0);
            price(s.openPrice, u, "open");
            price(s.closePrice, u, "close");
            price(s.highPrice, u, "high");
            price(s.lowPrice, u, "low");
            s.volume = lnum(u, "volume", 0);
            summaryHandler.loaded();
        }
    }

    private static void price(HFNPrice p, String[] u, String field) {
        String v = UpdateFeed.value(u, field);
        if (v != null)
            p.set(Double.parseDouble(v));
    }

    private static int num(String[] u, String field, int old) {
        String v = UpdateFeed.value(u, field);
        return v == null ? old : Integer.parseInt(v);
    }

    private static long lnum(String[] u, String field, long old) {
        String v = UpdateFeed.value(u, field);
        return v == null ? old : Long.parseLong(v);
    }
}
