package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Buyer tag
 *
 */
public class SpanishBuyerFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Buyer";
    public static final String DEFAULT_BATE = "f66";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishBuyerFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishBuyerFieldHandler(String name, String bate) {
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
        // The bytes are decoded with the platform default charset, so for non-ASCII bytes the
        // result depends on the host. The text is stored under getName() without parsing, and an
        // empty value stores an empty string.
        String buyer = new String(value);
        quote.setValue(getName(), buyer);
    }

    /**
     * Same update as the four-argument overload, so keep both matching.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
        String debug, HashMap map) {
            String buyer = new String(value);
            quote.setValue(getName(), buyer);
        }

}
