package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
* <code>NasdaqAskPriceFieldHandler</code>'s <code><PRE>updateQuote()</PRE></code> method
* sets the ask on the passed quote object and sets the ask exchange to "O".
*/

public class NasdaqAskPriceFieldHandler extends AbstractFieldHandler {

    public NasdaqAskPriceFieldHandler () {
        super(null, null);
    }

    public NasdaqAskPriceFieldHandler (String type, String libName) {
        super(type, libName);
    }

    /**
    * Updates the passed Quote with the current price value. The value is divided by 10
    * raised to the given scale.
    * @param quote The Quote object to be updated
    * @param fieldValue The value for the field in question
    * @param scale The power of 10 to divide the value by
    * @param key Ignored
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, 
                             String key) {
	// A leading lowercase letter is a prefix, not part of the number, so it is dropped before
	// parsing. An empty array throws ArrayIndexOutOfBoundsException here.
	if (Character.isLowerCase((char)fieldValue[0])) {
	  key = "" + fieldValue[0];
	  // Scale is applied by dividing by 10 raised to scale, so "a12345" with scale 2 gives
	  // 123.45.
	  quote.setAsk(Double.parseDouble(new String(fieldValue).substring(1)) / 
		       Math.pow(10, scale));
	}
	else {
	  quote.setAsk(Double.parseDouble(new String(fieldValue)) / 
		     Math.pow(10, scale));
	}
        // This form always sets the ask exchange to "O", whatever prefix the value carries.
        quote.setAskExchange("O");
    }

    /**
    * Updates the passed Quote with the current price value. The value is divided by 10
    * raised to the given scale.
    * @param quote The Quote object to be updated
    * @param fieldValue The value for the field in question
    * @param scale The power of 10 to divide the value by
    * @param key A String indicating which exchanges the field update applies to
    * @param exchangeMap The map of exchange codes to real exchange strings
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, 
                             String key, HashMap exchangeMap) {
      if (Character.isLowerCase((char)fieldValue[0])) {
	key = "" + (char)fieldValue[0];
        quote.setAsk(Double.parseDouble(new String(fieldValue).substring(1)) / 
		     Math.pow(10, scale));
      }
      else {
        quote.setAsk(Double.parseDouble(new String(fieldValue)) / 
		     Math.pow(10, scale));
      }
      // When key has no entry in the map, the entry under "t" is used. If that is missing too,
      // null is passed as the ask exchange.
      if (exchangeMap.containsKey(key))
        quote.setAskExchange((String)exchangeMap.get(key));
      else
        quote.setAskExchange((String)exchangeMap.get("t"));
    }

}
