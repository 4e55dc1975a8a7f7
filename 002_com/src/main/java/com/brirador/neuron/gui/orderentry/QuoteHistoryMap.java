package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keep track of recently used symbols and their prices.
 * Operates by LRU. The history will be updated as long as a listener is interested (<tt>addSymbol</tt> has been
 * called w/o <tt>removeSymbol</tt>.
 * 
 * Also the size of the list is limited. When the stack overflows the oldest symbol is
 * ejected, the last reference to that symbol is also removed which will cause the QuoteProvider to remove us from the
 * symbol update listeners on that symbol.
 */
public class QuoteHistoryMap implements TickerListener
{
	/**
	 * Number of distinct prices kept per symbol.
	 */
	private static final int HISTORY_LENGTH = 6;

	/**
	 * LRU capacity. Adding an 11th distinct symbol evicts the least recently added one.
	 */
	private static final int MAX_SYMBOLS = 10;

	private static QuoteHistoryMap singleton = new QuoteHistoryMap();

	private QuoteQueue quoteQueue;

	private Map<String, Integer> symbolToRegistedObjectCount = Collections.synchronizedMap(new HashMap<String, Integer>());

	private Map<String,QuoteHistory> map = Collections.synchronizedMap(new LinkedHashMap<String,QuoteHistory>()
	{
		// Eviction unregisters the symbol and drops its count even while callers still hold it. A
		// later removeSymbol on it then finds no count and just removes it again.
		protected boolean removeEldestEntry(Map.Entry eldestEntry) {
			if (this.size() > MAX_SYMBOLS) {
				String symbol = (String) eldestEntry.getKey();
				unregisterQuoteEvent(symbol);
				symbolToRegistedObjectCount.remove(symbol);
				return true;
			} else {
				return false;
			}
		}
	});

	private QuoteHistoryMap() {
	}

	public static QuoteHistoryMap getInstance() {
		return singleton;
	}

	/**
	 * Adds the passed in symbol to the map. Also adds an entry to the symbols count. When that count is equal to zero,
	 * <tt>removeSymbol</tt> will actually unregister the symbol.
	 * 
	 * @param symbol
	 *            Add a symbol
	 */
	public void addSymbol(String symbol) {
		// Symbols whose security type is 4 are never tracked or counted.
		if (isCurrencyPair(symbol)) {
			return;
		}
		if (map.containsKey(symbol) == false) {
			registerQuoteEvent(symbol);
		}

		//move order from head to tail of orderedmap
		QuoteHistory value = map.remove(symbol);

		// A new history starts with every slot filled with the current last price.
		if (value == null) {
			value = new QuoteHistory(symbol);
		}

		map.put(symbol, value);

		// Same lock as removeSymbol, so the read-increment-write of the count is atomic.
		synchronized (symbolToRegistedObjectCount) {
			//increase symbol retain count
			Integer count = symbolToRegistedObjectCount.get(symbol);
			count = (count == null) ? 1 : count + 1;
			symbolToRegistedObjectCount.put(symbol, count);
		}
	}

	/**
	 * Remove a symbol from the LRU
	 * 
	 * If the symbol is the last symbol to be remove, of the symbol, then it is removed.
	 * 
	 * @param symbol
	 *            String in question
	 */
	public void removeSymbol(String symbol) {
		if (StringUtils.isNullOrEmpty(symbol) == false) {
			// Map lock before count lock, the same order as eviction during map.put.
			synchronized (map) {
				synchronized (symbolToRegistedObjectCount) {
					Integer count = symbolToRegistedObjectCount.get(symbol);
					count = (count == null) ? 0 : count - 1;

					// A missing count (never added, or evicted) also ends up here. Removing and
					// unregistering again does no harm to the map.
					if (count <= 0) {
						map.remove(symbol);

						symbolToRegistedObjectCount.remove(symbol);
						unregisterQuoteEvent(symbol);
					} else {
						symbolToRegistedObjectCount.put(symbol, count);
					}
				}
			}
		}
	}

	/**
	 * Returns an empty array for untracked symbols. Otherwise it returns HISTORY_LENGTH prices,
	 * oldest first.
	 */
	public double[] getHistory(String symbol) {
		QuoteHistory quoteHistory = map.get(symbol);

		if (quoteHistory == null) {
			return new double[0];
		} else {
			return quoteHistory.getHistory();
		}
	}

	public void onQuoteEvent(Quote quote) {
		QuoteHistory quoteHistory = map.get(quote.getSymbol());

		if (quoteHistory != null) {
			quoteHistory.update(quote);
		}
	}

	public void onSpecialActionEvent(Quote quote) {
	}

	private synchronized void registerQuoteEvent(String symbol) {
		// One queue, built on first use and started once, is shared by all symbols. Unregistering
		// before it exists is a no-op.
		if (quoteQueue == null) {
			quoteQueue = new QuoteQueue(this);
			quoteQueue.start();
		}

		QuoteProvider.addTickerListener(symbol, quoteQueue);
	}

	private synchronized void unregisterQuoteEvent(String symbol) {
		if (quoteQueue != null) {
			QuoteProvider.removeTickerListener(symbol, quoteQueue);
		}
	}

	private boolean isCurrencyPair(String symbol) {
		Security security = SecurityMaster.getInstance().getSecurity(symbol);
		return security.getSecurityType() == 4;
	}

	private static class QuoteHistory
	{

		private double[] ticks;

		private int mostRecentTickIndex;

		public QuoteHistory(String symbol) {
			this.ticks = new double[HISTORY_LENGTH];
			this.mostRecentTickIndex = 0;

			Quote quote = QuoteProvider.getQuote(symbol);

			Arrays.fill(ticks, quote.getLast());
		}

		public synchronized void update(Quote quote) {
			double price = quote.getLast();

			// Ring buffer that records a price only when it differs from the latest one, so
			// repeated ticks leave the history unchanged.
			if (ticks[mostRecentTickIndex] != price) {
				mostRecentTickIndex++;

				if (mostRecentTickIndex == HISTORY_LENGTH) {
					mostRecentTickIndex = 0;
				}
				ticks[mostRecentTickIndex] = price;
			}
		}

		public synchronized double[] getHistory() {

			// Unrolls the ring ending at the latest tick. E.g. with index 2 the result is slots
			// 3,4,5,0,1,2, so the last element is the newest.
			double[] returnTicks = new double[HISTORY_LENGTH];
			int tempIndex = mostRecentTickIndex;

			for (int i = HISTORY_LENGTH - 1; i >= 0; i--) {
				returnTicks[i] = ticks[tempIndex];
				tempIndex--;
				if (tempIndex < 0) {
					tempIndex = HISTORY_LENGTH - 1;
				}
			}

			return returnTicks;
		}
	}
}
