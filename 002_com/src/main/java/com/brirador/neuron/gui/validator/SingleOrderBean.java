package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;

/**
 * Mutable holder for one order as shown in the validator. No setter validates its input. Numeric
 * fields start at 0, and strings and bss start at null, until they are set.
 */
public class SingleOrderBean {

	/**
	 * This value is the key under which MultiSideOrderBean collects quotes and removes duplicate
	 * quotes per symbol.
	 */
	private String symbolWithSuffix;
	/**
	 * This quantity is what the approximate cost is computed from, together with the symbol's
	 * quote.
	 */
	private double orderQuantity;
	private String securityType;
	private String side;
	private double stopPx;
	private double discretionOffset;
	private double strikePrice;
	private int putOrCall;
	private String maturityMonthYear;
	private String maturityDay;
	private String destination;
	private String strategy;
	private double limitPrice;
	private String orderType;
	/**
	 * When this is set, its quote is used for costing instead of a QuoteManager lookup.
	 */
	private BasketSymbolStatus bss;

	/**
	 * @return the symbolWithSuffix
	 */
	public String getSymbolWithSuffix() {
		return symbolWithSuffix;
	}

	/**
	 * @param symbolWithSuffix the symbolWithSuffix to set
	 */
	public void setSymbolWithSuffix(String symbolWithSuffix) {
		this.symbolWithSuffix = symbolWithSuffix;
	}

	/**
	 * @return the orderQuantity
	 */
	public double getOrderQuantity() {
		return orderQuantity;
	}

	/**
	 * @param orderQuantity the orderQuantity to set
	 */
	public void setOrderQuantity(double orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	/**
	 * @return the securityType
	 */
	public String getSecurityType() {
		return securityType;
	}

	/**
	 * @param securityType the securityType to set
	 */
	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	/**
	 * @return the side
	 */
	public String getSide() {
		return side;
	}

	/**
	 * @param side the side to set
	 */
	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * @return the stopPx
	 */
	public double getStopPx() {
		return stopPx;
	}

	/**
	 * @param stopPx the stopPx to set
	 */
	public void setStopPx(double stopPx) {
		this.stopPx = stopPx;
	}

	/**
	 * @return the discretionOffset
	 */
	public double getDiscretionOffset() {
		return discretionOffset;
	}

	/**
	 * @param discretionOffset the discretionOffset to set
	 */
	public void setDiscretionOffset(double discretionOffset) {
		this.discretionOffset = discretionOffset;
	}

	/**
	 * @return the strikePrice
	 */
	public double getStrikePrice() {
		return strikePrice;
	}

	/**
	 * @param strikePrice the strikePrice to set
	 */
	public void setStrikePrice(double strikePrice) {
		this.strikePrice = strikePrice;
	}

	/**
	 * @return the putOrCall
	 */
	public int getPutOrCall() {
		return putOrCall;
	}

	/**
	 * @param putOrCall the putOrCall to set
	 */
	public void setPutOrCall(int putOrCall) {
		this.putOrCall = putOrCall;
	}

	/**
	 * @return the maturityMonthYear
	 */
	public String getMaturityMonthYear() {
		return maturityMonthYear;
	}

	/**
	 * @param maturityMonthYear the maturityMonthYear to set
	 */
	public void setMaturityMonthYear(String maturityMonthYear) {
		this.maturityMonthYear = maturityMonthYear;
	}

	/**
	 * @return the maturityDay
	 */
	public String getMaturityDay() {
		return maturityDay;
	}

	/**
	 * @param maturityDay the maturityDay to set
	 */
	public void setMaturityDay(String maturityDay) {
		this.maturityDay = maturityDay;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * @return the strategy
	 */
	public String getStrategy() {
		return strategy;
	}

	/**
	 * @param strategy the strategy to set
	 */
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	/**
	 * @return the limitPrice
	 */
	public double getLimitPrice() {
		return limitPrice;
	}

	/**
	 * @param limitPrice the limitPrice to set
	 */
	public void setLimitPrice(double limitPrice) {
		this.limitPrice = limitPrice;
	}

	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType the orderType to set
	 */
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * @return the bss
	 */
	public BasketSymbolStatus getBss() {
		return bss;
	}

	/**
	 * @param bss the bss to set
	 */
	public void setBss(BasketSymbolStatus bss) {
		this.bss = bss;
	}

}
