/*
 * Stores the day's high price from a field of ASCII digits scaled down by the precision. The
 * overload without pathcodes is empty.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoDayHighFieldHandler extends AbstractFieldHandler {
    
    public TokyoDayHighFieldHandler() {
        super(null, null);
    }

    public TokyoDayHighFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {

        // Example: "9870" at precision 1 becomes 987.0. Text that is not a number throws
        // NumberFormatException.
        quote.setDayHigh( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        
    }

}
