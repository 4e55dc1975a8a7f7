/*
 * Sets the book's ask price from the field's digit text, scaled down by a power of ten. The no-arg
 * constructor supplies the default name and bate, and the other constructor takes caller-chosen
 * ones.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2BestAskFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Best Ask";
    public static final String DEFAULT_BATE = "a";

    public SpanishLevel2BestAskFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2BestAskFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
           // Example: "12345" with theScale 2 gives 12345 / 100 = 123.45. Non-numeric text throws
           // NumberFormatException before the ask is set.
           theBook.setAsk(Double.parseDouble(new String(theBate)) / Math.pow(10, theScale));
    }

}
