package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Trade Volume tag
 *
 */
public class SpanishTradeVolumeFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Trade Volume";
    public static final String DEFAULT_BATE = "i";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishTradeVolumeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishTradeVolumeFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Update the quote with the value from the byte array.
     *
     * @param quote    quote to update
     * @param value    byte array with tag value
     * @param decimals number decimals the value should have
     * @param debug    debug text (not used)
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
                            String debug) {
        // The value is parsed as a long and re-formatted, so "000150" is stored as "150". Bad
        // input throws NumberFormatException before the quote changes. The value is stored under
        // getName(), and this handler never calls setVolume.
        long tradeVolume = Long.parseLong(new String(value));
        quote.setValue(getName(), Long.toString(tradeVolume));
    }

    /**
     * Same update as the four-argument overload, so change both together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map) {
        long tradeVolume = Long.parseLong(new String(value));
        quote.setValue(getName(), Long.toString(tradeVolume));
    }
}
