/*
 * Sets the same last price and last exchange as the last-trade handler does, from ASCII digits
 * scaled down by the precision. Only the overload taking pathcodes acts.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoPriceFieldHandler extends AbstractFieldHandler {
    
    public TokyoPriceFieldHandler() {
        super(null, null);
    }

    public TokyoPriceFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // Example: "880" at precision 1 gives 88.0. Text that is not a number throws
        // NumberFormatException.
        quote.setLast( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        quote.setLastExchange("Tokyo Stock Exchange");
        
    }

}
