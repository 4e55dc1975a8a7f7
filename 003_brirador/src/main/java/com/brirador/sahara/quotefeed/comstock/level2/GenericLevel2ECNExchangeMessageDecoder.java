/*
 * Decodes ECN level 2 messages into individual orders held in a quote book. decodeMessage takes
 * the first token as the symbol and resolves the tickers subscribed to it. For each ticker's book,
 * it passes every later token to the handler registered for that token's bate, and those handlers
 * fill the shared l2Data record. updateQuoteBook then applies the record to one side's exchange
 * map. That map is keyed by source, and each value is a synchronized map from numeric order id to
 * Order. A status "0" record also removes the ids lying between it and its previous and next
 * neighbours.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GenericLevel2ECNExchangeMessageDecoder extends Level2ExchangeMessageDecoder {

    private String className = "GenericLevel2ECNExchangeMessageDecoder";
    FileWriter fileWriter = null;
    SimpleDateFormat format = null;

    public GenericLevel2ECNExchangeMessageDecoder() {
    }

    private void init() {
        String title = this.getExchangeTitle();
        format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        try {
            if ("LEVEL2 ARCA".equals(title))
                fileWriter = new FileWriter("C:\\arcamodel.txt");
            else if ("LEVEL2 INET".equals(title))
                fileWriter = new FileWriter("C:\\inetmodel.txt");
            else if ("LEVEL2 BRUT".equals(title))
                fileWriter = new FileWriter("C:\\brutmodel.txt");
        } catch (Exception ex) {
        }
    }

    private void printMessage(byte[] message) {

        StringBuffer sb = new StringBuffer();

        try {
            for (int i = 0; i < message.length; i++) {
                if (message[i] > 31) {
                    sb.append((char) (message[i]));
                }
            }
        } catch (Exception ex) {
        }
        Log.debug("", "", sb.toString());
    }

    /**
     * @see com.brirador.sahara.quotefeed.comstock.ExchangeMessageDecoder#decodeMessage
     */
    public void decodeMessage(Message m) {

        byte[] data = null;

        Log.debug(this.className, "ECN", new String(m.getBody()));

        byte[] message = m.getBody();
        mt.init(message, 0, message.length);

        if (mt.hasNext()) {
            byte[] symbol = mt.nextToken();
            // The symbol token's bate is kept as the market center and is passed to every handler
            // alongside each field's own bate.
            String marketCenter = mt.getCurrentBate();
            String subMarketCenter = marketCenter;
            String symbolStr = this.getSymbolString(symbol);

            /**
             * Level2 views for ECN exchanges are different from NASDAQ
             * NASDAQ views are representing the bid or ask changes from each MM, we can simply update the same quote book when we got the changes 
             * For ECN, each view or update record represents the bid or ask prices from each price level sources, so we need to check the previous 
             * or next source or price to figure out which one needs to be removed when we got update messages
             */

            ArrayList tickerList = this.getTickerList(message, symbolStr, subMarketCenter);
            // Nothing is decoded when no ticker list exists for this id, bate and symbol.
            if (tickerList == null) return;


            boolean updateFlag = false;
            for (int i = 0; i < tickerList.size(); i++) {
                String ticker = (String) tickerList.get(i);
                // The book is stored in a field so that updateQuoteBook can reach it; tickers
                // without a book are skipped.
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
                if (quoteBook == null) continue;

                // The handler updates and the final apply both run while this book's monitor is
                // held.
                synchronized (this.quoteBook) {
                    l2Data = this.getLevel2Data(symbolStr);
                    setPrecision(m.getPrecision(precision));

                    while (mt.hasNext()) {
                        data = mt.nextToken();
                        subMarketCenter = mt.getCurrentBate();

                        // Tokens whose bate has no handler are ignored. A handler exception is
                        // logged and the loop goes on to the next token.
                        if (bate2HandlerMap.containsKey(subMarketCenter)) {
                            level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(subMarketCenter);
                            try {
                                level2FieldHandler.updateBook(l2Data, data, precision, subMarketCenter, marketCenter, partBate2TitleMap);
                                updateFlag = true;
                            } catch (Exception e) {
                                Log.error(this.className, "decodeMessage", e);
                            }
                        }
                    }
                    if (updateFlag)
                        updateQuoteBook();
                }
            }
        }
        // Clears the shared record once all tickers are done, so one message's fields do not carry
        // into the next.
        this.resetLevel2Data();
    }


    /**
     * When both askUpdate and bidUpdate are set, the bid side wins because its assignment comes
     * second.
     */
    protected void updateQuoteBook() {
        if (quoteBook == null || l2Data == null)
            return;

        ComStockOrderedQuoteListImpl quoteList = null;
        // The market maker field is parsed as a decimal order id; a non-numeric value makes new
        // Integer throw NumberFormatException.
        Integer marketMaker = new Integer(l2Data.getMarketMaker());
        Order currentOrder = null;
        int newSize = 0;
        double newPrice = 0.0;

        if (l2Data.askUpdate) {
            quoteList = (ComStockOrderedQuoteListImpl) quoteBook.getAskList();
            newSize = l2Data.getAskSize();
            newPrice = l2Data.getAsk();
        }

        if (l2Data.bidUpdate) {
            quoteList = (ComStockOrderedQuoteListImpl) quoteBook.getBidList();
            newSize = l2Data.getBidSize();
            newPrice = l2Data.getBid();
        }

        if (quoteList == null)
            return;

        Map sourceMap = quoteList.getExchangeMap();
        Map priceMap = null;

        // The per-source price map is created under the source map's lock, so two callers cannot
        // each install their own map for a new source.
        synchronized (sourceMap) {
            priceMap = (Map) sourceMap.get(l2Data.getSource());
            if (priceMap == null) {
                priceMap = Collections.synchronizedMap(new HashMap());
                sourceMap.put(l2Data.getSource(), priceMap);
            }
        }

        // Status "0" deletes the stale neighbours of this order, bounded by the previous and next
        // ids. Otherwise, a top-of-book record drops every id below this one.
        if ("0".equals(l2Data.getStatus())) {
            int prev = Integer.parseInt(l2Data.getPreviousOrderID());
            int current = marketMaker;
            int next = Integer.parseInt(l2Data.getNextOrderID());
            this.deleteRange(priceMap, prev, current, next);
        } else if (l2Data.isTopOfBook())
            resetTopOfBook(priceMap, marketMaker);

        // A zero size removes the order itself. A single remove on a synchronized map needs no
        // extra lock.
        if (newSize == 0) {
            priceMap.remove(marketMaker);
        } else {
            // Get-or-create and the field writes share one lock, so no other holder of this lock
            // can insert a second Order for the same id.
            synchronized (priceMap) {
                currentOrder = (Order) priceMap.get(marketMaker);
                if (currentOrder == null) {
                    currentOrder = new Order();
                    // A new order is keyed and identified by its numeric id, and the source is
                    // stored as its market maker.
                    currentOrder.setOrderID(marketMaker);
                    currentOrder.setMarketMaker(l2Data.getSource());
                    priceMap.put(marketMaker, currentOrder);
                }
                currentOrder.setPrice(new Double(newPrice));
                currentOrder.setSize(newSize);
            }
        }
        return;
    }

    /**
     * Removes ids strictly between prev and current and strictly between current and next, and
     * keeps all three bounds. Example: prev 5, current 9, next 12 removes 6, 7, 8, 10 and 11. A
     * next of 0 means there is no upper neighbour, so every id above current is removed.
     */
    private void deleteRange(Map priceMap, int prev, int current, int next) {
        // Iterating a synchronized map requires holding its lock, so removals through the iterator
        // happen under it.
        synchronized (priceMap) {
            Iterator it = priceMap.keySet().iterator();
            // A prev of 0 is turned into -1 so that id 0 itself can be removed. With current 3,
            // ids 0, 1 and 2 are removed.
            if (prev == 0) prev = -1;

            if (next == 0) {
                while (it.hasNext()) {
                    int inMapId = ((Integer) it.next()).intValue();
                    if ((inMapId > prev && inMapId < current) || inMapId > current)
                        it.remove();
                }
            } else {
                while (it.hasNext()) {
                    int inMapId = ((Integer) it.next()).intValue();
                    if ((inMapId > prev && inMapId < current) || (inMapId > current && inMapId < next))
                        it.remove();
                }
            }
        }
    }

    /**
     * Drops every id below current and keeps current and all higher ids; with current 9, ids 0 to
     * 8 are removed.
     */
    private void resetTopOfBook(Map priceMap, int current) {
        synchronized (priceMap) {
            Iterator it = priceMap.keySet().iterator();
            while (it.hasNext()) {
                int inMapId = ((Integer) it.next()).intValue();
                if (inMapId < current)
                    it.remove();
            }
        }
    }
}
