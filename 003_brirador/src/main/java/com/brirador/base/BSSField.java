/*
 * Distinct one-letter string keys, one per named symbol field; any code that reads or writes these
 * fields by key must use the same values, so each value must stay unique.
 */
package com.brirador.base;

public interface BSSField
{
	String SYMBOL = "a";
	String SHARES = "b";
	String UDF = "c";
	String MAXPRICE = "d";
	String STRIKE = "e";
	String COUNTRY = "f";
	String CURRENCY = "g";
	String SECTOR = "h";
	String INDUSTRY = "i";
	String WEIGHT = "j";
	String USER_GROUP = "k";
	String USER_QUANTITY = "l";
	String USER_PRICE = "m";
	String USER_DEST = "n";
	String HOLD = "o";
	String VWAP = "p";
	String NEWSYMBOL = "q";
	String STRIKE2 = "r";
	String STRIKE3 = "s";
}
