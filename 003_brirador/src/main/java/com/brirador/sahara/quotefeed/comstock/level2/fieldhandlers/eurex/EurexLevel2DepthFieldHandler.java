/*
 * Reads a depth field: its raw text, after a fixed prefix, becomes both the market maker and the
 * source, and the number in it becomes the depth.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.eurex;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class EurexLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {
        String mMaker = new StringBuffer().append("Eurex").append(new String(data)).toString();
        level2Data.setMarketMaker(mMaker);
        level2Data.setSource(mMaker);
        // A leading lowercase letter is dropped before parsing, so "a3" gives depth 3 while the
        // name keeps "a3"; an empty array throws here.
        if (Character.isLowerCase((char) data[0])) {
            level2Data.setDepth(Integer.parseInt(new String(data).substring(1)));
        } else {
            level2Data.setDepth(Integer.parseInt(new String(data)));
        }
    }
}
