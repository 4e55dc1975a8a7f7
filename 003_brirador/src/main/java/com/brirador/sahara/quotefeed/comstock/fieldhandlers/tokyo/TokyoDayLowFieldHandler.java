/*
 * Stores the day's low price from a field of ASCII digits scaled down by the precision. The
 * overload without pathcodes is empty.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoDayLowFieldHandler extends AbstractFieldHandler {
    
    public TokyoDayLowFieldHandler() {
        super(null, null);
    }

    public TokyoDayLowFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // Example: "9650" at precision 1 becomes 965.0. Text that is not a number throws
        // NumberFormatException.
        quote.setDayLow( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        
    }

}
