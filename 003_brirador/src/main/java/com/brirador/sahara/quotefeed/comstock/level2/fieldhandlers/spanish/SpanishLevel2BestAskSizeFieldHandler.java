/*
 * Sets the book's ask size from the field's text, parsed as a whole number with no scaling. The
 * no-arg constructor supplies the default name and bate.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2BestAskSizeFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Best Ask Size";
    public static final String DEFAULT_BATE = "k";

    public SpanishLevel2BestAskSizeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2BestAskSizeFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
         // theScale is ignored here, so "500" gives 500 at any scale. A decimal point, or a value
         // above Integer.MAX_VALUE, throws NumberFormatException.
         theBook.setAskSize(Integer.parseInt(new String(theBate)));
    }

}
