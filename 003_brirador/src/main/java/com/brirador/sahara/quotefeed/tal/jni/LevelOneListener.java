/*
 * Turns native record callbacks from the level-one conversation into updates on shared Quote
 * objects. beginRecord sets state 0; the 1003 string field looks the symbol up through
 * QuoteManager and sets state 1 when a ticker is found or 2 when none is; field callbacks write
 * into that ticker's quote only in state 1; endRecord fires the update and sets state 3. A quote
 * whose record carried live fields but whose open is still zero is collected, and when more than
 * INVALID_SYMBOL_CHECK_PERIOD has passed a task on the listener's own RQueue thread re-requests
 * those symbols through the adapter's watchListManager.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.RQueue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LevelOneListener extends ConversationEventHandler {
    public static final int FID_LAST = 1006;
    public static final int FID_HIGH = 1012;
    public static final int FID_LOW = 1013;
    public static final int FID_OPEN = 1019;
    public static final int FID_CLOSE = 1021;
    public static final int FID_BID = 1022;
    public static final int FID_ASK = 1025;
    public static final int FID_BID_SIZE = 1030;
    public static final int FID_ASK_SIZE = 1031;
    public static final int FID_VOLUME = 1032;
    public static final int FID_EXCHANGE = 1044;
    public static final int FID_BEST_BID_EXCHANGE = 1045;
    public static final int FID_BEST_ASK_EXCHANGE = 1046;
    public static final int FID_LAST_SIZE = 1178;
    /**
     * Milliseconds, since it is compared with differences of System.currentTimeMillis.
     */
    public static final long INVALID_SYMBOL_CHECK_PERIOD = 30000L;
    private final transient QuoteManager QUOTE_MANAGER;
    private Quote quote;
    private Ticker ticker;
    private volatile boolean isValid;
    private volatile boolean isPaused;
    private LevelOneAdapter.LevelOneConversation levelOneConversation;
    /**
     * Reset per record; set by any long field and by last, bid or ask prices, but not by open,
     * close, high or low.
     */
    private boolean isTicketAlive;
    /**
     * Synchronized because endRecord adds on the callback thread while requestInvalidSymbols
     * drains it on the rqueue thread.
     */
    private Set invalidQuoteSet;
    private long lastInvalidSymbolCheck;
    private RQueue rqueue;
    private LevelOneAdapter levelOneAdapter;
    private StringBuffer stringBuffer;

    public LevelOneListener(LevelOneAdapter levelOneAdapter, LevelOneAdapter.LevelOneConversation levelOneConversation) {
        QUOTE_MANAGER = QuoteManager.getInstance();
        quote = null;
        ticker = null;
        isValid = true;
        invalidQuoteSet = Collections.synchronizedSet(new HashSet());
        // Starting the clock here means the first check can happen no sooner than the period after
        // construction.
        lastInvalidSymbolCheck = System.currentTimeMillis();
        stringBuffer = new StringBuffer();
        this.levelOneConversation = levelOneConversation;
        this.levelOneAdapter = levelOneAdapter;
        rqueue = new RQueue();
        rqueue.start();
    }

    public synchronized Ticker getTicker(String symbol) {
        // Returns null for an unknown symbol, which processString turns into state 2.
        return QUOTE_MANAGER.getTickerWithTickerSymbol(symbol);
    }

    public void beginRecord(int conversationIndex, int recordIndex) {
        state = 0;
        isTicketAlive = false;
    }

    public void endRecord() {
        // Only state 1 has a ticker and quote, so records with an unknown symbol, or none, fire
        // nothing.
        if(state == 1) {
            ticker.fireQuoteUpdated();
            if(isTicketAlive && quote.getOpen() == 0.0D) {
                invalidQuoteSet.add(quote);
            }

            long currentTime = System.currentTimeMillis();
            // With the last check at 0 and a record ending at 30001, 30001 - 0 > 30000 schedules a
            // task; the timestamp is reset even when the set is empty.
            if(currentTime - lastInvalidSymbolCheck > INVALID_SYMBOL_CHECK_PERIOD) {
                lastInvalidSymbolCheck = currentTime;
                if(invalidQuoteSet.size() > 0) {
                    rqueue.enqueue(new Runnable() {
                        public void run() {
                            requestInvalidSymbols();
                        }
                    });
                }
            }
        }

        // State 3 drops later field callbacks until another 1003 field selects a ticker.
        state = 3;
    }

    /**
     * The open price is rechecked at drain time, so quotes whose open arrived meanwhile are
     * dropped; the set is cleared under its lock and refresh runs outside it, with any error
     * logged.
     */
    private void requestInvalidSymbols() {
        if(invalidQuoteSet.size() != 0) {
            Set invalidSymbols = new HashSet();
            synchronized(invalidQuoteSet) {
                Iterator iterator = invalidQuoteSet.iterator();

                while(iterator.hasNext()) {
                    Quote q = (Quote)iterator.next();
                    if(q.getOpen() == 0.0D) {
                        invalidSymbols.add(q.getSymbol());
                    }
                }

                invalidQuoteSet.clear();
            }

            if(invalidSymbols.size() > 0) {
                try {
                    levelOneAdapter.watchListManager.refresh(invalidSymbols);
                } catch (Throwable th) {
                    Log.error("LevelOneListener", "requestInvalidSymbols", th);
                }
            }

        }
    }

    public void processDouble(int conversationIndex, int fid, double number) {
        if(state != 1) {
            return;
        }
        // Fields without a dedicated setter are stored as strings keyed by the fid number.
        quote.setValue(Integer.toString(fid), Double.toString(number));
    }

    public void processDate(int conversationIndex, int fid, int day, int month, int year) {
        if(state != 1) {
            return;
        }
        stringBuffer.setLength(0);
        formatDate(stringBuffer, day, month, year);
        quote.setValue(Integer.toString(fid), stringBuffer.toString());
    }

    public void processTime(int conversationIndex, int fid, int minutes, int seconds) {
        if(state != 1) {
            return;
        }
        stringBuffer.setLength(0);
        formatTime(stringBuffer, minutes, seconds);
        quote.setValue(Integer.toString(fid), stringBuffer.toString());
    }

    public void processLong(int conversationIndex, int fid, long number) {
        if(state != 1) {
            return;
        }
        isTicketAlive = true;
        // Narrowed to int; a value beyond the int range wraps.
        int i = (int)number;
        switch(fid) {
            case FID_VOLUME:
                quote.setVolume(i);
                break;
            case FID_BID_SIZE:
                quote.setBidSize(i);
                break;
            case FID_ASK_SIZE:
                quote.setAskSize(i);
                break;
            case FID_LAST_SIZE:
                quote.setLastSize(i);
                break;
            default:
                quote.setValue(Integer.toString(fid), Integer.toString(i));
        }

    }

    public void processPrice(int conversationIndex, int fid, int mantissa, int exponent) {
        if(state != 1) {
            return;
        }
        // The price comes from the inherited convertPrice; fids without a setter are stored as
        // their double text.
        double price = convertPrice(mantissa, exponent);
        switch(fid) {
            case FID_OPEN:
                quote.setOpen(price);
                break;
            case FID_CLOSE:
                quote.setPriorClose(price);
                break;
            case FID_HIGH:
                quote.setDayHigh(price);
                break;
            case FID_LOW:
                quote.setDayLow(price);
                break;
            case FID_ASK:
                quote.setAsk(price);
                isTicketAlive = true;
                break;
            case FID_BID:
                quote.setBid(price);
                isTicketAlive = true;
                break;
            case FID_LAST:
                quote.setLast(price);
                isTicketAlive = true;
                break;
            default:
                quote.setValue(Integer.toString(fid), Double.toString(price));
        }

    }

    /**
     * State 2 stops all string fields, and fields other than 1003 are applied only in state 1: the
     * 1003 field arrives here before a ticker is chosen and is what selects one.
     */
    public void processString(int conversationIndex, int fid, String value) {
        if(state == 2 || (fid != 1003 && state != 1)) {
            return;
        }
        // Interned so equal strings arriving in many records share one instance.
        String internedValue = value.intern();
        switch(fid) {
            case FID_EXCHANGE:
                quote.setLastExchange(internedValue);
                break;
            case FID_BEST_BID_EXCHANGE:
                quote.setBidExchange(internedValue);
                break;
            case FID_BEST_ASK_EXCHANGE:
                quote.setAskExchange(internedValue);
                break;
            case 1003:
                // While paused no ticker is chosen and state stays 0, so every later field of the
                // record is dropped and endRecord fires nothing.
                if(isPaused) {
                    break;
                } else {
                    ticker = getTicker(internedValue);
                    if(ticker == null) {
                        // State 2 then blocks every string, including another 1003, until the next
                        // beginRecord.
                        state = 2;
                    } else {
                        quote = ticker.getQuote();
                        state = 1;
                    }
                    break;
                }
            default:
                quote.setValue(Integer.toString(fid), internedValue);
                break;
        }

    }

    public void terminate() {
        // Marks the conversation terminated, which its isTerminated reports, and shows the feed as
        // disconnected.
        levelOneConversation.setTerminated(true);
        StatusController.getInstance().getQuoteFeedStatusController().getQuoteFeedStatus().setConnected(false);
    }

    public void processError(int errorCode) {
        // Logged only when the record has a ticker, so the symbol is known.
        if(state != 1) {
            return;
        }
        Log.notice("LevelOneListener", "processError", (new StringBuffer()).append(quote.getSymbol()).append(": ").append(errorCode).toString());
    }

    public void pause(boolean pause) {
        // Volatile because pause is called from the adapter's caller while processString reads the
        // flag on the callback thread.
        isPaused = pause;
    }

    /**
     * Produces year:MM:DD; month and day are zero-padded to two digits, the year is written as is.
     */
    private void formatDate(StringBuffer sb, int day, int month, int year) {
        sb.append(year);
        sb.append(":");
        if(month < 10) {
            sb.append("0");
        }

        sb.append(month);
        sb.append(":");
        if(day < 10) {
            sb.append("0");
        }

        sb.append(day);
    }

    // minutes counts from midnight and is split into hours and minutes.
    private void formatTime(StringBuffer sb, int minutes, int seconds) {
        // With minutes 545 and seconds 7, hours is 9 and mins is 5, giving "09:05:07".
        int hours = minutes / 60;
        int mins = minutes % 60;
        if(hours < 10) {
            sb.append("0");
        }

        sb.append(hours);
        sb.append(":");
        if(mins < 10) {
            sb.append("0");
        }

        sb.append(mins);
        sb.append(":");
        if(seconds < 10) {
            sb.append("0");
        }

        sb.append(seconds);
    }
}
