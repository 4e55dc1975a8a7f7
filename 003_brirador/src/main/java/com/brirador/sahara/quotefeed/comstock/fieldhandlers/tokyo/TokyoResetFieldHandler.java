/*
 * Rolls a quote over to a new trading day when this field arrives, ignoring the field's value and
 * precision. Unlike the other Tokyo handlers, it has no no-argument constructor.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoResetFieldHandler extends AbstractFieldHandler {

    public TokyoResetFieldHandler(String inCode, String inLabel) {
        super(inCode, inLabel);
    }

    public void updateQuote(Quote quote, byte[] value, short precision, String encoding) {
    }

    // starts a new trading day: the last price becomes the prior close
    public void updateQuote(Quote quote, byte[] value, short precision, String encoding, HashMap pathcodes) {

        // This must run while getLast still holds the old session's price. Volume, high and low
        // are set to 0 until later fields overwrite them, while the open and last size keep their
        // values.
        quote.setPriorClose( quote.getLast() );
        quote.setVolume(0);
        quote.setDayHigh(0);
        quote.setDayLow(0);
        
    }

}
