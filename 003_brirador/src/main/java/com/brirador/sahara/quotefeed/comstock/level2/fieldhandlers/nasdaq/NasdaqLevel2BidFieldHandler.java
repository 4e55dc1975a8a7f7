package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;


public class NasdaqLevel2BidFieldHandler extends AbstractLevel2FieldHandler {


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
        // A leading lowercase letter is dropped before parsing. The value is a scaled integer:
        // "12345" with decimalPlace 2 gives 123.45. An empty attribute throws, and so does
        // non-numeric text.
        if (Character.isLowerCase((char) attribute[0])) {
            level2Data.setBid(Double.parseDouble(new String(attribute).
                    substring(1)) / Math.pow(10, decimalPlace));
        } else {
            level2Data.setBid(Double.parseDouble(new String(attribute)) /
                    Math.pow(10, decimalPlace));
        }
    }


}
