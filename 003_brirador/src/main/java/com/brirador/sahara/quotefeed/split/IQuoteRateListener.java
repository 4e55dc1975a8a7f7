package com.brirador.sahara.quotefeed.split;

/**
 * Told the current rate between two currencies each time a QuoteRate sends it.
 */
public interface IQuoteRateListener {
	/**
	 * @param rate the rate, already inverted for a listener registered the reverse way
	 * @param quoteRate the QuoteRate that sends it
	 */
	public void onRate(double rate, QuoteRate quoteRate);
}
