package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class GenericAskPriceFieldHandler extends AbstractFieldHandler {

	public GenericAskPriceFieldHandler() {
		super(null, null);
	}

	public GenericAskPriceFieldHandler(String name, String baseCode) {
		super(name, baseCode);
	}

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) 
    {
        //A lower-case first character is a prefix, not part of the number; it is skipped when parsing
        
        if (Character.isLowerCase((char)data[0])){
            String priceChar = new String(""+data[0]);
            // decimalCount gives the number of implied decimal places, so "12345" with 2 gives
            // 123.45.
            theQuote.setAsk(Double.parseDouble(new String(data).substring(1)) / Math.pow(10, decimalCount));
        }else {
            theQuote.setAsk(Double.parseDouble(new String(data)) / Math.pow(10, decimalCount));
        }
    }

    public void updateQuote(Quote theQuote,
                            byte[] data,
                            short decimalCount,
                            String field,
                            HashMap exchangeMap)
    {
        //A lower-case first character is a prefix, not part of the number; it becomes the exchange lookup key
        if (Character.isLowerCase((char)data[0])){
            // The prefix letter is the key: a prefix 'q' gives the key "q".
            String priceChar = new String(""+(char)data[0]);
            field = priceChar;
            theQuote.setAsk(Double.parseDouble(new String(data).substring(1)) / Math.pow(10, decimalCount));
        }else {
            theQuote.setAsk(Double.parseDouble(new String(data)) / Math.pow(10, decimalCount));
        }
        
        // Without a prefix, the caller's field is the key. A key missing from the map leaves the
        // ask exchange unchanged.
        if(exchangeMap.containsKey(field))
            theQuote.setAskExchange((String)exchangeMap.get(field));
    }

}
