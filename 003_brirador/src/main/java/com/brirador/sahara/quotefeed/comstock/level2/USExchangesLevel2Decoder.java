/*
 * Decodes a level 2 message and applies it to every quote book that getTickerList returns for the
 * symbol and market center. The first token is the symbol and its bate the market center; when
 * that bate is empty, the first body byte picks the code used for the market maker and passed to
 * the field handlers. For each key with a registered book, the token stream is restarted under
 * that book's lock. A fresh l2Data is then filled from the handled tokens, and updateQuoteBook
 * writes the flagged sides.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class USExchangesLevel2Decoder extends Level2ExchangeMessageDecoder {
    private String className = "USExchangesLevel2Decoder";
    /**
     * Its codes are the union of those in the two other decoders in this package that keep such a
     * map.
     */
    private HashMap marketCenter2MarketMakerMap;

    public USExchangesLevel2Decoder() {
        super();
        this.marketCenter2MarketMakerMap = new HashMap();
        marketCenter2MarketMakerMap.put("a", "AMEX");
        marketCenter2MarketMakerMap.put("b", "BOSM");
        marketCenter2MarketMakerMap.put("c", "CINN");
        marketCenter2MarketMakerMap.put("d", "ADF");
        marketCenter2MarketMakerMap.put("e", "INDP");
        marketCenter2MarketMakerMap.put("m", "MWSE");
        marketCenter2MarketMakerMap.put("n", "NYSE");
        marketCenter2MarketMakerMap.put("p", "ARCX");
        marketCenter2MarketMakerMap.put("t", "NASD");
        marketCenter2MarketMakerMap.put("w", "CBO");
        marketCenter2MarketMakerMap.put("x", "PHLX");
    }

    public void decodeMessage(Message msg) {
        byte[] content = msg.getBody();
        String marketCenter = "";
        String sourceCenter = "";
        String symbol = "";
        String symKey = "";
        this.mt.init(content, 0, content.length);
        if(this.mt.hasNext()) {
            byte[] tokenSymbol = this.mt.nextToken();
            marketCenter = this.mt.getCurrentBate();
            // The copy lets the default chosen below change only the market maker and the
            // handlers' argument, while getTickerList still receives the empty marketCenter.
            sourceCenter = marketCenter;
            // without an explicit market center, the first body byte selects the default one
            if(marketCenter.length() == 0)
                if(content[0] == 13) {
                    // A first byte other than 13, 14 or 15 leaves sourceCenter empty, which has no
                    // map entry and so gives a null market maker.
                    sourceCenter = "n";
                } else if(content[0] == 14) {
                    sourceCenter = "a";
                } else if(content[0] == 15)
                    sourceCenter = "t";
            symbol = getSymbolString(tokenSymbol);


            // Keys are tried in list order and those with no registered book are skipped, so one
            // message can update several books.
            ArrayList list = getTickerList(content, symbol, marketCenter);
            for(int i = 0; i < list.size(); ++i) {
                symKey = (String)list.get(i);
                this.quoteBook = ((OrderedQuoteBook)ComStockLevel2ServerSession.QUOTEBOOKMAP
                    .get(symKey));
                if(this.quoteBook != null)
                    synchronized(this.quoteBook) {
                        // A new l2Data is built for each book, so values from one book's pass do
                        // not carry into the next.
                        this.l2Data = getLevel2Data(symbol);
                        this.l2Data.setMarketMaker((String)this.marketCenter2MarketMakerMap
                                .get(sourceCenter));
                        this.l2Data.setSource(this.l2Data.getMarketMaker());
                        setPrecision(msg.getPrecision(this.precision));
                        boolean fieldHandled = false;
                        // mt is restarted and its symbol token skipped for every book, so each
                        // pass reads the same field tokens from the beginning.
                        this.mt.init(content, 0, content.length);
                        this.mt.nextToken();
                        while(this.mt.hasNext()) {
                            byte[] fieldContent = this.mt.nextToken();
                            String fieldBate = this.mt.getCurrentBate();
                            if(this.bate2HandlerMap.containsKey(fieldBate)) {
                                this.level2FieldHandler = ((AbstractLevel2FieldHandler)this.bate2HandlerMap
                                    .get(fieldBate));
                                try {
                                    this.level2FieldHandler.updateBook(this.l2Data,
                                        fieldContent, this.precision, fieldBate,
                                        sourceCenter, this.partBate2TitleMap);
                                    fieldHandled = true;
                                } catch(Exception ex) {
                                    Log.error(this.className, "decodeMessage",
                                            ex);
                                }
                            }
                        }
                        updateQuoteBook();
                    }
            }
        }
        // Runs once after all books, even when no token or book was found, because this class's
        // updateQuoteBook does not reset l2Data itself.
        resetLevel2Data();
    }
    protected void updateQuoteBook() {
        if(this.quoteBook == null || this.l2Data == null)
            return;
        // Only flagged sides are written; no side is removed here, whatever its size.
        if(this.l2Data.askUpdate)
            this.quoteBook.updateAskQuote(this.l2Data.getSource(),
                                          this.l2Data.getMarketMaker(),
                                          this.l2Data.getSymbol(),
                                          this.l2Data.getAsk(),
                                          this.l2Data.getAskSize());
        if(this.l2Data.bidUpdate) {
            this.quoteBook.updateBidQuote(this.l2Data.getSource(),
                                          this.l2Data.getMarketMaker(),
                                          this.l2Data.getSymbol(),
                                          this.l2Data.getBid(),
                                          this.l2Data.getBidSize());
        }
    }
}
