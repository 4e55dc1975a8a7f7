/*
 * Splits a pair symbol so that getKey returns the currency other than the given one.
 * QuoteRates.createQR matches two pairs on that key, and setCross links them.
 */
package com.brirador.sahara.quotefeed.split;

class CurrencyCompare {
	  String arr[];
	  int off = 0;

	   public CurrencyCompare(String symbol, String currency) {
		   arr = symbol.split(QuoteRates.CURRSPLIT);
		   // For "EUR/USD" with currency "EUR", off becomes 1 and the key is "USD". If the
		   // currency is not the first half, off stays 0 and the key is arr[0].
		   if(currency.equals(arr[0])) off =1;
	   }
	   public String getKey() {
		   return arr[off];
	   }
	   CurrencyCompare cross;
	   public boolean setCross(CurrencyCompare cc) {
		   cross = cc;
		   if(cross.off == off) return true;
		   return false;
	   }
	   public String toString() {
		   String x="";
		   if(cross != null){
			   x = " cross="+cross.toString();
			   if(cross.off == off) {
				   x += " *** ";
			   }
		   }
		   return arr[0]+QuoteRates.CURRSPLIT+arr[1]+x;
	   }
}
