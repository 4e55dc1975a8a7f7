/*
 * Copies an order-id field's text into both the entry's market maker and its source; the value is
 * not stored through any order-id setter.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {

        level2Data.setMarketMaker(new String(data));
        level2Data.setSource(new String(data));
    }
}
