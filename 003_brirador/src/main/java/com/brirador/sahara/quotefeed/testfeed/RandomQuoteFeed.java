/*
 * Returns a fresh random value in [525, 1025) for any symbol.
 */
package com.brirador.sahara.quotefeed.testfeed;

public class RandomQuoteFeed extends TestQuoteFeed
{

	protected double getValue(String symbol)
	{
		return 500.0 * (1.05 + Math.random());
	}
}
