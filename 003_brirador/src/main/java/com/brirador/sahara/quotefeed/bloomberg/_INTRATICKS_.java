/*
 * Integer tick-type codes.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

public interface _INTRATICKS_ extends Serializable {
	/**
	 * The values are not contiguous (1 to 6, 11 to 12, 29 to 32), so compare against these
	 * constants rather than assuming a range. IntradayQuery requests TickTrade bars.
	 */
	public static final int TickTrade = 1;
	public static final int TickBid = 2;
	public static final int TickAsk = 3;
	public static final int TickHit = 4;
	public static final int TickTake = 5;
	public static final int TickSettle = 6;
	public static final int TickYieldBid = 11;
	public static final int TickYieldAsk = 12;
	public static final int TickMarketMakerBid = 29;
	public static final int TickMarketMakerAsk = 30;
	public static final int TickBestBid = 31;
	public static final int TickBestAsk = 32;
}
