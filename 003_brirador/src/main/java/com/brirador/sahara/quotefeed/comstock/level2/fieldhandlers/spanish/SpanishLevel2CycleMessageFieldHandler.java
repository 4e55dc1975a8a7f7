/*
 * Declares a handler under the name Cycle Message with its default bate. Its updateBook reads none
 * of its arguments and makes no change to the book, so a field routed here leaves the book as it
 * was.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2CycleMessageFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Cycle Message";
    public static final String DEFAULT_BATE = "f72";

    public SpanishLevel2CycleMessageFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2CycleMessageFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
    }

}
