/*
 * Read-only accessors for the order fields that order messages share: price, IDs, status,
 * quantity, sending time and parties.
 */
package com.brirador.utils;

public interface CommonFields {

	public double getPrice();
	public String getClOrdID();
	public String getOrdStatus();
	public long getOrderQty();
	public String getSendingTime();
	public String getSenderCompID();
	public String getTargetCompID();

}
