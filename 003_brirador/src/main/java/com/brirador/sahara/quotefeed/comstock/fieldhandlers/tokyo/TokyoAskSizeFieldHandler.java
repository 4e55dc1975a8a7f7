/*
 * Turns an ask size sent as ASCII digits into a share count and stores it with the Tokyo exchange
 * name as the ask exchange. Only the overload taking pathcodes acts.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoAskSizeFieldHandler extends AbstractFieldHandler {
    
    public TokyoAskSizeFieldHandler() {
        super(null, null);
    }

    public TokyoAskSizeFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    // sizes arrive in lots of 100 shares
    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        // Precision is not applied here, so "25" becomes 25 * 100 = 2500. Non-numeric text throws
        // NumberFormatException, and counts above Integer.MAX_VALUE / 100 wrap around in int
        // arithmetic.
        quote.setAskSize( Integer.parseInt(new String(value))*100);
        quote.setAskExchange("Tokyo Stock Exchange");
    }

}
