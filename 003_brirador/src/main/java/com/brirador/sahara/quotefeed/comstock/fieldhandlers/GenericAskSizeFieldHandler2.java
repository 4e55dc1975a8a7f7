package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Same as GenericAskSizeFieldHandler, but the size is stored as sent: "25" stays 25.
 */
public class GenericAskSizeFieldHandler2 extends AbstractFieldHandler {

	public GenericAskSizeFieldHandler2() {
		super(null, null);
	}

	public GenericAskSizeFieldHandler2(String name, String baseCode) {
		super(name, baseCode);
	}

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) 
    {
        //A lower-case first character is a prefix, not part of the number; it is skipped when parsing
        
        if (Character.isLowerCase((char)data[0])){
            String priceChar = new String(""+data[0]);
            theQuote.setAskSize(Integer.parseInt(new String(data).substring(1)));
            
        }else {
            theQuote.setAskSize(Integer.parseInt(new String(data)));
        }
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field, HashMap exchangeMap)
    {
        //A lower-case first character is a prefix, not part of the number; it becomes the exchange lookup key
        if (Character.isLowerCase((char)data[0])){
            // The prefix letter is the key, so 'q' gives "q".
            String priceChar = new String(""+(char)data[0]);
            field = priceChar;
            theQuote.setAskSize(Integer.parseInt(new String(data).substring(1)));
        }else {
            theQuote.setAskSize(Integer.parseInt(new String(data)));
        }
        
        // Without a prefix, the caller's field is the key. An unknown key leaves the ask exchange
        // as it was.
        if(exchangeMap.containsKey(field))
            theQuote.setAskExchange((String)exchangeMap.get(field));
    }
}
