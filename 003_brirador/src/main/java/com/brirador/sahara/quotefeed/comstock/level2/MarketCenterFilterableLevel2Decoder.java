/*
 * Decodes level 2 messages keyed by a one-letter market center and drops messages from filtered
 * centers. The market center is the symbol token's bate; when that bate is empty, it is chosen
 * from the first message byte. The market center is translated to a name that becomes both the
 * market maker and the source of the record. Each later token goes to the handler for its bate,
 * which is given the market center. updateQuoteBook then writes each flagged side as an update.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketCenterFilterableLevel2Decoder extends Level2ExchangeMessageDecoder {

    private String className = "MarketCenterFilterableLevel2Decoder";
    /**
     * Maps each one-letter market center code to the market maker name stored on records;
     * HashMap.get gives null for any code not listed.
     */
    private HashMap marketCenter2MarketMakerMap = new HashMap();

    public MarketCenterFilterableLevel2Decoder() {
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

    public void decodeMessage(Message m) {
        byte[] message = m.getBody();

        String bate = "";
        String subBate = "";
        String symbolStr = "";
        String marketCenter = "";

        mt.init(message, 0, message.length);

        if (mt.hasNext()) {
            byte[] symbol = mt.nextToken();
            bate = mt.getCurrentBate();
            marketCenter = bate;
            // Without a bate, the market center is derived from the message id
            if (marketCenter.length() == 0) {
                // A first byte other than 13, 14 or 15 leaves the market center empty, and the
                // empty code has no mapping.
                if (message[0] == 13) marketCenter = "n";
                else if (message[0] == 14) marketCenter = "a";
                else if (message[0] == 15) marketCenter = "t";
            }

            // A filtered market center ends decoding before any ticker lookup or reset.
            if (this.getFilterList().contains(marketCenter)) return;
            symbolStr = this.getSymbolString(symbol);

            // The ticker key uses the original bate, which may be empty, rather than the derived
            // market center.
            ArrayList tickerList = this.getTickerList(message, symbolStr, bate);
            if (tickerList == null) return;

            for (int i = 0; i < tickerList.size(); i++) {
                String ticker = (String) tickerList.get(i);
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
                if (quoteBook == null) continue;

                boolean updateFlag = false;
                synchronized (this.quoteBook) {
                    l2Data = this.getLevel2Data(symbolStr);
                    // Market maker and source both take the mapped name; an unmapped code stores
                    // null in both.
                    l2Data.setMarketMaker((String) marketCenter2MarketMakerMap.get(marketCenter));
                    l2Data.setSource(l2Data.getMarketMaker());
                    setPrecision(m.getPrecision(precision));

                    while (mt.hasNext()) {
                        byte[] data = mt.nextToken();
                        subBate = mt.getCurrentBate();
                        if (bate2HandlerMap.containsKey(subBate)) {
                            level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(subBate);
                            try {
                                // Handlers receive the market center instead of the raw bate, so a
                                // code derived from the first byte, such as "n", reaches them too.
                                level2FieldHandler.updateBook(l2Data, data, precision, subBate, marketCenter, partBate2TitleMap);
                                updateFlag = true;
                            } catch (Exception e) {
                                Log.error(this.className, "decodeMessage", e);
                            }
                        }
                    }
                    this.updateQuoteBook();
                }
            }
        }
        this.resetLevel2Data();
    }

    /**
     * A zero size or a status "0" is still sent as an update; this class never calls removeAsk or
     * removeBid.
     */
    protected void updateQuoteBook() {
        if (quoteBook == null || l2Data == null)
            return;

        if (l2Data.askUpdate)
            quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize());
        if (l2Data.bidUpdate)
            quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize());
    }
}
