package com.cbid.toolkit;

import java.util.List;

/**
 * Stand-in for the ILX toolkit's quote subscriber: the symbol and market it asks for, and the
 * callbacks for its record events and field updates.
 */
public abstract class QuoteSubscriber {
    private final String symbol;
    private final String market;

    public QuoteSubscriber(String symbol, String market) {
        this.symbol = symbol;
        this.market = market;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public abstract void onEvent(String symbol, ToolkitServiceEvent event, long timestamp);

    public abstract void onUpdate(String symbol, List items, ToolkitServiceEvent event, long timestamp);
}
