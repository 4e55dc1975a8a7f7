/*
 * Stores the raw field text under name.open or name.close, depending on the quote's
 * "quote.condition" text. That condition must be set on the quote before this handler runs. Values
 * of "1" pick open and "2" picks close; anything else discards the data.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class F89FieldHandler extends AbstractFieldHandler {
    String open  = "";
    String close = ""; 

	/**
	 * init is not called here, so both keys stay "" and values are written under an empty key.
	 */
	public F89FieldHandler() {
		super(null, null);
	}

	
	public F89FieldHandler(String name, String baseCode) {
		super(name, baseCode);
        init(name);
	}

    private void init(String name)
    {
        open  = name+".open";
        close = name+".close";
    }
    
    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) {
        if(theQuote.getAsText("quote.condition").equals("1"))
            theQuote.setValue(open, new String(data));
        else if(theQuote.getAsText("quote.condition").equals("2"))
            theQuote.setValue(close, new String(data));
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field,
            HashMap exchangeMap) {
        updateQuote(theQuote, data, decimalCount, field);
    }
}
