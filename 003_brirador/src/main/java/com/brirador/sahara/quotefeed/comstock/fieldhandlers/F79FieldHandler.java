/*
 * Turns a code into a side label stored under the handler's name: "0" gives "NA", "1" gives "Buy"
 * and "2" gives "Sell". Any other value, including padded text, leaves the quote unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class F79FieldHandler extends AbstractFieldHandler {

	public F79FieldHandler() {
		super(null, null);
	}

	public F79FieldHandler(String name, String baseCode) {
		super(name, baseCode);
	}

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) {
        String v = new String(data);
        if(v.equals("0"))
            theQuote.setValue(getName(), "NA");
        else if(v.equals("1"))
            theQuote.setValue(getName(), "Buy");
        else if(v.equals("2"))
            theQuote.setValue(getName(), "Sell");
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field,
            HashMap exchangeMap) {
        updateQuote(theQuote, data, decimalCount, field);
    }
}
