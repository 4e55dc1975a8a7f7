/*
 * Keeps one side of a level-2 book as price levels sorted by a Double comparator, with each level
 * mapping a source and market-maker key to a size. updateQuote and removeQuote edit this structure
 * under a lock on priceLevelMap. A second map records each key's current price, so a key can be
 * found and moved when its price changes. Readers such as getRow, getSize and getValueAt see only
 * a flattened snapshot array, which is built on first use and rebuilt only by refreshData or
 * createLevel2QuoteArray.
 */
package com.brirador.sahara.quotefeed.barclay;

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

/**
 * Provide access to ordered Orders
 *
 */
public class OrderedQuoteListImpl implements OrderedQuoteList
{

	/**
	 * Sorted TreeMap from Double price to a LinkedHashMap of MarketKey to Integer size. Within one
	 * level, rows keep the order in which they were inserted.
	 */
	private Map priceLevelMap;
	/**
	 * Reverse index from MarketKey to the price level that currently holds it. It lets updateQuote
	 * and removeQuote find a key without scanning every level.
	 */
	private Map oldPriceLevelMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Snapshot that display reads use; it goes stale after updates until it is rebuilt.
	 */
	private Level2Quote[] level2QuoteArray;
	private int maxColorIndex = -1;

   public Object clone()
   {
      return null;
   }

	/**
	 * After sort, determins the color indexes
	 */

	public void determineColorIndexes()
	{
		// Each time the price changes between adjacent rows, the index steps up by one. For prices
		// 1.5, 1.5, 1.4 the indexes are 0, 0, 1 and maxColorIndex becomes 1.
		int colorIndex = -1;
		double lastPrice = -1;
		for (int i = 0; i < level2QuoteArray.length; i++)
		{
			Level2Quote q = level2QuoteArray[i];
			if (q.getPrice() != lastPrice)
			{
				colorIndex++;
				lastPrice = q.getPrice();
			}
			q.setColorIndex(colorIndex);
		}
		maxColorIndex = colorIndex;
	}

	public int getMaxColorIndex()
	{
		return maxColorIndex;
	}

	/**
	 * Returns the quote for a given marketSource and Market Maker
	 *
	 */

	public Level2Quote getQuote(String marketSource, String marketMaker)
	{
		return null;
	}

	public Level2Quote getQuote(String quoteKey)
	{
		return null;
	}

	/**
	 * Get the Level2Quote object at a given position
	 *
	 */

	public Level2Quote getRow(int selectedRow)
	{
		// Reads the snapshot, so an index at or beyond the snapshot length throws.
		Level2Quote[] lq = toArray();
		return lq[selectedRow];
	}

	public int getSize()
	{
		return toArray().length;
	}

	public Object getValueAt(int row, int col)
	{
		Level2Quote l2 = getRow(row);
		if (l2 != null)
		{
			// Column 0 is the market maker, 1 the price and 2 the size; any other column yields
			// null.
			switch (col)
			{
				case 0 :
					return l2.getMarketMaker();
				case 1 :
					return new Double(l2.getPrice());
				case 2 :
					return new Integer(l2.getSize());
			}
		}
		return null;
	}

	/**
	*  When adds/updates/deletes happen quickly but we want to hold off on updating the UI 
	*/

	public void refreshData()
	{
		createLevel2QuoteArray();
	}

	/**
	 * Delete item from the list
	 *
	 */

	public void removeQuote(String marketSource, String marketMaker)
	{
		synchronized (priceLevelMap)
		{

			MarketKey mkey = new MarketKey(marketSource, marketMaker);

			// Get old price
			Double oldPrice = (Double) oldPriceLevelMap.remove(mkey);
			if (oldPrice == null)
			{
				return;
			}

			// If it was found remove quote from the sorted list
			LinkedHashMap l = (LinkedHashMap) priceLevelMap.get(oldPrice);

			if (l == null)
			{
				return;
			}
			
			l.remove(mkey);
			
			//if no more entries with same price, remove
			if(l.size() == 0)
			{
				// Empty levels are dropped so they do not stay in the sorted map.
				priceLevelMap.remove(oldPrice);
			}
		}
	}

	public void removeQuote(String symbol)
	{
	}

	public void reOrderBook(String symbol, Double price, boolean buyFlag)
	{
	}

	public Level2Quote[] toArray()
	{
		// Builds the snapshot lazily only the first time; later changes need refreshData to show
		// up.
		if (level2QuoteArray == null)
		{
			createLevel2QuoteArray();
		}
		return level2QuoteArray;
	}

	/**
	 * Called when form for efficiency, as updating quote items is much more frequent than displaying them
	 */

