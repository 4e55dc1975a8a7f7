package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class NasdaqLevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler {

    //this pattern matches each octal code
    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

    /**
     * update quote
     *
     * @param level2Data Level2 Data
     * @param   attribute byte data
     * @param   decimalPlace decimal place
     * @param   tag        tag name
     * @param      type            field id
     * @param        fields Map of message
     */
    public void updateBook(Level2Data level2Data, byte[] attribute,
                           int decimalPlace,
                           String tag, String type, HashMap fields) {
        // The decoded name becomes both source and market maker, so either value always matches
        // the other after this field.
        String marketMaker = getMarketMaker(attribute);
        level2Data.setSource(marketMaker);
        level2Data.setMarketMaker(marketMaker);

    }


    public String getMarketMaker(byte[] attribute) {
        StringBuffer marketMaker = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // Padding depends on the byte count, checked before the bytes become text. For example,
        // "1020304" is padded to "01020304" and decodes to "ABCD". A pair containing 8 or 9
        // throws.
        if(attribute.length == 7){
            sb.append("0");
        }
        sb.append(new String(attribute));
        Matcher marketMakerMatcher = marketMakerPattern.matcher(sb);
        while(marketMakerMatcher.find()) {
            marketMaker.append( (char) (((int)'@') + Integer.parseInt(marketMakerMatcher.group(), 8)) );
        }
        return marketMaker.toString();
    }
}
