package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
* <code>NasdaqCumVolumeFieldHandler</code> sets the cumulative volume and last trade
* size in a quote.
*/

public class NasdaqCumVolumeFieldHandler extends AbstractFieldHandler {

    public NasdaqCumVolumeFieldHandler () {
        super(null, null);
    }

    public NasdaqCumVolumeFieldHandler (String type, String libName) {
        super(type, libName);
    }

    /**
    * Updates the passed Quote with the given value
    * @param quote The Quote to update
    * @param fieldValue The value to set in the Quote
    * @param scale Ignored
    * @param key Ignored
    */
    public void updateQuote (Quote quote, byte[] fieldValue, short scale,
                             String key) {
      long volume;
      long tempVolume = 0;
      // A doubled minus is cut to one so the rest parses as a negative number. fieldValue[1] is
      // read only when the first byte is '-'.
      if ((fieldValue[0] == '-') && (fieldValue[1] == '-'))
        tempVolume = Long.parseLong(new String(fieldValue).substring(1));
      else
        tempVolume = Long.parseLong(new String(fieldValue));
      // Negative values are absolute volumes: "--1500" and "-1500" both give 1500. A '+' prefix
      // counts in ten-thousands, so "+12" gives 120000. Otherwise the value counts in hundreds, so
      // "12" gives 1200.
      if (tempVolume < 0)
        volume = Math.abs(tempVolume);
      else if (fieldValue[0] == '+')
        volume = tempVolume * 10000;
      else
        volume = tempVolume * 100;
      int difference;
      // The difference is taken before the new volume is stored. The last size changes only when
      // the volume grew.
      if ((difference = (int)(volume - quote.getVolume())) > 0)
        quote.setLastSize(difference);
      quote.setVolume(volume);
    }

  /**
    * Updates the passed Quote with the given value
    * @param quote The Quote to update
    * @param fieldValue The value to set in the Quote
    * @param scale Ignored
    * @param key Ignored
    * @param exchangeMap Ignored
  */
  public void updateQuote (Quote quote, byte[] fieldValue, short scale, String key, 
                           HashMap exchangeMap) {
    updateQuote(quote, fieldValue, scale, key);
  }
}
