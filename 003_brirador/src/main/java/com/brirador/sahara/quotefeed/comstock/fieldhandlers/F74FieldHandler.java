/*
 * Turns an imbalance code into a side label and stores it under the handler's name. Only "1" to
 * "4" are recognised; any other value leaves the quote unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

public class F74FieldHandler extends AbstractFieldHandler {
	
	private HashMap imbalanceSideTable = new HashMap();
	
	public F74FieldHandler() {
		super(null, null);
		init();
	}

	public F74FieldHandler(String name, String baseCode) {
		super(name, baseCode);
		init();
	}

    /**
     * Matching is on the exact text of the bytes, so padded or prefixed codes are ignored.
     */
    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field) {
        String k = new String(data);
        if(imbalanceSideTable.containsKey(k)){
            theQuote.setValue(getName(), (String)imbalanceSideTable.get(k));        
        }
    }

    public void updateQuote(Quote theQuote, byte[] data, short decimalCount, String field,
            HashMap exchangeMap) {
        updateQuote(theQuote, data, decimalCount, field);
    }

    private void init() {
        imbalanceSideTable.put("1", "Buy");
        imbalanceSideTable.put("2", "Sell");
        imbalanceSideTable.put("3", "No Imbalance");
        imbalanceSideTable.put("4", "No Marketable");
    }
}
