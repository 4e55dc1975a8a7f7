/*
 * Declares a handler named Official High with its default bate. Its updateBook ignores every
 * argument and leaves the book unchanged, so only the name and bate passed to the superclass tell
 * it apart.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2OfficialHighFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Official High";
    public static final String DEFAULT_BATE = "h";

    public SpanishLevel2OfficialHighFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Accepts a caller-chosen name and bate in place of the defaults.
     */
    public SpanishLevel2OfficialHighFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

    }
}
