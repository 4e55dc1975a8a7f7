/*
 * Keeps one shared QuoteRate per currency pair in a static table and attaches listeners to it.
 * getRate looks the pair up in either order. On a miss it builds a direct rate if either order is
 * in the unique symbol list, and otherwise builds a cross rate through createQR. A listener is
 * flagged reverse when the stored or listed pair runs opposite to the request.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.utils.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class QuoteRates {
   public static String CURRSPLIT = "/";
   /**
    * Fetched from SplitSymbolHolder on the first getRate that misses the table, and reused after
    * that.
    */
   static Set Symbols = null;
   static Hashtable rates = new Hashtable();



   public static void register(String curr1, String curr2, IQuoteRateListener l) {
		getRate(curr1, curr2, l);
   }
   /**
    * Searches both orders, so a listener can be removed with the currencies in either order.
    */
   public static void unregister(String curr1, String curr2, IQuoteRateListener l) {
	   QuoteRate rate = null;
	   boolean isDirect = false;
		String name1 = curr1+CURRSPLIT+curr2;
		String name2 = curr2+CURRSPLIT+curr1;
		 rate = (QuoteRate)rates.get(name1);
		if(rate == null) {
			rate = (QuoteRate)rates.get(name2);
			if(rate != null) isDirect = true;
		}
		if(rate != null) rate.removeRateListener(l);
   }


   public static QuoteRate getRate(String currency1, String currency2, IQuoteRateListener l) {
		String name1 = currency1+CURRSPLIT+currency2;
		String name2 = currency2+CURRSPLIT+currency1;
		boolean isDirect = false;
		QuoteRate rate = null;
		Vector stuff = null;

		// find  on hash table for one of the two

		// if found - just add the rate Listener

		rate = (QuoteRate)rates.get(name1);

		if(rate == null) {
			rate = (QuoteRate)rates.get(name2);
			// Found under the reversed name, so this listener needs the inverse rate.
			if(rate != null) isDirect = true;
		}

		if(rate != null) {
			rate.addRateListener(l, isDirect);
			return rate;
		}

		if(Symbols == null) {
			Symbols = SplitSymbolHolder.getInstance().getUnique();
		}

		// one of the two is directly in the Symbol list
		if(Symbols.contains(name1) || Symbols.contains(name2)){

			// When both orders are listed, name2 wins and the rate is built reversed.
			if(Symbols.contains(name2)) isDirect = true;

			// Asking for USD, EUR with only "EUR/USD" listed builds QuoteRate("EUR","USD") and
			// adds a reverse listener.
			if(isDirect) {
				rate = new QuoteRate(currency2,currency1);
			} else {
				rate = new QuoteRate(currency1,currency2);
			}
			rate.addRateListener(l, isDirect);
			rates.put(rate.getSymbol(), rate);
			return rate;
		}

		stuff = createQR(currency1, currency2);
		// No shared currency was found, so the listener is not attached anywhere.
		if(stuff == null) {
			return null;
		}

		// for right now we'll assume we only get one back.
		rate = (QuoteRate) stuff.elementAt(0);
		// isDirect is always false here, so listeners of a cross rate get the mid as computed.
		rate.addRateListener(l,isDirect);
		rates.put(rate.getSymbol(), rate);

		return rate;
	}
	/**
	 * Builds cross rates for the two currencies from symbols that share a
	 * common currency.
	 *
	 * @param curr1 String
	 * @param curr2 String
	 * @return Vector of QuoteRate, or null if none was found
	 */
	public static Vector createQR(String curr1, String curr2) {

			Hashtable c1 = new Hashtable();
			Hashtable c2 = new Hashtable();
			Vector rq = null;
			Iterator sy = Symbols.iterator();
			CurrencyCompare ct = null;
			CurrencyCompare ct2 = null;
			QuoteRate qrate = null;
			rq = new Vector();
			while(sy.hasNext()) {
				String sym = (String)sy.next();
				// A substring test, so curr1 may appear anywhere in the symbol.
				if(sym.indexOf(curr1) != -1) {
					ct = new CurrencyCompare(sym, curr1);
					// Keyed by the other currency, so a later symbol with the same other currency
					// replaces an earlier one.
					c1.put(ct.getKey(),ct);
				}

				if(sym.indexOf(curr2) != -1) {
					ct2 = new CurrencyCompare(sym, curr2);
					c2.put(ct2.getKey(),ct2);
				}

			}
			for(Enumeration s = c1.elements(); s.hasMoreElements(); ) {
					ct = (CurrencyCompare)s.nextElement();
					// With curr1 EUR, curr2 JPY and the symbols EUR/USD and USD/JPY, both tables
					// hold the key USD, so the two pairs are matched.
					ct2 = (CurrencyCompare)c2.get(ct.getKey());
					if(ct2 != null) {
						ct.setCross(ct2);
						qrate = new QuoteRate(curr1, curr2);
						qrate.createQuote(ct);
						rq.add(qrate);
						trace(qrate.toString());
					}
			}

			trace("Rate= "+curr1+CURRSPLIT+curr2);
			trace(c1.toString());
			trace(c2.toString());

			if(rq.size() <= 0) return null;
			return rq;

	}


	/**
	 * Frame 1 of a new stack trace is the caller, so the log shows the calling method and its
	 * line.
	 */
	static void trace(String str) {
		Throwable sb = new Throwable();
		StackTraceElement ste = sb.getStackTrace()[1];
		Log.debug(ste.getClassName(), ste.getMethodName() + "<"+ste.getLineNumber()+">" ,str);
	}

}
