package com.brirador.sahara.quotefeed;

public interface TickerListener
{

	/**
	 * Called synchronously from the ticker's notify loop. An exception thrown here stops later
	 * listeners for that tick.
	 */
	public void onQuoteEvent(Quote quote);

}
