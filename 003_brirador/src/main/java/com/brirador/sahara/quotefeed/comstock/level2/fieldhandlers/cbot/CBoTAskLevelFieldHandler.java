package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.cbot;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * This class sets the Market Maker from the CBoT ask level in the Comstock stream
 * 
 *
 */

public class CBoTAskLevelFieldHandler
	extends
		AbstractLevel2FieldHandler {

	public void updateBook(Level2Data lvl2, byte[] bateData, int bateLength, String bufferName, String sourceName, HashMap level2Data) {
			// The market maker is the field bytes prefixed with "CBoT", so "3" becomes "CBoT3".
			// Source and type are left untouched.
			lvl2.setMarketMaker("CBoT"+new String(bateData));
	}

}
