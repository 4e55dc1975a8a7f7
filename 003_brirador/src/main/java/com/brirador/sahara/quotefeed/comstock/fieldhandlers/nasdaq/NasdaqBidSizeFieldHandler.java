package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
* <code>NasdaqBidSizeFieldHandler</code>'s <code><PRE>updateQuote()</PRE></code> method
* sets the bid size on the passed quote object and sets the bid exchange to "O".
*/

public class NasdaqBidSizeFieldHandler extends AbstractFieldHandler {

    public NasdaqBidSizeFieldHandler () {
        super(null, null);
    }

    public NasdaqBidSizeFieldHandler (String type, String libName) {
        super(type, libName);
    }

    /**
    * Updates the passed Quote with the given size
    * @param quote The Quote to be updated
    * @param fieldValue The size
    * @param scale Ignored
    * @param key Ignored
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, 
                             String key) {
      // A leading lowercase letter is dropped before parsing. Integer.parseInt accepts no spaces,
      // so padded values throw NumberFormatException.
      if (Character.isLowerCase((char)fieldValue[0])) {
	key = "" + fieldValue[0];
        // Sizes arrive in hundreds, so "b3" and "3" both give 300. Values above 21474836 overflow
        // int when multiplied and wrap.
        quote.setBidSize(Integer.parseInt(new String(fieldValue).substring(1))*100);
      }
      else {
        quote.setBidSize(Integer.parseInt(new String(fieldValue))*100);
      }
      quote.setBidExchange("O");
    }

    /**
    * Updates the passed Quote with the given size
    * @param quote The Quote to be updated
    * @param fieldValue The size
    * @param scale Ignored
    * @param key A String indicating which exchanges the field update applies to
    * @param exchangeMap The map of exchange codes to real exchange strings
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, String key,
                             HashMap exchangeMap) {
      if (Character.isLowerCase((char)fieldValue[0])) {
	key = "" + (char)fieldValue[0];
        quote.setBidSize(Integer.parseInt(new String(fieldValue).substring(1))*100);
      }
      else {
        quote.setBidSize(Integer.parseInt(new String(fieldValue))*100);
      }
      // Falls back to the "t" entry when key has no entry. If neither exists, the bid exchange is
      // set to null.
      if (exchangeMap.containsKey(key))
        quote.setBidExchange((String)exchangeMap.get(key));
      else
        quote.setBidExchange((String)exchangeMap.get("t"));
    }

}
