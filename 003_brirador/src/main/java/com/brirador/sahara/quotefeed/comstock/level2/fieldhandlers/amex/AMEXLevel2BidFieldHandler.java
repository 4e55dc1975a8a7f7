package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.amex;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * This handler updates the incoming AMEX Level II data for bids.
 * 
 * 
 *
 */
public class AMEXLevel2BidFieldHandler
	extends
		AbstractLevel2FieldHandler {

	/**
	 * @see com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler#updateBook(com.brirador.sahara.quotefeed.level2.Level2Data, byte[], int, java.lang.String, java.lang.String, java.util.HashMap)
	 */
	public void updateBook(Level2Data lvl2, byte[] bateData, int bateDataLength, String bufferName, String sourceName, HashMap level2Data) {
		// check if the first character is lower case.  If not, parse as just that and scale it as a double.  Otherwise,
		// strip off the first character and scale the remaining characters
		if(Character.isLowerCase((char)bateData[0])) {
			// remove first character
			lvl2.setBid(Double.parseDouble(new String(bateData).substring(1))/Math.pow(10, bateDataLength));
		}
		else {
			// The divisor uses bateDataLength as passed, not the digits left after a prefix. For
			// example, "12345" with bateDataLength 2 gives 123.45. The type is not set here.
			lvl2.setBid(Double.parseDouble(new String(bateData))/Math.pow(10, bateDataLength));
		}
	}

}
