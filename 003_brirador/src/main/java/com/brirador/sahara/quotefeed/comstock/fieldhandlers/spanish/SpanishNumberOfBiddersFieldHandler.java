package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Number of Bidders tag
 *
 */
public class SpanishNumberOfBiddersFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Number Of Bidders";
    public static final String DEFAULT_BATE = "f63";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishNumberOfBiddersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishNumberOfBiddersFieldHandler(String name, String bate) {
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
        // Parsing before storing means a malformed count throws NumberFormatException and the
        // quote is untouched. Valid input is normalized, so "0040" is stored as "40" and "-0" as
        // "0". The count is kept as text under getName().
        int NumberOfBidders = Integer.parseInt(new String(value));
        quote.setValue(getName(), Integer.toString(NumberOfBidders));
    }

    /**
     * Identical to the four-argument overload, so change both together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,

        String debug, HashMap map) {
            int NumberOfBidders = Integer.parseInt(new String(value));
            quote.setValue(getName(), Integer.toString(NumberOfBidders));
        }

}
