/*
 * Parses a bid size field as a whole number, stores it on the entry and marks the entry as a bid.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class GenericLevel2BidSizeFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
                           String fieldValue, HashMap fields) {
        // A leading lowercase letter is skipped, so "d250" gives 250; unlike prices, no scale is
        // applied and non-digits throw.
        if (Character.isLowerCase((char) data[0])) {
            level2Data.setBidSize(Integer.parseInt(new String(data).substring(1)));
        } else {
            level2Data.setBidSize(Integer.parseInt(new String(data)));
        }
        level2Data.setType(Level2Quote.BID);//Bid
    }
}
