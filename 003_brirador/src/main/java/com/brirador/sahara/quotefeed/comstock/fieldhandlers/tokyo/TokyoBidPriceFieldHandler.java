/*
 * Parses a bid price sent as ASCII digits, scales it down by the field precision and stores it on
 * the quote with the Tokyo exchange name as the bid exchange. Only the overload taking pathcodes
 * changes the quote.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoBidPriceFieldHandler extends AbstractFieldHandler {
    
    public TokyoBidPriceFieldHandler() {
        super(null, null);
    }

    public TokyoBidPriceFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // Example: "4050" at precision 1 gives 4050 / 10 = 405.0. Text that is not a number throws
        // NumberFormatException to the caller.
        quote.setBid( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        quote.setBidExchange("Tokyo Stock Exchange");
        
    }

}
