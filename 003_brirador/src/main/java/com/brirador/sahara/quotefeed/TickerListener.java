package com.brirador.sahara.quotefeed;

public interface TickerListener
{

	/**
	 * Called synchronously from the ticker's notify loop. An exception thrown here is reported, and
	 * later listeners still get that tick.
	 */
	public void onQuoteEvent(Quote quote);

}
