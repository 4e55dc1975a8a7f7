package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This field handler handles the Bid size tag.
 *
 */
public class SpanishBidSizeFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Bid Size";
    public static final String DEFAULT_BATE = "p";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishBidSizeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishBidSizeFieldHandler(String name, String bate) {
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
        // The value is parsed as an int with no decimal scaling. A leading sign is accepted, but
        // blanks, separators or values beyond int range throw NumberFormatException, and the bid
        // size is left as it was.
        quote.setBidSize(Integer.parseInt(new String(value)));
    }

    /**
     * Identical to the four-argument overload, so change both together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map){
        quote.setBidSize(Integer.parseInt(new String(value)));
    }

}
