/*
 * Keeps one Level 2 quote per market maker ID in two views: a map for lookup by ID and a set
 * sorted by the given comparator for row access. An update takes the quote out of the set before
 * changing price or size and re-adds it afterwards, because a TreeSet cannot reorder an element in
 * place when its sort key changes. Rows are read by copying the set into an array on each call.
 */
package com.brirador.sahara.quotefeed.level2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class GenericOrderedQuoteList
implements Serializable
{
    /**
     * Maps MMID to the same quote objects that sortedQuotes holds.
     */
    volatile Map quoteRefMap = new HashMap();

    SortedSet sortedQuotes;

    /**
     * A zero price or size removes the row. A -1 in either leaves the list unchanged, so price
     * 10.5 with size -1 does nothing. Otherwise the quote is updated, or created with type BID.
     */
    public void updateQuote(String mmid, String symbol, double price, double size, String lotSize, String ePrefix)
    {
        // remove row.
        if(price == 0 || size == 0)
        {
            removeQuote(mmid);

        }
        else if( (price != -1) && (size != -1))
        {

            if (quoteRefMap.containsKey(mmid))
            {
                Level2Quote quote = (Level2Quote) quoteRefMap.get(mmid);
                // removeQuote also drops the map entry, which is why the quote is put back into
                // the map below.
                this.removeQuote(mmid);
                quote.setPrice(price);
                // The cast truncates, so a size of 150.7 is stored as 150.
                quote.setSize( (int) size);
                quoteRefMap.put(mmid, quote);
                sortedQuotes.add(quote);
            }
            else
            {
                Level2Quote quote = new Level2Quote(ePrefix, mmid);
                quote.setType(Level2Quote.BID);
                quote.setSymbol(symbol);
                quote.setPrice(price);
                quote.setSize( (int) size);
                quoteRefMap.put(mmid, quote);
                sortedQuotes.add(quote);
            }
        }

    }

    public void removeQuote(String mmid)
    {
        if (quoteRefMap.containsKey(mmid))
        {
            Level2Quote quote = (Level2Quote) quoteRefMap.get(mmid);

            quoteRefMap.remove(mmid);

            quoteRefMap.remove(mmid);
            sortedQuotes.remove(quote);
        }
    }

    public void printSelf()
    {

        // Holds the set's monitor while iterating, which excludes only other code that locks on
        // the same set.
        synchronized (sortedQuotes)
        {
            Iterator iter = sortedQuotes.iterator();
            System.out.println("*********printing quotes***********");
            Level2Quote quote = null;
            while (iter.hasNext())
            {
                quote = (Level2Quote) iter.next();
                System.out.println(quote.toString());
            }
        }

    }

    public SortedSet getSortedQuotes()
    {
        return sortedQuotes;
    }

    protected void setSortedQuotes(SortedSet sortedQuotes)
    {
        this.sortedQuotes = sortedQuotes;
    }

    /**
     * Determines the indexes into the color array that are to be used.
     * Rows that have same prices will get the same index.
     */
    public void determineColorIndexes()
    {
        Level2Quote quote;
        double last = -1.0;
        // Sorted order keeps equal prices next to each other, so prices 10, 10, 9.5 get indexes 0,
        // 0, 1.
        int index = -1;
       for (Iterator iter = sortedQuotes.iterator(); iter.hasNext();)
       {
            quote = (Level2Quote) iter.next();
            if(quote.getPrice() != last)
            {
                index++;
                last = quote.getPrice();
            }
           quote.setColorIndex(index);
       }
    }

    public int getSize()
    {
        return sortedQuotes.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {

        // Copies the whole set on every call. A rowIndex outside 0..size-1 throws
        // ArrayIndexOutOfBoundsException.
        Level2Quote myQuote = (Level2Quote)sortedQuotes.toArray()[rowIndex];

        switch (columnIndex)
        {
            case 0:return myQuote.getMarketMaker();
            case 1:return new Double(myQuote.getPrice());
            case 2:return new Integer(myQuote.getSize());
            default: return null;
        }

    }

    /**
     * get the i-th row
     * @param i int
     * @return Level2Quote
     */
    public Level2Quote getRow(int i)
    {
        return (Level2Quote)sortedQuotes.toArray()[i];
    }



    /**
     * The comparator decides both the order and which quotes count as duplicates: of two quotes
     * that compare equal, the set keeps only one.
     */
    public GenericOrderedQuoteList(Comparator comparator)
    {
        sortedQuotes = new TreeSet(comparator);
    }
}
