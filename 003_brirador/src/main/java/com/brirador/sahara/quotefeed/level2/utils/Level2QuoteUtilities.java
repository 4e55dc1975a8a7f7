/*
 * Builds a QuoteSummary of low, high, size-weighted average price and total quantity from an array
 * of level 2 quotes; only code in this class can create a QuoteSummary, whose fields are public
 * and filled in directly.
 */
package com.brirador.sahara.quotefeed.level2.utils;

import com.brirador.sahara.quotefeed.level2.Level2Quote;

/**
 * 
 * General utilities used in the Sahara system
 *  
 *
 */
public class Level2QuoteUtilities
{
    private Level2QuoteUtilities()
    {
    }
    
    public static QuoteSummary getSummary(String symbol, Level2Quote[] quotes)
    {
        QuoteSummary quoteSummary = new QuoteSummary(symbol);
        
        // On an empty array the summary keeps its zero values and the symbol passed in.
        if (quotes.length > 0) {
            // Low comes from the last quote and high from the first, so the array is expected to
            // be sorted by price from highest to lowest.
            quoteSummary.low = quotes[quotes.length - 1].getPrice();
            quoteSummary.high = quotes[0].getPrice();
            quoteSummary.symbol = quotes[0].getSymbol();
            double average = 0;
            
            for (int i = 0; i < quotes.length; i++) {
                average += (quotes[i].getPrice() * quotes[i].getSize());
                quoteSummary.quantity += quotes[i].getSize();
            }
            
            // For example, quotes 10.0 x 100 and 9.0 x 300 give (1000 + 2700) / 400 = 9.25.
            quoteSummary.average = average / quoteSummary.quantity;
        }
        
        return quoteSummary;
    }
    
    public static class QuoteSummary
    {
        public double low = 0;
        public double high = 0;
        public double average = 0;
        public long quantity = 0;
        public String symbol;
        
        private QuoteSummary(String symbol)
        {
            this.symbol = symbol;
        }
    }
}
