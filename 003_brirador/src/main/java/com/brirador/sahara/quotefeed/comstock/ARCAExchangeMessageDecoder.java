/*
 * Adds one key-to-title entry to the inherited partBate2TitleMap after the base constructor runs.
 */
package com.brirador.sahara.quotefeed.comstock;

public class ARCAExchangeMessageDecoder extends ExchangeMessageDecoder {
	public ARCAExchangeMessageDecoder() {
		super();
		partBate2TitleMap.put("e",  "ARCA");
	}
	
}
