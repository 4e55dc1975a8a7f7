/*
 * Holds one leg of a Pair: its symbol, currency, targets and unhedged limits, which updateFields
 * copies from PairData according to leg. When the pair's target type isn't TARGET_TYPE_QUANTITY,
 * getMaxShares and getSharesUnhedgedMax turn those amounts into shares using the exchange rate to
 * the base currency and the mid quote. The rate is 1.0 when the currencies match; otherwise it is
 * 0.0 until QuoteRates delivers it through onRate.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.split.IQuoteRateListener;
import com.brirador.sahara.quotefeed.split.QuoteRate;
import com.brirador.sahara.quotefeed.split.QuoteRates;

public class Position implements IQuoteRateListener {

	private Pair pair;
	/**
	 * updateFields reads the *_1 fields for ONE and the *_2 fields for any other leg value.
	 */
	public static int ONE = 1;
	public static int TWO = 2;

	public static int TARGET_TYPE_CASH = 1;
	public static int TARGET_TYPE_QUANTITY = 2;

	protected String symbol;
	protected int leg;
	protected long quantityUnhedgedMax;
	protected double lastPrice_buy;
	protected double lastPrice_sell;
	protected boolean allowOddLot = true;
	protected long minHedgeOrderQty;
	protected long targetQuantity;
	protected String currency;
	/**
	 * Rate from this leg's currency to the pair's base currency. While it is 0.0, both share
	 * conversions return 0.
	 */
	protected double exchangeRate;

	protected double currentBidPrice;
	protected double currentOfferPrice;
	
	protected long sharesUnhedged;
	protected double calculatedOrderPrice;
	
	private boolean registeredForExchangeRates = false;
	
	public Position(Pair pair){
		this.pair = pair;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Example: a limit of 10000 at rate 1.25 and mid 40 gives round(10000 / 50) = 200 shares.
	 * Returns 0 while the rate or the mid isn't positive.
	 */
	public long getSharesUnhedgedMax() {
		if (pair.getTargetType() == TARGET_TYPE_QUANTITY)
			return quantityUnhedgedMax;

		if (exchangeRate > 0) {
			Quote quote = pair.getQuote(symbol);
			if (quote.getMidMarket() > 0)
				return Math.round(quantityUnhedgedMax
						/ (exchangeRate * quote.getMidMarket()));
		}
		return 0;
	}

	public long getTargetQuantity() {
		return targetQuantity;
	}

	public long getQuantityUnhedgedMax() {
		return quantityUnhedgedMax;
	}

	public String getCurrency() {
		return currency;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * Same conversion for the target: 50000 at rate 1.0 and mid 25 gives 2000 shares.
	 */
	public long getMaxShares() {
		if (pair.getTargetType() == TARGET_TYPE_QUANTITY)
			return targetQuantity;

		if (exchangeRate > 0) {
			Quote quote = pair.getQuote(symbol);
			if (quote.getMidMarket() > 0)
				return Math
						.round(targetQuantity / (exchangeRate * quote.getMidMarket()));
		}
		return 0;
	}

	public void initExchangeRate() {
		initExchangeRate(pair.getBaseCurrency());
	}

	private void initExchangeRate(String base) {
		if (currency.equalsIgnoreCase(base))
			exchangeRate = 1.0;
		else
			register(currency, base);
	}

	/**
	 * Unregisters only if a rate was requested, and always clears the flag.
	 */
	public void unregister() {
		if (registeredForExchangeRates)
			QuoteRates.unregister(currency, pair.getBaseCurrency(), this);
		registeredForExchangeRates = false;

	}

	/**
	 * Resets exchangeRate to 0.0 so the conversions yield 0 until a rate arrives.
	 */
	private void register(final String currency1, final String currency2) {
		QuoteRates.getRate(currency1, currency2, this);
		registeredForExchangeRates = true;
		exchangeRate = 0.0;
	}

	public void onRate(double rate, QuoteRate quoteRate) {
		exchangeRate = rate;
	}

	/**
	 * unregister reads the current currency, so it must run before updateFields overwrites it.
	 * Only then is the rate requested for the new currencies.
	 */
	public void update(PairData newPairData) {

		boolean currencyChanged = isCurrencyChanged(newPairData);
		if (currencyChanged)
			unregister();
		updateFields(newPairData);
		if (currencyChanged)
			initExchangeRate(newPairData.baseCurrency);

	}

	private boolean isCurrencyChanged(PairData newPairData) {
		if (!newPairData.baseCurrency.equalsIgnoreCase(pair.getBaseCurrency()))
			return true;
		if (leg == ONE) {
			if (!currency.equalsIgnoreCase(newPairData.currency1))
				return true;
		}

		else if (!currency.equalsIgnoreCase(newPairData.currency2))
			return true;
		return false;
	}

	private void updateFields(PairData data) {

		if (leg == ONE) {
			quantityUnhedgedMax = data.max_quantity_unhedged_1;
			targetQuantity = data.target1;
			currency = data.currency1;
			allowOddLot = data.allowOddLotOnSymbol1;
			minHedgeOrderQty = data.minHedgeOrderQty1;
		}

		else {
			quantityUnhedgedMax = data.max_quantity_unhedged_2;
			targetQuantity = data.target2;
			currency = data.currency2;
			allowOddLot = data.allowOddLotOnSymbol2;
			minHedgeOrderQty = data.minHedgeOrderQty2;
		}

	}

	public double getCurrentBidPrice() {
		return currentBidPrice;
	}

	public double getCurrentOfferPrice() {
		return currentOfferPrice;
	}


	/**
	 * Prices the shares still to buy at the mid: max 100, 40 bought for 400 and mid 10.5 give (400
	 * + 60 × 10.5) / 100 = 10.30. Returns 0 when max shares is 0.
	 */
	public double getBuyExpectedPrice() {
		long maxShares = getMaxShares();
		if(maxShares>0){
			BasketSymbolStatus symbolStatus = pair.getBasket().getSymbol(symbol);
			return (symbolStatus.getBuyExecutedValue() +
					(maxShares - symbolStatus.getBuyExecShares()) *
					symbolStatus.getQuote().getMidMarket())/maxShares;
		}
		return 0;
	}
	
	/**
	 * Mirrors getBuyExpectedPrice using executed sell value and sell shares.
	 */
	public double getSellExpectedPrice() {
		long maxShares = getMaxShares();
		if(maxShares > 0){
			BasketSymbolStatus symbolStatus = pair.getBasket().getSymbol(symbol);
			return (symbolStatus.getSellExecutedValue() +
					(maxShares - symbolStatus.getSellExecShares()) *
					symbolStatus.getQuote().getMidMarket())/maxShares;
		}
		return 0;
	}
	
	public long getSharesUnhedged() {
		return sharesUnhedged;
	}

	public double getCalculatedOrderPrice() {
		return calculatedOrderPrice;
	}

}
