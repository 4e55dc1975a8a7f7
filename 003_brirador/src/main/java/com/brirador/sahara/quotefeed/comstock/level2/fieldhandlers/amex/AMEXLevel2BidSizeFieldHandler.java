package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.amex;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

/**
 * This handler takes the incoming bid size field and saves it to the incoming level II data holder
 *
 *
 */
public class AMEXLevel2BidSizeFieldHandler
	extends
		AbstractLevel2FieldHandler {

	/**
	 * @see com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler#updateBook(com.brirador.sahara.quotefeed.level2.Level2Data, byte[], int, java.lang.String, java.lang.String, java.util.HashMap)
	 */
	public void updateBook(Level2Data lvl2, byte[] bateData, int bateDataLength, String bufferName, String sourceName, HashMap level2Data) {
		// check if the first character is lower case.  If not, parse as just that and save as an int.  Otherwise,
		// strip off the first character and save the remaining characters as the int
		if(Character.isLowerCase((char)bateData[0])) {
			// remove first character
			lvl2.setBidSize(Integer.parseInt(new String(bateData).substring(1))*100);
		}
		else {
			// The stored size is the parsed value times 100, so "b25" gives 2500. A parsed value
			// above 21474836 overflows int when multiplied.
			lvl2.setBidSize(Integer.parseInt(new String(bateData))*100);
		}
		// Reached only after parsing succeeds, so a NumberFormatException returns before the type
		// changes.
		lvl2.setType(Level2Quote.BID);
	}

}
