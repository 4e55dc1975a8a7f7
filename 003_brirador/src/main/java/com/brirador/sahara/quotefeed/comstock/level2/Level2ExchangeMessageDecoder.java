/*
 * Provides the base level 2 decoder and the per-message state its subclasses share: the selected
 * quote book, one reused Level2Data record, the current field handler and the key buffers.
 * decodeMessage takes the first token as the symbol and finds the subscribed tickers with
 * getTickerList. For each ticker's book, it sends every later token to the handler registered for
 * its bate. updateQuoteBook then removes or replaces the market maker's quotes, and
 * resetLevel2Data clears the record for the next message. The subclasses shown override
 * decodeMessage and sometimes updateQuoteBook, and reuse the other helpers.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.comstock.ComStockConnector;
import com.brirador.sahara.quotefeed.comstock.ExchangeMessageDecoder;
import com.brirador.sahara.quotefeed.comstock.Message;
import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.util.ArrayList;

public class Level2ExchangeMessageDecoder extends ExchangeMessageDecoder {

    protected OrderedQuoteBook quoteBook = null;

    /**
     * One record is reused for every message; getLevel2Data sets its symbol and returns this same
     * object.
     */
    protected Level2Data l2Data = new Level2Data();

    protected AbstractLevel2FieldHandler level2FieldHandler;

    protected ComStockConnector connector = ComStockConnector.getInstance();

    /**
     * Both buffers are reused across calls, and getTickerList empties them before building a key.
     */
    private StringBuffer tickerBuffer = new StringBuffer();
    private StringBuffer idBuffer = new StringBuffer();

    /**
     * Default constructor
     */
    public Level2ExchangeMessageDecoder() {
        super(null, null);
    }

    /**
     * Constructor with name and title
     *
     * @param name
     * @param title
     */
    public Level2ExchangeMessageDecoder(String name, String title) {
        super(name, title);
    }

    public void decodeMessage(Message m) {
        byte[] data = null;
        byte[] message = m.getBody();
        mt.init(message, 0, message.length);

        if (mt.hasNext()) {
            byte[] symbol = mt.nextToken();
            String bate = mt.getCurrentBate();
            String subBate = bate;
            String symbolStr = this.getSymbolString(symbol);

            ArrayList tickerList = this.getTickerList(message, symbolStr, subBate);
            // A null list stops decoding before l2Data is touched.
            if (tickerList == null) return;

            for (int i = 0; i < tickerList.size(); i++) {
                String ticker = (String) tickerList.get(i);
                this.quoteBook = (OrderedQuoteBook) ComStockLevel2ServerSession.QUOTEBOOKMAP.get(ticker);
                if (quoteBook == null) continue;

                boolean updateFlag = false;
                synchronized (this.quoteBook) {
                    l2Data = this.getLevel2Data(symbolStr);
                    // Set through setPrecision, so -1 keeps the current precision.
                    setPrecision(m.getPrecision(precision));

                    // Re-running mt.init and discarding the symbol token repeats, for each ticker,
                    // the setup done before the ticker loop.
                    mt.init(message, 0, message.length);
                    mt.nextToken();
                    while (mt.hasNext()) {
                        data = mt.nextToken();
                        subBate = mt.getCurrentBate();

                        if (bate2HandlerMap.containsKey(subBate)) {
                            level2FieldHandler = (AbstractLevel2FieldHandler) bate2HandlerMap.get(subBate);
                            // Exceptions from a handler are not caught here, so they leave
                            // decodeMessage before resetLevel2Data runs.
                            level2FieldHandler.updateBook(l2Data, data, precision, subBate, bate, partBate2TitleMap);
                            updateFlag = true;
                        }
                    }
                    // The book is applied only when at least one token had a registered handler.
                    if (updateFlag) this.updateQuoteBook();
                }
            }
        }

        this.resetLevel2Data();
    }

    /**
     * Reset all the fields to default values
     */
    public void resetLevel2Data() {
        // Strings are reset to empty rather than null, so the status "0" check in updateQuoteBook
        // is false until a handler sets the status.
        l2Data.setSymbol("");
        l2Data.setMarketMaker("");
        l2Data.setStatus("");
        l2Data.setSource("");
        l2Data.setDate("");

        l2Data.setBid(0);
        l2Data.setBidSize(0);
        l2Data.setBidChange(0);
        l2Data.setBidTime("");
        l2Data.setBestBidCount(0);

        l2Data.setAsk(0);
        l2Data.setAskSize(0);
        l2Data.setAskChange(0);
        l2Data.setAskTime("");
        l2Data.setBestAskCount(0);
        l2Data.setTopOfBook(false);

        // With both side flags cleared, a later message that carries no side fields leaves the
        // book untouched.
        l2Data.askUpdate = false;
        l2Data.bidUpdate = false;

    }

    /**
     * Gets the data holder
     *
     * @param symbol
     * @return
     */
    protected Level2Data getLevel2Data(String symbol) {
        // Only the symbol is set here; every other field keeps the value the last reset gave it.
        l2Data.setSymbol(symbol);
        return l2Data;
    }

    /**
     * Updates the Quote book when the message is decoded.
     */
    protected void updateQuoteBook() {
        if (quoteBook == null || l2Data == null)
            return;

        if ("0".equals(this.l2Data.getStatus())) {
            if (l2Data.askUpdate)
                quoteBook.removeAsk(l2Data.getMarketMaker());
            if (l2Data.bidUpdate)
                quoteBook.removeBid(l2Data.getMarketMaker());
        } else {
            if (l2Data.askUpdate && l2Data.getAskSize() <= 0)
                quoteBook.removeAsk(l2Data.getMarketMaker());
            else if (l2Data.askUpdate)
                quoteBook.updateAskQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getAsk(), l2Data.getAskSize());
            if (l2Data.bidUpdate && l2Data.getBidSize() <= 0)
                quoteBook.removeBid(l2Data.getMarketMaker());
            else if (l2Data.bidUpdate)
                quoteBook.updateBidQuote(l2Data.getSource(), l2Data.getMarketMaker(), l2Data.getSymbol(), l2Data.getBid(), l2Data.getBidSize());
        }
    }

    protected void setPrecision(short prec) {
        // Any value other than -1, including 0, replaces the stored precision.
        if (prec != -1)
            this.precision = prec;
    }

    /**
     * Default remove level2 data for certain quote book by source
     *
     * @param book
     * @param mm
     */
    protected void removeMarketMaker(OrderedQuoteBook book, String mm) {
        book.removeQuote(mm);
    }

    /**
     * The lookup key is the two-digit uppercase hex of the first byte, then the bate unless that
     * id alone is a level 2 decoder key, then the symbol. Example: byte 13 gives "0D", and with
     * bate "X" and symbol "IBM" the key is "0DXIBM". The message must hold at least one byte.
     */
    protected ArrayList getTickerList(byte[] message, String symbolStr, String bate) {
        // Both buffers are emptied first, because they still hold the previous call's contents.
        this.tickerBuffer.setLength(0);
        this.idBuffer.setLength(0);

        this.tickerBuffer.append(symbolStr);

        // Masking with 0xFF reads the byte as unsigned, so a byte of -1 gives "FF" rather than
        // "FFFFFFFF".
        String id = Integer.toHexString(message[0] & 0xFF).toUpperCase();
        if (id.length() == 1) {
            idBuffer.append('0');
        }
        idBuffer.append(id);
        if (!connector.getLevel2DecoderMap().containsKey(idBuffer.toString()))
            idBuffer.append(bate);

        // The result, including null, comes straight from the session's ticker lookup for the
        // built key.
        return ComStockLevel2ServerSession.getTickerList(idBuffer.toString() + symbolStr);
    }
}
