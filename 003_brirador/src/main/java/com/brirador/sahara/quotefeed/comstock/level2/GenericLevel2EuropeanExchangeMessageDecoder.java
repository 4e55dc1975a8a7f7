/*
 * Decodes level 2 messages of the layout shown in the class comment and applies each record with
 * the inherited updateQuoteBook. The symbol token's bate is used for the ticker lookup and is
 * handed to every handler. Each later token goes to the handler registered for its own bate. A
 * failing handler is logged, and the remaining tokens are still parsed.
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
public class GenericLevel2EuropeanExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

    private String className = "GenericLevel2ExchangeMessageDecoder";

    public GenericLevel2EuropeanExchangeMessageDecoder() {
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

            // A null ticker list returns before any handler touches l2Data.
            ArrayList tickerList = this.getTickerList(message, symbolStr, subBate);
            if (tickerList == null) return;

            for (int i = 0; i < tickerList.size(); i++) {
                String ticker = (String) tickerList.get(i);
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
                if (quoteBook == null) continue;

                boolean updateFlag = false;
                // Handlers fill l2Data, and updateQuoteBook applies it, while this book's lock is
                // held.
                synchronized (this.quoteBook) {
                    l2Data = this.getLevel2Data(symbolStr);
                    setPrecision(m.getPrecision(precision));

                    while (mt.hasNext()) {
                        byte[] data = mt.nextToken();
                        subBate = mt.getCurrentBate();
                        if (bate2HandlerMap.containsKey(subBate)) {
                            level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(subBate);
                            try {
                                level2FieldHandler.updateBook(l2Data, data, precision, subBate, bate, partBate2TitleMap);
                                updateFlag = true;
                            } catch (Exception e) {
                                Log.error(this.className, "decodeMessage", e);
                            }
                        }
                    }

                    // Runs even when no handler ran. With both side flags false, the inherited
                    // update changes nothing in the book.
                    this.updateQuoteBook();
                }
            }
        }

        // The shared record is cleared after all tickers, so the next message starts from
        // defaults.
        this.resetLevel2Data();
    }
}
