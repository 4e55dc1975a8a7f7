package com.brirador.sahara.quotefeed.testfeed;

/**
 * UnitQuoteFeed returns Quote objects where all the numeric properties are
 * set 1.0
 */
public class UnitQuoteFeed extends TestQuoteFeed
{
	/**
	 * Get the number we are going to assign to the object.
	 * 
	 * @param tickerSymbol
	 *            the security tickerSymbol
	 * @return this always returns 1
	 */
	protected double getValue(String tickerSymbol)
	{
		// A constant 1.0, so sizes and volume read 1 after the int or long cast.
		return 1.0d;
	}
}
