/*
 * Decodes a level 2 message into the quote book registered for its symbol, tagging the result with
 * the market maker for the symbol token's bate. The first token is the symbol, and an empty bate
 * defaults to code t. The book is looked up by the plain symbol, then by the key from
 * getTickerSymbol. Under the book's lock, every later token whose bate has a registered handler
 * fills l2Data, and the inherited updateQuoteBook then writes it.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;

public class NasdaqLevel2ExchangeMessageDecoder_US extends Level2ExchangeMessageDecoder {
    private String className = "NasdaqLevel2ExchangeMessageDecoder_US";
    /**
     * Keyed by one-letter market center bate; a code not listed here leaves l2Data with a null
     * market maker and a null source.
     */
    private HashMap marketCenter2MarketMakerMap;

    public NasdaqLevel2ExchangeMessageDecoder_US() {
        super();
        this.marketCenter2MarketMakerMap = new HashMap();
        marketCenter2MarketMakerMap.put("t", "NASD");
        marketCenter2MarketMakerMap.put("a", "AMEX");
        marketCenter2MarketMakerMap.put("b", "BOSM");
        marketCenter2MarketMakerMap.put("c", "CINN");
        marketCenter2MarketMakerMap.put("d", "ADF");
        marketCenter2MarketMakerMap.put("e", "INDP");
        marketCenter2MarketMakerMap.put("m", "MWSE");
        marketCenter2MarketMakerMap.put("n", "NYSE");
        marketCenter2MarketMakerMap.put("p", "ARCX");
        marketCenter2MarketMakerMap.put("x", "PHLX");
    }

    public void decodeMessage(Message msg) {
        byte[] content = msg.getBody();
        this.mt.init(content, 0, content.length);
        if(this.mt.hasNext()) {
            byte[] tokenSymbol = this.mt.nextToken();
            String marketCenter = this.mt.getCurrentBate();
            // Code t is used when the symbol token carries no bate.
            if(marketCenter.length() == 0)
                marketCenter = "t";
            String symbol = this.getSymbolString(tokenSymbol);
            String symKey = getTickerSymbol(content, symbol, marketCenter);
            this.quoteBook = ((OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP
                .get(symbol));
            // The composite key is tried only when the plain symbol has no book.
            if(this.quoteBook == null)
                this.quoteBook = ((OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP
                    .get(symKey));
            if(this.quoteBook != null) {
                synchronized(this.quoteBook) {
                    this.l2Data = getLevel2Data(symbol);
                    this.l2Data.setMarketMaker((String)this.marketCenter2MarketMakerMap
                        .get(marketCenter));
                    this.l2Data.setSource(this.l2Data.getMarketMaker());
                    setPrecision(msg.getPrecision(this.precision));
                    boolean fieldHandled = false;
                    while(this.mt.hasNext()) {
                        byte[] fieldContent = this.mt.nextToken();
                        String fieldBate = this.mt.getCurrentBate();
                        // Unknown bates are ignored. A handler exception is logged and the loop
                        // continues with the next token, so one bad field does not drop the
                        // others.
                        if(this.bate2HandlerMap.containsKey(fieldBate)) {
                            this.level2FieldHandler = ((AbstractLevel2FieldHandler)this.bate2HandlerMap
                                .get(fieldBate));
                            try {
                                this.level2FieldHandler.updateBook(this.l2Data,
                                    fieldContent, this.precision, fieldBate,
                                    marketCenter, this.partBate2TitleMap);
                                fieldHandled = true;
                            } catch(Exception ex) {
                                Log.error(this.className, "decodeMessage", ex);
                            }
                        }
                    }
                    // Called while the book's lock is still held, so the write happens in the same
                    // critical section as the decoding.
                    updateQuoteBook();
                }
            }
        }
    }
}
