/*
 * Turns a short code into a readable percentage-range label and stores it on the quote under the
 * handler's name. The lookup table is filled once at construction by init. A code not in the table
 * leaves the quote unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class F70FieldHandler extends AbstractFieldHandler {
	
	private HashMap priceVariationTable = new HashMap();
	
	public F70FieldHandler() {
		super(null, null);
		init();
	}

	public F70FieldHandler(String name, String baseCode) {
		super(name, baseCode);
		init();
	}

    /**
     * The bytes must match a key exactly: "10" gives "10% - 19%", but "010" or " 10" are not found
     * and are ignored.
     */
    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) {
        String k = new String(data);
        if(priceVariationTable.containsKey(k)){
            theQuote.setValue(getName(), (String)priceVariationTable.get(k));        
        }
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field,
            HashMap exchangeMap) {
        updateQuote(theQuote, data, decimalCount, field);
    }

    /**
     * Keys run from "0" to "13". Codes 0 to 9 name single percentages, 10 to 12 name ranges, and
     * 13 marks an undeterminable value.
     */
    private void init() {
        priceVariationTable.put("0", "Less than 1 %");
        priceVariationTable.put("1", "1 %");
        priceVariationTable.put("2", "2 %");
        priceVariationTable.put("3", "3 %");
        priceVariationTable.put("4", "4 %");
        priceVariationTable.put("5", "5 %");
        priceVariationTable.put("6", "6 %");
        priceVariationTable.put("7", "7 %");
        priceVariationTable.put("8", "8 %");
        priceVariationTable.put("9", "9 %");
        priceVariationTable.put("10", "10% - 19%");
        priceVariationTable.put("11", "20% - 29%");
        priceVariationTable.put("12", "30% or More");
        priceVariationTable.put("13", "Cannot be determined");

        
    }
}
