package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Bid Price tag
 *
 */
public class SpanishBidPriceFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Bid Price";
    public static final String DEFAULT_BATE = "q";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishBidPriceFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishBidPriceFieldHandler(String name, String bate) {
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
        // The raw digits are scaled down by 10^decimals, so "00995" with decimals 3 gives 0.995.
        // Double.parseDouble trims surrounding whitespace but throws NumberFormatException on
        // empty text, which leaves the bid unchanged.
        quote.setBid(Double.parseDouble(new String(value))
                / Math.pow(10, decimals));
    }

    /**
     * Same update as the four-argument overload, so keep both in step.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map){
        quote.setBid(Double.parseDouble(new String(value))
        / Math.pow(10, decimals));
    }
}
