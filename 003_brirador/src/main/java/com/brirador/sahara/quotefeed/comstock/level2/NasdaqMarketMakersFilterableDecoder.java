/*
 * Drops any message whose market maker is in the inherited filter list, leaving the book
 * untouched, and hands every other message unchanged to the base decodeMessage.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;

public class NasdaqMarketMakersFilterableDecoder extends Level2ExchangeMessageDecoder{
    private String className="NasdaqMarketMakersFilterableDecoder";
    public NasdaqMarketMakersFilterableDecoder() {
        super();
    }
    public void decodeMessage(Message msg){
        String marketMaker=msg.getMarketMaker();
        if (this.getFilterList().contains(marketMaker)) {
            return;
        }
        super.decodeMessage(msg);
    }
}
