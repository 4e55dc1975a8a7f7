/*
 * Sets the ask size on the level 2 record from a text field, counted in hundreds, and marks the
 * record as an ask.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class NYSELevel2AskSizeFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		// A lowercase first character is stripped before parsing, and the count is multiplied by
		// 100. For example, "b12" becomes 12 * 100 = 1200.
		if (Character.isLowerCase((char)field[0])) {
			level2Data.setAskSize(Integer.parseInt(new String(field).substring(1))*100);	
		} else {
			level2Data.setAskSize(Integer.parseInt(new String(field))*100);
		}
		
		// The record is tagged as an ask only after the size is stored, so a field that fails to
		// parse leaves the type unchanged.
		level2Data.setType(Level2Quote.ASK);
	}
	
}
