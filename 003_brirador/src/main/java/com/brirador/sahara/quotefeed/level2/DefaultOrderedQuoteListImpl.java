package com.brirador.sahara.quotefeed.level2;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class DefaultOrderedQuoteListImpl implements OrderedQuoteList
{
    protected transient Map quoteRefMap = new HashMap();
    protected SortedSet sortedQuotes;

    private int type;

    private int maxColorIndex = -1;

    // guards flattenedQuotes
    protected transient Object flattenedLock = new Object();
    protected Level2Quote[] flattenedQuotes = null;



    /**
     * Adds the quote for the given MMID or updates the existing one.
     * Price and size are only applied when they are positive.
     * Quotes are keyed by MMID only.
     * @param ptrCMKey String
     * @param mmid String
     * @param symbol String
     * @param price double
     * @param size int
     */
    public  void updateQuote(String ptrCMKey, String mmid, String symbol, double price, int size)
    {
        Level2Quote quote = null;
        if (quoteRefMap.containsKey(mmid))
        {
            quote = (Level2Quote) quoteRefMap.get(mmid);
            sortedQuotes.remove(quote);
        }
        else
        {
            quote = new Level2Quote(ptrCMKey, mmid, symbol);
            quoteRefMap.put((Object) quote.getMarketMaker(), (Object) quote);
        }

        //only modify price and size when positive
        if (price > 0)
        {
            quote.setPrice(price);
        }

        if (size > 0)
        {
            quote.setSize(size);
        }

        sortedQuotes.add(quote);
        synchronized (flattenedLock)
        {
            this.flattenedQuotes = null;
        }
    }

    // identical to above, also adds the given fields
    public  void updateQuote(String ptrCMKey,
                                      String mmid,
                                      String symbol,
                                      double price,
                                      int size,
                                      Map fields)
    {
        Level2Quote quote = null;
        if (quoteRefMap.containsKey(mmid))
        {
            quote = (Level2Quote) quoteRefMap.get(mmid);
            sortedQuotes.remove(quote);
        }
        else
        {
            quote = new Level2Quote(ptrCMKey, mmid, symbol);
            quoteRefMap.put((Object) quote.getMarketMaker(), (Object) quote);
        }
        //only modify price and size when positive
        if (price > 0)
        {
            quote.setPrice(price);
        }

        if (size > 0)
        {
            quote.setSize(size);
        }

        quote.addFields(fields);

        sortedQuotes.add(quote);
        synchronized (flattenedLock)
        {
            this.flattenedQuotes = null;
        }
    }



    /**
     * Takes in another list's quote: this list gets its own quote for the market maker, with the
     * given one's price, size and fields.
     */
    public  void updateQuote(Level2Quote quote)
    {
        updateQuote(quote.getMarketSource(),
                    quote.getMarketMaker(),
                    quote.getSymbol(),
                    quote.getPrice(),
                    quote.getSize(),
                    quote.getFieldMap());
    }

    public  void updateQuote(String symbol, Level2Data[] marketMakers)
    {
        if (marketMakers == null)
        {
            return;
        }

        double price = 0.0;
        int size = 0;
        for (int i = 0; i < marketMakers.length; i++)
        {
            if (type == Level2Quote.BID)
            {
                price = marketMakers[i].getBid();
                size = marketMakers[i].getBidSize();
            }
            else
            {
                price = marketMakers[i].getAsk();
                size = marketMakers[i].getAskSize();
            }

            updateQuote(marketMakers[i].getSource(),
                        marketMakers[i].getMarketMaker(),
                        symbol,
                        price,
                        size);
        }
    }

    /**
     * get a quote by MMID
     * @param mmid String
     * @return Level2Quote
     */
    public Level2Quote getQuote(String mmid)
    {
        if (quoteRefMap.containsKey(mmid))
        {
            return (Level2Quote) quoteRefMap.get(mmid);
        }
        else
        {
            return null;
        }
    }

    public Level2Quote getQuote(String symbol, String mmid)
    {
        return getQuote(mmid);
    }


    /*
     * Removes a quote from our map and sortedset if it contains that mmid
     */
    public void removeQuote(String mmid)
    {
        if (quoteRefMap.containsKey(mmid))
        {
            Level2Quote quote = (Level2Quote) quoteRefMap.get(mmid);
            quoteRefMap.remove(mmid);
            sortedQuotes.remove(quote);
            synchronized (flattenedLock)
            {
                this.flattenedQuotes = null;
            }
        }
    }

    public void removeQuote(String symbol, String mmid)
    {
        removeQuote(mmid);
    }

    public void reOrderBook(String mmid, Double newPrice, boolean reOrderTailUp)
    {
        Level2Quote myQuote = null;
        if (quoteRefMap.containsKey(mmid))
        {
            myQuote = (Level2Quote) quoteRefMap.get(mmid);
            sortedQuotes.remove(myQuote);
            sortedQuotes.add(myQuote);
        }

        synchronized (flattenedLock)
        {
            this.flattenedQuotes = null;
        }
    }


    /**
     * Determines the indexes into the color array that are to be used.
     * Rows that have same prices will get the same index.
     */
    public void determineColorIndexes()
    {
        synchronized (sortedQuotes)
        {
            Level2Quote quote;
            double last = -1.0;
            int index = -1;
            for (Iterator iter = sortedQuotes.iterator(); iter.hasNext(); )
            {
                quote = (Level2Quote) iter.next();
                if (quote.getPrice() != last)
                {
                    index++;
                    last = quote.getPrice();
                }
                quote.setColorIndex(index);
            }
            maxColorIndex = index;
        }
    }

    public int getMaxColorIndex()
    {
        synchronized(sortedQuotes)
        {
            return maxColorIndex;
        }
    }

    public int getSize()
    {
        return sortedQuotes.size();
    }


    /**
     * get the i-th row
     * @param i int
     * @return Level2Quote
     */
    public Level2Quote getRow(int i)
    {
        synchronized (flattenedLock)
        {
            if (flattenedQuotes == null)
            {
                try
                {
                    flattenedQuotes = new Level2Quote[sortedQuotes.size()];
                    flattenedQuotes = (Level2Quote[]) sortedQuotes.toArray(flattenedQuotes);

                }
                catch (Exception e)
                {
                    return null;
                }
            }
            return (i < flattenedQuotes.length) ? flattenedQuotes[i] : null;
        }
    }

    public Level2Quote[] toArray()
    {
        synchronized (flattenedLock)
        {
            getRow(0);
            Level2Quote[] toRet = new Level2Quote[this.flattenedQuotes.length];
            System.arraycopy(flattenedQuotes, 0, toRet, 0, flattenedQuotes.length);
            return toRet;
        }
    }


    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Level2Quote myQuote = getRow(rowIndex);
        if (myQuote != null)
        {
            switch (columnIndex)
            {
                case 0:
                    return myQuote.getMarketMaker();
                case 1:
                    return new Double(myQuote.getPrice());
                case 2:
                    return new Integer(myQuote.getSize());
            }
        }
        return null;
    }

    public void refreshData()
    {
    }

    /**
     * Not a deep copy: only the sorted quotes are copied.
     * @return Object
     */
    public Object clone()
    {
        DefaultOrderedQuoteListImpl clone = new DefaultOrderedQuoteListImpl(sortedQuotes.comparator(), type);
        synchronized (sortedQuotes)
        {
            clone.sortedQuotes.addAll(this.sortedQuotes);
        }
        return clone;
    }

    public DefaultOrderedQuoteListImpl(Comparator comparator, int type)
    {
        sortedQuotes = Collections.synchronizedSortedSet(new TreeSet(comparator));
        this.type = type;
    }
}
