/*
 * Updates one market maker's level 2 quote in a list kept in comparator order.
 */
package com.brirador.sahara.quotefeed.hotspotfx;

import com.brirador.sahara.quotefeed.level2.DefaultOrderedQuoteListImpl;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.Comparator;
import java.util.Map;

/**
 * Ordered quote list for HotSpot level 2 quotes; an update without a positive
 * price or size keeps the quote's previous value.
 */
public class HotspotOrderedQuoteListImpl extends DefaultOrderedQuoteListImpl {

    public HotspotOrderedQuoteListImpl(
			@SuppressWarnings("rawtypes") Comparator comparator, int maxSize) {
		super(comparator, maxSize);
	}

	/**
	 * An existing quote is taken out of sortedQuotes before its price or size changes and added
	 * back afterwards, so the comparator places it again. Clearing flattenedQuotes under
	 * flattenedLock makes the next reader rebuild the flattened view. Example: price 0 with size 5
	 * keeps the old price and sets the size to 5.
	 */
	public void updateQuote(String symbol, String marketMaker, String marketMakerName, double price, int size, Map requestFields) {

        Level2Quote quote = null;
        if (quoteRefMap.containsKey(marketMaker)) {
            quote = (Level2Quote) quoteRefMap.get(marketMaker);
            sortedQuotes.remove(quote);
        } else {
            quote = new Level2Quote(symbol, marketMaker, marketMakerName);
            quoteRefMap.put(quote.getMarketMaker(), quote);
        }
        if (price > 0) {
            quote.setPrice(price);
        }
        if (size > 0) {
            quote.setSize(size);
        }
        quote.addFields(requestFields);

        sortedQuotes.add(quote);

        synchronized (flattenedLock) {
            this.flattenedQuotes = null;
        }
    }

}
