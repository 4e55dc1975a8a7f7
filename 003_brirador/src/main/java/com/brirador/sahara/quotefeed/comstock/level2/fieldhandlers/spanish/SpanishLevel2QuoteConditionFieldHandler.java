/*
 * Declares a handler named Quote Condition with its default bate. Its updateBook has an empty
 * body, so the field's bytes are never parsed and the book keeps its current state.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2QuoteConditionFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Quote Condition";
    public static final String DEFAULT_BATE = "u";

    public SpanishLevel2QuoteConditionFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2QuoteConditionFieldHandler(String theName, String theBate) {
        // Lets a caller supply a different name and bate while keeping the same empty update.
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

    }

}
