package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Cumulative Volume tag
 *
 */
public class SpanishCumulativeVolumeFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Cumulative Volume";
    public static final String DEFAULT_BATE = "v";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishCumulativeVolumeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishCumulativeVolumeFieldHandler(String name, String bate) {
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
        // The value replaces the stored volume rather than adding to it, and
        // SpanishResetFieldHandler sets it back to 0. It is parsed as a long, so totals above int
        // range are kept, and no decimal scaling is applied.
        quote.setVolume(Long.parseLong(new String(value)));
    }

    /**
     * Same update as the four-argument overload, so keep them matching.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map) {
        quote.setVolume(Long.parseLong(new String(value)));
    }
}
