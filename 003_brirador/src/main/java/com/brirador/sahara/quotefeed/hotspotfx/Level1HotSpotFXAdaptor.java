/*
 * Level 1 quote adapter for currency pairs on HotSpot FX; it hands connection handling to the
 * shared HotSpotFXAdaptor, which it joins in its constructor. It subscribes pairs in slash form
 * and records them in registeredSymbolSetL1. Market and trade messages for pairs in that set
 * update the adapter's quote and fire a quote update; messages for other pairs are dropped.
 */
package com.brirador.sahara.quotefeed.hotspotfx;

import com.hotspotfx.message.Market;
import com.hotspotfx.message.Price;
import com.hotspotfx.message.Trade;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;

import java.util.HashSet;
import java.util.Properties;

public class Level1HotSpotFXAdaptor extends AbstractQuoteAdapter {
	
    public static final String NUM_REQS_BIDS = "NumReqsBids";
    public static final String NUM_REQS_OFFERS = "NumReqsOffers";
	public static final String MARKET_SOURCE_KEY = "MarketSource";
    public static final String LAST_VALUE_DATE_KEY = "LastValueData";
    
    private final String CLASSNAME = "Level1HotSpotFXAdaptor";
    private String HOTSPOT_DESTINATION_NAME = "HotSpot";
    
	HotSpotFXAdaptor Parent = null;
	/**
	 * Slash-form pair symbols currently subscribed; messages for pairs not in it are ignored.
	 */
	HashSet registeredSymbolSetL1 = new HashSet(); 
	
	public Level1HotSpotFXAdaptor(){
		super();
		this.Parent = HotSpotFXAdaptor.getInstance(this);
	}
	
	public boolean hasLevel2Data() {
		return Parent.hasLevel2Data();
	}
	
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() {
		return Parent.L2Child;
	}

	
	/**
	 * The symbol is converted first, so an invalid pair throws before any subscription is made.
	 */
	public void register(Security s) throws Exception{
		String theSymbol = Parent.getValidSymbol(s.symbol);
		Parent.client.subscribeTo(theSymbol);
		makeRegistered(theSymbol);
	}
	
	/**
	 * Stops at the first failing security; the ones before it stay registered.
	 */
	public void register(Security[] stocks) throws Exception{
		for(int loop= 0 ; loop < stocks.length ; loop++){
			register(stocks[loop]);
		}
	}
	
	public void unregister(Security s) throws Exception{
		String theSymbol = Parent.getValidSymbol(s.symbol);
		Parent.client.unsubscribeFrom(theSymbol);
		makeUnRegistered(theSymbol);
	}
	
	public void unregister(Security[] stocks) throws Exception{
		for(int loop= 0 ; loop < stocks.length ; loop++){
			unregister(stocks[loop]);
		}
	}
	
	/**
	 * The feed name is ignored.
	 */
	public void register(Security s, String feed) throws Exception{
		register(s);
	}
	
	public void register(Security[] stocks, String feed) throws Exception{
		register(stocks);
	}
	
	public void unregister(Security[] stocks, String feed) throws Exception{
		unregister(stocks);
	}
	
	public void unregister(Security s, String feed) throws Exception{
		unregister(s);
	}


	public void connect(Properties props) throws Exception {
		Parent.connect(props);
	}
	
	public boolean isAlive() {
		return Parent.isAlive();
	}
	
	public void reConnect() throws Exception{
		Parent.reConnect();
	}
	
	public void stop() throws Exception {
		if(this.isAlive()){Parent.stop();}
	}
	

	/**
	 * Applies only the top of book, bids[0] and offers[0]. Sizes are parsed as decimals and
	 * truncated, e.g. "1500000.0" gives 1500000. The market source is set and an update fires even
	 * when the message has no bids or offers.
	 */
	public void updateQuote(Market msg){
        String srcCcyPair = msg.currpair;
        if (!isRegistered(srcCcyPair) ) return;
        Quote quote = getQuote(srcCcyPair);
        if ( quote != null ) {
			Price updated = null;
        	if ( msg.numBids > 0){
				updated = msg.bids[0];
				if ( updated != null){
					quote.setBid(updated.price);
					quote.setBidSize((int)Double.parseDouble(updated.quantity));
		            quote.setValue(NUM_REQS_BIDS, String.valueOf(updated.numReqs));
				}
        	}
			updated = null;
        	if ( msg.numOffers > 0){
				updated = msg.offers[0];
				if ( updated != null){
					quote.setAsk(updated.price);
					quote.setAskSize((int)Double.parseDouble(updated.quantity));
		            quote.setValue(NUM_REQS_OFFERS, String.valueOf(updated.numReqs));
				}
        	}
            // tag the quote with its market source
            quote.setValue(Level1HotSpotFXAdaptor.MARKET_SOURCE_KEY, HOTSPOT_DESTINATION_NAME);

			fireQuoteUpdated(srcCcyPair);
		} else {
			Log.notice(CLASSNAME, "updateQuote(msg:Market)","Unable to locate Quote for: " + srcCcyPair );
		}
	}
	
	public void updateQuote(Trade msg){
        // Built in the same slash form that register stores, e.g. EUR and USD give "EUR/USD", so
        // the registration check matches.
        String srcCcyPair = msg.ccy1 + "/" + msg.ccy2;
        if (!isRegistered(srcCcyPair) ) return;
        Quote quote = getQuote(srcCcyPair);
        if ( quote != null ) {
        	quote.setValue(Level1HotSpotFXAdaptor.LAST_VALUE_DATE_KEY, msg.valueDate);
			fireQuoteUpdated(srcCcyPair);
		} else {
			Log.notice(CLASSNAME, "updateQuote(msg:Trade)","Unable to locate Quote for: " + srcCcyPair );
		}
	}
	
	
	public boolean isRegistered(String s){
		return registeredSymbolSetL1.contains(s);
	}

	public void makeRegistered(String s){
		if ( !isRegistered(s)) registeredSymbolSetL1.add(s);
	}
	
	public void makeUnRegistered(String s){
		if ( isRegistered(s)) registeredSymbolSetL1.remove(s);
	}
	
}
