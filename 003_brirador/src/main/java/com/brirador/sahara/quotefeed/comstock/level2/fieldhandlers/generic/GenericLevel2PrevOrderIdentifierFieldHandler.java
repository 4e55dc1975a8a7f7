/*
 * Stores a previous-order-id field on the entry as text, decoding the bytes with the platform's
 * default charset and applying no parsing or check.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2PrevOrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {
        level2Data.setPreviousOrderID(new String(data));
    }
}
