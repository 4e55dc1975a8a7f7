/*
 * Keeps a level 2 book of quotes ordered by price, with one quote per market maker and source
 * pair. updateQuote and removeQuote edit two shared maps under the priceLevelMap lock. The first
 * is a sorted map from price to an insertion-ordered map of MarketKey to size. The second,
 * oldPriceLevelMap, holds each key's current price, so a change can find the level to leave.
 * createLevel2QuoteArray flattens the levels into the array that getRow, getSize and getValueAt
 * read, and determineColorIndexes works on that same array, so it needs one built first.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.adapter;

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
import java.util.Set;
import java.util.TreeMap;

public class OrderedQuoteListImpl implements OrderedQuoteList{


	/**
	 * Snapshot of the book built by createLevel2QuoteArray; it is null until the first build, and
	 * later updates reach it only through another build via refreshData.
	 */
	private Level2Quote[] level2QuoteArray;

	/**
	 * Maps a Double price to a LinkedHashMap of MarketKey to Integer size, sorted by
	 * DoubleComparator; it is also the lock that every edit and rebuild holds.
	 */
	private Map priceLevelMap;
	/**
	 * Each MarketKey's current price, so an update or removal reaches its level directly instead
	 * of scanning every level.
	 */
	private Map oldPriceLevelMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Stays -1 until determineColorIndexes runs, and is also -1 after it runs on an empty array.
	 */
	private int maxColorIndex = -1;
	
	public Object clone() {
		return null;
	}
	
	/**
	 * Gives each run of equal adjacent prices one index, counting up from 0; e.g. prices 10.5,
	 * 10.5, 10.4 get 0, 0, 1 and maxColorIndex becomes 1. Stored prices are above zero, so the -1
	 * starting price makes the first quote open index 0.
	 */
	public void determineColorIndexes(){
		int colorIndex = -1;
		double price_ = -1d;

		for (int i = 0; i < level2QuoteArray.length; i++){
			Level2Quote level2Quote = level2QuoteArray[i];
			if (level2Quote.getPrice() != price_){
				colorIndex++;
				price_ = level2Quote.getPrice();
			}
			level2Quote.setColorIndex(colorIndex);
		}
		maxColorIndex = colorIndex;
	}
	
	public int getMaxColorIndex(){
		return maxColorIndex;
	}
	
	public Level2Quote getQuote(String marketMaker, String source) {
		return null;
	}
	
	public Level2Quote getQuote(String symbol) {
		return null;
	}
	
	public Level2Quote getRow(int rowIndex) {
		// Goes through toArray so the first read builds the array; an index outside the array
		// throws.
		return toArray()[rowIndex];
	}
	
	public int getSize() {
		return level2QuoteArray.length;
	}
	
	/**
	 * A null row, or a column other than 0 to 2, yields null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Level2Quote quote = getRow(rowIndex);
		
		if (quote != null) {
			switch (columnIndex) {
				// Market Maker Column
				case 0: {
					return quote.getMarketMaker();
				}
				
				// Bid/Ask Price
				case 1: {
					return new Double(quote.getPrice());
				}
				
				// Size
				case 2: {
					return new Integer(quote.getSize());
				}
			}
		}

		return null;
	}
	
	public void refreshData() {
		createLevel2QuoteArray();
	}
	
	public void removeQuote(String marketMaker, String source) {
		// This is the same object that Collections.synchronizedMap uses as its own lock, so the
		// edit across both maps is atomic against updates and rebuilds.
		synchronized (priceLevelMap) {
			MarketKey key = new MarketKey(marketMaker, source);
			Double oldPrice = (Double)oldPriceLevelMap.remove(key);
			if (oldPrice == null){
				return;
			}
			
			LinkedHashMap linkedHashMap = (LinkedHashMap)priceLevelMap.get(oldPrice);
			if (linkedHashMap == null){
				return;
			}
			linkedHashMap.remove(key);
			// Drops a level once it holds no quotes, so it leaves the sorted map.
			if (linkedHashMap.size() == 0) priceLevelMap.remove(oldPrice);
			
		}
	
	}
	
	public void removeQuote(String key) {
	}
	
	public void reOrderBook(String symbol, Double bidPrice, boolean sortBuy) {
	}
	
	public Level2Quote[] toArray() {
		if (level2QuoteArray == null) {
			createLevel2QuoteArray();
		}		
		
		return level2QuoteArray;
	}
	
	public void createLevel2QuoteArray() {
		// Iterating a synchronized map's views requires holding its lock, which this block does
		// for the whole walk.
		synchronized (priceLevelMap) {
			List tempList = new ArrayList();
			Set priceLevelSet = priceLevelMap.entrySet();
			for (Iterator priceLevelIterator = priceLevelSet.iterator();priceLevelIterator.hasNext();){
				Map.Entry priceLevelEntry = (Map.Entry) priceLevelIterator.next();
				Double price =  (Double)priceLevelEntry.getKey();
				Set quoteSet = ((LinkedHashMap)priceLevelEntry.getValue()).entrySet();
				for (Iterator quoteIterator = quoteSet.iterator();quoteIterator.hasNext();){
					Map.Entry quoteEntry = (Map.Entry)quoteIterator.next();
					MarketKey marketKey = (MarketKey)quoteEntry.getKey();
					Integer size = (Integer)quoteEntry.getValue();
					// Levels come out in comparator order and quotes within a level in insertion
					// order, and each quote takes its level's price.
					Level2Quote quote = new Level2Quote(marketKey.getMarketSource(), marketKey.getMarketMaker());
					quote.setPrice(price);
					quote.setSize(size.intValue());
					tempList.add(quote);
				}
			}
			level2QuoteArray = (Level2Quote[])tempList.toArray(new Level2Quote[tempList.size()]);
		}
	}
	
	public void updateQuote(String marketMaker, String source, String symbol, double priceDouble, int size, Map feedTimeMap) {
			// feedTimeMap is not used.
			updateQuote(marketMaker, source, symbol, priceDouble, size);
	}
	
	public void updateQuote(String marketMaker, String source, String symbol, double priceDouble, int size) {
		// A price or size of zero or below is ignored, so every stored level has a price above
		// zero.
		if (priceDouble <= 0 || size <= 0){
			return;
		}

		synchronized (priceLevelMap){
			Double price = new Double(priceDouble);
			
			MarketKey marketKey = new MarketKey(marketMaker, source);
			Double oldPrice = (Double)oldPriceLevelMap.get(marketKey);
			if (oldPrice != null){
				LinkedHashMap linkedHashMap = (LinkedHashMap)priceLevelMap.get(oldPrice);
				// The key leaves its old level first; when the price is unchanged, the put below
				// then places it last in that level's insertion order.
				linkedHashMap.remove(marketKey);
				if (oldPrice.equals(price)){
					linkedHashMap.put(marketKey, new Integer(size));
					return;
				}
			}
			oldPriceLevelMap.put(marketKey, price);
			
			LinkedHashMap quoteMap = (LinkedHashMap)priceLevelMap.get(price);
			if (quoteMap == null){
				quoteMap = new LinkedHashMap();
				priceLevelMap.put(price, quoteMap);
			}
			quoteMap.put(marketKey, new Integer(size));
		}
	}
	
	public void updateQuote(String key, Level2Data[] level2DataArray) {
		if (level2DataArray == null){
			return;
		}

		for (int i = 0; i < level2DataArray.length; i++) {
			// An entry counts as a bid whenever its bid is above zero; otherwise its ask side is
			// used, and a zero ask is then dropped by the five-argument update.
			boolean isBid = level2DataArray[i].getBid() > 0;
			double priceDouble = 0;
			int size = 0;

			if (isBid) {
				priceDouble = level2DataArray[i].getBid();
				size = level2DataArray[i].getBidSize();
			} else {
				priceDouble = level2DataArray[i].getAsk();
				size = level2DataArray[i].getAskSize();
			}
			
			// key becomes the symbol argument, which the five-argument update does not store.
			updateQuote(level2DataArray[i].getSource(), level2DataArray[i].getMarketMaker(), key, priceDouble, size);
		}
	}
	
	public OrderedQuoteListImpl(boolean aFlag) {
		super();
		// aFlag picks the order: true sorts prices low to high, false high to low.
		Comparator comparator = new DoubleComparator(aFlag);
		priceLevelMap = Collections.synchronizedMap(new TreeMap(comparator));
	}
	/**
	 * With ascending false the arguments swap, e.g. compare(10.0, 10.5) evaluates 10.5 against
	 * 10.0, which is positive, so 10.5 sorts first.
	 */
	private class DoubleComparator implements Comparator{
		private boolean ascending;
		
		public DoubleComparator(boolean flag){
			ascending = flag;
		}
		
		public int compare(Object obj1, Object obj2) {
			Double d1 = null;
			Double d2 = null;
			
			if (ascending){
				d1 = (Double)obj1;
				d2 = (Double)obj2;
			} else {
				d1 = (Double)obj2;
				d2 = (Double)obj1;
			}
				
			return d1.compareTo(d2);
		}
		
	}

	private class MarketKey{
		private String marketSource;
		private String marketMaker;
		/**
		 * The hash is computed once from the "source:maker" text; equals compares both fields and
		 * requires the exact MarketKey class, so equal keys always share a hash.
		 */
		private int hashCode;
		
		public MarketKey(String marketSource, String marketMaker){
			this.marketSource = marketSource;
			this.marketMaker = marketMaker;
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(marketSource);
			stringBuffer.append(":");
			stringBuffer.append(marketMaker);
			hashCode = stringBuffer.toString().hashCode();
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != MarketKey.class) return false;
			MarketKey marketKey = (MarketKey)obj;
			return (marketKey.getMarketMaker().equals(marketMaker)) && (marketKey.getMarketSource().equals(marketSource));
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			return hashCode;
		}
		
		public String toString(){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(marketSource);
			stringBuffer.append(":");
			stringBuffer.append(marketMaker);
			return stringBuffer.toString();
		}

		public String getMarketMaker() {
			return marketMaker;
		}

		public String getMarketSource() {
			return marketSource;
		}

	}

}
