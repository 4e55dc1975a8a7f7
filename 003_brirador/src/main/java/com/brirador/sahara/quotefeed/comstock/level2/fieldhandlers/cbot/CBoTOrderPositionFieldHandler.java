package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.cbot;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * Every argument is ignored. A call never touches lvl2 or level2Data, whatever the field holds.
 */
public class CBoTOrderPositionFieldHandler
	extends
		AbstractLevel2FieldHandler {

	public void updateBook(Level2Data lvl2, byte[] bateData, int bateLength, String bufferName, String sourceName, HashMap level2Data) {
		// we don't need to do anything with this field (other than make sure that a valid
		// handler exists)
	}

}
