/*
 * Stamps one time string, taken from the field's raw text, on both the ask and bid sides of the
 * record.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2TimeFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		String time = new String(field);
		// Both sides receive the same String instance. Whichever side the record represents, its
		// time is current.
		level2Data.setAskTime(time);
		level2Data.setBidTime(time);
		
	}
	
}
