/*
 * Copies the field's raw text, decoded with the platform charset, into the record's date,
 * unparsed.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2DateFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		level2Data.setDate(new String(field));
	}

}
