/*
 * Parses an ask price sent as ASCII digits, scales it down by the field precision and stores it on
 * the quote with the Tokyo exchange name as the ask exchange. Only the overload taking pathcodes
 * changes the quote; the four-argument one is empty.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoAskPriceFieldHandler extends AbstractFieldHandler {
    
    public TokyoAskPriceFieldHandler() {
        super(null, null);
    }

    public TokyoAskPriceFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // Example: bytes "12345" at precision 2 give 12345 / 10^2 = 123.45. Text that is not a
        // number throws NumberFormatException out of this method.
        quote.setAsk( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        quote.setAskExchange("Tokyo Stock Exchange");
        
    }

}
