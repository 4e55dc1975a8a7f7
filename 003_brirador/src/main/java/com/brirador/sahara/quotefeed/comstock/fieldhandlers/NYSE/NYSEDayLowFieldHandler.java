/*
 * Sets the day low on a Quote through the five-argument updateQuote; the four-argument overload
 * does nothing, and the exchange map is not read.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEDayLowFieldHandler extends
        AbstractFieldHandler
{

    public NYSEDayLowFieldHandler() {
        super(null,null);
    }
    
    public NYSEDayLowFieldHandler(String fieldName, String updateCode) {
        super(fieldName, updateCode);
    }

    public void updateQuote(Quote quote, byte[] data, short exp, String updateCode) 
    { 
        //do nothing
    }

    public void updateQuote(Quote quote,
                            byte[] data,
                            short exp,
                            String updateCode,
                            HashMap pxExchanges)
    {
        // The text is parsed as a number and divided by ten to the power exp, so "3710" with exp 2
        // gives 37.1.
        quote.setDayLow(
                Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );
    }
    
}
