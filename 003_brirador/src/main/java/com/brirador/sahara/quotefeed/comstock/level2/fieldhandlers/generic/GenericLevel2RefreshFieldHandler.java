/*
 * Records a refresh indicator as the entry's status, but only when the field's text is exactly "2"
 * or "0"; any other value leaves the status as it was.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericLevel2RefreshFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {
        String ind = new String(data);
        if ("2".equals(ind) || "0".equals(ind)) {
            level2Data.setStatus(ind);
        }
    }
}
