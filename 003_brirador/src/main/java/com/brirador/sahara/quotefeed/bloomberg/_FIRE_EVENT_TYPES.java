/*
 * Integer codes 0, 1 and 2 selecting whether events fire by field, by request or by security.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

/**
 * Methods used to fire event
 */
public interface _FIRE_EVENT_TYPES extends Serializable {
	public static final int ByField = 0;
	public static final int ByRequest = 1;
	public static final int BySecurity = 2;
}
