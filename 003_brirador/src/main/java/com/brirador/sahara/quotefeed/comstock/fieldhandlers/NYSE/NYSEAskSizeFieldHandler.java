/*
 * Parses an ask size update into a Quote together with the ask exchange, choosing the exchange the
 * same way the price handlers do. A leading lowercase letter in the data is the map key; otherwise
 * the update code is used if mapped, else key "n". Only the five-argument updateQuote changes the
 * quote.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEAskSizeFieldHandler extends
        AbstractFieldHandler
{

    public NYSEAskSizeFieldHandler() {
        super(null,null);
    }
    
    public NYSEAskSizeFieldHandler(String fieldName, String updateCode) {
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
            quote.setAskExchange( (String)(pxExchanges.get("" + (char)data[0])) );
            
            // Sizes are multiplied by 100 and exp is ignored. For example, data "b12" takes the
            // exchange from key "b" and sets an ask size of 1200.
            quote.setAskSize(
                Integer.parseInt( new String(data).substring(1) ) * 100 );        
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
            
            quote.setAskSize(
                Integer.parseInt( new String(data) ) * 100 );
         }
        
    }
    
}
