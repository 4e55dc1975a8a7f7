/*
 * Sets the bid price on the level 2 record from a text field of digits, scaled down by the given
 * precision.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2BidFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		// A leading lowercase byte is a prefix and is skipped. For example, "c9950" with precision
		// 2 gives 9950 / 100 = 99.5. Without the prefix, the whole field is parsed.
		if (Character.isLowerCase((char)field[0])) {
			level2Data.setBid(Double.parseDouble(new String(field).substring(1))/Math.pow(10, precision));
		} else {
			level2Data.setBid(Double.parseDouble(new String(field))/Math.pow(10, precision));
		}
	}
	
}
