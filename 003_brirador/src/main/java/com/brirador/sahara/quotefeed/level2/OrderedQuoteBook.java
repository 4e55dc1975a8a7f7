/*
 * Keeps a symbol's bid and ask quote lists, each built by OrderedQuoteListFactory with a
 * PriceComparator and side constant. Updates go through synchronized methods to the matching list.
 * The GUI filters held in filters can be run over both lists. clone produces a snapshot copy, and
 * writeSelf2Stream serializes the whole book, lists included, onto an object stream.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.sahara.quotefeed.level2.gui.Level2GuiFilter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderedQuoteBook implements Serializable
{

    String symbol;

    OrderedQuoteList bidList;

    OrderedQuoteList askList;

    List filters;

    private boolean isOrderBook;

    public OrderedQuoteBook(String symbol)
    {
        // The bid list gets PriceComparator(false) and the ask list gets true. clearBidBook and
        // clearAskBook repeat these same pairings, so a change here must be made there too.
        bidList = OrderedQuoteListFactory.createOrderQuoteList(new PriceComparator(false),
                Level2Quote.BID);
        askList = OrderedQuoteListFactory.createOrderQuoteList(new PriceComparator(true),
                Level2Quote.ASK);
        this.symbol = symbol;
        filters = new ArrayList();
    }

    public synchronized void updateAskQuote(String source, String marketMaker, String symbol,
            double price, int size)
    {
        askList.updateQuote(source, marketMaker, symbol, price, size);
    }

    public synchronized void updateAskQuote(String source, String marketMaker, String symbol,
            double price, int size, Map fields)
    {
        askList.updateQuote(source, marketMaker, symbol, price, size, fields);
    }

    public synchronized void updateBidQuote(String source, String marketMaker, String symbol,
            double price, int size)
    {
        bidList.updateQuote(source, marketMaker, symbol, price, size);
    }

    public synchronized void updateBidQuote(String source, String marketMaker, String symbol,
            double price, int size, Map fields)
    {
        bidList.updateQuote(source, marketMaker, symbol, price, size, fields);
    }

     public synchronized void updateAskQuote(String marketSource, Level2Data[] quotes)
     {
     askList.updateQuote(marketSource,quotes);
     }
     public synchronized void updateBidQuote(String marketSource, Level2Data[] quotes)
     {
     bidList.updateQuote(marketSource,quotes);
     }
     
    public boolean isOrderBook()
    {
        return isOrderBook;
    }

    public void setOrderBook(boolean isOrderBook)
    {
        this.isOrderBook = isOrderBook;
    }

    public OrderedQuoteList getBidList()
    {
        return bidList;
    }

    public OrderedQuoteList getAskList()
    {
        return askList;
    }

    /**
     * Any value other than Level2Quote.ASK returns the bid list.
     */
    public OrderedQuoteList getQuoteList(int side)
    {
        return side == Level2Quote.ASK ? getAskList() : getBidList();
    }

    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getBidList keeps
     * its old quotes.
     */
    public synchronized void clearBidBook()
    {
        bidList = OrderedQuoteListFactory.createOrderQuoteList(new PriceComparator(false),
                Level2Quote.BID);
    }

    public synchronized void clearAskBook()
    {
        askList = OrderedQuoteListFactory.createOrderQuoteList(new PriceComparator(true),
                Level2Quote.ASK);
    }

    public void removeBid(String mmId)
    {
        bidList.removeQuote(mmId);
    }

    public void removeAsk(String mmId)
    {
        askList.removeQuote(mmId);
    }

    /**
     * Drops the market maker from both sides.
     */
    public void removeQuote(String mmId)
    {
        bidList.removeQuote(mmId);
        askList.removeQuote(mmId);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Quote strings are appended back to back with no separator, after a header carrying each
        // side's size.
        sb.append("***********BID**************** " + bidList.getSize());

        Level2Quote[] bids = bidList.toArray();

        for (int i = 0; i < bids.length; i++)
        {
            sb.append(bids[i].toString());
        }

        sb.append("***********ASK**************** " + askList.getSize());

        Level2Quote[] asks = askList.toArray();

        for (int i = 0; i < asks.length; i++)
        {
            sb.append(asks[i].toString());
        }
        return sb.toString();
    }

    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public void setAskBook(OrderedQuoteList askBook)
    {
        this.askList = askBook;
    }

    public void setBidBook(OrderedQuoteList bidBook)
    {
        this.bidList = bidBook;
    }

    public void determineColorIndexs()
    {
        bidList.determineColorIndexes();
        askList.determineColorIndexes();
    }

    public void filterBook()
    {
        filterAskQuotes();
        filterBidQuotes();
    }

    /**
     * Filters run in the order they were added, and each one gets the live ask list. With no
     * filters, the list is left as is.
     */
    public void filterAskQuotes()
    {
        if (filters.size() > 0)
        {
            
            Iterator iter = filters.iterator();
            while (iter.hasNext())
            {
                Level2GuiFilter filter = (Level2GuiFilter) iter.next();
                filter.filterList(askList);
            }
        }
    }

    public void filterBidQuotes()
    {
        if (filters.size() > 0)
        {

            Iterator iter = filters.iterator();
            while (iter.hasNext())
            {
                Level2GuiFilter filter = (Level2GuiFilter) iter.next();
                filter.filterList(bidList);
            }
        }
    }

    public void addFilter(Level2GuiFilter filter)
    {
        filters.add(filter);
    }

    public void removeFilter(Level2GuiFilter filter)
    {
        filters.remove(filter);
    }

    /**
     * The constructor builds fresh lists, which are then overwritten by clones of this book's
     * lists. The filter objects themselves are shared with the copy, in a new list.
     */
    public synchronized Object clone()
    {
        OrderedQuoteBook retBook = new OrderedQuoteBook(this.getSymbol());

        retBook.askList = (OrderedQuoteList) this.askList.clone();
        retBook.bidList = (OrderedQuoteList) this.bidList.clone();
        retBook.filters.addAll(this.filters);
        retBook.isOrderBook = this.isOrderBook;
        return retBook;
    }

    /**
     * writeUnshared writes a new copy of the book even if this instance was already sent on the
     * same stream, so the receiver gets the current state each time. Holding the book's lock keeps
     * the synchronized updates out while it is written.
     */
    public synchronized void writeSelf2Stream(ObjectOutputStream out) throws IOException
    {
        out.writeUnshared(this);
        out.flush();

    }

}
