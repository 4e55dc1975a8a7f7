/*
 * Converts between plain ticker symbols and the ITF symbol form
 * ticker-exchange,currency,session,variant, filling a missing exchange or currency with US
 * defaults first.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;

public class ThomsonSymbol {

	public final static String US_EXCHANGE = "O";

    
	public final static String US_CURRENCY = "USD";	

	public final static String US_SESSION = "NORM";	

    public static final class Variant {

        public static final String REALTIME = "R";
        public static final String DELAYED = "D";
        public static final String YESTERDAY = "Y";

    }
    
	public static String getThomsonSymbol(Security security) {

        // Mutates the caller's Security, so the defaults stay set after this returns.
        ThomsonSymbol.makeFullyQualified (security);


        // Example: ticker IBM with no exchange or currency gives "IBM-O,USD,NORM,R".
        StringBuffer thomsonSymbol = new StringBuffer(security.getTickerSymbol());
	thomsonSymbol.append("-").append (security.getExchange());
	thomsonSymbol.append (",").append (security.getCurrency());
	thomsonSymbol.append (",").append (US_SESSION);
	thomsonSymbol.append (",").append (Variant.REALTIME);

	return (thomsonSymbol.toString());
        
	}

	/**
	 * Reverses the mapping by cutting at the first dash: "IBM-O,USD,NORM,R" gives "IBM"; a string
	 * without a dash comes back whole, and null gives null.
	 */
	public static String getTickerSymbol(String thomsonSymbol) {
        int index ;
        
	    if (thomsonSymbol == null) {
	    	return (null);
	    }
	    index = thomsonSymbol.indexOf('-');
	    if (index < 0 ) { 
	    	return (thomsonSymbol);
	    }
    
	    return (thomsonSymbol.substring(0, index));
	}

        private static void makeFullyQualified(Security security)
        {
            String field;
            // Both null and empty strings count as missing.
            if(((field = security.getExchange()) == null)
                    || ("".equals (field))) {
                security.setExchange (US_EXCHANGE);
            }
            if(((field = security.getCurrency()) == null)
                    || ("".equals (field))) {
                security.setCurrency (US_CURRENCY);
            }
        }
}
