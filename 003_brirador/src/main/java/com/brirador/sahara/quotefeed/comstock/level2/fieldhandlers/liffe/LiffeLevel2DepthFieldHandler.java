package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.liffe;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;


public class LiffeLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {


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
        String marketMaker = "Liffe" + new String(attribute);
        level2Data.setMarketMaker(marketMaker);
        level2Data.setSource(marketMaker);
        // A leading lowercase letter is a prefix, not part of the number. For example, "a3" gives
        // depth 3, while market maker and source both keep "Liffea3". An empty attribute throws on
        // attribute[0].
        if (Character.isLowerCase((char) attribute[0])) {
            level2Data.setDepth(Integer.parseInt(new String(attribute).
                    substring(1)));
        } else {
            level2Data.setDepth(Integer.parseInt(new String(attribute)));
        }
    }


}
