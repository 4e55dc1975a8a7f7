package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.london;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;


public class LondonLevel2OrderIdentifierFieldHandler extends AbstractLevel2FieldHandler {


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
        // The market maker is the raw attribute text with no parsing. The source is always
        // "London" and does not depend on the attribute.
        level2Data.setMarketMaker(new String(attribute));
        level2Data.setSource("London");
    }

}
