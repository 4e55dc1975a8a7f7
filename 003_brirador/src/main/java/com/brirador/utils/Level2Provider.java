/*
 * Static front end to the Level 2 quote adapter. Symbols are resolved to Security objects through
 * SecurityMaster before being registered or unregistered. Book lookups fetch a symbol's
 * OrderedQuoteBook, pick the bid or ask list and call refreshData on it before returning. The
 * quantity helpers build on those lookups and return 0 when the adapter has no book for the
 * symbol.
 */
package com.brirador.utils;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.Map;

public class Level2Provider {

    public static void register(String[] symbols) throws Exception {
        Map map = SecurityMaster.getInstance().getSecurity(symbols);
        QuoteProvider.getLevel2Adapter().register((Security[]) map.values().toArray(new Security[0]));
    }

    public static void unregister(String[] symbols) throws Exception {
        Map map = SecurityMaster.getInstance().getSecurity(symbols);
        QuoteProvider.getLevel2Adapter().unregister((Security[]) map.values().toArray(new Security[0]));
    }

    /**
     * The forms below take the quote sources a caller asks for (bits: regional 1, Level 2 2,
     * NYSE OpenBook 4). The Level 2 adapter delivers the symbol's book from every source it has,
     * so the sources select nothing here.
     */
    public static void register(String[] symbols, int sources) throws Exception {
        register(symbols);
    }

    public static void unregister(String[] symbols, int sources) throws Exception {
        unregister(symbols);
    }

    public static OrderedQuoteBook getQuoteBook(String symbol, int sources) throws Exception {
        return QuoteProvider.getLevel2Adapter().getQuoteBook(symbol);
    }

    public static OrderedQuoteList getBidBook(String symbol) throws Exception {
        OrderedQuoteBook book = QuoteProvider.getLevel2Adapter().getQuoteBook(symbol);
        if (book != null) {
            OrderedQuoteList list = book.getBidList();
            list.refreshData();
            return list;
        }
        return null;
    }

    public static OrderedQuoteList getAskBook(String symbol) throws Exception {
        OrderedQuoteBook book = QuoteProvider.getLevel2Adapter().getQuoteBook(symbol);
        if (book != null) {
            OrderedQuoteList list = book.getAskList();
            list.refreshData();
            return list;
        }
        return null;
    }

    /**
     * Sums ask sizes from the front of the list while each price is at or below the limit,
     * stopping at the first higher ask, so only a leading run of the list counts: asks 10.00×100,
     * 10.01×200, 10.03×300 with price 10.02 give 300.
     */
    public static long getOfferQuantityAt(String symbol, double price) throws Exception {
        OrderedQuoteList list = getAskBook(symbol);
        if (list == null) {
            return 0;
        }
        Level2Quote[] array = list.toArray();
        long lot = 0;
        int len = array.length;
        for (int i = 0; i < len && array[i].getPrice() <= price; i++) {
            lot += (long) array[i].getSize();
        }
        return lot;
    }

    /**
     * Mirror of the ask case: adds bid sizes while each price is at or above the limit and stops
     * at the first lower bid, e.g. bids 9.99×100, 9.98×50, 9.95×400 with price 9.97 give 150.
     */
    public static long getBidQuantityAt(String symbol, double price) throws Exception {
        OrderedQuoteList list = getBidBook(symbol);
        if (list == null) {
            return 0;
        }
        Level2Quote[] array = list.toArray();
        long lot = 0;
        int len = array.length;
        for (int i = 0; i < len && array[i].getPrice() >= price; i++) {
            lot += (long) array[i].getSize();
        }
        return lot;
    }

}
