/*
 * Names the integer tick-type codes used in this package. TradeQuery wraps TRADE, BID_BEST and
 * ASK_BEST in Int and uses them as keys into the map returned by
 * LevelOneAdapter.requestTimeSeries, building one chart series from each. Each value is distinct.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers below change
 * nothing, and a class implementing TickType can use the names unqualified.
 */
public interface TickType {
	/**
	 * TradeQuery reads this entry both for the trade price series and for the first and last times
	 * it gives the data set; without it the query returns null.
	 */
	public static final int TRADE               = 0x01;
	public static final int BID                 = 0x02;
	public static final int ASK                 = 0x03;
	public static final int HIT                 = 0x04;
	public static final int TAKE                = 0x05;
	public static final int SETTLE              = 0x06;
	public static final int VOLUME              = 0x07;
	public static final int OPEN_INTEREST       = 0x08;
	public static final int HIGH                = 0x09;
	public static final int LOW                 = 0x0a;
	public static final int BID_YIELD           = 0x0b;
	public static final int ASK_YIELD           = 0x0c;
	public static final int BT_LAST_RECAP       = 0x0e;
	public static final int NEWS_STORY          = 0x1b;
	public static final int BID_MKT_MAKER       = 0x1d;
	public static final int ASK_MKT_MAKER       = 0x1e;
	/**
	 * TradeQuery looks this up for the series named "Bid"; ASK_BEST below feeds "Ask".
	 */
	public static final int BID_BEST            = 0x1f;
	public static final int ASK_BEST            = 0x20;
	public static final int BT_MID_PRICE        = 0x23;
	public static final int BT_LSE_LAST         = 0x27;
	public static final int NEW_MKT_DAY         = 0x2b;
	public static final int CANCEL_CORRECT      = 0x2c;
	public static final int OPEN                = 0x2d;
	public static final int BT_BID_RECAP        = 0x2e;
	public static final int BT_ASK_RECAP        = 0x2f;
	public static final int MKT_INDICATOR       = 0x30;
	public static final int BT_MKT_TURN         = 0x31;
	public static final int VOLUME_UPDATE       = 0x32;
	public static final int BT_SEC_BID          = 0x33;
	public static final int BT_SEC_ASK          = 0x34;
	public static final int TICK_NUM            = 0x42;
	public static final int BID_LIFT            = 0x4a;
	public static final int ASK_LIFT            = 0x4b;
	public static final int PRICE_UPDATE        = 0x5a;
	public static final int VWAP                = 0x5e;
	public static final int THEO_PRICE          = 0x71;
	public static final int BID_WEIGHTED_AVG_SPREAD = 0x74;
	public static final int ASK_WEIGHTED_AVG_SPREAD = 0x75;
	/**
	 * From here on the constants are not in ascending value order, so their order of declaration
	 * says nothing about their values.
	 */
	public static final int MIN_LIMIT           = 0x6f;
	public static final int MAX_LIMIT           = 0x70;
	public static final int MIN_LIMIT_OUT_OF_SESSION    = 0x72;
	public static final int MAX_LIMIT_OUT_OF_SESSION    = 0x73;
	public static final int TRADING_PERIOD          = 0x76;
	public static final int NYSE_LIQUIDITY_BID      = 0x77;
	public static final int NYSE_LIQUIDITY_ASK      = 0x78;
	public static final int PRE_POST_MARKET         = 0x79;
	public static final int EVAL_JAPANESE           = 0x7d;
	public static final int INDICATIVE_BID          = 0x7b;
	public static final int INDICATIVE_ASK          = 0x7c;
	public static final int SMART                   = 0x7f;
	public static final int SMART_QUOTE             = 0x83;
	public static final int BUY_SELL_INFO           = 0x85;
	public static final int HIGH_YIELD          = 0x96;
	public static final int LOW_YIELD           = 0x97;
	public static final int YIELD               = 0x98;
	public static final int AT_TRADE            = 0x99;
	public static final int SETS_MID_PRICE      = 0x9a;
	public static final int _API_INTERNAL       = 0x9b;
	public static final int ALL_PRICE           = 0x9d;
	public static final int MARKET_DEPTH        = 0x9c;
	public static final int MAN_TRADE_WITH_SIZE = 0x9e;
	/**
	 * The only value above 0xff, so unlike the others it does not fit in one unsigned byte.
	 */
	public static final int RT_API_MACHINE      = 0x3e9;
}
