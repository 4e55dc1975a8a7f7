package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
* <code>NasdaqDayHighFieldHandler</code>'s <code><PRE>updateQuote()</PRE></code>method
* does nothing, and the <code><PRE>updateQuote()</PRE></code> method with an <code>
* ExchangeMap</code> sets the day high of the passed Quote. 
*/

public class NasdaqDayHighFieldHandler extends AbstractFieldHandler {

    public NasdaqDayHighFieldHandler () {
        super(null, null);
    }

    public NasdaqDayHighFieldHandler (String type, String libName) {
        super(type, libName);
    }

    /**
    * Does nothing.
    * @param quote Ignored
    * @param fieldValue Ignored
    * @param scale Ignored
    * @param key Ignored
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, 
                             String key) {
    }

    /**
    * Updates the passed Quote with the day high value. The value is divided by 10
    * raised to the given scale.
    * @param quote The Quote object to be updated
    * @param fieldValue The value for the field in question
    * @param scale The power of 10 to divide the value by
    * @param key Ignored
    * @param exchangeMap Ignored
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale, 
                             String key, HashMap exchangeMap) {
      // Only this form sets the day high; the four-argument form ignores the value. No prefix is
      // stripped here, so a leading letter throws NumberFormatException. "2550" with scale 2 gives
      // 25.5.
      quote.setDayHigh(Double.parseDouble(new String(fieldValue)) / 
		       Math.pow(10, scale));
    }

}
