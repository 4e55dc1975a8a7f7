package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Same as GenericBidSizeFieldHandler, but the size is stored as sent: "25" stays 25.
 */
public class GenericBidSizeFieldHandler2 extends AbstractFieldHandler {

	public GenericBidSizeFieldHandler2() {
		super(null, null);
	}

	public GenericBidSizeFieldHandler2(String name, String baseCode) {
		super(name, baseCode);
	}

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) 
    {
        //A lower-case first character is a prefix, not part of the number; it is skipped when parsing
        
        if (Character.isLowerCase((char)data[0])){
            String priceChar = new String(""+data[0]);
            theQuote.setBidSize(Integer.parseInt(new String(data).substring(1)));
        }else {
            theQuote.setBidSize(Integer.parseInt(new String(data)));
        }
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field, HashMap exchangeMap)
    {
        //A lower-case first character is a prefix, not part of the number; it becomes the exchange lookup key
        if (Character.isLowerCase((char)data[0])){
            // The prefix letter is the key, so 'q' gives "q".
            String sizeChar = new String(""+(char)data[0]);
            field = sizeChar;
            theQuote.setBidSize(Integer.parseInt(new String(data).substring(1)));
        }else {
            theQuote.setBidSize(Integer.parseInt(new String(data)));
        }
        
        // Without a prefix, the caller's field is the key. An unknown key leaves the bid exchange
        // as it was.
        if(exchangeMap.containsKey(field))
            theQuote.setBidExchange((String)exchangeMap.get(field));
    }
}
