/*
 * Owns the single Quote for one symbol, fills it from a Security's attributes, and fans quote
 * updates out to its registered TickerListeners. fireQuoteUpdated notifies a snapshot of the
 * listeners, optionally logs market data through MarketDataLogger, and stamps a time shared by all
 * tickers that QuoteFeedStatusController reads to detect stalled feeds.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.utils.MarketDataLogger;

import java.util.Vector;

public class Ticker implements FeedEngineListener {
    Vector registeredListeners = new Vector();
    Quote quote;
    Security security;

    public Ticker(String symbol) {
        // With only a symbol, the security uses the symbol for both of its first two arguments and
        // carries none of the attributes the other constructor copies.
        security = new Security(symbol, symbol, 1);
        quote = new Quote(symbol);
    }

    public Ticker(Security security) {
        this.security = security;
        quote = new Quote(security.getSymbol());
        quote.setSector(security.getSector());
        quote.setIndustry(security.getIndustry());
        quote.setMultiplier(security.getMultiplier());
        quote.setExchangeRate(security.getExchangeRate());
        quote.setTickSize(security.getTickSize());
        quote.setPriceMultiplier(security.getPriceMultiplier());
        quote.setCurrency(security.getCurrency());
        quote.setLotSize(security.getLotSize());
    }

    public void setSecurity(Security security) {
        // A security for another symbol is silently ignored, so this ticker keeps its own quote's
        // identity.
        if (!this.security.symbol.equals(security.symbol)) {
            return;		//only set security if symbol matches
        } else {
            this.security = security;
            quote.setSector(security.getSector());
            quote.setIndustry(security.getIndustry());
            quote.setMultiplier(security.getMultiplier());
            quote.setExchangeRate(security.getExchangeRate());
            quote.setTickSize(security.getTickSize());
            quote.setPriceMultiplier(security.getPriceMultiplier());
            quote.setCurrency(security.getCurrency());
            quote.setLotSize(security.getLotSize());
        }
    }

    public Security getSecurity() {
        return security;
    }

    public String[] getAllFields() {
        return quote.getAllFields();
    }

    public boolean containsField(String field) {
        return (quote.containsField(field));
    }

    public void addField(String field) {
        quote.addField(field);
    }

    public Quote getQuote() {
        return quote;
    }

    /**
     * Passes the given quote, not this ticker's own quote, to each listener on the live list with
     * no per-listener error handling, so one listener throwing stops the rest.
     */
    public void QuoteUpdated(Quote quote) {
        int numberOfListeners = registeredListeners.size();
        for (int i = 0; i < numberOfListeners; i++)
            ((TickerListener) registeredListeners.get(i)).onQuoteEvent(quote);
    }

    public String getSymbol() {
        return quote.getSymbol();
    }

    public int getListnerCount() {
        return registeredListeners.size();
    }

    /**
     * Rejects null and any listener already present by equals, returning false for both.
     */
    public boolean addTickerListener(TickerListener tickerListener) {
        if (tickerListener != null) {
            if (!registeredListeners.contains(tickerListener)) {
                registeredListeners.add(tickerListener);
                return true;
            }
            else return false;
        } return false;
    }

    public boolean removeTickerListener(TickerListener tickerListener) {
        // Returns whether the listener was present.
        return registeredListeners.remove(tickerListener);
    }

    public void removeAllListeners() {
        registeredListeners.removeAllElements();
    }

    public Vector getTickerListeners() {
        // A shallow copy, so changes to it do not affect registration.
        return (Vector) registeredListeners.clone();
    }


    private String toString(final Quote quote) {
        // Produces text like
        // SYM|b=bid,bidSize|aaskSize,ask|t=last|v=volume|o=...|p=...|l=...|h=...; the ask side
        // puts size before price and has no equals sign.
        StringBuffer tick = new StringBuffer();
        tick.append(quote.getSymbol());
        tick.append("|b=");
        tick.append(quote.getBid());
        tick.append(",");
        tick.append(quote.getBidSize());
        tick.append("|a");
        tick.append(quote.getAskSize());
        tick.append(",");
        tick.append(quote.getAsk());
        tick.append("|t=");
        tick.append(quote.getLast());
        tick.append("|v=");
        tick.append(quote.getVolume());
        tick.append("|o="); //Open
        tick.append(quote.getOpen());
        tick.append("|p="); //PriorClose, Previous Close
        tick.append(quote.getPriorClose());
        tick.append("|l="); //Day Low
        tick.append(quote.getDayLow());
        tick.append("|h="); //day High
        tick.append(quote.getDayHigh());
        return tick.toString();
    }

    public void fireQuoteUpdated() {
        try {
            // Stamped before notifying, so the tick counts even if a listener throws. A listener
            // exception is reported and the remaining listeners and logging still run.
            lastTickMillis = System.currentTimeMillis();
            // Notifies a snapshot of the listeners, so listeners added or removed during
            // notification do not affect this pass.
            Object[] listeners = registeredListeners.toArray();
            int numberOfListeners = listeners.length;
            for (int i = 0; i < numberOfListeners; i++) {
                try {
                    ((TickerListener) listeners[i]).onQuoteEvent(quote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Either logging flag is enough for the quote to be handed to the market data logger.
            if (QuoteManager.logTrades() || QuoteManager.logTicksAndTrades()) {
                MarketDataLogger.getInstance().logData(quote);
            }
        } catch (Exception ignoreAll) {
            ignoreAll.printStackTrace();
        }
    }

    public static long getLastTickMillis() {
        return lastTickMillis;
    }

    /**
     * Static, so one tick on any ticker refreshes it for everyone. It starts at class load, so the
     * stall timer runs from then until the first tick. It is volatile because the monitor thread
     * reads it.
     */
    private static volatile long lastTickMillis = System.currentTimeMillis();
}
