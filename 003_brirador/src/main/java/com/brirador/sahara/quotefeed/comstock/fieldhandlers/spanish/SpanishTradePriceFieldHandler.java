package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * This class handles the Trade Price tag
 *
 */
public class SpanishTradePriceFieldHandler
        extends AbstractFieldHandler {

    public static final String DEFAULT_NAME = "Trade Price";
    public static final String DEFAULT_BATE = "t";

    /**
     * Default Constructor uses the default name and default BATE tag.
     */
    public SpanishTradePriceFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Constructor takes a name and a BATE tag.  Both the name and the BATE tag
     * must be non-null, non-empty String objects.
     *
     * @param name name to associate with value
     * @param bate BATE field tag
     */
    public SpanishTradePriceFieldHandler(String name, String bate) {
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
        // The value is scaled by 10^decimals like the bid and ask, so "4210" with decimals 2 gives
        // 42.1. A parse failure throws NumberFormatException before setLast, so the previous last
        // price survives.
        double tradePrice = Double.parseDouble(new String(value))
            / Math.pow(10, decimals);
        // This last price is what SpanishResetFieldHandler later copies into the prior close.
        quote.setLast(tradePrice);
    }

    /**
     * Same update as the four-argument overload, so keep both in step.
     */
    public void updateQuote(Quote quote, byte[] value, short decimals,
    String debug, HashMap map){
            double tradePrice = Double.parseDouble(new String(value))
                    / Math.pow(10, decimals);
                quote.setLast(tradePrice);
    }
}
