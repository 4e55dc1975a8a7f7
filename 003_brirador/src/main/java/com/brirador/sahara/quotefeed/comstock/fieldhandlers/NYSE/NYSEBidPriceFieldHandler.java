/*
 * Parses a bid price update into a Quote, setting the bid and the bid exchange; the four-argument
 * updateQuote does nothing. A lowercase first character of the data is taken as the exchange key
 * and stripped before parsing. Otherwise the update code selects the exchange when the map holds
 * it, and key "n" is used when it does not.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEBidPriceFieldHandler extends
        AbstractFieldHandler
{

    public NYSEBidPriceFieldHandler() {
        super(null,null);
    }
    
    public NYSEBidPriceFieldHandler(String fieldName, String updateCode) {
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
            quote.setBidExchange( (String)(pxExchanges.get("" + (char)data[0])) );
            
            quote.setBid(
                Double.parseDouble( new String(data).substring(1) )/Math.pow(10.0, exp) );        
        }
        else
        {
            if ( pxExchanges.containsKey(updateCode) )
            {
                quote.setBidExchange( (String)(pxExchanges.get(updateCode)) );
            }
            else
            {
                quote.setBidExchange( (String)(pxExchanges.get("n")) );
            }
                  
            // With no letter prefix the whole text is the number. For example, "9950" with exp 2
            // gives a bid of 99.5.
            quote.setBid(
                    Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );              
         } 
    }
    
}
