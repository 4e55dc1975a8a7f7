package com.brirador.sahara.quotefeed;

/**
 * Tells QuoteCollectionListeners which quotes were registered with, or unregistered from, the
 * quote manager.
 */
public class QuoteEvent {
    private Quote[] quotes;

    public QuoteEvent(Quote[] quotes) {
        this.quotes = quotes;
    }

    public Quote[] getQuotes() {
        return quotes;
    }
}
