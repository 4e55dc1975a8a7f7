package com.brirador.neuron.orders;

import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Position;
import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.brirador.utils.QuantityStrategy;
import com.brirador.utils.SecurityMaster;

public class OrderQuantities {
	/**
	 * Retrieves the lot size for the given symbol from the security master. If
	 * the symbol is not present, then 100 is returned.
	 * 
	 * @param symbol
	 *            The symbol to look up.
	 * 
	 * @return The lot size of symbol.
	 */
	public static long getLotSize(String symbol) {
		// An unknown symbol falls back to a lot size of 100.
		Security security = SecurityMaster.getInstance().getSecurity(symbol);

		if (security == null) {
			return 100L;
		} else {
			return security.getLotSize();
		}
	}

	/**
	 * Returns the rounded quantity. For example, if the roundType is "round
	 * down" and the lot size is 100, then round(2345L) returns 2300L.
	 * 
	 * @param roundType
	 *            The round type, one of {rnd, rndup, rnddwn, noround}
	 * @param shares
	 *            The number of shares to be rounded.
	 * @return The rounded value of shares.
	 */
	public static long getRounded(int roundType, long shares) {
		// This overload always uses a lot of 100, whatever the symbol.
		double lotSize = 100;
		// Java's % keeps the sign of shares. Rounding down -2345 gives -2345 - (-45) = -2300,
		// toward zero.
		long rem = shares % (long) lotSize;

		switch (roundType) {
		case 14: // rnd
			if (rem == 0) {
				return shares;
			}

			// Exactly half a lot rounds up here: 2350 gives 2400. The symbol overload rounds the
			// same input down to 2300.
			if (rem >= (long) lotSize / 2) {
				return shares - rem + (long) lotSize;
			} else {
				return shares - rem;
			}
		case 15: // rndup
			return (rem == 0 ? shares : shares - rem + (long) lotSize);
		case 16: // rnddwn
			return shares - rem;
		case 17: // noround
			return shares;
		default:
			Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
					.getName() : (orderQuantitiesClass.getName()), "getRounded",
					"Unknown type: " + roundType);

			// An unknown round type returns 0, not the unrounded shares.
			return 0;
		}
	}

	/**
	 * Returns the rounded quantity, using the lot size of symbol. For example,
	 * if the roundType is "round down" and the lot size is 100, then
	 * round(2345L) returns 2300L.
	 * 
	 * @param symbol
	 *            The symbol being rounded.
	 * @param roundType
	 *            The round type, one of {rnd, rndup, rnddwn, noround}
	 * @param shares
	 *            The number of shares to be rounded.
	 * @return The rounded value of shares.
	 */
	public static long getRounded(String symbol, int roundType, long shares) {
		double lotSize = getLotSize(symbol);
		// A lot size of 0 makes this % throw ArithmeticException.
		long rem = shares % (long) lotSize;

		switch (roundType) {
		case 14: // rnd
			if (rem == 0) {
				return shares;
			}
			// The test is strictly greater, so exactly half a lot rounds down. With a lot of 100,
			// 2350 gives 2300 and 2351 gives 2400.
			if ((double) rem > (long) lotSize / 2) {
				return shares - rem + (long) lotSize;
			} else {
				return shares - rem;
			}
		case 15: // rndup
			return (rem == 0 ? shares : shares - rem + (long) lotSize);
		case 16: // rnddwn
			return shares - rem;
		case 17: // noround
			return shares;
		default:
			Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
					.getName() : (orderQuantitiesClass.getName()), "getRounded",
					"Unknown type: " + roundType);

			return 0;
		}
	}

	private static long getPercentQuantity(double basicQty, double percent) {
		// For example, 2345 shares at 10 percent gives 234.5, which rounds to 235.
		return round(basicQty * percent / 100);
	}

	// rounds half up; negative results become 0
	private static long round(double value) {
		double returnValue;

		// The cast truncates toward zero. Any negative result is then clamped to 0.
		long longValue = (long) value;
		if ((value - (double) longValue) >= 0.5) { // greater than or equal to
													// half
			returnValue = (double) (longValue + 1);
		} else {
			returnValue = (double) longValue;
		}

		return (returnValue > 0) ? (long) returnValue : 0;
	}

	public static long getQuantity(int execLevel, int pctLevel, double val,
			BasketSymbolStatus bss, double price, QuantityStrategy strat) {
		long qty;

		switch (execLevel) {
		// val an absolute number
		case 2: // qty
			// Truncated, not rounded: 150.9 gives 150.
			qty = (long) val;
			break;

		// val is a percent:
		case 0: // pct
			switch (pctLevel) {
			case 6: // pcttot
				qty = getPercentQuantity(bss.getTotalShares(), val);
				break;
			case 7: // pctopen
				qty = getPercentQuantity(bss.getOpenShares(), val);
				break;
			case 8: // pctleft
				qty = getPercentQuantity(bss.getLeavesShares(), val);
				break;
			case 9: // pctexec
				qty = getPercentQuantity(bss.getExecShares(), val);
				break;
			case 10: // pctcomm
				qty = getPercentQuantity(bss.getCommitedShares(), val);
				break;
			default:
				Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
						.getName() : (orderQuantitiesClass.getName()), "getQuantity",
						"Unknown % option: " + pctLevel);
				qty = 0;
			}
			break;

		// val is a target percent of the total shares
		case 1:
			// Target minus what is already executed or working. For example, 50 percent of 1000
			// with 200 executed and 100 leaving gives 200. An overshoot gives 0.
			qty = round((val * bss.getTotalShares() / 100) - bss.getExecShares()
					- bss.getLeavesShares());
			break;

		// val is a target nmv:
		case 28: // tnmv
			qty = round(val * bss.getTotalShares() / price);
			break;

		// val is the user quantity
		case 27: // userqty
			// val is ignored for this level.
			qty = bss.getUserQty();
			break;

		// val is the user percent:
		case 29: // userpct
			qty = getPercentQuantity(bss.getUserQty(), val);
			break;

		// val is from a strategy:
		case 30:
			if (strat == null) {
				throw new BasketException("No quantity strategy specified.");
			}
			// The strategy must receive this status before getQuantity is called.
			strat.setBSS(bss);
			qty = strat.getQuantity();
			break;

		// val is a percent from a strategy:
		case 31:
			if (strat == null) {
				throw new BasketException("No quantity strategy specified.");
			}
			strat.setBSS(bss);
			qty = getPercentQuantity(strat.getQuantity(), val);
			break;

		default:
			Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
					.getName() : (orderQuantitiesClass.getName()), "getQuantity",
					"Unknown exec option: " + execLevel);
			qty = 0;
		}

		return qty;
	}

	/**
	 * Positions support only levels 2, 0, 28 and 31. Level 30 and any other level are logged and
	 * give 0.
	 */
	public static long getQuantity(int execLevel, int pctLevel, double val, Position p, int inst,
			QuantityStrategy strat) {
		long qty;

		switch (execLevel) {
		// val an absolute number
		case 2: // qty
			qty = (long) val;
			break;

		// val is a percent:
		case 0: // pct
			switch (pctLevel) {
			case 34: // opening position
				// The absolute value makes short positions give positive quantities.
				qty = getPercentQuantity(Math.abs(p.getOpeningPos()), val);
				break;
			case 35: // current position
				qty = getPercentQuantity(Math.abs(p.getCurrentPos()), val);
				break;
			default:
				Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
						.getName() : (orderQuantitiesClass.getName()), "getQuantity",
						"Unknown % option: " + pctLevel);
				qty = 0;
			}
			break;

		case 28: // nmv
			// Truncated, not rounded, and not clamped. For example, 10000 at a last of 25 with 4
			// instruments gives 100.
			qty = (long) (val / p.getQuote().getLast() / inst);
			break;

		// val is a percent from a strategy:
		case 31:
			if (strat == null) {
				throw new BasketException("No quantity strategy specified.");
			}
			strat.setPosition(p);
			qty = getPercentQuantity(strat.getQuantity(), val);
			break;
		default:
			Log.error((orderQuantitiesClass == null) ? (orderQuantitiesClass = loadClass("com.brirador.neuron.orders.OrderQuantities"))
					.getName() : (orderQuantitiesClass.getName()), "getQuantity",
					"Unknown exec option: " + execLevel);
			qty = 0;
		}

		return qty;
	}

	/**
	 * Gets a rounded (and if necessary, scaled) quantity based on the order
	 * options of p. The quantity follows its usual rules. The round value is
	 * calculated from the roundType argument in a fairly obvious way.
	 * 
	 * @param execLevel
	 *            The execution level.
	 * @param pctLevel
	 *            The percent level.
	 * @param val
	 *            The raw value to work from.
	 * @param p
	 *            The position being traded.
	 * @param roundType
	 *            The type of rounding to be performed.
	 * @param inst
	 *            The number of instruments per position for options.
	 * @param qty
	 *            A quantity strategy object, or null if no strategy is being used.
	 * 
	 * @return The rounded, potentially scaled quantity based on the input. If
	 *         the execution strategy requires a % of current position, then
	 *         Math.abs(position) is used. If no rounding is to be performed,
	 *         the unrounded, unscaled value is returned.
	 * 
	 */
	public static long getRoundedQuantity(int execLevel, int pctLevel, double val, Position p,
			int roundType, int inst, QuantityStrategy qty) {
		// getRounded without a symbol always uses a lot of 100. With noround, the raw quantity is
		// returned.
		return getRounded(roundType, getQuantity(execLevel, pctLevel, val, p, inst, qty));
	}

	static Class orderQuantitiesClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
