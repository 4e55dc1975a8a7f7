/*
 * Converts the field's octal digit pairs into a letter code and stores it as both the market maker
 * and the source of the record.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NYSELevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler {
	
	/**
	 * Two adjacent digits. getMarketMaker scans the text for these in order, without overlap.
	 */
	private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

	public void updateBook(Level2Data level2Data, byte[] field, int precision, String marketMakerIdentifier, String tickType, HashMap systemData) {

		String marketMaker = getMarketMaker(field);
		level2Data.setMarketMaker(marketMaker);
		// The same decoded string fills both slots, so source and market maker always match after
		// this handler runs.
		level2Data.setSource(marketMaker);
	}

	public String getMarketMaker(byte[] bytes) {
		StringBuffer marketMaker = new StringBuffer();
		StringBuffer rawMarketMaker = new StringBuffer(new String(bytes));
		// Padding a 7-character field to 8 keeps the pairing aligned from the left. For example,
		// "1020304" becomes "01020304", which decodes to "ABCD".
		if (rawMarketMaker.length() == 7)
			rawMarketMaker.insert(0,"0");

		Matcher matcher = marketMakerPattern.matcher(rawMarketMaker);
		while (matcher.find()) {
			marketMaker.append((char)(64+Integer.parseInt(matcher.group(),8)));
		}

		return marketMaker.toString();		
	}
	
}
