package com.brirador.sahara.quotefeed.rmds;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.tal.jni.PriceListComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * One side of a level-two book (bid or ask). Quotes are grouped by price, and each market maker
 * holds at most one level. refreshData flattens the levels into the sorted array that getRow,
 * toArray and getValueAt read.
 */
public class OrderedQuoteListImpl implements OrderedQuoteList
{

	/**
	 * Key is <code>Double</code> denoting price level LinkedList of
	 * <Level2Quote> is the list of quotes at given price level.
	 */
	private final transient HashMap priceLevelToQuoteListMap = new HashMap();

	/**
	 * Key is the MarketMaker ID. The value is the price level the quote is
	 * found at.
	 */
	private final transient HashMap marketMakerIDToPriceLevelMap = new HashMap();

	private final transient Object flattenedLock = new Object();

	/**
	 * array rep of flattened quote list
	 */
	private Level2Quote[] flattenedQuotes = new Level2Quote[256];

	/**
	 * array of price levels sorted in order of being displayed
	 */
	private Double[] priceLevels = new Double[256];

	/**
	 * arraylist rep of flattened quote list
	 */
	private ArrayList flattenQuotesArrayList = new ArrayList();

	/**
	 * number of flattened quotes.
	 */
	private int flattenedQuotesLength;

	/**
	 * symbol of this quote list
	 */
	private String symbol;

	private PriceListComparator priceComparator;

	/**
	 * Either Level2Quote.BID or Level2Quote.ASK
	 */
	private int type;

	/**
	 * @param sort
	 * @param type
	 */
	public OrderedQuoteListImpl(Comparator sort, int type)
	{

		// A PriceComparator is converted with its ascending flag kept. Any other comparator must
		// already be a PriceListComparator, or the cast throws ClassCastException.
		if (sort instanceof PriceComparator)
		{
			priceComparator = new PriceListComparator(
					((PriceComparator) sort)
							.isAscendingOrder());
		}
		else
		{
			priceComparator = (PriceListComparator) sort;
		}

		this.type = type;
	}

	public void updateQuote(String marketMakerType, String marketMakerID,
			String symbol_, double price, int quantity)
	{


  		Trace.trace((type == Level2Quote.BID ? "bid":"ask") +" update recd:"+symbol_ + ","+ marketMakerType +","+marketMakerID+","+price+","+quantity);

		synchronized (flattenedLock)
		{
			// A different symbol wipes both maps, so the list only ever holds one symbol's quotes.
			// symbol_ must be non-null.
			if (!symbol_.equals(symbol))
			{
				priceLevelToQuoteListMap.clear();
				marketMakerIDToPriceLevelMap.clear();
				symbol = symbol_;
			}
			Level2Quote level2Quote = null;

			// delete the old price used by this market maker.
			Double oldPrice = (Double) marketMakerIDToPriceLevelMap
					.get(marketMakerID);
			// The maker's previous quote is taken off its old level first, so the maker never
			// appears twice, and the removed object is reused. An emptied level stays in the map
			// as a key.
			if (oldPrice != null)
			{
				LinkedList orderedQuoteList = (LinkedList) priceLevelToQuoteListMap
						.get(oldPrice);

				for (Iterator iter = orderedQuoteList.iterator(); iter
						.hasNext();)
				{
					Level2Quote tmpQuote = (Level2Quote) iter.next();
					// find the old quote and remove if exists in the list
					// at this price level
					if (tmpQuote.getMarketMaker().equals(marketMakerID))
					{
						// set tmpQuote to the old quote
						level2Quote = tmpQuote;
						iter.remove();
						break;
					}
				}
			}

			// A price or quantity of zero or less deletes the maker's quote.
			if (price > 0 && quantity > 0)
			{
				Double doubleObj = new Double(price);

				// create entry for this market maker
				marketMakerIDToPriceLevelMap.put(marketMakerID, doubleObj);

				if (level2Quote == null)
				{
					// we didn't find an existing quote for the given market
					// maker
					level2Quote = newQuote(marketMakerType, marketMakerID,
							symbol_);
				}
				else
				{
				    level2Quote.setMarketMaker(marketMakerID);
				}

				level2Quote.setPrice(price);
				level2Quote.setSize(quantity);

				LinkedList orderedQuoteList = (LinkedList) priceLevelToQuoteListMap
						.get(doubleObj);

				// now append the quote onto the end of the list
				// located at doubleObj
				if (orderedQuoteList == null)
				{
					orderedQuoteList = new LinkedList();
					priceLevelToQuoteListMap.put(doubleObj, orderedQuoteList);
				}
				// Quotes at one price keep arrival order. A maker that re-quotes moves to the end
				// of its level.
				orderedQuoteList.addLast(level2Quote);
			}
			else
			{
				marketMakerIDToPriceLevelMap.remove(marketMakerID);
			}
		}
	}

