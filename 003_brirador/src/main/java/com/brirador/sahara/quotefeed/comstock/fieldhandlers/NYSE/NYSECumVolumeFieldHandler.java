/*
 * Turns a cumulative volume update into the new total volume and, when the total grew, the size of
 * the latest trade. The Quote's current volume is read before it is overwritten, so it must still
 * hold the previous total when this runs.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSECumVolumeFieldHandler extends
        AbstractFieldHandler
{

    public NYSECumVolumeFieldHandler() {
        super(null,null);
    }
    
    public NYSECumVolumeFieldHandler(String fieldName, String updateCode) {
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
        
        long newVolume = Long.parseLong(new String(data) );
            
        int diff;
        // For example, a previous volume of 1000 and data "1500" give a diff of 500, which becomes
        // the last size. A drop or no change leaves the last size as it was, but the volume is
        // still replaced.
        if ( (diff = ((int)(newVolume - quote.getVolume()))) > 0 )
        {
            quote.setLastSize( diff );
        }
               
        quote.setVolume(newVolume);        
    }
    
}
