package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.toronto;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * Handles the String, multiple byte, elements of a QUOTE or BOOK message and
 * sets them as the Level2Data marketMaker.
 *
 */
public class TorontoLevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data newData, byte[] byteArray, int byteArraySize,
			String ReutersCode, String wmCode, HashMap tagMap) {
		// The whole array is decoded with the platform default charset. byteArraySize is not used,
		// so any trailing bytes become part of the market maker.
		newData.setMarketMaker(new String(byteArray));
	}
}
