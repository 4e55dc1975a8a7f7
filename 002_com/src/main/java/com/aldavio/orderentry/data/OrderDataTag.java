package com.aldavio.orderentry.data;

/**
 * Keys of order entry data: the FIX tag numbers of the fields.
 */
public class OrderDataTag {
	public static final int ACCOUNTS = 1;
	public static final int CURRENCY = 15;
	public static final int ORDER_QTY = 38;
	public static final int ORDER_TYPE = 40;
	public static final int PRICE = 44;
	public static final int SIDE = 54;
	public static final int SYMBOL = 55;
	public static final int TIF = 59;
	public static final int STOP_PRICE = 99;

	private OrderDataTag() {
	}
}
