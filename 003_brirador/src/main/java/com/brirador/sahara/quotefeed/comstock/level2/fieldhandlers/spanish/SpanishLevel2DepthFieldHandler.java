/*
 * Turns a depth field into book identity and level, as the Oslo handler does but with the prefix
 * Spanish. The raw text labels market maker and source, and its digits set the depth.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

    public void updateBook(Level2Data theBook, byte[] theBate, int theScale, String theName, String theCode, HashMap theParams) {

        String aMM = new StringBuffer().append("Spanish").append(new String(theBate)).toString();

        theBook.setMarketMaker(aMM);
        theBook.setSource(aMM);

        // skip a leading lowercase prefix before the depth number
        if (Character.isLowerCase((char) theBate[0])) {
                 // Example: "a12" yields label Spanisha12 and depth 12. "12" skips this branch and
                 // also yields depth 12, under the label Spanish12.
                 theBook.setDepth(Integer.parseInt(new String(theBate).substring(1)));
         } else {
             theBook.setDepth(Integer.parseInt(new String(theBate)));
         }

     }
}
