/*
 * Stores the field's raw text as the next order identifier on the record. The record must be a
 * NYSELevel2Data.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.NYSELevel2Data;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2NextOrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

	/**
	 * The cast throws ClassCastException if this handler is given any other Level2Data type.
	 */
	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
		
		((NYSELevel2Data)level2Data).setNextOrderId(new String(field));
	}
	
}
