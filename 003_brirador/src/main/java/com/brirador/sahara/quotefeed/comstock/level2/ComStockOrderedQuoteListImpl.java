/*
 * Holds one side of a level-2 book, either bid or ask, chosen by the constructor's type. Prices
 * are kept in a TreeMap of levels, descending for bids and ascending for asks, and each level is
 * an insertion-ordered map from market maker to Level2Quote. updateQuote keeps this map in step
 * with marketMakerToPriceLevelMap, the reverse index from market maker to current price.
 * refreshData folds the Order entries in exchangeMap into the levels and rebuilds the flat
 * level2QuoteList, which getRow, getValueAt, toArray and determineColorIndexes read. Locks nest in
 * a fixed order: priceLevelToMarketMakerMap, then exchangeMap, then each per-exchange map, then
 * level2QuoteList.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ComStockOrderedQuoteListImpl implements OrderedQuoteList
{			
	/**
	 * Keys are Double prices and values are LinkedHashMaps of market maker to quote; the ordering
	 * is set in the constructor.
	 */
	private Map priceLevelToMarketMakerMap = null;
	/**
	 * A plain HashMap, touched only while holding the priceLevelToMarketMakerMap lock.
	 */
	private Map marketMakerToPriceLevelMap = new HashMap();
	private static final Integer ZERO = new Integer(0);	
	/**
	 * Flattened rows in book order, rebuilt wholesale by refreshData.
	 */
	private List level2QuoteList = Collections.synchronizedList(new ArrayList());
	/**
	 * Scratch set of the market makers seen during one refreshData pass.
	 */
	private Set marketMakerSet = new HashSet();	
	/**
	 * Per-exchange maps of Order values, filled by callers through getExchangeMap.
	 */
	private Map exchangeMap = Collections.synchronizedMap(new HashMap());		
	
	
	static int instanceCount = 0;
	private int type=0;
	/**
	 * Stays -1 until determineColorIndexes sees at least one row.
	 */
	private int maxColorIndex = -1;
	
	public ComStockOrderedQuoteListImpl(int type)
	{
		this.type = type;
		// Reversing the comparator puts the highest bid first; asks use ascending natural order,
		// so the lowest ask comes first.
		if(type == Level2Quote.BID)
			this.priceLevelToMarketMakerMap = Collections.synchronizedMap(new TreeMap(new ReverseComparator()));
		else
			this.priceLevelToMarketMakerMap = Collections.synchronizedMap(new TreeMap());
	}	
	
	public Object clone()
	{		
		return null;
	}
	
	public Level2Quote getQuote(String symbol)
	{
		return null;
	}
	
	public Level2Quote getQuote(String exchange, String marketMaker)
	{
		return null;
	}
	
	
	/**
	 * Rows sharing a consecutive price share an index; for example, prices 10.5, 10.5, 10.4 give
	 * indexes 0, 0, 1 and a max of 1.
	 */
	public void determineColorIndexes()
	{
		int index = -1;
		double oldPrice = -1.0;
		Level2Quote quote;

		synchronized(level2QuoteList)
		{
			maxColorIndex = -1;
			for (int i = 0; i < level2QuoteList.size(); i++)
			{
				quote =((Level2Quote)level2QuoteList.get(i));
				// a new color index starts with every change of price
				if (quote.getPrice() != oldPrice)
				{
					index++;
					oldPrice = quote.getPrice();
				}
					
				quote.setColorIndex(index);
				maxColorIndex = index;
				
			}
		}
	}
	
	public int getMaxColorIndex()
	{
	  return maxColorIndex;		  
	}
	
	public int getSize()
	{
		return level2QuoteList.size();
	}
	
	public Level2Quote getRow(int rowIndex)
	{
		return (Level2Quote)level2QuoteList.get(rowIndex);
	}	
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Column 0 is the market maker, 1 the boxed price and 2 the boxed size; any other column
		// returns null.
		Level2Quote quote = getRow(rowIndex);		
		if(quote!=null)
		{
			switch(columnIndex)
			{
				case 0:return quote.getMarketMaker();									
				case 1:return new Double(quote.getPrice());
				case 2:return new Integer(quote.getSize());										
			}
		}
		return null;
	}
	
	/**
	 * Merges orders into the price levels, then copies every level's quotes into the list in price
	 * order.
	 */
	public void refreshData()
	{
		synchronized(priceLevelToMarketMakerMap)
		{
			// Cleared so that only market makers from this pass are matched below.
			marketMakerSet.clear();
			synchronized (exchangeMap) {
				Map.Entry exchangeEntry = null;
				Iterator exchangeIterator = exchangeMap.entrySet().iterator();
				
				while(exchangeIterator.hasNext())
				{
					exchangeEntry = (Map.Entry)exchangeIterator.next();					
					Map marketMakerEntry =(Map) exchangeEntry.getValue();					
					synchronized (marketMakerEntry) {
						Collection values = marketMakerEntry.values();
						
						Iterator iterator1 = values.iterator();
						while(iterator1.hasNext())
						{
							Order order = (Order)iterator1.next();
							String marketMaker = order.getMarketMaker();
							Double price = order.getPrice();
							int size = order.getSize();
							
							marketMakerSet.add(marketMaker);
							
							Map subMap = (Map)priceLevelToMarketMakerMap.get(price);
							if(subMap==null)
							{
								subMap = new LinkedHashMap();
								priceLevelToMarketMakerMap.put(price, subMap);
							}							
							
							Level2Quote quote = (Level2Quote)subMap.get(marketMaker);
							if(quote==null)
							{
								quote = new Level2Quote(); 
								quote.setMarketMaker(marketMaker);								
								quote.setPrice(price.doubleValue());
								subMap.put(marketMaker,quote);
							}
							
							// Adds the order size to whatever size the quote already holds, so
							// orders with the same maker and price accumulate; for example, sizes
							// 100 and 200 both add to one quote.
							quote.setSize(quote.getSize() + size);				
						}					
					}
				}
				
				synchronized (level2QuoteList) {
					// Cleared and refilled in TreeMap price order, and in insertion order within
					// each level.
					level2QuoteList.clear();
					Iterator iterator = priceLevelToMarketMakerMap.entrySet().iterator();
					Map map = null;
					while(iterator.hasNext())
					{
						Map.Entry entry = (Map.Entry)iterator.next();
						map = (Map)entry.getValue();
						Iterator iterator1 = map.entrySet().iterator();
						while(iterator1.hasNext())
						{
							Map.Entry entry1 = (Map.Entry)iterator1.next();
							level2QuoteList.add(entry1.getValue());
							// A quote whose maker appeared in this pass is copied into the list
							// and then removed from its level and from the reverse index.
							if(marketMakerSet.contains(entry1.getKey()))
							{
								iterator1.remove();
								marketMakerToPriceLevelMap.remove(entry1.getKey());
							}
						}					
						// Levels left empty are dropped so that later passes do not iterate over
						// them.
						if(map.size() == 0)
						{
							iterator.remove();
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * @param exchange
	 * @param marketMaker
	 */
	public void removeQuote(String exchange, String marketMaker)
	{
		removeQuote(marketMaker);
	}
	
	public void removeQuote(String marketMaker)
	{
		
	}
		
	/**
	 * @param symbol
	 * @param price
	 * @param isBid
	 */
	public void reOrderBook(String symbol, Double price, boolean isBid)
	{
	}	
	
	public Level2Quote[] toArray()
	{
		Level2Quote[] obj = null;
		synchronized(level2QuoteList)
		{
			// The array is taken under the list lock so that a concurrent rebuild cannot
			// interleave.
			obj = (Level2Quote[])level2QuoteList.toArray(new Level2Quote[level2QuoteList.size()]);
		}		
		return obj;
	}
	
	/**
	 * @param exchange
	 * @param marketMaker
	 * @param symbol
	 * @param price
	 * @param size
	 */
	public void updateQuote(String exchange, String marketMaker, String symbol, double price, int size)
	{					
		// An unknown maker is added only when the price is positive. A known maker with price 0 or
		// an unchanged price gets a size update in place, keeping its level. Any other price moves
		// the maker to a new level.
		Double priceObj = new Double(price);
		synchronized(priceLevelToMarketMakerMap)
		{
			Double priceLevel = (Double)marketMakerToPriceLevelMap.get(marketMaker);
			if(priceLevel == null)
			{
				if(price>0)
				{
					marketMakerToPriceLevelMap.put(marketMaker, priceObj);
					
					Level2Quote quote = new Level2Quote(); 
					quote.setMarketMaker(marketMaker);								
					quote.setPrice(price);
					quote.setSize(size);
					
					Map subMap = (Map)priceLevelToMarketMakerMap.get(priceObj);
					if(subMap==null)
					{
						subMap = new LinkedHashMap();
						priceLevelToMarketMakerMap.put(priceObj, subMap);
					}														
					subMap.put(marketMaker,quote);				
				}
			}
			else
			{
				if(price==0 || priceLevel.equals(priceObj))
				{
					Map subMap = (Map)priceLevelToMarketMakerMap.get(priceLevel);
					Level2Quote level2Quote =(Level2Quote) subMap.get(marketMaker);
					level2Quote.setSize(size);		
				}
				else
				{
					// For example, a maker at 10.0 sent 10.1 with size 300 leaves the 10.0 level,
					// which is dropped if it is now empty, and joins 10.1 with size 300.
					marketMakerToPriceLevelMap.put(marketMaker, priceObj);
					Map subMap = (Map)priceLevelToMarketMakerMap.get(priceLevel);
					Level2Quote level2Quote =(Level2Quote) subMap.remove(marketMaker);
					if(subMap.isEmpty())
					{
						priceLevelToMarketMakerMap.remove(priceLevel);
					}
					
					level2Quote.setPrice(price);
					level2Quote.setSize(size);
					
					subMap =(Map) priceLevelToMarketMakerMap.get(priceObj);
					if(subMap==null)
					{
						subMap = new LinkedHashMap();
						priceLevelToMarketMakerMap.put(priceObj, subMap);
					}							
					
					// The key was removed from its old level, so the maker lands at the end of the
					// new level's insertion order.
					subMap.put(marketMaker, level2Quote);						
				}
				
				
			}
		}
	}
	
	/**
	 * @param exchange
	 * @param marketMaker
	 * @param symbol
	 * @param price
	 * @param size
	 * @param exchangeInfo
	 */
	public void updateQuote(String exchange, String marketMaker, String symbol, double price, int size, Map exchangeInfo)
	{
		// exchangeInfo is not used.
		updateQuote(exchange, marketMaker, symbol, price, size);
	}
	
	/**
	 * @param symbol
	 * @param level2Data
	 */
	public void updateQuote(String symbol, Level2Data[] level2Data)
	{
		// A null array does nothing; each entry contributes its bid or ask fields according to
		// this list's type.
		if(level2Data==null) return;
		double price = 0;
		int size = 0;
														
		for(int i=0; i<level2Data.length; i++)
		{				
			if(type == Level2Quote.BID){
				price = level2Data[i].getBid();
				size = level2Data[i].getBidSize();
			}else{
				price = level2Data[i].getAsk();
				size = level2Data[i].getAskSize();				
			}
			
			updateQuote(level2Data[i].getSource(), level2Data[i].getMarketMaker(), symbol,price,size);
			
									
		}
	}
	
	public Map getExchangeMap()
	{
		return this.exchangeMap;
	}
	
	private class ReverseComparator implements Comparator 
	{
	    /*
	     * This comparator reverses the natural ordering of the objects
	     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	     */
	    public int compare(Object a, Object b)
	    {
	    	// Negating the natural Double order makes larger prices sort first; for example, 10.5
	    	// sorts before 10.4.
	    	return -((Double)a).compareTo((Double)b);
	    }	    
	}
}
