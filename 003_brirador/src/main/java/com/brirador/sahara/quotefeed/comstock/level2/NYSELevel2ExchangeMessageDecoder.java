/*
 * Decodes one level 2 message into the quote book for its symbol. decodeMessage takes the first
 * token as the symbol and that token's bate as the market center. It then finds the
 * OrderedQuoteBook in ComStockLevel2ServerSession.QUOTEBOOKMAP. Holding that book's lock, it fills
 * l2Data by passing each later token to the handler registered for its bate. updateQuoteBook then
 * writes the flagged ask and bid sides and resets l2Data. A message with no tokens, or with no
 * matching book, changes nothing.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

public class NYSELevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder{
    private String className="NYSELevel2ExchangeMessageDecoder";
    /**
     * Maps the one-letter market center bate to the market maker name set on l2Data; a code not
     * listed here gives a null market maker and a null source.
     */
    private HashMap marketCenter2MarketMakerMap;
    public NYSELevel2ExchangeMessageDecoder() {
        super();
        marketCenter2MarketMakerMap=new HashMap();
        marketCenter2MarketMakerMap.put("n", "NYSE");
        marketCenter2MarketMakerMap.put("a", "AMEX");
        marketCenter2MarketMakerMap.put("b", "BOSM");
        marketCenter2MarketMakerMap.put("c", "CINN");
        marketCenter2MarketMakerMap.put("m", "MWSE");
        marketCenter2MarketMakerMap.put("p", "ARCX");
        marketCenter2MarketMakerMap.put("t", "NASD");
        marketCenter2MarketMakerMap.put("w", "CBO");
        marketCenter2MarketMakerMap.put("x", "PHLX");
    }
    public void decodeMessage(Message msg) {
        byte[] content=msg.getBody();
        mt.init(content, 0, content.length);
        if(mt.hasNext()){
            byte[] tokenSymbol=mt.nextToken();
            String marketCenter=mt.getCurrentBate();
            // A symbol token with no bate is treated as code n.
            if(marketCenter.length()==0){
                marketCenter="n";
            }
            String symbol=this.getSymbolString(tokenSymbol);
            String symKey=getTickerSymbol(content,symbol,marketCenter);
            // The plain symbol is tried first; the composite key from getTickerSymbol is used only
            // when no book is registered under the symbol.
            quoteBook=(OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(symbol);
            if (quoteBook==null) {
                    quoteBook=(OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP.get(symKey);
            }
            if(quoteBook!=null){
                synchronized (quoteBook) {
                    l2Data=getLevel2Data(symbol);
                    l2Data.setMarketMaker((String)marketCenter2MarketMakerMap.get(marketCenter));
                    l2Data.setSource(l2Data.getMarketMaker());
                    this.setPrecision(msg.getPrecision(precision));
                    boolean fieldHandled=false;
                    while(mt.hasNext()){
                        byte[] fieldContent=mt.nextToken();
                        String fieldBate=mt.getCurrentBate();
                        // Tokens whose bate has no handler are skipped. A handler that throws is
                        // logged and the loop goes on, so a partly filled l2Data can still be
                        // written to the book.
                        if(this.bate2HandlerMap.containsKey(fieldBate)){
                            this.level2FieldHandler=(AbstractLevel2FieldHandler)bate2HandlerMap.get(fieldBate);
                            try {
                                this.level2FieldHandler.updateBook(l2Data, fieldContent,
                                                                  precision, fieldBate,
                                                                  marketCenter,
                                                                  this.partBate2TitleMap);
                                fieldHandled=true;
                            } catch (Exception ex) {
                                Log.error(className,"decodeMessage",ex);
                            }
                        }
                    }
                    updateQuoteBook();
                }
            }
        }
    }
    protected void updateQuoteBook() {
        if(quoteBook!=null&&l2Data!=null){
            // A side whose flag is unset is left untouched in the book, and no side is ever
            // removed here, whatever its size.
            if(l2Data.askUpdate){
                quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(),
                                          l2Data.getSymbol(), l2Data.getAsk(),
                                          l2Data.getAskSize());
            }
            if(l2Data.bidUpdate){
                quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(),
                                                  l2Data.getSymbol(), l2Data.getBid(),
                                                  l2Data.getBidSize());
            }
        }
        // resetLevel2Data runs on every path, including when quoteBook or l2Data is null.
        this.resetLevel2Data();
    }
}
