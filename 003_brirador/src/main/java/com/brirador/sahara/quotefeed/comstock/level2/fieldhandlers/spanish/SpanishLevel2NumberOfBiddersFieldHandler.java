/*
 * Stores the field's text, parsed as a plain integer, as the book's best-bid count. It works the
 * same way as the askers handler.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2NumberOfBiddersFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Number Of Bidders";
    public static final String DEFAULT_BATE = "f63";

    public SpanishLevel2NumberOfBiddersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2NumberOfBiddersFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
           // No scaling is applied: "4" stores 4. Integer.parseInt accepts a leading sign, so "-4"
           // would be stored as -4.
           theBook.setBestBidCount(Integer.parseInt(new String(theBate)));
    }

}
