/*
 * Decodes level 2 exchange messages of the layout shown in the class comment and keeps one quote
 * per market maker on each side of the book. The symbol token's bate is used for the ticker lookup
 * and is passed to every handler. Each later token is logged and then given to the handler
 * registered for its own bate. After the tokens, updateQuoteBook removes or replaces the market
 * maker's ask and bid according to status and size. resetLevel2Data then clears the shared record.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;

/**
 * This decoder is used for the level2 decoding for EXCHG data with format as below<p>
 * tl61Fodyz<br>&nbsp;&nbsp;L2: L54EXCHG DP0.15 WV1PBDD0C0f0.40Q800U700o96b0D900k8P?92650001e5(1120552705<p>
 */
public class GenericLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

    private String className = "GenericLevel2ExchangeMessageDecoder";

    public GenericLevel2ExchangeMessageDecoder() {
        super();
    }

    public void decodeMessage(Message m) {

        Log.debug(this.className, "decodeMessage", "L2: " + new String(m.getBody()));

        byte[] message = m.getBody();
        mt.init(message, 0, message.length);

        if (mt.hasNext()) {
            byte[] symbol = mt.nextToken();
            String bate = mt.getCurrentBate();
            String subBate = bate;
            String symbolStr = this.getSymbolString(symbol);

            ArrayList tickerList = this.getTickerList(message, symbolStr, subBate);
            // Without a ticker list for this id, bate and symbol, the message is dropped.
            if (tickerList == null) return;

            for (int i = 0; i < tickerList.size(); i++) {
                String ticker = (String) tickerList.get(i);
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
                if (quoteBook == null) continue;

                boolean updateFlag = false;
                // Holding the book's lock covers both the handler updates and the apply step.
                synchronized (this.quoteBook) {
                    l2Data = this.getLevel2Data(symbolStr);
                    setPrecision(m.getPrecision(precision));

                    while (mt.hasNext()) {
                        byte[] data = mt.nextToken();
                        subBate = mt.getCurrentBate();
                        // Every token is logged, including those whose bate has no handler.
                        Log.debug(this.className, "decodeMessage", "step 1 : parsing token:" + new String(data) + ", and bate :" + subBate);
                        if (bate2HandlerMap.containsKey(subBate)) {
                            level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(subBate);
                            Log.debug(this.className, "decodeMessage", "handler: " + level2FieldHandler.getClass().getName());
                            // A handler exception is logged, and the next token is still parsed.
                            try {
                                level2FieldHandler.updateBook(l2Data, data, precision, subBate, bate, partBate2TitleMap);
                                updateFlag = true;
                            } catch (Exception e) {
                                Log.error(this.className, "decodeMessage", e);
                            }
                        }
                    }

                    // Runs whether or not a handler ran; if neither side flag is set, nothing in
                    // the book changes.
                    this.updateQuoteBook();
                }
            }
        }
        this.resetLevel2Data();
    }

    /**
     * For exchange MM, the quote is deleted if the status is "0"
     */
    protected void updateQuoteBook() {
        // Returns early when no book was selected for the current ticker.
        if (quoteBook == null || l2Data == null)
            return;

        // Status "0" removes each flagged side regardless of its size or price. Example: a status
        // "0" record with askUpdate set and ask size 500 still removes the ask.
        if ("0".equals(this.l2Data.getStatus())) {
            if (l2Data.askUpdate)
                quoteBook.removeAsk(l2Data.getMarketMaker());
            if (l2Data.bidUpdate)
                quoteBook.removeBid(l2Data.getMarketMaker());
        } else {
            // Only a side flagged as updated is touched. An updated ask with size 0 removes
            // this market maker's ask.
            if (l2Data.askUpdate && l2Data.getAskSize() <= 0)
                quoteBook.removeAsk(l2Data.getMarketMaker());
            else if (l2Data.askUpdate)
                quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize());
            // The same holds for the bid: an updated bid with size 0 removes the bid.
            if (l2Data.bidUpdate && l2Data.getBidSize() <= 0)
                quoteBook.removeBid(l2Data.getMarketMaker());
            else if (l2Data.bidUpdate)
                quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize());
        }
    }
}
