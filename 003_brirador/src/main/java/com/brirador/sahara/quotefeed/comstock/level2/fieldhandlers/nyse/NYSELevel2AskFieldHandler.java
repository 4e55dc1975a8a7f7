/*
 * Sets the ask price on the level 2 record from a text field of digits, scaled down by the given
 * precision.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2AskFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		// A lowercase first byte is a prefix and is dropped before parsing. For example, "a12345"
		// with precision 2 gives 12345 / 10^2 = 123.45. An empty field throws, because index 0 is
		// read first.
		if (Character.isLowerCase((char)field[0])) {
			level2Data.setAsk(Double.parseDouble(new String(field).substring(1))/Math.pow(10, precision));
		} else {			
			level2Data.setAsk(Double.parseDouble(new String(field))/Math.pow(10, precision));
		}
		
	}
	
}