	public void createLevel2QuoteArray()
	{
		synchronized (priceLevelMap)
		{
			List allRows = new ArrayList();

			// Loop thru priceLevelMap
			Iterator itr = priceLevelMap.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry) itr.next();
				Double price = (Double) mapEntry.getKey();

				LinkedHashMap levelMap = (LinkedHashMap) mapEntry.getValue();
				Iterator insideItr = levelMap.entrySet().iterator();
				while (insideItr.hasNext())
				{
					Map.Entry level2Value = (Map.Entry) insideItr.next();
					MarketKey mu = (MarketKey) level2Value.getKey();
					Integer sizeInt = (Integer) level2Value.getValue();
					Level2Quote l2 = new Level2Quote(mu.getMarketSource(), mu.getMarketMaker());
					l2.setPrice(price.doubleValue());
					l2.setSize(sizeInt.intValue());
					allRows.add(l2);
				}
			}

			level2QuoteArray = (Level2Quote[]) allRows.toArray(new Level2Quote[allRows.size()]);
		}
	}

	public void updateQuote(String marketSource, String marketMaker, String symbol, double price, int size)
	{
		synchronized (priceLevelMap)
		{
			Double newPrice = new Double(price);

			MarketKey mkey = new MarketKey(marketSource, marketMaker);

			// Get any old price for quote
			Double oldPrice = (Double) oldPriceLevelMap.get(mkey);

			// If it was found remove quote from the sorted list
			if (oldPrice != null)
			{
				LinkedHashMap l = (LinkedHashMap) priceLevelMap.get(oldPrice);
				// Removing and then putting the key again moves it to the end of its level's
				// insertion order, even when only the size changed.
				l.remove(mkey);

				// If the price was the same, update the size value
				if (oldPrice.equals(newPrice))
				{
					l.put(mkey, new Integer(size));
					return;
				}
			}

			// When the price changed, the old level keeps any other entries and is not dropped
			// here even if it became empty; such a level produces no rows in the snapshot.
			oldPriceLevelMap.put(mkey, newPrice);

			LinkedHashMap l = (LinkedHashMap) priceLevelMap.get(newPrice);

			if (l == null)
			{
				l = new LinkedHashMap();
				priceLevelMap.put(newPrice, l);
			}

			// Add to map for specific price point
			l.put(mkey, new Integer(size));
		}
	}
	
	public void updateQuote(
			  final String marketSource,
			  final String marketMaker,
			  final String symbol,
			  final double price,
			  final int size,
			  final Map map)
	{
		updateQuote(marketSource, marketMaker, symbol, price, size);
	}

	public void updateQuote(String symbol, Level2Data [] level2Data)
	{
		if (level2Data == null)
		{
			return;
		}
		double price = 0;
		int size = 0;
		// Each entry is treated as one side: a positive bid wins, otherwise the ask is used. For
		// bid 0 and ask 1.25 x 100, the entry is posted at 1.25 with size 100.
		for (int i = 0; i < level2Data.length; i++)
		{
			if (level2Data[i].getBid() > 0)
			{
				price = level2Data[i].getBid();
				size = level2Data[i].getBidSize();
			}
			else
			{
				price = level2Data[i].getAsk();
				size = level2Data[i].getAskSize();
			}
			updateQuote(level2Data[i].getSource(), level2Data[i].getMarketMaker(), symbol, price, size);
		}
	}

	public OrderedQuoteListImpl(boolean sortAscending)
	{
		DoubleComparator doubleComparator = new DoubleComparator(sortAscending);
		priceLevelMap = Collections.synchronizedMap(new TreeMap(doubleComparator));
	}

	/**
	 * Descending order is achieved by swapping the operands, so with ascending false 1.2 sorts
	 * before 1.1.
	 */
	private class DoubleComparator implements Comparator
	{
		private boolean ascending;

		public DoubleComparator(boolean ascending)
		{
			this.ascending = ascending;
		}

		public int compare(Object obj1, Object obj2)
		{
			Double price1 = null;
			Double price2 = null;

			if (ascending)
			{
				price1 = (Double) obj1;
				price2 = (Double) obj2;
			}
			else
			{
				price1 = (Double) obj2;
				price2 = (Double) obj1;
			}
			return price1.compareTo(price2);
		}

	}

	private class MarketKey
	{
		private String marketMaker;
		private String marketSource;
		private int hashCode;

		public MarketKey(String marketSource, String marketMaker)
		{
			this.marketSource = marketSource;
			this.marketMaker = marketMaker;
			// The hash is cached from "source:maker", which is consistent with equals comparing
			// both fields.
			hashCode = (marketSource + ":" + marketMaker).hashCode();
		}

		public boolean equals(Object obj)
		{
			// The exact-class check means only MarketKey instances can ever be equal.
			if (obj == null || obj.getClass() != MarketKey.class)
			{
				return false;
			}
			MarketKey m = (MarketKey) obj;
			return m.getMarketMaker().equals(marketMaker) && m.getMarketSource().equals(marketSource);
		}

		public int hashCode()
		{
			return hashCode;
		}

		public String toString()
		{
			return marketSource + ":" + marketMaker;
		}

		public String getMarketMaker()
		{
			return marketMaker;
		}

		public String getMarketSource()
		{
			return marketSource;
		}
	}
}
