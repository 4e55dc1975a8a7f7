/*
 * Turns an ask price field into a decimal price on the entry and marks the entry as an ask.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class GenericLevel2AskFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
                           String fieldValue, HashMap fields) {
        // A leading lowercase letter is skipped, then the digits are divided by 10 to the scale,
        // so "b12345" with scale 2 gives 123.45.
        if (Character.isLowerCase((char) data[0])) {
            level2Data.setAsk(Double.parseDouble(new String(data).substring(1)) / Math.pow(10.0, scale));
        } else {
            level2Data.setAsk(Double.parseDouble(new String(data)) / Math.pow(10.0, scale));
        }
        level2Data.setType(Level2Quote.ASK);// Ask
    }
}
