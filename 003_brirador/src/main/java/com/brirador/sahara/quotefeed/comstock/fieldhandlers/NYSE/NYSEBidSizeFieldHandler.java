/*
 * Parses a bid size update into a Quote along with the bid exchange. When the first data character
 * is lowercase it is the exchange key; otherwise the update code is tried in the exchange map
 * before falling back to key "n". Only the five-argument updateQuote has an effect.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEBidSizeFieldHandler extends
        AbstractFieldHandler
{

    public NYSEBidSizeFieldHandler() {
        super(null,null);
    }
    
    public NYSEBidSizeFieldHandler(String fieldName, String updateCode) {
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
            
            quote.setBidSize(
                Integer.parseInt( new String(data).substring(1) ) * 100 );        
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
            
            // Without a prefix the whole text is parsed as an integer and multiplied by 100, so
            // "7" gives a bid size of 700. Non-numeric text throws NumberFormatException.
            quote.setBidSize(
                Integer.parseInt( new String(data) ) * 100 );
         }
        
    }
    
}
