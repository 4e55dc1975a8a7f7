package com.hotspotfx.apiclient;

import com.hotspotfx.message.HsfxException;
import com.hotspotfx.message.Market;
import com.hotspotfx.message.Price;
import com.hotspotfx.message.Trade;

import feedserver.UpdateFeed;

import java.util.List;

/**
 * Stand-in for the HotSpot FX API client. Instead of a session with the HotSpot server it serves
 * the updates of the "hotspotfx" UpdateFeed: a line "EUR/USD bid=price:quantity:requests ...
 * offer=price:quantity:requests ..." becomes a Market message, "EUR/USD valueDate=20070105" a
 * Trade, each sent to the listener for a subscribed pair.
 */
public class HsfxClient implements UpdateFeed.Subscriber {
    private final HsfxMsgListener listener;
    private final boolean receiveMarket;
    private final UpdateFeed feed = UpdateFeed.get("hotspotfx");
    private boolean alive;

    public HsfxClient(String server, int port, String name, String password, HsfxMsgListener listener, boolean receiveMarketMsg)
            throws HsfxException {
        if (listener == null)
            throw new HsfxException("no listener");
        this.listener = listener;
        this.receiveMarket = receiveMarketMsg;
        this.alive = true;
    }

    public void subscribeTo(String currencyPair) {
        feed.subscribe(currencyPair, this);
    }

    public void unsubscribeFrom(String currencyPair) {
        feed.unsubscribe(currencyPair, this);
    }

    public void unsubscribeFromAll() {
        feed.unsubscribeAll(this);
    }

    public boolean isConnectionAlive() {
        return alive;
    }

    public void disconnect() {
        feed.unsubscribeAll(this);
        alive = false;
    }

    public void update(String[] u) {
        String valueDate = UpdateFeed.value(u, "valueDate");
        if (valueDate != null) {
            Trade t = new Trade();
            String[] ccy = u[0].split("/");
            t.ccy1 = ccy[0];
            t.ccy2 = ccy.length > 1 ? ccy[1] : "";
            t.valueDate = valueDate;
            listener.onMessage(t);
            return;
        }
        if (!receiveMarket)
            return;
        Market m = new Market();
        m.currpair = u[0];
        m.bids = prices(UpdateFeed.values(u, "bid"));
        m.offers = prices(UpdateFeed.values(u, "offer"));
        m.numBids = m.bids.length;
        m.numOffers = m.offers.length;
        listener.onMessage(m);
    }

    private static Price[] prices(List<String> levels) {
        Price[] prices = new Price[levels.size()];
        for (int i = 0; i < prices.length; i++) {
            String[] p = levels.get(i).split(":");
            prices[i] = new Price();
            prices[i].price = p[0];
            prices[i].quantity = p.length > 1 ? p[1] : "0";
            prices[i].numReqs = p.length > 2 ? Integer.parseInt(p[2]) : 0;
        }
        return prices;
    }
}
