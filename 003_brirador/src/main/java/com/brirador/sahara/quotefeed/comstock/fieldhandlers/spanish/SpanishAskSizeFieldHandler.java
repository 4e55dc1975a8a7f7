package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This field handler handles the Ask size tag.
 *
 */
public class SpanishAskSizeFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Ask Size";
    public static final String DEFAULT_BATE = "x";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishAskSizeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishAskSizeFieldHandler(String name, String bate) {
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
        // The size must be a whole number with no decimal scaling. A decimal point, separators
        // such as "1,000", an empty value or anything beyond int range throws
        // NumberFormatException, and the ask size stays as it was.
        quote.setAskSize(Integer.parseInt(new String(value)));
    }

    /**
     * Same update as the four-argument overload, so keep the two in step.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map) {
        quote.setAskSize(Integer.parseInt(new String(value)));
    }

}
