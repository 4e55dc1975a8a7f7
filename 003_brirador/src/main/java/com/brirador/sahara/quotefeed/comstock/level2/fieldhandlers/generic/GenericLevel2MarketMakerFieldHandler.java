/*
 * Decodes a packed market-maker code into letters and stores the result as both the market maker
 * and the source of the entry.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericLevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler {

    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
                           String fieldValue, HashMap fields) {
        String mm = getMarketMaker(data);
        level2Data.setMarketMaker(mm);
        level2Data.setSource(mm);
    }

    public String getMarketMaker(byte[] data) {
        StringBuffer marketMaker = new StringBuffer();
        StringBuffer mmString = new StringBuffer();
        mmString.append(new String(data));
        // Any odd length gets a leading zero, so "102" becomes "0102" and decodes pair by pair to
        // "AB" (octal 1 and 2, each plus 64).
        if (mmString.length() % 2 == 1) {
            mmString.insert(0, "0");
        }
        Matcher matcher = marketMakerPattern.matcher(mmString);
        while (matcher.find()) {
            // A digit 8 or 9 in a pair makes this octal parse throw.
            int chr = Integer.parseInt(matcher.group(), 8);
            chr += 64;
            marketMaker.append((char) chr);
        }
        return marketMaker.toString();
    }
}
