/*
 * Handles several level 2 fields in one place by choosing the update from the identifier string
 * passed in. The identifiers "p", "q", "r" and "x" set ask size, ask price, bid price and bid
 * size, using the same prefix-stripping and scaling as the single-field handlers. "f66" sets the
 * market maker through getMarketMaker. "t", "f67", "f70", "f72" and any other identifier leave the
 * record unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NYSELevel2FieldHandler extends AbstractLevel2FieldHandler {
	
	/**
	 * Matches two adjacent digits. The pattern is compiled once per handler and reused for every
	 * field.
	 */
	private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

	/**
	 * A null identifier throws on the first equals call, so callers must always pass one.
	 */
	public void updateBook(Level2Data level2Data, byte[] field, int precision, String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		//generalized :: (case 'p' : case 'q' : case 'r' : case 'x' : case 't' : case 'f66' : case 'f67' : case 'f70' : case 'f72')
		if (marketMakerIdentifier.equals("p")) {
			if (Character.isLowerCase((char)field[0])) {
				// Sizes are in hundreds: "12" or "a12" gives 1200.
				level2Data.setAskSize(Integer.parseInt(new String(field).substring(1))*100);
			} else {
				level2Data.setAskSize(Integer.parseInt(new String(field))*100);
			}
		} else if (marketMakerIdentifier.equals("q")) {
			if (Character.isLowerCase((char)field[0])) {
				// Prices are scaled by 10^precision: "q" with "5025" and precision 2 gives 50.25.
				level2Data.setAsk(Double.parseDouble(new String(field).substring(1))/Math.pow(10,precision));
			} else {
				level2Data.setAsk(Double.parseDouble(new String(field))/Math.pow(10,precision));
			}
		} else if (marketMakerIdentifier.equals("r")) {
			if (Character.isLowerCase((char)field[0])) {
				level2Data.setBid(Double.parseDouble(new String(field).substring(1))/Math.pow(10,precision));
			} else {
				level2Data.setBid(Double.parseDouble(new String(field))/Math.pow(10,precision));
			}
		} else if (marketMakerIdentifier.equals("x")) {
			if (Character.isLowerCase((char)field[0])) {
				level2Data.setBidSize(Integer.parseInt(new String(field).substring(1))*100);
			} else {
				level2Data.setBidSize(Integer.parseInt(new String(field))*100);
			}
		} else if (marketMakerIdentifier.equals("t")) {
			//NOT IMPLEMENTED
		} else if (marketMakerIdentifier.equals("f66")) {
			// Only the market maker is set here, not the source.
			level2Data.setMarketMaker(getMarketMaker(field));
		} else if (marketMakerIdentifier.equals("f67") || marketMakerIdentifier.equals("f70") || marketMakerIdentifier.equals("f72")) {
			//NOT IMPLEMENTED
		}
		
	}

	/**
	 * Turns a string of digit pairs into letters. Each two-digit group is read as an octal number
	 * and added to 64.
	 */
	public String getMarketMaker(byte[] bytes) {
		StringBuffer marketMaker = new StringBuffer();
		StringBuffer rawMarketMaker = new StringBuffer(new String(bytes));
		// A 7-character field gets a leading "0" so the digits split into four full pairs.
		if (rawMarketMaker.length() == 7)
			rawMarketMaker.insert(0,"0");
				
		Matcher matcher = marketMakerPattern.matcher(rawMarketMaker);
		while (matcher.find()) {
			// For example, "01020304" yields octal 1, 2, 3, 4, which gives chars 65 to 68, or
			// "ABCD". Non-digit characters are skipped, and a trailing lone digit is ignored. A
			// pair containing 8 or 9 throws NumberFormatException.
			marketMaker.append((char)(64+Integer.parseInt(matcher.group(),8)));
		}
	
		return marketMaker.toString();		
	}
	
}
