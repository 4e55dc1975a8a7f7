/*
 * Sets the day high on a Quote through the five-argument updateQuote; the four-argument overload
 * does nothing, and the exchange map is not read.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEDayHighFieldHandler extends
        AbstractFieldHandler
{

    public NYSEDayHighFieldHandler() {
        super(null,null);
    }
    
    public NYSEDayHighFieldHandler(String fieldName, String updateCode) {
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
        // The text is parsed as a number and divided by ten to the power exp, so "4825" with exp 2
        // gives 48.25.
        quote.setDayHigh(
                Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );
    }
    
}
