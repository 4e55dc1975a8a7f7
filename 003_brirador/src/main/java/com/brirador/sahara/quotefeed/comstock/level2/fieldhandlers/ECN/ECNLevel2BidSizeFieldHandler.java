package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.ECN;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class ECNLevel2BidSizeFieldHandler
	extends
		AbstractLevel2FieldHandler {

	/**
	 * A leading lower-case byte is a prefix and is dropped, so "b500" gives 500. Empty data throws
	 * on bateData[0].
	 */
	public void updateBook(Level2Data lvl2, byte[] bateData, int bateDataLength, String bufferName, String sourceName, HashMap level2Data) {
		// check if the first character is lower case.  If not, parse as just that and save as an int.  Otherwise,
		// strip off the first character and save the remaining characters as the int
		if(Character.isLowerCase((char)bateData[0])) {
			// remove first character
			lvl2.setBidSize(Integer.parseInt(new String(bateData).substring(1)));
		}
		else {
			lvl2.setBidSize(Integer.parseInt(new String(bateData)));
		}
		// Reached only after the size parsed, so a NumberFormatException returns before the type
		// is set.
		lvl2.setType(Level2Quote.BID);
	}

}
