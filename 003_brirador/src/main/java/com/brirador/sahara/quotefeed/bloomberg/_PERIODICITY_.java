package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

/**
 * @detail Periodicity of data request
 */
public interface _PERIODICITY_ extends Serializable 
{
	/**
	 * Values skip 2 to 5. DailyQuery sends only bbDaily, bbWeekly or bbMonthly.
	 */
	public static final int bbDaily = 1;
	/**< Weekly */
	public static final int bbWeekly = 6;
	/** Monthly */
	public static final int bbMonthly = 7;
	/**< Quarterly */
	public static final int bbQuarterly = 8;
	/** 	Yearly */
	public static final int bbYearly = 9;
}
