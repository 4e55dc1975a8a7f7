package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Reset tag
 *
 */
public class SpanishResetFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Reset";
    public static final String DEFAULT_BATE = "f99";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishResetFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishResetFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Reset the quote; the tag value itself is ignored.
     *
     * @param quote    quote to update
     * @param value    byte array with tag value
     * @param decimals number decimals the value should have
     * @param debug    debug text (not used)
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
                            String debug) {
        // reset field detected: save previous close, reset volume, day high and day low
        quote.setPriorClose(quote.getLast());
        // The tag value is ignored, so any value, even an empty one, triggers the reset without a
        // parse error. The last price is copied into prior close and is itself left unchanged
        // until a new trade price sets it.
        quote.setVolume(0L);
        // Day high and low are set to 0.0 here, and the volume to 0, so after a reset all three
        // read as zero until later updates change them.
        quote.setDayHigh(0.0);
        quote.setDayLow(0.0);
    }

    /**
     * Same reset as the four-argument overload; both must stay identical, including copying last
     * to prior close.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map) {
        // reset field detected: save previous close, reset volume, day high and day low
        quote.setPriorClose(quote.getLast());
        quote.setVolume(0L);
        quote.setDayHigh(0.0);
        quote.setDayLow(0.0);

    }

}
