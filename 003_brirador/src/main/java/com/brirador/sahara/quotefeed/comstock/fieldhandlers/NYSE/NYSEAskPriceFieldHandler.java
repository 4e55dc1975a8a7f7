/*
 * Parses an ask price update into a Quote, setting both the ask and the exchange it came from.
 * Only the five-argument updateQuote acts; the four-argument one ignores its input. The exchange
 * comes from a lowercase letter leading the data. Without one, the update code is looked up in the
 * supplied exchange map, and key "n" is used when the code is not there.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEAskPriceFieldHandler extends
        AbstractFieldHandler
{

    public NYSEAskPriceFieldHandler() {
        super(null,null);
    }
    
    public NYSEAskPriceFieldHandler(String fieldName, String updateCode) {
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
        if (Character.isLowerCase( (char)data[0] ) )
        {
            // leading lowercase letter is the exchange code
            quote.setAskExchange( (String)(pxExchanges.get("" + (char)data[0])) );
            
            // Drops the letter and divides by ten to the power exp. For example, data "q12345"
            // with exp 2 takes the exchange from key "q" and sets an ask of 123.45.
            quote.setAsk(
                Double.parseDouble( new String(data).substring(1) )/Math.pow(10.0, exp) );        
        }
        else
        {
            if ( pxExchanges.containsKey(updateCode) )
            {
                quote.setAskExchange( (String)(pxExchanges.get(updateCode)) );
            }
            else
            {
                quote.setAskExchange( (String)(pxExchanges.get("n")) );
            }
                  
            quote.setAsk(
                    Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );              
         } 
    }
    
}
