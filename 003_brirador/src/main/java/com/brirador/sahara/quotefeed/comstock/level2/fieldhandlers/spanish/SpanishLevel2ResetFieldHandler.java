/*
 * Declares a handler whose default name and bate are the same values the cycle-message handler
 * uses. Its updateBook leaves the book unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2ResetFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Cycle Message";
    public static final String DEFAULT_BATE = "f72";

    public SpanishLevel2ResetFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2ResetFieldHandler(String theName, String theBate) {
        // Accepts a caller-chosen name and bate in place of the defaults.
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

    }

}
