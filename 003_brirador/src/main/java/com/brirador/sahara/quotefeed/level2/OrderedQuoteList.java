/*
 * Defines one side of a level 2 book: quotes kept in order, looked up by market maker, or by
 * market maker and order id. It also offers row and cell access by index and a clone for
 * snapshots. Extending Serializable lets an OrderedQuoteBook holding these lists be written to an
 * object stream.
 */
package com.brirador.sahara.quotefeed.level2;

import java.io.Serializable;
import java.util.Map;

public interface OrderedQuoteList extends Serializable, Cloneable
{
    public void updateQuote(String source, String marketMaker, String symbol, double price,
            int size);

    public void updateQuote(String source, String marketMaker, String symbol, double price,
            int size, Map level2Fields);
    
    public void updateQuote(String marketSource, Level2Data [] quotes);
    

    public Level2Quote getQuote(String marketMaker);
    
    public Level2Quote getQuote(String marketMaker,String orderID);

    public void removeQuote(String marketMaker);
    public void removeQuote(String marketMaker,String orderID);
    public void determineColorIndexes();

    public int getMaxColorIndex();
    
    public int getSize();
    
    public void refreshData();
    public Level2Quote getRow(int row);
    public Level2Quote [] toArray();

    /**
     * Rebuilds the array toArray hands out; a list that builds no such array has nothing to do.
     */
    public default void createLevel2QuoteArray()
    {
    }
    public Object getValueAt(int row, int col);
    public Object clone();
	/**
	 * The price is passed boxed, and isNew marks whether the market maker is entering the list.
	 */
	public void reOrderBook(String marketMaker, Double price, boolean isNew);
}
