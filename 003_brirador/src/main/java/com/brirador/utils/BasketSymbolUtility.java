/*
 * Collapses a Vector of BasketSymbolStatus rows into one summary value per column, for showing a
 * basket, a group or a single row. Numeric columns are summed over every row, and many of them are
 * multiplied by a side factor that nets sells against buys when the vector is a grouped
 * BasketSymbolVector. Text columns return the value all rows share, or "*" when any row differs.
 * Price and quote columns only have a value for a single row and return zero for several. Methods
 * that call getSideFactor or cast to BasketSymbolVector need the argument to be a
 * BasketSymbolVector, not just any Vector.
 */
package com.brirador.utils;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.client.BasketSymbolVector;
import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.Vector;

/**
 * Holds no state: every method is static and reads only the vector it is given, so calls can be
 * made in any order.
 */
public class BasketSymbolUtility {

	// Grouped vectors net buys against sells; ungrouped ones always count positive
	private static int getSideFactor(Vector sv, int i) {

		// An ungrouped vector returns 1 before the side is looked at, so its totals are plain
		// sums.
		if (!((BasketSymbolVector)sv).isGrouped()) {
			return 1;
		}

		// The side code is turned into display text through Fields.SIDE_MAP and only its first
		// letter is tested: a text starting with 'B' gives +1, and any other text, including every
		// non-buy side, gives -1.
		return (Fields.getDisplay(Fields.SIDE_MAP,
			((BasketSymbolStatus)sv.get(i)).getSide()).charAt(0) == 'B' ? 1 : -1);

	}

