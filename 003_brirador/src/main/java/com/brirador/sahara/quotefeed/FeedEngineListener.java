package com.brirador.sahara.quotefeed;

/**
 * Takes the quotes a feed engine delivers for a symbol.
 */
public interface FeedEngineListener {
    public void QuoteUpdated(Quote quote);
}
