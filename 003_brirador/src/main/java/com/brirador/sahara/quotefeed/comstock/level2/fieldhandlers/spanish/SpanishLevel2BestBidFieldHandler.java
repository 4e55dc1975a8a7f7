/*
 * Sets the book's bid price from the field's text divided by ten to the power theScale, in the
 * same way the ask handler sets the ask. The no-arg constructor supplies the default name and
 * bate.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2BestBidFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Best Bid";
    public static final String DEFAULT_BATE = "b";

    public SpanishLevel2BestBidFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2BestBidFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

                 // Example: "987" with theScale 1 gives 98.7. theScale 0 divides by 1, so the
                 // value stays as sent.
                 theBook.setBid(Double.parseDouble(new String(theBate))/Math.pow(10, theScale));

    }

}