	/**
	 * With a grouped vector holding a buy of 100 and a sell of 40, the loop adds 100*1 and 40*-1,
	 * giving 60; ungrouped, the same rows give 140. An empty vector gives 0.
	 */
	public static long getTotalShares(Vector sv) {
		long totalShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			totalShares += ((BasketSymbolStatus)sv.get(i)).getTotalShares() *
				getSideFactor(sv, i);
		}
		return totalShares;
	}

	/**
	 * Uses the same side netting as getTotalShares, so getSentToTotal divides two figures that
	 * were netted the same way.
	 */
	public static long getCommitedShares(Vector sv) {
		long commitedShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			commitedShares += ((BasketSymbolStatus)sv.get(i)).getCommitedShares() *
				getSideFactor(sv, i);
		}
		return commitedShares;
	}

	/**
	 * Expected market value is netted by side like the share counts, so getExpectedPrice can
	 * divide the two.
	 */
	public static double getExpectedMV(Vector sv) {
		double expectedMV = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			expectedMV += ((BasketSymbolStatus)sv.get(i)).getExpectedMV() *
				getSideFactor(sv, i);
		}
		return expectedMV;
	}

	/**
	 * Profit and loss columns are summed without the side factor, so a grouped vector adds every
	 * row's P&L as it stands.
	 */
	public static double getExpectedPL(Vector sv) {
		double expectedPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			expectedPL += ((BasketSymbolStatus)sv.get(i)).getExpectedPL();
		}
		return expectedPL;
	}

	public static long getOpenShares(Vector sv) {
		long openShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			openShares += ((BasketSymbolStatus)sv.get(i)).getOpenShares() *
				getSideFactor(sv, i);
		}
		return openShares;
	}

	public static double getOpenMV(Vector sv) {
		double openMV = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			openMV += ((BasketSymbolStatus)sv.get(i)).getOpenMV() *
				getSideFactor(sv, i);
		}
		return openMV;
	}

	public static double getOpenPL(Vector sv) {
		double openPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			openPL += ((BasketSymbolStatus)sv.get(i)).getOpenPL();
		}
		return openPL;
	}

	public static long getLeavesShares(Vector sv) {
		long leavesShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			leavesShares += ((BasketSymbolStatus)sv.get(i)).getLeavesShares() *
				getSideFactor(sv, i);
		}
		return leavesShares;
	}

	public static double getLeavesMV(Vector sv) {
		double leavesMV = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			leavesMV += ((BasketSymbolStatus)sv.get(i)).getLeavesMV() *
				getSideFactor(sv, i);
		}
		return leavesMV;
	}

	public static double getLeavesPL(Vector sv) {
		double leavesPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			leavesPL += ((BasketSymbolStatus)sv.get(i)).getLeavesPL();
		}
		return leavesPL;
	}

	public static long getExecShares(Vector sv) {
		long execShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			execShares += ((BasketSymbolStatus)sv.get(i)).getExecShares() *
				getSideFactor(sv, i);
		}
		return execShares;
	}

	/**
	 * A plain sum with no side factor, like the P&L columns.
	 */
	public static double getImpactValue(Vector sv) {
		double impactValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			impactValue += ((BasketSymbolStatus)sv.get(i)).getImpactValue();
		}
		return impactValue;
	}

	/**
	 * Reads volume from each row's quote and adds it without the side factor.
	 */
	public static long getVolume(Vector sv) {
		long volume = 0L;
		for (int i = 0; i < sv.size(); i++) {
			volume += ((BasketSymbolStatus)sv.get(i)).getQuote().getVolume();
		}
		return volume;
	}

	public static double getExecMV(Vector sv) {
		double execMV = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			execMV += ((BasketSymbolStatus)sv.get(i)).getExecMV() *
				getSideFactor(sv, i);
		}
		return execMV;
	}

	/**
	 * Unlike getExecMV and getExecShares, this adds raw per-row values with no side factor, so a
	 * grouped vector's buys and sells both count positive. For executed values 1000 and 500 on 20
	 * and 10 shares, the result is 1500/30 = 50.
	 */
	public static double getAvgPrice(Vector sv) {
		double avgPrice = 0.0;
		double execMV = 0.0d;
		long execShares = 0L;

		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			execMV += bs.getExecMV();
			execShares += bs.getExecShares();
		}
		// When the summed executed value is not positive, the average stays 0.0.
		if (execMV > 0d) {
			avgPrice = execMV / execShares;
		}
		return avgPrice;
	}

	/**
	 * A plain sum, not netted by side.
	 */
	public static double getExecutedPL(Vector sv) {
		double executedPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			executedPL += ((BasketSymbolStatus)sv.get(i)).getExecutedPL();
		}
		return executedPL;
	}

	/**
	 * The side factor is computed once per row and applied to both sums. For a buy of 100 shares
	 * worth 5000 and a sell of 40 shares worth 2000, grouped, this is (5000-2000)/(100-40) = 50.
	 */
	public static double getExpectedPrice(Vector sv) {
		double expectedValue = 0.0;
		long totalShares = 0L;

		for (int i = 0; i < sv.size(); i++) {
			int side = getSideFactor(sv, i);
			expectedValue += ((BasketSymbolStatus)sv.get(i)).getExpectedMV() *
				side;
			totalShares += ((BasketSymbolStatus)sv.get(i)).getTotalShares() *
				side;
		}
		// Netted shares can cancel to zero, for example a buy and a sell of the same size, and
		// that case returns 0.0 instead of dividing.
		if (totalShares == 0L) {
			return 0.0;
		}

		return expectedValue / totalShares;
	}

	/**
	 * Returns the first row's country when every row matches and "*" at the first mismatch. An
	 * empty vector returns "". The same pattern is used by the other text columns below.
	 */
	public static String getCountry(Vector sv) {
		String country = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				country = bs.getCountry();
			} else {
				if (!country.equals(bs.getCountry())) {
					return "*";
				}
			}
		}
		return country;
	}

	/**
	 * Gives a whole-number percentage, because the division is done in long arithmetic before the
	 * value is widened to float. For 250 committed of 1000 total, 250*100/1000 = 25. For 333 of
	 * 1000, it gives 33, not 33.3.
	 */
	public static float getSentToTotal(Vector sv) {
		long totalShares = getTotalShares(sv);
		if (totalShares == 0) {
			return 0.0f;
		}
		long commitedShares = getCommitedShares(sv);

		// Multiplying by 100 before dividing keeps the percentage from truncating to 0 whenever
		// committed shares are less than the total.
		long pct = commitedShares * 100;
		pct = pct / totalShares;

		return pct;
	}

	/**
	 * Follows getSentToTotal with executed shares. For 75 executed of 200 total, it gives 7500/200
	 * = 37.
	 */
	public static float getPercentExecuted(Vector sv) {

		long totalShares = getTotalShares(sv);

		if (totalShares == 0) {
			return 0.0f;
		}

		long execShares = getExecShares(sv);

		long pct = execShares * 100;
		pct = pct / totalShares;

		return pct;
	}

	public static String getCurrency(Vector sv) {
		String currency = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				currency = bs.getCurrency();
			} else {
				if (!currency.equals(bs.getCurrency())) {
					return "*";
				}
			}
		}
		return currency;
	}

	public static String getCustomer(Vector sv) {
		String customer = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				customer = bs.getCustomer();
			} else {
				if (!customer.equals(bs.getCustomer())) {
					return "*";
				}
			}
		}
		return customer;
	}

	public static String getAccount(Vector sv) {
		String account = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				account = bs.getAccount();
			} else {
				if (!account.equals(bs.getAccount())) {
					return "*";
				}
			}
		}
		return account;
	}

	public static String getStrategy(Vector sv) {
		String strategy = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				strategy = bs.getStrategy();
			} else {
				if (!strategy.equals(bs.getStrategy())) {
					return "*";
				}
			}
		}
		return strategy;
	}

	public static String getBasketID(Vector sv) {
		String basketID = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				basketID = bs.getBasketID();
			} else {
				if (!basketID.equals(bs.getBasketID())) {
					return "*";
				}
			}
		}
		return basketID;
	}

	public static String getSymbol(Vector sv) {
		String symbol = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				symbol = bs.getSymbol();
			} else {
				if (!symbol.equals(bs.getSymbol())) {
					return "*";
				}
			}
		}
		return symbol;
	}

	public static String getSector(Vector sv) {
		String sector = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				sector = bs.getSector();
			} else {
				if (!sector.equals(bs.getSector())) {
					return "*";
				}
			}
		}
		return sector;
	}

	public static String getIndustry(Vector sv) {
		String industry = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				industry = bs.getIndustry();
			} else {
				if (!industry.equals(bs.getIndustry())) {
					return "*";
				}
			}
		}
		return industry;
	}

	/**
	 * Compares the raw side codes. Only a common code is translated for display: a mismatch
	 * returns "*" untranslated, and an empty vector passes "" to Fields.getDisplay.
	 */
	public static String getSide(Vector sv) {
		String side = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				side = bs.getSide();
			} else {
				if (!side.equals(bs.getSide())) {
					return "*";
				}
			}
		}
		// Uses Fields.SIDE1 for display here, while getSideFactor uses Fields.SIDE_MAP.
		return Fields.getDisplay(Fields.SIDE1, side);
	}

	public static String getUserGroup(Vector sv) {
		String userGroup = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				userGroup = bs.getUserGroup();
			} else {
				if (!userGroup.equals(bs.getUserGroup())) {
					return "*";
				}
			}
		}
		return userGroup;
	}

	/**
	 * Sums user quantities as they stand, with no side factor.
	 */
	public static long getUserQty(Vector sv) {
		long userQty = 0L;
		for (int i = 0; i < sv.size(); i++) {
			userQty += ((BasketSymbolStatus)sv.get(i)).getUserQty();
		}
		return userQty;
	}

	/**
	 * For several rows the user price is reported as 0.0. Otherwise the first row is read, so the
	 * vector must hold at least one row, since Vector.get(0) throws on an empty vector.
	 */
	public static double getUserPrice(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getUserPrice();
	}

	public static String getUserDest(Vector sv) {
		String userDest = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				userDest = bs.getUserDest();
			} else {
				if (!userDest.equals(bs.getUserDest())) {
					return "*";
				}
			}
		}
		return userDest;
	}

	public static String getUserDefinedField1(Vector sv) {
		String userDefinedField1 = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				userDefinedField1 = bs.getUserDefinedField1();
			} else {
				if (!userDefinedField1.equals(bs.getUserDefinedField1())) {
					return "*";
				}
			}
		}
		return userDefinedField1;
	}

	public static String getUserDefinedField2(Vector sv) {
		String userDefinedField2 = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				userDefinedField2 = bs.getUserDefinedField2();
			} else {
				if (!userDefinedField2.equals(bs.getUserDefinedField2())) {
					return "*";
				}
			}
		}
		return userDefinedField2;
	}

	/**
	 * Returns "*" as soon as a second row exists, even when both rows trade on the same exchange.
	 * Only a single-row vector gets a real value.
	 */
	public static String getExchange(Vector sv) {
		String exchange = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				// The exchange comes from the security of the ticker that the QuoteManager
				// singleton holds for the row's symbol, not from the row itself.
				exchange = QuoteManager.getInstance().getTicker(bs.getSymbol()).getSecurity().getExchange();
			} else {
				return "*";
			}
		}
		return exchange;
	}

	/**
	 * Follows getExchange: only a single-row vector yields the ticker's CUSIP, and two or more
	 * rows yield "*".
	 */
	public static String getCusip(Vector sv) {
		String cusip = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (i == 0) {
				cusip = QuoteManager.getInstance().getTicker(bs.getSymbol()).getSecurity().getCusip();
			} else {
				return "*";
			}
		}
		return cusip;
	}

	/**
	 * Compares the user-defined field stored under key across every row, in the same way as the
	 * other text columns.
	 */
	public static String getUDF(Vector sv, String key) {
		String udf = "";
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = ((BasketSymbolStatus)sv.get(i));
			if (i == 0) {
				udf = bs.getUDF(key);
				// A missing value on the first row becomes "", so the equals call below has a
				// non-null receiver. A later row whose value is null then counts as different and
				// yields "*".
				if (udf == null) {
					udf = "";
				}
			} else {
				if (!udf.equals(bs.getUDF(key))) {
					return "*";
				}
			}
		}
		return udf;
	}

	// Buy Side

	// shares
	public static long getBuyShares(Vector sv) {
		// Buy-side and sell-side totals add each row's own buy or sell figure with no side factor,
		// so grouping does not change them.
		long buyShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			buyShares += ((BasketSymbolStatus)sv.get(i)).getBuyShares();
		}
		return buyShares;
	}

	public static long getBuyExecShares(Vector sv) {
		long buyExecShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			buyExecShares += ((BasketSymbolStatus)sv.get(i)).getBuyExecShares();
		}
		return buyExecShares;
	}

	// executed value
	public static double getBuyExecutedValue(Vector sv) {
		double buyExecutedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			buyExecutedValue += ((BasketSymbolStatus)sv.get(i)).getBuyExecutedValue();
		}
		return buyExecutedValue;
	}

	// average price
	public static float getBuyAvgPrice(Vector sv) {

		// Returns a float computed from double sums. For a buy executed value of 10000 on 200
		// shares, it gives 50.0. When there is no positive executed value, it returns 0.0f.
		float avgPrice = 0.0f;
		double buyExecutedValue = 0.0d;
		long buyExecShares = 0L;

		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			buyExecutedValue += bs.getBuyExecutedValue();
			buyExecShares += bs.getBuyExecShares();
		}
		// The guard tests the value and not the share count, matching getAvgPrice.
		if (buyExecutedValue > 0d) {
			avgPrice = (float)(buyExecutedValue / buyExecShares);
		}

		return avgPrice;
	}

	// residual shares
	public static double getBuyResidualSh(Vector sv) {
		double buyResidualSh = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			buyResidualSh += ((BasketSymbolStatus)sv.get(i)).getBuyResidualSh();
		}
		return buyResidualSh;
	}

	// residual value
	public static double getBuyResidualValue(Vector sv) {
		double buyResidualValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			buyResidualValue += ((BasketSymbolStatus)sv.get(i)).getBuyResidualValue();
		}
		return buyResidualValue;
	}

	// expected value
	public static double getBuyExpectedValue(Vector sv) {
		double buyExpectedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			buyExpectedValue += ((BasketSymbolStatus)sv.get(i)).getBuyExpectedValue();
		}
		return buyExpectedValue;
	}

	// leaves shares
	public static long getBuyLeavesShares(Vector sv) {
		long buyLeavesShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			buyLeavesShares += ((BasketSymbolStatus)sv.get(i)).getBuyLeavesShares();
		}
		return buyLeavesShares;
	}

	// leaves value
	public static double getBuyLeavesValue(Vector sv) {
		double buyLeavesValue = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			buyLeavesValue += ((BasketSymbolStatus)sv.get(i)).getBuyLeavesValue();
		}
		return buyLeavesValue;
	}

	// Sell Side

	// shares
	public static long getSellShares(Vector sv) {
		long sellShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			sellShares += ((BasketSymbolStatus)sv.get(i)).getSellShares();
		}
		return sellShares;
	}

	public static long getSellExecShares(Vector sv) {
		long sellExecShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			sellExecShares += ((BasketSymbolStatus)sv.get(i)).getSellExecShares();
		}
		return sellExecShares;
	}

	// executed value
	public static double getSellExecutedValue(Vector sv) {
		double sellExecutedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			sellExecutedValue += ((BasketSymbolStatus)sv.get(i)).getSellExecutedValue();
		}
		return sellExecutedValue;
	}

	// average price
	public static float getSellAvgPrice(Vector sv) {

		float avgPrice = 0.0f;
		double sellExecutedValue = 0.0d;
		long sellExecShares = 0L;

		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			sellExecutedValue += bs.getSellExecutedValue();
			sellExecShares += bs.getSellExecShares();
		}
		if (sellExecutedValue > 0d) {
			avgPrice = (float)(sellExecutedValue / sellExecShares);
		}

		return avgPrice;
	}

	// residual shares
	public static double getSellResidualSh(Vector sv) {
		double sellResidualSh = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			sellResidualSh += ((BasketSymbolStatus)sv.get(i)).getSellResidualSh();
		}
		return sellResidualSh;
	}

	// residual value
	public static double getSellResidualValue(Vector sv) {
		double sellResidualValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			sellResidualValue += ((BasketSymbolStatus)sv.get(i)).getSellResidualValue();
		}
		return sellResidualValue;
	}

	// expected value
	public static double getSellExpectedValue(Vector sv) {
		double sellExpectedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			sellExpectedValue += ((BasketSymbolStatus)sv.get(i)).getSellExpectedValue();
		}
		return sellExpectedValue;
	}

	// leaves shares
	public static long getSellLeavesShares(Vector sv) {
		long sellLeavesShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			sellLeavesShares += ((BasketSymbolStatus)sv.get(i)).getSellLeavesShares();
		}
		return sellLeavesShares;
	}

	// leaves value
	public static double getSellLeavesValue(Vector sv) {
		double sellLeavesValue = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			sellLeavesValue += ((BasketSymbolStatus)sv.get(i)).getSellLeavesValue();
		}
		return sellLeavesValue;
	}

	public static double getBuySharesValue(Vector sv) {
		double buySharesValue = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			buySharesValue += ((BasketSymbolStatus)sv.get(i)).getBuySharesValue();
		}
		return buySharesValue;
	}

	public static double getSellSharesValue(Vector sv) {
		double sellSharesValue = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			sellSharesValue += ((BasketSymbolStatus)sv.get(i)).getSellSharesValue();
		}
		return sellSharesValue;
	}

	/**
	 * A plain sum over rows, as are the per-delta counterpart and the net figures below.
	 */
	public static double getNoOfSharesPerBasket(Vector sv) {
		double noOfSharesPerBasket = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			noOfSharesPerBasket += ((BasketSymbolStatus)sv.get(i)).getNoOfSharesPerBasket();
		}
		return noOfSharesPerBasket;
	}

	public static double getNoOfSharesPerDelta(Vector sv) {
		double noOfSharesPerDelta = 0.0d;
		for (int i = 0; i < sv.size(); i++) {
			noOfSharesPerDelta += ((BasketSymbolStatus)sv.get(i)).getNoOfSharesPerDelta();
		}
		return noOfSharesPerDelta;
	}

	/**
	 * Divides summed buy expected value by summed buy shares. For 3000 over 60 shares, it gives
	 * 50. With no buy shares, it returns 0.0.
	 */
	public static double getBuyExpectedPrice(Vector sv) {
		double expectedValue = 0.0;
		long totalShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			expectedValue += ((BasketSymbolStatus)sv.get(i)).getBuyExpectedValue();
			totalShares += ((BasketSymbolStatus)sv.get(i)).getBuyShares();
		}
		if (totalShares == 0L) {
			return 0.0;
		}

		return expectedValue / totalShares;

	}

	/**
	 * Mirrors getBuyExpectedPrice with the sell-side columns.
	 */
	public static double getSellExpectedPrice(Vector sv) {
		double expectedValue = 0.0;
		long totalShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			expectedValue += ((BasketSymbolStatus)sv.get(i)).getSellExpectedValue();
			totalShares += ((BasketSymbolStatus)sv.get(i)).getSellShares();
		}
		if (totalShares == 0L) {
			return 0.0;
		}

		return expectedValue / totalShares;
	}

	/**
	 * Adds each row's own net share count directly, unlike getTotalShares, which nets through the
	 * side factor.
	 */
	public static long getNetShares(Vector sv) {

		long netShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			netShares += ((BasketSymbolStatus)sv.get(i)).getNetShares();
		}
		return netShares;
	}

	public static double getNetSharesValue(Vector sv) {
		double netSharesValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			netSharesValue += ((BasketSymbolStatus)sv.get(i)).getNetSharesValue();
		}
		return netSharesValue;
	}

	// shares
	public static long getNetExecShares(Vector sv) {
		long netExecShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			netExecShares += ((BasketSymbolStatus)sv.get(i)).getNetExecShares();
		}
		return netExecShares;
	}

	// executed value
	public static double getNetExecutedValue(Vector sv) {
		double netExecutedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			netExecutedValue += ((BasketSymbolStatus)sv.get(i)).getNetExecutedValue();
		}
		return netExecutedValue;
	}

	public static long getNetResidualShares(Vector sv) {
		long netResidualShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			netResidualShares += ((BasketSymbolStatus)sv.get(i)).getNetResidualShares();
		}

		return netResidualShares;
	}

	// residual value
	public static double getNetResidualValue(Vector sv) {
		double netResidualValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			netResidualValue += ((BasketSymbolStatus)sv.get(i)).getNetResidualValue();
		}
		return netResidualValue;
	}

	// NetSide price

	public static double getNetExpectedPrice(Vector sv) {
		// The two sums are taken in one pass over the same rows. The zero check covers both an
		// empty vector and net shares that cancel out.
		double expectedValue = 0.0;
		long totalShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			expectedValue += ((BasketSymbolStatus)sv.get(i)).getNetExpectedValue();
			totalShares += ((BasketSymbolStatus)sv.get(i)).getNetShares();

		}
		if (totalShares == 0) {
			return 0.0;
		}

		return expectedValue / totalShares;
	}

	// Expected Value
	public static double getNetExpectedValue(Vector sv) {
		double netExpectedValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			netExpectedValue += ((BasketSymbolStatus)sv.get(i)).getNetExpectedValue();
		}
		return netExpectedValue;
	}

	/**
	 * leaves shares
	 */
	public static long getNetLeavesShares(Vector sv) {
		long netLeavesShares = 0L;
		for (int i = 0; i < sv.size(); i++) {
			netLeavesShares += ((BasketSymbolStatus)sv.get(i)).getNetLeavesShares();
		}
		return netLeavesShares;
	}

	/**
	 * leaves value
	 */
	public static double getNetLeavesValue(Vector sv) {
		double netLeavesValue = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			netLeavesValue += ((BasketSymbolStatus)sv.get(i)).getNetLeavesValue();
		}
		return netLeavesValue;
	}

	/**
	 * Each quote accessor from here on follows getUserPrice: 0.0 for several rows, the single
	 * row's value otherwise, and at least one row is required.
	 */
	public static double getBid(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getBid();

	}

	public static double getAsk(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getAsk();

	}

	public static double getLast(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getLast();

	}

	/**
	 * For ask 10.05 and bid 10.00, the spread is about 0.05. It is never summed over rows.
	 */
	public static double getBASpread(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(0);
		return bs.getAsk() - bs.getBid();

	}

	public static double getImpact(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getImpact();

	}

	public static double getStrike(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getStrikePrice();

	}

	public static double getStrike2(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getStrike2();

	}

	public static double getStrike3(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getStrike3();

	}

	public static double getMaxPrice(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getMaxPrice();

	}

	public static double getSentBid(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getSentBid();

	}

	public static double getSentAsk(Vector sv) {
		if (sv.size() > 1) {
			return 0.0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getSentAsk();

	}

	/**
	 * Sizes are read from the row's quote object rather than from the row itself, and are 0 for
	 * several rows.
	 */
	public static int getBidSize(Vector sv) {
		if (sv.size() > 1) {
			return 0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getQuote().getBidSize();

	}

	public static int getAskSize(Vector sv) {
		if (sv.size() > 1) {
			return 0;
		}
		return ((BasketSymbolStatus)sv.get(0)).getQuote().getAskSize();

	}

	/**
	 * Looks only at the first row and flags it with "*" when any of ask, bid or last is exactly
	 * zero. An empty vector returns "".
	 */
	public static String getQuoteStatus(Vector sv) {
		if (sv.size() > 0) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(0);
			if (bs.getAsk() != 0.0 && bs.getBid() != 0.0 && bs.getLast() != 0.0) {
				return "";
			} else {
				return "*";
			}
		}
		return "";
	}

	/**
	 * Needs a BasketSymbolVector. A grouped vector shows "*" instead of its own status string.
	 */
	public static String getStatusString(Vector sv) {
		if (((BasketSymbolVector)sv).isGrouped()) {
			return "*";
		}
		return ((BasketSymbolVector)sv).getStatusString();
	}

	/**
	 * True only when every row is held by its own action flag or by its basket flag. The first row
	 * with neither flag returns false. An empty vector returns true.
	 */
	public static boolean getHold(Vector sv) {
		for (int i = 0; i < sv.size(); i++) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(i);
			if (!bs.actionHeld && !bs.basketHeld) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Real PL
	 */
	public static double getIndexRealPL(Vector sv) {
		// Index real and unreal P&L are plain sums with no side factor.
		double relPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			relPL += ((BasketSymbolStatus)sv.get(i)).getIndexRealPL();
		}
		return relPL;
	}

	/**
	 * UnReal PL
	 */
	public static double getIndexUnRealPL(Vector sv) {
		double unRelPL = 0.0;
		for (int i = 0; i < sv.size(); i++) {
			unRelPL += ((BasketSymbolStatus)sv.get(i)).getIndexUnRealPL();
		}
		return unRelPL;
	}

	/**
	 * Only the first row's weighting index is used, as a position in Fields.WEIGHTING. An empty
	 * vector returns "*".
	 */
	public static String getIndexType(Vector sv) {
		if (sv.size() > 0) {
			BasketSymbolStatus bs = (BasketSymbolStatus)sv.get(0);
			return Fields.WEIGHTING[bs.getWeightingIndex()];
		}

		return "*";
	}

}
