package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
* <code>NasdaqAskSizeFieldHandler</code>'s <code><PRE>updateQuote()</PRE></code> method
* sets the ask size on the passed quote object and sets the ask exchange to "O".
*/

public class NasdaqAskSizeFieldHandler extends AbstractFieldHandler {

    public NasdaqAskSizeFieldHandler () {
        super(null, null);
    }

    public NasdaqAskSizeFieldHandler (String type, String libName) {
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
	// Sizes arrive in hundreds, so "a5" and "5" both give 500. Values above 21474836 overflow int
	// when multiplied and wrap.
	quote.setAskSize(Integer.parseInt(new String(fieldValue).substring(1))*100);
      }
      else {
	quote.setAskSize(Integer.parseInt(new String(fieldValue))*100);
      }
      quote.setAskExchange("O");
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
	quote.setAskSize(Integer.parseInt(new String(fieldValue).substring(1))*100);
      }
      else {
        quote.setAskSize(Integer.parseInt(new String(fieldValue))*100);
      }
      // Falls back to the "t" entry when key has no entry. If neither exists, the ask exchange is
      // set to null.
      if (exchangeMap.containsKey(key))
        quote.setAskExchange((String)exchangeMap.get(key));
      else
        quote.setAskExchange((String)exchangeMap.get("t"));
    }

}
