/*
 * Keeps the quote's running volume from a cumulative-volume field. It infers the size of the
 * latest trade as the rise over the volume already held on the quote. Only the overload taking
 * pathcodes acts.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoCumVolumeFieldHandler extends AbstractFieldHandler {
    
    public TokyoCumVolumeFieldHandler() {
        super(null, null);
    }

    public TokyoCumVolumeFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    // the last trade size is derived from the growth of the cumulative volume
    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {
        
        // The total is read as a whole number, and precision is not applied.
        long volume = Long.parseLong(new String(value)); 
        
        // This must be computed before setVolume overwrites the old total. Example: 10000 held and
        // 10500 received give a last size of 500. A repeated or lower total gives zero or less,
        // which leaves the last size unchanged.
        int lastSize = (int) (volume - quote.getVolume());
        if (lastSize > 0) {
            quote.setLastSize(lastSize);
        }
        
        quote.setVolume(volume);
        
        
    }

}
