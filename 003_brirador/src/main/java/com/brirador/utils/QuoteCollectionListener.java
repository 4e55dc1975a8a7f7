package com.brirador.utils;

import com.brirador.sahara.quotefeed.QuoteEvent;

/**
 * Told by QuoteManager when quotes are registered and unregistered.
 */
public interface QuoteCollectionListener {

    public void quoteRegistered(QuoteEvent e);

    public void quoteUnregistered(QuoteEvent e);
}
