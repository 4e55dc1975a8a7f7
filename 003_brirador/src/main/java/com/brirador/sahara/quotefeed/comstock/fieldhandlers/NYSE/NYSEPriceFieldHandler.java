/*
 * Parses a trade price update into the Quote's last price and last exchange, and only the
 * five-argument updateQuote acts. A leading lowercase character of the data names the exchange key
 * and is dropped before parsing. Otherwise the update code is used if mapped, else key "n". In
 * both cases the price is divided by ten to the power exp.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEPriceFieldHandler extends
        AbstractFieldHandler
{

    public NYSEPriceFieldHandler() {
        super(null,null);
    }
    
    public NYSEPriceFieldHandler(String fieldName, String updateCode) {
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
            quote.setLastExchange( (String)(pxExchanges.get((char)data[0] + "")) );
            
            // For example, data "t2010" with exp 1 takes the exchange from key "t" and sets a last
            // price of 201.0.
            quote.setLast(
                Double.parseDouble( new String(data).substring(1) )/Math.pow(10.0, exp) );
            
        }
        else
        {
            if ( pxExchanges.containsKey(updateCode) )
            {
                quote.setLastExchange( (String)(pxExchanges.get(updateCode)) );
            }
            else
            {
                quote.setLastExchange( (String)(pxExchanges.get("n")) );      
            }
            
            // Here the whole text is parsed, so any non-numeric character other than a leading
            // lowercase letter makes Double.parseDouble throw NumberFormatException.
            quote.setLast(
               Double.parseDouble( new String(data) )/Math.pow(10.0, exp) );
        }
        
    }
    
}
