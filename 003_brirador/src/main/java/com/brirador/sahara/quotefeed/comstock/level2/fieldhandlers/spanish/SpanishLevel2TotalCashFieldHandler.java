/*
 * Declares a handler named Total Cash with its default bate. Its updateBook ignores the field's
 * bytes and scale and makes no change to the book.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2TotalCashFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Total Cash";
    public static final String DEFAULT_BATE = "e";

    public SpanishLevel2TotalCashFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2TotalCashFieldHandler(String theName, String theBate) {
        // Lets a caller pair the same empty update with another name and bate.
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

    }

}
