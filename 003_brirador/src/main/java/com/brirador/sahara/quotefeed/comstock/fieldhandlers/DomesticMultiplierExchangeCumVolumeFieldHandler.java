/*
 * Decodes a cumulative volume, scales it, and stores it on the quote. Before storing, it compares
 * the new volume with the quote's previous volume. A positive gain becomes the quote's last size,
 * so this handler must see volumes in order.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class DomesticMultiplierExchangeCumVolumeFieldHandler extends AbstractFieldHandler {

    
    public DomesticMultiplierExchangeCumVolumeFieldHandler() {
        super(null, null);
    }

	public DomesticMultiplierExchangeCumVolumeFieldHandler(String name, String baseCode) {
		super(name, baseCode);		
	}

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) {
        long vol = 0;
        // A leading "--" is trimmed to one '-' so Long.parseLong can read it; the resulting
        // negative value is then taken as already scaled.
        if(data[0]=='-' && data[1]=='-')
        {
            String dataAsString = new String(data);
            vol = Long.parseLong(dataAsString.substring(1));
        }else
        {
            vol = Long.parseLong(new String(data));
        }
        int diff = 0;
        // Worked example: "25" gives 2500, "+25" gives 250000 and "-25" or "--25" gives 25.
        if(vol < 0)
        {
            vol = Math.abs(vol);
        }else
        {
            if(data[0]=='+')
                vol = vol * 10000;
            else
                vol = vol * 100;
        }
        // Only a rise sets last size; an equal or lower volume, such as a reset, leaves it
        // unchanged. The difference is narrowed to int.
        if((diff=(int)(vol - theQuote.getVolume())) > 0)
            theQuote.setLastSize(diff);        
        theQuote.setVolume(vol);
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field,
            HashMap exchangeMap) {
        updateQuote(theQuote, data, decimalCount, field);
    }

}
