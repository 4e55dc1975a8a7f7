/*
 * Sets the last trade price on a Quote and tags it with the exchange mapped from the update code;
 * only the five-argument updateQuote acts. Unlike the handlers that check for a letter prefix,
 * this one parses the data whole.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSELastTradeFieldHandler extends
        AbstractFieldHandler
{

    public NYSELastTradeFieldHandler() {
        super(null,null);
    }
    
    public NYSELastTradeFieldHandler(String fieldName, String updateCode) {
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
        quote.setLast(
                  Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );
        // The exchange is whatever the map holds for the update code, with no fallback key, so an
        // unmapped code passes null to setLastExchange.
        quote.setLastExchange( ((String)(pxExchanges.get( updateCode ))) );
    }
    
}
