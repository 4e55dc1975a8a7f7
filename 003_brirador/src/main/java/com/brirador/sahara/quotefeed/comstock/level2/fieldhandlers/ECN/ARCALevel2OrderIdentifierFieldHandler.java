/*
 * Stores an ARCA order identifier on the shared Level II record as its market maker, and tags that
 * record's source as ARCA.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.ECN;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class ARCALevel2OrderIdentifierFieldHandler
	extends
		AbstractLevel2FieldHandler {

	/**
	 * The whole array is decoded with the platform default charset, and bateDataLength plays no
	 * part.
	 */
	public void updateBook(Level2Data lvl2, byte[] bateData, int bateDataLength, String bufferName, String sourceName, HashMap level2Data) {
		// simply read the bytes as the market maker/order identifier
		lvl2.setMarketMaker(new String(bateData));
		lvl2.setSource("ARCA");
	}

}
