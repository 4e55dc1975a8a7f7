/*
 * Gives each security attribute a one-letter string key, one constant for each of the fields that
 * Security tags numerically.
 */
package com.brirador.base;

public interface SecurityField {
	public String SYMBOL = "a";

	public String TICKER = "b";

	public String EXCHANGE = "c";

	public String RIC = "d";

	public String CUSIP = "e";

	public String SECTOR = "f";

	public String INDUSTRY = "g";

	public String MULTIPLIER = "h";

	public String EXCHANGERATE = "i";

	public String CURRENCY = "j";

	public String SECTYPE = "k";

	public String TICKSIZE = "l";

	public String PRICEMULTIPLIER = "m";

	public String LOTSIZE = "n";

}
