package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Cycle Message tag
 *
 */
public class SpanishCycleMessageFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Cycle Message";
    public static final String DEFAULT_BATE = "f72";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishCycleMessageFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishCycleMessageFieldHandler(String name, String bate) {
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
        // The raw text is stored under getName() with no parsing, so any content, including an
        // empty value, is accepted. Decoding uses the platform default charset, so non-ASCII bytes
        // depend on the host.
        String buyer = new String(value);
        quote.setValue(getName(), buyer);
    }

    /**
     * Mirrors the four-argument overload, so edit both together.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
        String debug, HashMap map) {
            String buyer = new String(value);
            quote.setValue(getName(), buyer);
        }

}
