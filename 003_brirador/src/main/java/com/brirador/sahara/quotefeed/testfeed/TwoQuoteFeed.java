package com.brirador.sahara.quotefeed.testfeed;

/**
 * TwoQuoteFeed returns Quote objects where all the numeric properties are
 * set to 2.0
 */
public class TwoQuoteFeed extends TestQuoteFeed
{
	 /**
	  * Get the number we are going to assign to the object.
	  *
	  * @param tickerSymbol the security tickerSymbol
	  * @return this always returns 2
	  */
	 protected double getValue( String tickerSymbol )
	 {
	 	// A constant 2.0, so sizes and volume read 2 after the int or long cast.
	 	return 2.0d;
     }
}
