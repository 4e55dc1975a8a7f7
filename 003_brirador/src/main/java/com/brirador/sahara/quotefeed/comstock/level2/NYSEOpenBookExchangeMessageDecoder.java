/*
 * Applies a decoded level 2 record to its quote book according to the record's status and per-side
 * sizes, and builds each record as an NYSELevel2Data. A status of "0" drops the whole market maker
 * from the book; otherwise each flagged side is either removed or written, depending on its size.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;

/**
 * 由于NYSE Open Book 会发送状态信息，需要依据这个状态更新报价表
 */
public class NYSEOpenBookExchangeMessageDecoder extends Level2ExchangeMessageDecoder{
    private String className="NYSELevel2ExchangeMessageDecoder";
    public NYSEOpenBookExchangeMessageDecoder() {
        super();
    }
    protected void updateQuoteBook() {
        if(quoteBook==null||l2Data==null)
            return;
        // The literal comes first, so a null status falls to the else branch instead of throwing.
        if("0".equals(l2Data.getStatus())){
            this.removeMarketMaker(quoteBook, l2Data.getMarketMaker());
        } else {
            // Only a flagged side changes: a size of zero or less removes it, a positive size is
            // written.
            if (l2Data.askUpdate && l2Data.getAskSize() <= 0) {
                quoteBook.removeAsk(l2Data.getMarketMaker());
            } else if (l2Data.askUpdate) {
                quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(),
                                          l2Data.getSymbol(), l2Data.getAsk(),
                                          l2Data.getAskSize());
            }
            if (l2Data.bidUpdate && l2Data.getBidSize() <= 0) {
                quoteBook.removeBid(l2Data.getMarketMaker());
            } else if (l2Data.bidUpdate) {
                quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(),
                                         l2Data.getSymbol(), l2Data.getBid(),
                                         l2Data.getBidSize());
            }
        }
    }
    /**
     * Returns a fresh object on each call, with only the symbol set; every other field starts at
     * its NYSELevel2Data default.
     */
    protected Level2Data getLevel2Data(String symbol){
        Level2Data level2Data=new NYSELevel2Data();
        level2Data.setSymbol(symbol);
        return level2Data;
    }
}
