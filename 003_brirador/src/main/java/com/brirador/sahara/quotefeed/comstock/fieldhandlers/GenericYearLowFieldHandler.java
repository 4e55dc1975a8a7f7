/*
 * Stores a 52-week low on a Quote as the raw text of the incoming bytes, with no scaling by the
 * exponent. Both updateQuote overloads do the same thing, so whether an exchange map is supplied
 * makes no difference.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericYearLowFieldHandler extends
        AbstractFieldHandler
{

   public static final String DEFAULT_NAME = "52 Week Low"; 
   public static final String DEFAULT_BATE = "f40"; 
   
   public GenericYearLowFieldHandler() {
       super( DEFAULT_NAME, DEFAULT_BATE );
   }
   
    public GenericYearLowFieldHandler(String fieldName, String updateCode) {
        super( fieldName, updateCode );
    }

    public void updateQuote(Quote quote,
                            byte[] data,
                            short exp,          //not used
                            String updateCode,  //not used
                            HashMap pxExchanges)//not used
    {
        // The key is always DEFAULT_NAME, not the name given to the second constructor. The bytes
        // are decoded with the platform default charset.
        quote.setValue( DEFAULT_NAME, new String( data ) );
    }

    public void updateQuote(Quote quote,
                            byte[] data,
                            short exp,          //not used
                            String updateCode)  //not used
    {
        quote.setValue( DEFAULT_NAME, new String( data ) );
    }

}
