/*
 * Marks the record's source as the fixed string "NYSE" and uses the field's raw text as its market
 * maker.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {

		// The source is set to the literal here, not taken from the field.
		level2Data.setSource("NYSE");
		level2Data.setMarketMaker(new String(field));
	}
	
}
