/*
 * Fills the inherited partBate2TitleMap with ten key-to-title entries right after the base
 * constructor runs, so each instance carries them from creation.
 */
package com.brirador.sahara.quotefeed.comstock;

public class AMEXExchangeMessageDecoder extends ExchangeMessageDecoder {
	public AMEXExchangeMessageDecoder() {
		super();
		partBate2TitleMap.put("",  "A");
		partBate2TitleMap.put("n", "N");
		partBate2TitleMap.put("t", "O");
		partBate2TitleMap.put("a", "A");
		partBate2TitleMap.put("b", "B");
		partBate2TitleMap.put("c", "C");
		partBate2TitleMap.put("m", "M");
		partBate2TitleMap.put("w", "W");
		partBate2TitleMap.put("p", "P");
		partBate2TitleMap.put("x", "X");
	}
	
}