	public void updateQuote(String marketMakerType, String marketMakerID,
			String symbol_, double price, int quantity, Map quoteExtendedData)
	{
		this.updateQuote(marketMakerType, marketMakerID, symbol_, price,
				quantity);
	}

	public void updateQuote(String symbol_, Level2Data[] level2Datas)
	{
		synchronized (flattenedLock)
		{
			// A null or empty snapshot leaves the current book untouched. Any other snapshot
			// replaces the book entirely.
			if (level2Datas == null || level2Datas.length == 0)
				return;

			this.symbol = symbol_;
			priceLevelToQuoteListMap.clear();
			marketMakerIDToPriceLevelMap.clear();

			if (type == Level2Quote.BID)
			{
				updateBidBook(level2Datas);
			}
			else
			{
				updateAskBook(level2Datas);
			}
		}
	}

	/**
	 * @param level2Datas
	 */
	private void updateBidBook(Level2Data[] level2Datas)
	{
		Level2Data level2Data = null;
		for (int i = 0; i < level2Datas.length; i++)
		{
			level2Data = level2Datas[i];
			if (level2Data.getBid() > 0 && level2Data.getBidSize() > 0)
			{
				Double doubleObj = new Double(level2Data.getBid());
				Level2Quote level2Quote = newQuote(level2Data.getSource(),
						level2Data.getMarketMaker(), symbol);
				level2Quote.setPrice(level2Data.getBid());
				level2Quote.setSize(level2Data.getBidSize());
				marketMakerIDToPriceLevelMap.put(level2Data.getMarketMaker(), doubleObj);
				LinkedList list = (LinkedList) priceLevelToQuoteListMap.get(doubleObj);
				if (list == null)
				{
					list = new LinkedList();
					priceLevelToQuoteListMap.put(doubleObj, list);
				}
				list.addLast(level2Quote);
			}
		}
	}

	/**
	 * @param level2Datas
	 */
	private void updateAskBook(Level2Data[] level2Datas)
	{
		Level2Data level2Data = null;
		for (int i = 0; i < level2Datas.length; i++)
		{
			level2Data = level2Datas[i];
			if (level2Data.getAsk() > 0 && level2Data.getAskSize() > 0)
			{
				Double doubleObj = new Double(level2Data.getAsk());
				Level2Quote level2Quote = newQuote(level2Data.getSource(),
						level2Data.getMarketMaker(), symbol);
				level2Quote.setPrice(level2Data.getAsk());
				level2Quote.setSize(level2Data.getAskSize());
				marketMakerIDToPriceLevelMap.put(level2Data.getMarketMaker(), doubleObj);
				LinkedList list = (LinkedList) priceLevelToQuoteListMap.get(doubleObj);
				if (list == null)
				{
					list = new LinkedList();
					priceLevelToQuoteListMap.put(doubleObj, list);
				}
				list.addLast(level2Quote);
			}
		}
	}

	public Level2Quote getQuote(String marketMakerID)
	{
		// this method should not be used
		return null;
	}

	public Level2Quote getQuote(String marketMakerType, String marketMakerID)
	{
		// this method should not be used
		return null;
	}

	public void removeQuote(String marketMakerID)
	{
		// this method should not be used
	}

	public void removeQuote(String marketMakerType, String marketMakerID)
	{
		// this method should not be used

	}

	/**
	 * 
	 * @param marketMakerType
	 * @param marketMakerID
	 * @param symbol
	 */
	public Level2Quote newQuote(String marketMakerType, String marketMakerID,
			String symbol)
	{
		return new Level2Quote(marketMakerType, marketMakerID, symbol);
	}
	private int maxColorIndex = -1;

