/*
 * Reads a single field of one symbol's real-time record as a one-off snapshot instead of a
 * subscription. Each getter asks the service for a record limited to one field id, registers this
 * object as its client and, if the record is active, polls hasData every 50 ms until a sync or
 * update-complete callback sets it or the wait passes 1000 ms. It then reads the field, falling
 * back to 0 or null if absent, and calls drop to detach. The record and hasData fields are written
 * by the callback thread and read by the caller's thread, which is why both are volatile.
 */
package com.brirador.sahara.quotefeed.evo;

import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

/**
 * 
 * Instant (non-subscribed) quote
 * 
 */
public class InstantQuote implements RTFieldClient, RTRecordClient
{

    /**
     * One-shot read. Each getter opens a record for one field, waits for a sync or update
     * callback, reads the field and drops itself as client. drop() resets hasData, so each
     * getter on an instance waits.
     */
    String symbol = null;
    /**
     * Set from the service call and possibly replaced by the callbacks with the record they
     * deliver; volatile so the polling thread sees the callback's write.
     */
    volatile RTRecord record = null;
    /**
     * Written true by processRecordSync, processUpdateComplete or a getter's timeout branch, and
     * read by the wait loops.
     */
    volatile boolean hasData = false;

    /**
     * Only stores the symbol; no record is opened until a getter runs.
     */
    public InstantQuote(String symbol) {
        super();
        this.symbol = symbol;
    }

    public double getBid(RTRecordService service) throws Exception {
        // The field list holds only id 22, the same id read back below as a price.
        record = service.rtRecord(symbol, new int[]{22});
        record.addClient(this);
        double bid = 0;
        // An inactive record skips both the wait and the read, so the result stays 0.
        if (record.active()) {
            // wait about one second at most for the record to sync
            int waitCount = 0;
            // Each pass adds 50 to waitCount; after the 21st sleep it is 1050, above 1000, so
            // hasData is forced true and the loop ends after roughly 1.05 seconds even if no
            // callback arrived.
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            // After a timeout the field may not have arrived; a null field leaves bid at 0, so 0
            // can mean either no data or a real zero.
            RTPriceField bidPrice = record.price(22);
            if (bidPrice != null) {
                bid = bidPrice.toDouble();
            }
        }
        // Detaching stops further callbacks to this object and resets the flag, letting the same
        // instance serve another getter.
        drop();
        return bid;
    }

    public double getAsk(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{25});
        record.addClient(this);

        double ask = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }

            RTPriceField askPrice = record.price(25);
            if (askPrice != null) {
                ask = askPrice.toDouble();
            }
        }
        drop();
        return ask;
    }

    public double getLast(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{6});
        record.addClient(this);

        double last = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTPriceField lastPrice = record.price(6);
            if (lastPrice != null) {
                last = lastPrice.toDouble();
            }
        }
        drop();
        return last;
    }

    public double getDayHigh(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{12});
        record.addClient(this);

        double dayHigh = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTPriceField highPrice = record.price(12);
            if (highPrice != null) {
                dayHigh = highPrice.toDouble();
            }
        }
        drop();
        return dayHigh;
    }

    public double getDayLow(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{13});
        record.addClient(this);

        double dayLow = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTPriceField lowPrice = record.price(13);
            if (lowPrice != null) {
                dayLow = lowPrice.toDouble();
            }
        }
        drop();
        return dayLow;
    }

    public double getPriorClose(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{21});
        record.addClient(this);
        double priorClose = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTPriceField closePrice = record.price(21);
            if (closePrice != null) {
                priorClose = closePrice.toDouble();
            }
        }
        drop();
        return priorClose;
    }

    public double getOpen(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{19});
        record.addClient(this);

        double open = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTPriceField openPrice = record.price(19);
            if (openPrice != null) {
                open = openPrice.toDouble();
            }
        }
        drop();
        return open;
    }

    public long getVolume(RTRecordService service) throws Exception {
        // Volume is read as an integer field and widened with toLong; the result is 0 when the
        // record is inactive or the field absent.
        record = service.rtRecord(symbol, new int[]{32});
        record.addClient(this);

        long volume = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTIntegerField volumeNumber = record.integer(32);
            if (volumeNumber != null) {
                volume = volumeNumber.toLong();
            }
        }
        drop();
        return volume;
    }

    public int getBidSize(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{30});
        record.addClient(this);
        int size = 0;

        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }

            RTIntegerField bidSizeNum = record.integer(30);
            if (bidSizeNum != null) {
                // The field's value is scaled by 100, e.g. a field value of 7 gives 700; ask size
                // and last size apply the same factor.
                size = bidSizeNum.toInteger() * 100;
            }
        }
        drop();
        return size;
    }

    public int getAskSize(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{31});
        record.addClient(this);
        int size = 0;

        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTIntegerField askSizeNum = record.integer(31);
            if (askSizeNum != null) {
                size = askSizeNum.toInteger() * 100;
            }
        }
        drop();
        return size;
    }

    public int getLastSize(RTRecordService service) throws Exception {
        record = service.rtRecord(symbol, new int[]{178});
        record.addClient(this);
        int size = 0;

        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTIntegerField lastSizeNum = record.integer(178);
            if (lastSizeNum != null) {
                size = lastSizeNum.toInteger() * 100;
            }
        }
        drop();
        return size;
    }

    /**
     * elementName is any field id; the field is read as text with string(), and the method returns
     * null, not "0", when the record is inactive or the field absent.
     */
    public String getAsText(RTRecordService service, int elementName) throws Exception {
        record = service.rtRecord(symbol, new int[]{elementName});
        record.addClient(this);

        String text = null;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            RTField element = record.field(elementName);
            if (element != null) {
                text = element.string();
            }
        }
        drop();
        return text;
    }

    public double getAsNumber(RTRecordService service, int elementName) throws Exception {
        record = service.rtRecord(symbol, new int[]{elementName});
        record.addClient(this);

        double number = 0;
        if (record.active()) {
            int waitCount = 0;
            while (!hasData) {
                Thread.sleep(50);
                waitCount += 50;
                if (waitCount > 1000) {
                    hasData = true;
                }
            }
            // Treats the chosen field as a price; a null result leaves the number at 0.
            RTPriceField numberPrice = record.price(elementName);
            if (numberPrice != null) {
                number = numberPrice.toDouble();
            }
        }
        drop();
        return number;
    }

    /**
     * A second call skips dropClient because record is already null; hasData is reset either way,
     * so the next getter waits for a fresh callback.
     */
    private void drop() {
        if (record != null) {
            record.dropClient(this);
            record = null;
        }
        hasData = false;
    }

    /**
     * The empty callbacks leave hasData untouched; only sync and update-complete end a getter's
     * wait.
     */
    public void processFieldUpdate(RTField field) {
    }

    public void processRecordInfo(RTRecord record) {
    }

    /**
     * Replacing record and setting hasData lets the waiting getter read from the record the
     * callback delivers.
     */
    public void processRecordSync(RTRecord record) {
        this.record = record;
        hasData = true;
    }

    public void processRecordStale(RTRecord record) {
    }

    public void processRecordNotStale(RTRecord record) {
    }

    public void processRecordInactive(RTRecord record) {
    }

    public void processUpdate(RTRecord record, int fieldId) {
    }

    /**
     * An update-complete also ends the wait, so data arriving as an update rather than a sync
     * still counts.
     */
    public void processUpdateComplete(RTRecord record) {
        this.record = record;
        hasData = true;
    }

    public void processRecordResync(RTRecord record) {
    }

    public void processResyncComplete(RTRecord record) {
    }
}
