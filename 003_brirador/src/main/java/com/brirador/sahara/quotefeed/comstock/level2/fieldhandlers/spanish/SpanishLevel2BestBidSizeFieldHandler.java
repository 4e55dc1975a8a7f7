/*
 * Sets the book's bid size from the field's text as an unscaled whole number. The no-arg
 * constructor supplies the default name and bate.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2BestBidSizeFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Best Bid Size";
    public static final String DEFAULT_BATE = "j";

    public SpanishLevel2BestBidSizeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2BestBidSizeFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
         // "250" gives 250 whatever theScale is. Empty text, or any non-digit other than a leading
         // sign, throws NumberFormatException.
         theBook.setBidSize(Integer.parseInt(new String(theBate)));
    }

}