	/**
	 * Numbers each run of equal prices in flattened order, starting at 0. Prices 10.5, 10.5, 10.4
	 * get indexes 0, 0, 1. maxColorIndex is the highest index of this pass.
	 */
	public void determineColorIndexes()
	{
		double prev = -1;
		int colorGroupCatalogID = -1;
		for (int i = 0; i < flattenedQuotesLength; i++)
		{
			Level2Quote quote = flattenedQuotes[i];
			if (quote.getPrice() != prev)
			{
				colorGroupCatalogID++;
				prev = quote.getPrice();
			}
			quote.setColorIndex(colorGroupCatalogID);
		}
		maxColorIndex = colorGroupCatalogID;
	}

	public int getMaxColorIndex()
	{
		return maxColorIndex;
	}

	public int getSize()
	{
		return flattenedQuotesLength;
	}

	/**
	 * There is an expectation that this will be called before any of the
	 * other methods getRow, toArray are called.
	 */

	public void refreshData()
	{
		synchronized (flattenedLock)
		{
			flattenQuotesArrayList.clear();
			flattenedQuotesLength = 0;
			int size = priceLevelToQuoteListMap.size();
			if (size==0)
				return;
			// Reuses priceLevels when it is large enough. Only the first size entries are sorted
			// and read.
			priceLevels = (Double[]) priceLevelToQuoteListMap.keySet().toArray(
					priceLevels);
			Arrays.sort(priceLevels, 0, size, priceComparator);
			int start = 0;
			if (priceLevels[0].doubleValue() == 0.0)
			{
				// skip the zero price levels
				start++;

			}
			for (int i = start; i < size; i++)
			{
				LinkedList tempList = (LinkedList) priceLevelToQuoteListMap
						.get(priceLevels[i]);
				flattenedQuotesLength += tempList.size();
				flattenQuotesArrayList.addAll(tempList);
			}
			// When the data fits, it is copied into the existing array and the slot after the last
			// quote is set to null. flattenedQuotesLength, not the array length, bounds the valid
			// rows.
			flattenedQuotes = (Level2Quote[]) flattenQuotesArrayList
					.toArray(flattenedQuotes);
		}
	}

	/**
	 * No lock and no bounds check here. i must be below getSize() from the last refreshData.
	 */
	public Level2Quote getRow(int i)
	{
		return flattenedQuotes[i];
	}

	public Level2Quote[] toArray()
	{
		synchronized (flattenedLock)
		{
			Level2Quote[] array = new Level2Quote[flattenedQuotesLength];
			System.arraycopy(flattenedQuotes, 0, array, 0,
					flattenedQuotesLength);
			return array;
		}
	}

	public Object getValueAt(int row, int field)
	{
		Level2Quote quote = getRow(row);
		if (quote != null)
		{
			switch (field)
			{
			// Field 0 is the market maker id, 1 the price as a Double, 2 the size as an Integer.
			// Any other field yields null.
			case 0:
				return quote.getMarketMaker();
			case 1:
				return new Double(quote.getPrice());
			case 2:
				return new Integer(quote.getSize());
			}
		}
		return null;

	}

	public void reOrderBook(String symbol, Double newOrder, boolean isBid)
	{
	}

	/**
	 * The clone shares the level lists and quote objects with this list, and its flattened view is
	 * empty until its own refreshData runs.
	 */
	public Object clone()
	{
		try
		{
			OrderedQuoteListImpl cloned = new OrderedQuoteListImpl(
					this.priceComparator, this.type);
			cloned.priceLevelToQuoteListMap.putAll(this.priceLevelToQuoteListMap);
			cloned.marketMakerIDToPriceLevelMap
					.putAll(this.marketMakerIDToPriceLevelMap);
			cloned.priceLevels = new Double[this.priceLevels.length];
			System.arraycopy(this.priceLevels, 0, cloned.priceLevels, 0,
					this.priceLevels.length);
			cloned.symbol = this.symbol;
			return cloned;
		}
		catch (Throwable t)
		{
			return null;
		}
	}
}
