/*
 * Extends OrderedQuoteBook with a table of books by symbol. addQuoteBook accepts any object, and
 * getQuoteBook casts it back, returning null for an unknown symbol.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.util.Hashtable;

/*
 * Holds order books by symbol.
 */
public class SplitQuoteBook extends OrderedQuoteBook {
	Hashtable Books = new Hashtable();public SplitQuoteBook(String name) {
		super(name);
		
	}
    public void addQuoteBook(String symbol, Object b) {
            Books.put(symbol, b);
    }
    
    public OrderedQuoteBook getQuoteBook(String symbol) {
          OrderedQuoteBook qb = (OrderedQuoteBook)Books.get(symbol);

          return  (OrderedQuoteBook)Books.get(symbol);
    }
}
