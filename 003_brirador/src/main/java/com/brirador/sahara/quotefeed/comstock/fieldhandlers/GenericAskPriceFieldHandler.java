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
            // about 123.45.
            theQuote.setAsk(Double.parseDouble(new String(data).substring(1)) * Math.pow(0.1, decimalCount));
        }else {
            theQuote.setAsk(Double.parseDouble(new String(data)) * Math.pow(0.1, decimalCount));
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
            // data[0] is a byte, so this is its decimal code as text: a prefix 'q' gives the key
            // "113", not "q".
            String priceChar = new String(""+data[0]);
            field = priceChar;
            theQuote.setAsk(Double.parseDouble(new String(data).substring(1)) * Math.pow(0.1, decimalCount));
        }else {
            theQuote.setAsk(Double.parseDouble(new String(data)) * Math.pow(0.1, decimalCount));
        }
        
        // Without a prefix, the caller's field is the key. A key missing from the map leaves the
        // ask exchange unchanged.
        if(exchangeMap.containsKey(field))
            theQuote.setAskExchange((String)exchangeMap.get(field));
    }

}
