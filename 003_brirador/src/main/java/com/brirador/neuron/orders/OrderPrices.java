package com.brirador.neuron.orders;

import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Position;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.PriceStrategy;

public class OrderPrices {

	/**
	 * Only codes 18 to 22 map to quote fields. Any other code is logged and yields 0, so a 0 price
	 * can mean an unknown type.
	 */
	static double getRawPrice(Quote q, int priceType) {
		switch (priceType) {
		case 18:
			return q.getBid();
		case 19:
			return q.getAsk();
		case 20:
			return q.getLast();
		case 21:
			return q.getMidMarket();
		case 22:
			return q.getPriorClose();
		default:
			// The class is looked up once and cached in orderPricesClass. Its name labels the log
			// entry.
			Log.error((orderPricesClass == null) ? (orderPricesClass = loadClass("com.brirador.neuron.orders.OrderPrices"))
					.getName() : (orderPricesClass.getName()), "getPrice(Quote)", "Unknown type: "
					+ priceType);
			return 0;
		}
	}

	/**
	 * Returns the raw price according to the price type.
	 * 
	 * @param bss
	 *            The BasketSymbolStatus to use.
	 * @param priceType
	 *            One of the order price types. The raw price is adjusted
	 *            according to the fairly obvious rules.
	 * @param strat
	 *            A price strategy object, or null if no strategy is being used.
	 * @return The calculated price.
	 * @throws BasketException
	 *             if there is a calculation problem.
	 */
	private static double getRawPrice(BasketSymbolStatus bss, int priceType, PriceStrategy strat) {
		// 23 and 26 read the basket status and 32 asks the strategy. Every other code falls
		// through to the quote lookup, which knows only 18 to 22.
		switch (priceType) {
		// 18.is reserved to get the raw bid from a Quote.
		// 19.is reserved to get the raw ask from a Quote.
		// 20.is reserved to get the raw last from a Quote.
		// 21.is reserved to get the raw mid-market from a Quote.
		// 22.is reserved to get the raw prior-close from a Quote.
		// 23.is reserved to get the bss strike price.
		case 23: // Strike price
			return bss.getStrikePrice();

			// 26.is reserved to get the user-entered price.
			// 32.is reserved for strategy.

		case 26: // User-entered Price
			return bss.getUserPrice();

		case 32: // Strategy
			// BasketException is thrown here without a throws clause, so it must be unchecked.
			if (strat == null) {
				throw new BasketException("No price strategy specified.");
			}
			// The strategy object carries state. It must be given this status before getPrice, or
			// it prices whatever it was last given.
			strat.setBSS(bss);
			return strat.getPrice();

		default:
			return getRawPrice(bss.getQuote(), priceType);
		}
	}

	/**
	 * Returns the raw price of a Position according to the price type.
	 * 
	 * @param p
	 *            The Position to use.
	 * @param priceType
	 *            One of the order price types. The raw price is adjusted
	 *            according to the fairly obvious rules.
	 * @param strat
	 *            A price strategy object, or null if no strategy is being used.
	 * @return The calculated price.
	 * @throws BasketException
	 *             if there is a calculation problem.
	 */
	private static double getRawPrice(Position p, int priceType, PriceStrategy strat) {
		// Positions support only the strategy and the quote codes. 23 or 26 reach the quote
		// lookup, which logs them and returns 0.
		switch (priceType) {
		case 32: // Strategy
			if (strat == null) {
				throw new BasketException("No price strategy specified.");
			}
			strat.setPosition(p);
			return strat.getPrice();

		default:
			return getRawPrice(p.getQuote(), priceType);
		}
	}

	/**
	 * Returns the formatted price of a Position according to the price type.
	 * The formatted value is the sum of the raw price and offset.
	 * 
	 * @param p
	 *            The Position to use.
	 * @param offset
	 *            The offset to add to the raw price.
	 * @param priceType
	 *            One of the order price types. The raw price is adjusted
	 *            according to the fairly obvious rules.
	 * @param strat
	 *            A price strategy object, or null if no strategy is being used.
	 * @return The formatted price.
	 * @throws BasketException
	 *             if there is a calculation problem.
	 * 
	 * @see com.brirador.utils.Fields#formatPrice(double)
	 */
	public static double getFormattedPrice(Position p, double offset, int priceType,
			PriceStrategy strat) {
		// The offset is added before formatting, so the sum is formatted once. For example, 10.00
		// + 0.05 gives formatPrice(10.05).
		return Fields.formatPrice(getRawPrice(p, priceType, strat) + offset);

	}

	/**
	 * Returns the formatted raw price according to the price type.
	 * 
	 * @param bss
	 *            The BasketSymbolStatus to use.
	 * @param priceType
	 *            One of the order price types. The raw price is adjusted
	 *            according to the fairly obvious rules.
	 * @return The formatted price.
	 * @throws BasketException
	 *             if there is a calculation problem.
	 * 
	 * @see com.brirador.utils.Fields#formatPrice(double)
	 */
	public static double getFormattedPrice(BasketSymbolStatus bss, int priceType) {
		// No strategy is passed, so price type 32 throws BasketException.
		return Fields.formatPrice(getRawPrice(bss, priceType, null));

	}

	/**
	 * Returns the price according to the price type. The calculated price
	 * is the sum of the raw price and offset.
	 * 
	 * @param bss
	 *            The BasketSymbolStatus to use.
	 * @param offset
	 *            The offset to add to the raw price.
	 * @param priceType
	 *            One of the order price types. The raw price is adjusted
	 *            according to the fairly obvious rules.
	 * @param strat
	 *            A price strategy object, or null if no strategy is being used.
	 * @return The calculated price.
	 * @throws BasketException
	 *             if there is a calculation problem.
	 */
	public static double getPrice(BasketSymbolStatus bss, double offset, int priceType,
			PriceStrategy strat) throws BasketException {
		// Unlike getFormattedPrice, the sum is returned unformatted.
		return getRawPrice(bss, priceType, strat) + offset;
	}

	/**
	 * Filled lazily without locking. A concurrent first call only repeats the same lookup.
	 */
	static Class orderPricesClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
