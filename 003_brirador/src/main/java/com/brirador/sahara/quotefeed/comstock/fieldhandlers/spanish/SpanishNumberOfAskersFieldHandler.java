package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Number of Askers tag
 *
 */
public class SpanishNumberOfAskersFieldHandler extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Number Of Askers";
    public static final String DEFAULT_BATE = "f64";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishNumberOfAskersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishNumberOfAskersFieldHandler(String name, String bate) {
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
        // The round trip through int rejects non-numeric input with NumberFormatException before
        // anything is stored. It also normalizes the text, so "0012" becomes "12" and "+5" becomes
        // "5". The count is kept as a string under getName().
        int NumberOfAskers = Integer.parseInt(new String(value));
        quote.setValue(getName(), Integer.toString(NumberOfAskers));
    }

    /**
     * Same update as the four-argument overload, so keep both in step.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
        String debug, HashMap map) {
            int NumberOfAskers = Integer.parseInt(new String(value));
            quote.setValue(getName(), Integer.toString(NumberOfAskers));
        }

}
