package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;


public class NasdaqLevel2AskSizeFieldHandler extends AbstractLevel2FieldHandler {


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
        // Sizes arrive in hundreds, so "b5" and "5" both give 500. A parsed value above 21474836
        // overflows int when multiplied by 100.
        if (Character.isLowerCase((char) attribute[0])) {
            level2Data.setAskSize(
                    Integer.parseInt(new String(attribute).substring(1)) *
                            100);
        } else {
            level2Data.setAskSize(
                    Integer.parseInt(new String(attribute)) *
                            100);
        }
        // The type is set only after the size parses, so a bad size leaves the type unchanged.
        level2Data.setType(Level2Quote.ASK);
    }


}
