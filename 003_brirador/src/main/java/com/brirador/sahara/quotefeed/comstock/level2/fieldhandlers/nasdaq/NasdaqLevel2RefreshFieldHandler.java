package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;


public class NasdaqLevel2RefreshFieldHandler extends AbstractLevel2FieldHandler {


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
        String refreshStatus = new String(attribute);
        // Only statuses "0" and "2" are recorded. Any other value, including empty text, keeps the
        // previous status.
        if ("2".equals(refreshStatus) || "0".equals(refreshStatus)) {
            level2Data.setStatus(refreshStatus);
        }
    }


}
