package com.brirador.base;

/**
 * The price increment a symbol trades in at a given price, and the decimals a price needs.
 */
public interface ITickRule
{
	public double getTickSize(double price, String symbol);

	/**
	 * The decimals needed to show a price in steps of the tick size: 2 for 0.01 or 0.05, 4 for
	 * 0.0001, 0 for 1.
	 */
	public int getNumOfDecimals(double tickSize);

	/**
	 * The decimals needed for the symbol's tick size at that price.
	 */
	public int getNumOfDecimals(double price, String symbol);
}
