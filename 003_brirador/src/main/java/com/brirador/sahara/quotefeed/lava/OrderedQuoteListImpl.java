/*
 * Holds one side of a level-2 book as price levels, each mapping a source/market-maker key to its
 * size, and builds a flat, price-sorted snapshot array for display. priceLevelMap is a TreeMap
 * whose price keys are sorted ascending or descending by the constructor flag, and
 * oldPriceLevelMap records each key's current price, so updateQuote keeps every key at a single
 * level. Updates and removals lock priceLevelMap for their compound steps. Readers see changes
 * only after createLevel2QuoteArray rebuilds the snapshot, through refreshData or the first
 * toArray, and determineColorIndexes works on that snapshot.
 */
package com.brirador.sahara.quotefeed.lava;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderedQuoteListImpl implements OrderedQuoteList {

    /**
     * Price (Double) to a LinkedHashMap of key to size; also the lock object for multi-step
     * changes.
     */
    private Map priceLevelMap;
    /**
     * Key to the price it is currently filed under, used to find the level a key must leave.
     */
    private Map oldPriceLevelMap = Collections.synchronizedMap(new HashMap());
    /**
     * Null until first built; getSize and determineColorIndexes read it directly, so a build must
     * come first.
     */
    private Level2Quote[] level2QuoteArray;
    /**
     * Stays -1 until determineColorIndexes runs, and is also -1 after it runs on an empty
     * snapshot.
     */
    private int maxColorIndex = -1;

    /**
     * this method should never be called in the production code...
     */
    @Override
    public Object clone() {
        return null;
    }

    /**
     * Equal adjacent prices share an index, e.g. prices 10, 10, 9.5, 9 give 0, 0, 1, 2.
     * maxColorIndex is the highest index of this pass. The snapshot must already be built.
     */
    @Override
    public void determineColorIndexes() {
        // updateQuote rejects prices of zero or less, so the first quote always differs from -1
        // and gets index 0.
        double lastPrice = -1;

        int priceLevelIndex = -1;
        for (int i = 0; i < level2QuoteArray.length; i++) {
            Level2Quote quote = level2QuoteArray[i];
            if (quote.getPrice() != lastPrice) {
                priceLevelIndex++;
                lastPrice = quote.getPrice();
            }
            quote.setColorIndex(priceLevelIndex);
        }
        maxColorIndex = priceLevelIndex;
    }

    @Override
    public int getMaxColorIndex() {
        return maxColorIndex;
    }

    /**
     * shouldn't be needed to be called...
     */
    @Override
    public Level2Quote getQuote(String marketSource, String marketMaker) {
        return null;
    }

    @Override
    public Level2Quote getQuote(String symbol) {
        return null;
    }

    @Override
    public Level2Quote getRow(int row) {
        // The snapshot is built on demand; a row outside 0..getSize()-1 throws
        // ArrayIndexOutOfBoundsException.
        return toArray()[row];
    }

    @Override
    public int getSize() {
        return level2QuoteArray.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Columns 0, 1 and 2 give market maker, price and size; any other column gives null.
        Level2Quote q = getRow(row);

        if (q != null) {
            switch (column) {
                case 0: // market maker
                {
                    return q.getMarketMaker();
                }
                case 1: // price 
                {
                    return new Double(q.getPrice());
                }
                case 2: {
                    return new Integer(q.getSize());
                }
            }
        }
        return null;
    }

    @Override
    public void refreshData() {
        createLevel2QuoteArray();
    }

    @Override
    public void removeQuote(String marketSource, String marketMaker) {

        // The key's price record is dropped first, and a level left empty is removed so the
        // snapshot never holds empty levels; the current snapshot does not change until it is
        // rebuilt.
        synchronized (priceLevelMap) {
            MarketKey key = new MarketKey(marketSource, marketMaker);
            Double oldPrice = (Double) oldPriceLevelMap.remove(key);

            if (oldPrice == null) {
                // the quote is not in the book
                return;
            }

            LinkedHashMap m = (LinkedHashMap) priceLevelMap.get(oldPrice);

            if (m == null) {
                // the quote is not in the book
                return;
            }
            m.remove(key);
            if (m.size() == 0) {
                priceLevelMap.remove(oldPrice);
            }
        }
    }

    @Override
    public void removeQuote(String marketMaker) {
    }

    @Override
    public void reOrderBook(String symbol, Double tempUnit, boolean entireBook) {
    }

    @Override
    public Level2Quote[] toArray() {
        if (level2QuoteArray == null) {
            createLevel2QuoteArray();
        }
        return level2QuoteArray;
    }

    @Override
    public void createLevel2QuoteArray() {

        // dump the data where the user doesn't [have to] lock the list.
        synchronized (priceLevelMap) {
            List list = new ArrayList();
            // A synchronized map must be locked by hand while it is iterated, hence the block
            // above. Rows follow the comparator's price order, and within a price they follow
            // insertion order. For an ask list with 9.5 {B:200, C:50} and 10.0 {A:100}, the rows
            // are B, C, A.
            for (Iterator iter1 = priceLevelMap.entrySet().iterator(); iter1.hasNext();) {
                Map.Entry entry1 = (Map.Entry) iter1.next();
                Double p = (Double) entry1.getKey();

                LinkedHashMap l2 = (LinkedHashMap) entry1.getValue();

                for (Iterator iter2 = l2.entrySet().iterator(); iter2.hasNext();) {
                    Map.Entry entry2 = (Map.Entry) iter2.next();
                    MarketKey k = (MarketKey) entry2.getKey();
                    Integer sz = (Integer) entry2.getValue();

                    Level2Quote quote = new Level2Quote(k.getMarketSource(), k.getMarketMaker());
                    quote.setPrice(p.doubleValue());
                    quote.setSize(sz.intValue());

                    list.add(quote);
                }
            }
            level2QuoteArray = (Level2Quote[]) list.toArray(new Level2Quote[list.size()]);
        }
    }

    @Override
    public void updateQuote(String marketSource, String marketMaker, String symbol,
            double price, int size) {
        // A size of zero does not delete a quote; only removeQuote does that.
        if (price <= 0 || size <= 0) {
            return;
        }

        synchronized (priceLevelMap) {
            Double newPrice = new Double(price);

            MarketKey key = new MarketKey(marketSource, marketMaker);

            LinkedHashMap m = null;
            Double oldPrice = (Double) oldPriceLevelMap.get(key);

            // The key always leaves its old level. If the price is unchanged it is put back with
            // the new size, which moves it to the end of that level's order.
            if (oldPrice != null) {
                m = (LinkedHashMap) priceLevelMap.get(oldPrice);
                m.remove(key);

                if (oldPrice.equals(newPrice)) {
                    // the market maker didn't change his price, just his size
                    m.put(key, new Integer(size));
                    return;
                }
                if (m.size() == 0) {
                    priceLevelMap.remove(oldPrice);
                }
            }

            // For example, A moving from 10.0 to 10.5: it leaves the 10.0 level (which is dropped
            // if now empty), is recorded at 10.5, and the 10.5 level is created if missing.
            oldPriceLevelMap.put(key, newPrice);
            m = (LinkedHashMap) priceLevelMap.get(newPrice);

            if (m == null) {
                m = new LinkedHashMap();
                priceLevelMap.put(newPrice, m);
            }


            m.put(key, new Integer(size));
        }
    }

    @Override
    public void updateQuote(String marketSource, String marketMaker, String symbol,
            double price, int size, Map threadMap) {
        updateQuote(marketSource, marketMaker, symbol, price, size);
    }

    @Override
    public void updateQuote(String symbol, Level2Data[] lvl) {
        if (lvl == null) {
            return;
        }

        double price = 0;
        int size = 0;

        for (int i = 0; i < lvl.length; i++) {

            // An entry with a positive bid contributes only its bid; otherwise its ask price and
            // size are used.
            if (lvl[i].getBid() > 0) {
                price = lvl[i].getBid();
                size = lvl[i].getBidSize();
            } else {
                price = lvl[i].getAsk();
                size = lvl[i].getAskSize();
            }
            updateQuote(lvl[i].getSource(), lvl[i].getMarketMaker(), symbol, price, size);
        }
    }

    /**
     * lowPriceOnTop true sorts price keys ascending.
     */
    public OrderedQuoteListImpl(boolean lowPriceOnTop) {
        DoubleComparator comparator = new DoubleComparator(lowPriceOnTop);
        priceLevelMap = Collections.synchronizedMap(new TreeMap(comparator));
    }

    /**
     * Descending order comes from swapping the operands. Keys are cast to Double, so the TreeMap
     * accepts only Double keys.
     */
    private class DoubleComparator implements Comparator {

        private boolean ascending;

        public DoubleComparator(boolean lowPriceOnTop) {
            this.ascending = lowPriceOnTop;
        }

        @Override
        public int compare(Object a, Object b) {
            Double a1 = null;
            Double b1 = null;

            if (ascending) {
                a1 = (Double) a;
                b1 = (Double) b;
            } else {
                a1 = (Double) b;
                b1 = (Double) a;
            }

            return a1.compareTo(b1);
        }
    }

    /**
     * Two keys are equal when both strings match. The hash is computed once from the same
     * "source:maker" text that toString returns; StringBuffer renders a null part as "null", so
     * null parts still hash.
     */
    private class MarketKey {

        private String marketMaker;
        private int hashCode;
        private String marketSource;

        public MarketKey(String marketSource, String marketMaker) {
            this.marketSource = marketSource;
            this.marketMaker = marketMaker;
            hashCode = new StringBuffer().append(marketSource).append(":").append(marketMaker).toString().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || obj.getClass() != MarketKey.class) {
                return false;
            }
            MarketKey l = (MarketKey) obj;

            return (l.getMarketMaker().equals(marketMaker) && l.getMarketSource().equals(marketSource));
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public String toString() {
            return new StringBuffer().append(marketSource).append(":").append(marketMaker).toString();
        }

        public String getMarketMaker() {
            return marketMaker;
        }

        public String getMarketSource() {
            return (marketSource);
        }
    }
}
