/*
 * Stores the field's text, parsed as a plain integer, as the book's best-ask count. The no-arg
 * constructor supplies the default name and bate.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2NumberOfAskersFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Number Of Askers";
    public static final String DEFAULT_BATE = "f64";

    public SpanishLevel2NumberOfAskersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2NumberOfAskersFieldHandler(String theName, String theBate) {
        super(theName, theBate);
    }

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {
           // theScale is not applied, so "7" stores 7. Text that is not a valid int throws
           // NumberFormatException before the book changes.
           theBook.setBestAskCount(Integer.parseInt(new String(theBate)));
    }

}
