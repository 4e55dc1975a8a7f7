/*
 * Keeps one side of a level-2 book, bid or ask as chosen by type, for one symbol, and turns it
 * into a sorted row view. updateQuote files each market maker's quote under its price in
 * priceLevelToQuoteListMap and records that price in marketMakerIDToPriceLevelMap, so the next
 * update for that maker can find and move the quote; a new symbol clears both maps. refreshData
 * sorts the price levels with priceComparator and flattens their lists into flattenedQuotes, which
 * getRow, getValueAt, toArray and determineColorIndexes read. Rows show updates only after
 * refreshData runs, and updates and refreshData share flattenedLock.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.PriceComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class OrderedQuoteListImpl implements OrderedQuoteList {

	/**
	 * Maps each price level to a LinkedList of quotes in arrival order; a list emptied by a move
	 * keeps its key and later adds no rows.
	 */
	private final transient HashMap priceLevelToQuoteListMap = new HashMap();
	/**
	 * Maps each market maker to the price level that holds its quote; the entry exists only while
	 * that maker has a live quote.
	 */
	private final transient HashMap marketMakerIDToPriceLevelMap = new HashMap();
	private final transient Object flattenedLock = new Object();
	/**
	 * Reused as the target of toArray; only the first flattenedQuotesLength entries are current
	 * rows.
	 */
	private Level2Quote[] flattenedQuotes = new Level2Quote[256];
	/**
	 * Scratch array for sorting the price level keys, reused while it is large enough.
	 */
	private Double[] priceLevels = new Double[256];
	private ArrayList flattenQuotesArrayList = new ArrayList();
	private int flattenedQuotesLength;
	private PriceListComparator priceComparator;
	private String symbol;
	private int type;
	private int maxColorIndex;

	public void updateQuote(String marketSource, String marketMaker, String USym, double price, int size) {

		// Quotes from the SPL source never enter the book.
		if ("SPL".equals(marketSource)) {
			return;
		}

		synchronized (flattenedLock) {

			// A different symbol drops the whole book; USym must not be null.
			if (!USym.equals(this.symbol)) {
				priceLevelToQuoteListMap.clear();
				marketMakerIDToPriceLevelMap.clear();
				this.symbol = USym;
			}

			//Check if quote for this market maker already exists
			Double lastPrice = (Double) marketMakerIDToPriceLevelMap.get(marketMaker);
			Level2Quote old = null;
			Level2Quote quote;
			Double currentPriceLevel;

			// Taking the maker's quote off its old level first keeps each maker at no more than
			// one level; the removed object is kept in old for reuse.
			if (lastPrice != null) {
				Iterator it = ((LinkedList) priceLevelToQuoteListMap.get(lastPrice)).iterator();

				while (it.hasNext()) {
					quote = (Level2Quote) it.next();
					if (quote.getMarketMaker().equals(marketMaker)) {
						old = quote;
						it.remove();
						break;
					}
				}
			}

			//Add new quote
			if (price > 0 && size > 0) {
				currentPriceLevel = new Double(price);
				marketMakerIDToPriceLevelMap.put(marketMaker, currentPriceLevel);

				if (old == null) {
					old = newQuote(marketSource, marketMaker, USym);
				} else {	// Reuse the existing quote
					old.setMarketMaker(marketMaker);
				}
				old.setPrice(price);
				old.setSize(size);
				LinkedList currentQuoteList = (LinkedList) priceLevelToQuoteListMap.get(currentPriceLevel);

				if (currentQuoteList == null) { // create a Linked List to store quotes for a given price level
					currentQuoteList = new LinkedList();
					priceLevelToQuoteListMap.put(currentPriceLevel, currentQuoteList);
				}
				// For sources other than these five, one quote per source stays at a level: the
				// first quote already there from the same source is dropped before appending. For
				// example, two makers from source X quoting 10.0 leave only the later one.
				if ((!"NAS".equals(marketSource)) && (!"LSE".equals(marketSource)) && (!"TOR".equals(marketSource)) && (!"ADF".equals(marketSource)) && (!"VAN".equals(marketSource))) {
					//cancel duplicate marketSource quotes
					Iterator it = currentQuoteList.iterator();

					while (it.hasNext()) {
						if (((Level2Quote) it.next()).getMarketSource().equals(marketSource)) {
							it.remove();
							break;
						}
					}
				}
				// Appending keeps arrival order within a level, which becomes the row order for
				// equal prices in refreshData.
				currentQuoteList.addLast(old);
			} else {
				marketMakerIDToPriceLevelMap.remove(marketMaker);
			}
		}
	}

	public void reOrderBook(String symbol, Double price, boolean present) {


	}

	public void updateQuote(String marketSource, String marketMaker, String USym, double price, int size, Map attributeMap) {

		updateQuote(marketSource, marketMaker, USym, price, size);

	}

	/**
	 * Reads the bid or ask fields of each entry according to type and passes them through
	 * updateQuote in array order, so a zero price or size removes that maker; a null array does
	 * nothing.
	 */
	public void updateQuote(String USym, Level2Data[] level2Data) {

		if (level2Data == null) {
			return;
		}

		double price = 0;
		int size = 0;
		for (int i = 0; i < level2Data.length; i++) {

			if (type == Level2Quote.BID) {
				price = level2Data[i].getBid();
				size = level2Data[i].getBidSize();
			} else {
				price = level2Data[i].getAsk();
				size = level2Data[i].getAskSize();
			}

			updateQuote(level2Data[i].getSource(), level2Data[i].getMarketMaker(), USym, price, size);
		}

	}

	/**
	 * A PriceComparator is rebuilt as a PriceListComparator with the same ordering; any other
	 * comparator is cast and must already be a PriceListComparator, or a ClassCastException is
	 * thrown.
	 */
	public OrderedQuoteListImpl(Comparator priceComparator, int type) {

		if (priceComparator instanceof PriceComparator) {
			this.priceComparator = new PriceListComparator(((PriceComparator) priceComparator).isAscendingOrder());
		} else {
			this.priceComparator = (PriceListComparator) priceComparator;
		}
		this.type = type;
	}

	public Level2Quote newQuote(String marketCode, String marketMakerID, String USym) {
		return new Level2Quote(marketCode, marketMakerID, USym);
	}

	public void printHeader() {
	}

	public void removeQuote(String USym) {
	}

	public Level2Quote getQuote(String mmID) {
		return null;
	}

	public Level2Quote getQuote(String exchange, String mmID) {
		return null;
	}

	/**
	 * Rows sharing a price share an index, which rises by one at each price change: prices 10, 10,
	 * 9.5 give 0, 0, 1. maxColorIndex is the highest index of this pass.
	 */
	public void determineColorIndexes() {

		double lastPrice = -1.0D;
		int index = -1;
		Level2Quote quote;

		//Assign color indexes to each row
		for (int i = 0; i < flattenedQuotesLength; i++) {
			quote = flattenedQuotes[i];
			if (quote.getPrice() != lastPrice) {
				lastPrice = quote.getPrice();
				++index;
			}
			quote.setColorIndex(index);
		}
		// With no rows the loop never runs and this is -1.
		maxColorIndex = index;
	}

	public int getMaxColorIndex() {
		return maxColorIndex;
	}

	public int getSize() {
		return flattenedQuotesLength;
	}

	public void refreshData() {

		synchronized (flattenedLock) {
			flattenQuotesArrayList.clear();
			flattenedQuotesLength = 0;
			// toArray fills priceLevels in place when it is large enough and otherwise returns a
			// larger array, so only the first plMapSize entries are keys and the sort is limited
			// to them.
			int plMapSize = priceLevelToQuoteListMap.size();
			// With no levels the method returns early and getSize reports 0.
			if (plMapSize == 0) {
				return;
			}
			priceLevels = (Double[]) priceLevelToQuoteListMap.keySet().toArray(priceLevels);
			Arrays.sort(priceLevels, 0, plMapSize, priceComparator);

			//Fill "flattened" quote array from array of linked lists
			int i = 0;
			// A zero price level is skipped only when it sorts first.
			if (priceLevels[0].doubleValue() == 0) {
				i = 1;
			}
			LinkedList currentLinkedList;
			// Levels are walked in sorted order and each list in arrival order: descending order
			// with 10.0 holding A then B and 9.5 holding C gives rows A, B, C.
			for (; i < plMapSize; i++) {
				currentLinkedList = (LinkedList) priceLevelToQuoteListMap.get(priceLevels[i]);
				flattenedQuotesLength += currentLinkedList.size();
				flattenQuotesArrayList.addAll(currentLinkedList);
			}
			// The array is reused when it has room; otherwise a new one is returned and kept.
			flattenedQuotes = (Level2Quote[]) flattenQuotesArrayList.toArray(flattenedQuotes);
		}
	}

	/**
	 * There is no check against getSize, so rows at or past it are not current rows, and an index
	 * past the array length throws ArrayIndexOutOfBoundsException.
	 */
	public Level2Quote getRow(int row) {
		return flattenedQuotes[row];
	}

	public Level2Quote[] toArray() {
		Level2Quote[] temp = null;

		// Copying under the lock makes the result match one refreshData pass; the array is new,
		// but the quote objects are shared with the book.
		synchronized (flattenedLock) {
			temp = new Level2Quote[flattenedQuotesLength];
			System.arraycopy(flattenedQuotes, 0, temp, 0, flattenedQuotesLength);
		}
		return temp;
	}

	public void removeQuote(String USym, String marketMakerCode) {
	}

	public Object getValueAt(int row, int column) {

		Level2Quote quote = getRow(row);

		if (quote != null) {
			// Column 0 is the market maker, 1 the price and 2 the size; other columns and null
			// rows give null.
			switch (column) {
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

	/**
	 * putAll copies map entries only, so the clone shares the same LinkedLists and quote objects
	 * with this book. Flattened rows are not copied, so the clone shows no rows until its own
	 * refreshData. Any Throwable makes the method return null.
	 */
	public Object clone() {
		OrderedQuoteListImpl orderedQuoteListImpl = null;

		try {
			orderedQuoteListImpl = new OrderedQuoteListImpl(priceComparator, type);

			orderedQuoteListImpl.priceLevelToQuoteListMap.putAll(priceLevelToQuoteListMap);
			orderedQuoteListImpl.marketMakerIDToPriceLevelMap.putAll(marketMakerIDToPriceLevelMap);
			orderedQuoteListImpl.priceLevels = priceLevels.clone();
			orderedQuoteListImpl.symbol = symbol;
		} catch (Throwable t) {
			return null;
		}

		return orderedQuoteListImpl;
	}
}
