package com.brirador.utils;

/**
 * The clock the client's generated filters read (CustomFilterDialog, DynamicBlotterFilterUtil write
 * TimeUtil.currentTimeMillis() into them): the current time in milliseconds.
 */
public class TimeUtil {

	private TimeUtil() {
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
