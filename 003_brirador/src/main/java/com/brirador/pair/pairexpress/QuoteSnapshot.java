/*
 * Remembers the last bid and ask for one symbol, seeded from QuoteProvider, so hasChanged can
 * report whether a new quote moved either price.
 */
package com.brirador.pair.pairexpress;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.QuoteProvider;

public class QuoteSnapshot {
	
	private String symbol;
	private double bid;
	private double ask;
	
	public QuoteSnapshot(String symbol){
		this.symbol = symbol;
		this.bid = QuoteProvider.getQuote(symbol).getBid();
		this.ask = QuoteProvider.getQuote(symbol).getAsk();
	}
	
	/**
	 * Stores the new prices only when one differs exactly, so a repeat of the same bid and ask
	 * returns false.
	 */
	public boolean hasChanged(Quote quote){
		boolean changed = false;
		if(bid != quote.getBid() || ask != quote.getAsk()){
			changed = true;
			bid = quote.getBid(); 
			ask = quote.getAsk();
		}
		return changed;
	}

	public String getSymbol() {
		return symbol;
	}

}
