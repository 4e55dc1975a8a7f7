/*
 * Reads a depth field: its raw text, after a fixed prefix, becomes the market maker and its number
 * becomes the depth; the source is left untouched.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {
        String mMaker = new StringBuffer().append("Eurex").append(new String(data)).toString();
        level2Data.setMarketMaker(mMaker);
        // The lowercase letter is dropped only for the depth, so "a3" gives depth 3.
        if (Character.isLowerCase((char) data[0])) {
            level2Data.setDepth(Integer.parseInt(new String(data).substring(1)));
        } else {
            level2Data.setDepth(Integer.parseInt(new String(data)));
        }
    }
}
