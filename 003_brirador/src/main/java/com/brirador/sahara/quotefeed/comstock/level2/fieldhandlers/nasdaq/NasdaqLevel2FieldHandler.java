/*
 * Parses one level 2 field into the shared Level2Data, choosing the target by the tag string: "p"
 * and "x" set ask and bid sizes, "q" and "r" set ask and bid prices, and "f66" sets the market
 * maker. The tags "t", "f67", "f70", "f72" and any unknown tag change nothing.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NasdaqLevel2FieldHandler extends AbstractLevel2FieldHandler {

    /**
     * Matches two consecutive digits; find() walks the text in non-overlapping pairs, so any
     * unpaired final digit is dropped.
     */
    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");


    /**
     * update quote
     *
     * @param level2Data Level2 Data
     * @param  attribute byte data
     * @param  decimalPlace decimal place
     * @param  tag        tag name
     * @param      type            field id
     * @param        fields Map of message
     */
    public void updateBook(Level2Data level2Data, byte[] attribute,
                           int decimalPlace,
                           String tag, String type, HashMap fields) {
        // Sizes arrive in hundreds, so "5" becomes 500. A lowercase first character is stripped
        // before parsing, so "a5" also gives 500. An empty attribute throws when its first byte is
        // read.
        if (tag.equals("p")) {
            if (Character.isLowerCase((char) attribute[0])) {
                level2Data.setAskSize(Integer.parseInt(new String(attribute).
                                                             substring(1)) * 100);
            } else {
                level2Data.setAskSize(Integer.parseInt(new String(attribute)) * 100);
            }
        } else if (tag.equals("q")) {
            // The raw integer is divided by 10^decimalPlace, so "12345" with decimalPlace 2 gives
            // an ask of 123.45.
            if (Character.isLowerCase((char) attribute[0])) {
                level2Data.setAsk(Double.parseDouble(new String(attribute).
                                                     substring(1)) /
                                  Math.pow(10, decimalPlace));
            } else {
                level2Data.setAsk(Double.parseDouble(new String(attribute)) /
                                  Math.pow(10, decimalPlace));
            }
        } else if (tag.equals("r")) {
            if (Character.isLowerCase((char) attribute[0])) {
                level2Data.setBid(Double.parseDouble(new String(attribute).
                                                     substring(1)) /
                                  Math.pow(10, decimalPlace));
            } else {
                level2Data.setBid(Double.parseDouble(new String(attribute)) /
                                  Math.pow(10, decimalPlace));
            }

        } else if (tag.equals("x")) {
            if (Character.isLowerCase((char) attribute[0])) {
                level2Data.setBidSize(Integer.parseInt(new String(attribute).
                                                             substring(1)) * 100);
            } else {
                level2Data.setBidSize(Integer.parseInt(new String(attribute)) * 100);
            }
        } else if (tag.equals("t")) {
        } else if (tag.equals("f66")) {
            // Only the market maker is set here; the source is left as it was.
            level2Data.setMarketMaker(getMarketMaker(attribute));
        } else if (tag.equals("f67"))    {
        }
        else if (tag.equals("f70"))    {
        }
        else if (tag.equals("f72"))    {
        }


    }



    /**
     * Builds a name from octal digit pairs, so "01020304" gives "ABCD". A pair holding an 8 or 9
     * makes Integer.parseInt throw NumberFormatException.
     */
    public String getMarketMaker(byte[] origAttribute) {
        StringBuffer marketMaker = new StringBuffer();
        StringBuffer attribute = new StringBuffer(new String(origAttribute));
        // A seven-digit code has lost its leading zero, so it is restored to keep the pairs
        // aligned: "1020304" becomes "01020304".
        if(attribute.length() == 7){
            attribute.insert(0,"0");
        }
        // each two-digit octal code is a letter offset from '@'
        Matcher marketMakerMatcher = marketMakerPattern.matcher(attribute);
        while(marketMakerMatcher.find()) {
            marketMaker.append( (char) (((int)'@') + Integer.parseInt(marketMakerMatcher.group(), 8)) );
        }
        return marketMaker.toString();
    }
}
