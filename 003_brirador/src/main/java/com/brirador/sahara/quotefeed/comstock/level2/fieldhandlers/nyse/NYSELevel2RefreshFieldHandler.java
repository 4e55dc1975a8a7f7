/*
 * Copies the field into the record's status only when it is exactly "2" or "0".
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2RefreshFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision, String marketMakerIdentifier, String tickType, HashMap systemData) {
		String indicator = new String(field);
		// The constant comes first in each comparison. Any other value, including an empty field,
		// leaves the existing status as it was.
		if ("2".equals(indicator)||"0".equals(indicator)) {
			level2Data.setStatus(indicator);
		}
	}
	
}
