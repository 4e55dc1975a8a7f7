/*
 * Accepts a price field and leaves the record unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2PriceFieldHandler extends AbstractLevel2FieldHandler {

	/**
	 * The body is empty, so precision and field are never read.
	 */
	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {
	}
	
}
