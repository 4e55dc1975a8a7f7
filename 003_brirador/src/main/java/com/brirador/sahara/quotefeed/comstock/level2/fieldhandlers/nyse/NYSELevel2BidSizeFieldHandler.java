/*
 * Sets the bid size on the level 2 record from a text field, counted in hundreds, and marks the
 * record as a bid.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class NYSELevel2BidSizeFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data level2Data, byte[] field, int precision,
			String marketMakerIdentifier, String tickType, HashMap systemData) {

		// If the first character is lowercase, it is removed before parsing. For example, "d7"
		// gives 700 and "7" also gives 700. An empty field throws at index 0.
		if (Character.isLowerCase((char)field[0])) {
			level2Data.setBidSize(Integer.parseInt(new String(field).substring(1))*100); //BIG ASSUMPTION IN ASSIGNING TO INT
		} else {
			level2Data.setBidSize(Integer.parseInt(new String(field))*100);
		}
		
		// The BID type is set after the size, so a parse failure leaves the record's earlier type
		// in place.
		level2Data.setType(Level2Quote.BID);
	}
	
}
