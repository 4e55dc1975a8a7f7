package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;


public class NasdaqLevel2DateFieldHandler
        extends AbstractLevel2FieldHandler {


    /**
     * update quote
     *
     * @param level2Data Level2 Data
     * @param attribute  byte data
     * @param decimalPlace   decimal place
     * @param tag        tag name
     * @param      type            field id
     * @param        fields Map of message
     */
    public void updateBook(Level2Data level2Data, byte[] attribute,
                           int decimalPlace,
                           String tag, String type, HashMap fields) {
        // The date is stored as received text, without parsing or validation, so any format in the
        // feed passes through unchanged.
        level2Data.setDate(new String(attribute));
    }
}
