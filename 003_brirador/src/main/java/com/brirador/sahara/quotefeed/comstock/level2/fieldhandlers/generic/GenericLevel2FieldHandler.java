/*
 * Decodes one level-2 field chosen by its field id: two ids set ask and bid prices scaled down by
 * a power of ten, two set ask and bid sizes multiplied by 100, one decodes a packed market-maker
 * code, and every other id changes nothing. The market-maker decoding splits the text into
 * two-digit octal pairs and maps each pair to a letter.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericLevel2FieldHandler extends AbstractLevel2FieldHandler {

    /**
     * Matches runs of two digits; find() walks them left to right without overlap.
     */
    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

    @Override
    public void updateBook(Level2Data level2Data, byte[] data, int scale, String fieldId,
                           String fieldValue, HashMap fields) {
        if (fieldId.equals("p")) {
            if (Character.isLowerCase((char) data[0])) {
                // Sizes arrive in units of 100, so id "p" with data "a7" gives an ask size of 700.
                level2Data.setAskSize(Integer.parseInt(new String(data).substring(1)) * 100);
            } else {
                level2Data.setAskSize(Integer.parseInt(new String(data)) * 100);
            }
        } else if (fieldId.equals("q")) {
            if (Character.isLowerCase((char) data[0])) {
                level2Data.setAsk(Double.parseDouble(new String(data).substring(1)) / Math.pow(10.0, scale));
            } else {
                level2Data.setAsk(Double.parseDouble(new String(data)) / Math.pow(10.0, scale));
            }
        } else if (fieldId.equals("r")) {
            if (Character.isLowerCase((char) data[0])) {
                level2Data.setBid(Double.parseDouble(new String(data).substring(1)) / Math.pow(10.0, scale));
            } else {
                level2Data.setBid(Double.parseDouble(new String(data)) / Math.pow(10.0, scale));
            }
        } else if (fieldId.equals("x")) {
            if (Character.isLowerCase((char) data[0])) {
                level2Data.setBidSize(Integer.parseInt(new String(data).substring(1)) * 100);
            } else {
                level2Data.setBidSize(Integer.parseInt(new String(data)) * 100);
            }
        } else if (fieldId.equals("t")) {
        } else if (fieldId.equals("f66")) {
            level2Data.setMarketMaker(getMarketMaker(data));
        } else if (fieldId.equals("f67")) {
        } else if (fieldId.equals("f70")) {
        } else if (fieldId.equals("f72")) {
        }
    }

    public String getMarketMaker(byte[] data) {
        StringBuffer marketMaker = new StringBuffer();
        StringBuffer mmString = new StringBuffer();
        mmString.append(new String(data));
        // A seven-character code gets a leading zero so its pairs line up from the end; other
        // lengths are used as they are.
        if (mmString.length() == 7) {
            mmString.insert(0, "0");
        }
        Matcher matcher = marketMakerPattern.matcher(mmString);
        while (matcher.find()) {
            // Each pair is read as octal and offset by 64, so "01" gives 'A' and "02" gives 'B'; a
            // pair holding 8 or 9 throws NumberFormatException.
            int chr = Integer.parseInt(matcher.group(), 8);
            chr += 64;
            marketMaker.append((char) chr);
        }
        return marketMaker.toString();
    }
}
