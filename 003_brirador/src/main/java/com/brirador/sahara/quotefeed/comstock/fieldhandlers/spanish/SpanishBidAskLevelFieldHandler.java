package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Bid/Ask Level tag
 *
 */
public class SpanishBidAskLevelFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Bid/Ask Level";
    public static final String DEFAULT_BATE = "f65";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishBidAskLevelFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishBidAskLevelFieldHandler(String name, String bate) {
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
        // Parsing and then re-formatting normalizes the text, so "007" is stored as "7".
        // Non-integer input throws NumberFormatException before the quote is touched. The level is
        // kept as a string under getName(), not in a typed Quote field.
        int bidAskLevel = Integer.parseInt(new String(value));
        quote.setValue(getName(), Integer.toString(bidAskLevel));
    }

    /**
     * Mirrors the four-argument overload, so both must change together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
        String debug, HashMap map) {
            int bidAskLevel = Integer.parseInt(new String(value));
            quote.setValue(getName(), Integer.toString(bidAskLevel));
        }

}
