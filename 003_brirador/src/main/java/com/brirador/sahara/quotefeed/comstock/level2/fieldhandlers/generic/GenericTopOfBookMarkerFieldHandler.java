/*
 * Marks the entry as top of book when the field parses to zero.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class GenericTopOfBookMarkerFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
            String fieldValue, HashMap fields) {
        // Any other number leaves the flag as it was rather than clearing it, and non-numeric text
        // throws NumberFormatException.
        if(Integer.parseInt(new String(data)) == 0) {
            level2Data.setTopOfBook(true);
        }
    }
}
