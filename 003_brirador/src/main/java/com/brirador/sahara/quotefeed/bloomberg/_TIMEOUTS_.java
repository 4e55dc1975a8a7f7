package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

/**
 * @details Used to specify timeout for NextEvent calls.
 */
public interface _TIMEOUTS_ extends Serializable 
{
/******* No timeout*/
	public static final int TimeoutNone = 0;
/******* Infinite timeout */
	public static final int TimeoutInfinite = -1;
}
