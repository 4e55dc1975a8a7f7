package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Ask Price tag
 *
 */
public class SpanishAskPriceFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Ask Price";
    public static final String DEFAULT_BATE = "r";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishAskPriceFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishAskPriceFieldHandler(String name, String bate) {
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
        // The raw digits are divided by 10^decimals, so "12345" with decimals 2 gives 123.45, and
        // decimals 0 leaves the value unchanged. Empty or non-numeric text throws
        // NumberFormatException before setAsk runs, so the previous ask stays.
        quote.setAsk(Double.parseDouble(new String(value))
                / Math.pow(10, decimals));
    }

    /**
     * Performs the same update as the four-argument overload, so change both together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map) {
        quote.setAsk(Double.parseDouble(new String(value))
                / Math.pow(10, decimals));
    }

}
