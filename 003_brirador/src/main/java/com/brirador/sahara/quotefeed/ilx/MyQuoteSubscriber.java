/*
 * Receives toolkit field updates for one symbol, copies them into that symbol's Quote on the
 * adapter's Ticker, then fires a single quote-updated notification per batch. A stale flag driven
 * by toolkit events suspends updates: RECORD_STALE with code 10 sets it, and RECORD_STALE with any
 * other code or RECORD_RESTART clears it.
 */
package com.brirador.sahara.quotefeed.ilx;

import com.cbid.toolkit.FieldUpdateItem;
import com.cbid.toolkit.QuoteSubscriber;
import com.cbid.toolkit.ToolkitServiceEvent;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;

import java.util.List;

public class MyQuoteSubscriber extends QuoteSubscriber{
    String symbol;
    boolean stalerecord = false;
    AbstractQuoteAdapter adapter;
    public MyQuoteSubscriber(String symbol,String market,AbstractQuoteAdapter adapter){
        super(symbol,market);
        this.symbol = symbol;
        this.adapter = adapter;
    }
    
    public void onEvent(String symbol, ToolkitServiceEvent event, long timestamp){
        if(event == ToolkitServiceEvent.RECORD_STALE){
            if(event.getCode() == 10){
                stalerecord = true; 
            }
            else{
                stalerecord = false; 
            }
        }else if(event == ToolkitServiceEvent.RECORD_RESTART){
            stalerecord = false;
        }
    }
    
    /**
     * Finds the ticker by the symbol given at construction, not the callback's parameter.
     * Unrecognised field names are skipped, and the notification still fires when no field
     * matched.
     */
    public void onUpdate(java.lang.String symbol, java.util.List items, ToolkitServiceEvent event, long timestamp){
        if(!stalerecord && items != null){
            Ticker ticker = adapter.getTicker(this.symbol);
            Quote quote = ticker.getQuote();
            FieldUpdateItem item;
            int i = 0;
            int size = items.size();
            for(;i<size;i++){
                item = (FieldUpdateItem)items.get(i);
                if(item.getName().equals("VOLUME")){
					long acutalVolume = Long.parseLong(item.getValue());
					int volumeDiff = 0;
	                // Last size is the rise in cumulative volume: 1000 then 1500 sets last size
	                // 500, while a drop to 900 leaves last size unchanged but still stores 900 as
	                // the volume.
	                if((volumeDiff = (int)(acutalVolume - quote.getVolume())) > 0) quote.setLastSize(volumeDiff);
	                quote.setVolume(acutalVolume);
                }else if(item.getName().equals("LAST"))
                    quote.setLast(item.getValue());
                else if(item.getName().equals("BID"))
                    quote.setBid(item.getValue());
                else if(item.getName().equals("ASK"))
                    quote.setAsk(item.getValue());
                else if(item.getName().equals("ASKSIZE"))
                    quote.setAskSize(item.getValue());
                else if(item.getName().equals("BIDSIZE"))
                    quote.setBidSize(item.getValue());
                else if(item.getName().equals("CLOSE"))
                    quote.setPriorClose(item.getValue());
                else if(item.getName().equals("HIGH"))
                    quote.setDayHigh(item.getValue());
                else if(item.getName().equals("LOW"))
                    quote.setDayLow(item.getValue());
                else if(item.getName().equals("OPEN"))
                    quote.setOpen(item.getValue());
            }
            ticker.fireQuoteUpdated();
        }
    }
}
