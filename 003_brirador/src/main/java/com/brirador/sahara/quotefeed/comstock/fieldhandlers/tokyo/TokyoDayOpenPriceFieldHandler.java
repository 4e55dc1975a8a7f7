/*
 * Stores the day's opening price from a field of ASCII digits scaled down by the precision. The
 * overload without pathcodes is empty.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoDayOpenPriceFieldHandler extends AbstractFieldHandler {
    
    public TokyoDayOpenPriceFieldHandler() {
        super(null, null);
    }

    public TokyoDayOpenPriceFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // Example: "15025" at precision 2 becomes 150.25. Text that is not a number throws
        // NumberFormatException.
        quote.setOpen( Double.parseDouble(new String(value))/Math.pow(10, precision) );
        
    }

}
