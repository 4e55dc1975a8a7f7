package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

/**
 * Non-trading days definitions
 */
public interface _NON_TRADING_DAYS_ extends Serializable {
	/**
	 * Week and AllCalendar are the single bits 64 and 128. Omit sets none.
	 */
	public static final int Omit = 0;
	public static final int Week = 64;/**< Non-trading days for week (excluding week-end) */
	public static final int AllCalendar = 128;
}
