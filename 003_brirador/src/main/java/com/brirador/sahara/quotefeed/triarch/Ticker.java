/*
 * Keeps a live Quote in step with one security's real-time record. Construction builds the field
 * list, eleven built-in fids plus any numeric extras, then init() requests the record under either
 * the raw ticker symbol or the getMarket rewrite, depending on the adapter setting, and registers
 * for callbacks. Sync and update-complete callbacks look up the adapter's ticker by the raw
 * symbol, copy each known field into its Quote with prices scaled by the security's multiplier and
 * sizes scaled by 100 for security type 1, then fire one quote-updated event. An inactive record
 * is dropped and requested again; drop() and resume() let callers detach and re-attach.
 */
package com.brirador.sahara.quotefeed.triarch;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.impl.srcside.broker.BrokerRTRecordService;

import java.util.ArrayList;
import java.util.Enumeration;

public class Ticker implements RTRecordClient, RTFieldClient {

	/*
       CONSTRUCTORS
     */

    public Ticker(BrokerRTRecordService service, Security security, AbstractQuoteAdapter adapter) {
        // Every constructor stores its collaborators before calling init(), which needs service,
        // adapter, security and symbol already set.
        this.service = service;
        this.adapter = adapter;
        this.security = security;
        this.symbol = security.tickerSymbol;
        init();
    }

    /**
     * The exchange is kept for getMarket and so matters only when the adapter's security master is
     * disabled.
     */
    public Ticker(BrokerRTRecordService service, Security security, String exchange, AbstractQuoteAdapter adapter) {
        this.service = service;
        this.adapter = adapter;
        this.security = security;
        this.symbol = security.tickerSymbol;
        this.exchange = exchange;
        init();
    }

    /**
     * addFids runs before init() so the extra fids are part of the first record request; the
     * default fids array is already set because field initializers run before the constructor
     * body.
     */
    public Ticker(BrokerRTRecordService service, Security security, AbstractQuoteAdapter adapter, String[] fids) {
        this.service = service;
        this.adapter = adapter;
        this.security = security;
        this.symbol = security.tickerSymbol;
        this.addFids(fids);
        init();
    }

    public Ticker(BrokerRTRecordService service, Security security, String exchange, AbstractQuoteAdapter adapter, String[] fids) {
        this.service = service;
        this.adapter = adapter;
        this.security = security;
        this.symbol = security.tickerSymbol;
        this.exchange = exchange;
        this.addFids(fids);
        init();
    }


    /*
       PUBLIC METHODS
    */

    private void init() {
        // Errors are logged rather than thrown, so a failed record request does not fail
        // construction and record may stay null until resume().
        try {
            // With the security master enabled the ticker symbol is sent as is; otherwise
            // getMarket rewrites it, e.g. "MSFT.O" becomes "MSFT.o".
            if (adapter.securityMasterEnabled)
                record = service.rtRecord(symbol, fids, this);
            else {
                record = service.rtRecord(getMarket(symbol), fids, this);
            }

            record.addClient(this);
            if (security.getPriceMultiplier() <= 0) // default to 1.0 when no multiplier is set
                security.setPriceMultiplier(1.0);
            // If the record already holds data, processRecordSync fills the quote straight away
            // instead of waiting for a callback.
            if (record.active()) {
                Log.debug(classname, "init", record.symbol() + " - active : " + record.text());
                if (record.hasData()) {
                    processRecordSync(record);
                }
                else {
                    processRecordInfo(record);
                }
            }
            else {
                Log.notice(classname, "init", record.symbol() + " - Inactive : " + record.text());
                // An inactive record is released and the field cleared, so resume() will request a
                // fresh one.
                record.dropClient(this);
                record = null;
            }
        }
        catch (Exception e) {
            Log.error(classname, "init", e);
        }
    }

    /**
     * After drop(), record is null and this object is no longer a client; resume() can subscribe
     * again.
     */
    public void drop() {
        if (record != null) {
            record.dropClient(this);
            record = null;
        }
    }

    /**
     * Fids not already present are appended after the existing ones in input order; the longer
     * list is used at the next record request and does not change a record already held.
     */
    public void addFids(String[] fidStrings) {
        int[] newFids = getValidFids(fidStrings);

        // Add the available fields to the fids definition

        int[] temp = new int[fids.length + newFids.length];
        System.arraycopy(fids, 0, temp, 0, fids.length);
        System.arraycopy(newFids, 0, temp, fids.length, newFids.length);
        fids = temp;
    }

    /**
     * Example: with the default fids, {"6", "abc", "500"} yields {500}, since 6 is already
     * requested and "abc" fails to parse and is logged. Each entry is compared with the current
     * fids only, so a value repeated within the input is added twice.
     */
    private int[] getValidFids(String[] fidStrings) {
        ArrayList fieldIds = new ArrayList();

        // Iterate through the fidStrings, skip fids already requested and add the rest to the result list

        for (int i = 0, il = fidStrings.length; i < il; i++) {
            try {
                int fid = Integer.parseInt(fidStrings[i]);
                boolean available = false;
                for (int j = 0, jl = fids.length; j < jl; j++) {
                    if (fids[j] == fid) {
                        available = true;
                        break;
                    }
                }
                if (!available) {
                    fieldIds.add(new Integer(fid));
                }
            }
            catch (Exception e) {
                Log.error(classname, "getValidFids", "Invalid FID: " + fidStrings[i], e);
            }
        }

        // Convert fieldIds to array

        int[] newFids = new int[fieldIds.size()];
        for (int i = 0, il = newFids.length; i < il; i++) {
            newFids[i] = ((Integer) fieldIds.get(i)).intValue();
        }
        return newFids;
    }

    /**
     * The service argument is used only when a new record must be requested, and the service field
     * is not updated; an existing record is kept and only re-registered if this client is missing
     * from it.
     */
    public void resume(BrokerRTRecordService service) {
        try {
            if (record == null) {
                if (adapter.securityMasterEnabled)
                    record = service.rtRecord(symbol, fids, this);
                else {
                    record = service.rtRecord(getMarket(symbol), fids, this);
                }
            }
            if (!record.hasClient(this))
                record.addClient(this);
            Log.info(classname, "resume", "reinitialized record for " + symbol);
        }
        catch (Exception e) {
            Log.error(classname, "resume", e);
        }
    }

    /*
       MEMBER VARIABLES
     */


    BrokerRTRecordService service;
    RTRecord record;
    Security security;
    String symbol;
    AbstractQuoteAdapter adapter;

    String exchange = null;


    /*
		PRIVATE METHODS
	*/
    private String getMarket(String symbol) {
        // Uses the exchange given at construction, which is null for the constructors without one.
        return getMarket(symbol, exchange);
    }

    /**
     * Rewrites a symbol into the form requested when the security master is off; it is returned
     * unchanged when the property file is case sensitive or the symbol starts with '.', '\' or
     * '/'.
     */
    public static String getMarket(String symbol, String exchange) {
        String symb = symbol;		// this symbol can be in the form of a.b or a_.b or a__.b etc.

        if (PropertyFile.getInstance().isCaseSensitive()) {
            return symb;
        }
        else if (symbol.startsWith(".") || symbol.startsWith("\\") || symbol.startsWith("/")) {
            return symbol;
        }
        else {
            symb = "";
            String full = "";
            int i = symbol.indexOf('.');
            // A leading dot was handled above, so i > 0 means there is a root before the dot; a
            // dot-free symbol keeps its text.
            if (i > 0) {
                symb = symbol.substring(0, i);	// get the first part of the symbol
                String exch = symbol.substring(i + 1);
                exch = exch.toLowerCase();	        // change the exchange to lowercase
                // Short roots lose the dot: "IBM.N" becomes "IBMn"; roots of four or more
                // characters keep it: "MSFT.O" becomes "MSFT.o".
                if (symb.length() < 4) {
                    symbol = symb + exch;
                }
                else {
                    symbol = symb + "." + exch;
                }
            }
            else {
                symb = symbol;
            }
            // With no exchange, ".O" is appended only when SymbolPreferences.isOTC reports true
            // for the rewritten symbol.
            if (exchange == null) {
                boolean nasdq = SymbolPreferences.isOTC(symbol);
                if (nasdq)
                    symbol = symbol + ".O";
            }
            else {
                // With an exchange, only a symbol that still holds a dot gets it appended in upper
                // case, e.g. "MSFT.o" with "x" gives "MSFT.o.X"; "IBMn" or a dot-free symbol stays
                // as it is.
                if (symbol.indexOf('.') != -1) {
                    symbol = symbol + "." + exchange.toUpperCase();
                }
            }
        }

        return symbol;
    }

	/*
	   IMPLEMENTATION OF ABSTRACT METHODS 
	*/

    public void processFieldUpdate(RTField rtf) {

    }

    /**
     * Only logs; the quote is left untouched until a sync or update-complete callback arrives.
     */
    public void processRecordInfo(RTRecord rtr) {
        Log.debug(classname, "processRecordInfo", rtr.symbol() + " - Info : " + rtr.text());

    }

    /**
     * Walks every field of the record, so a sync rewrites the quote from the whole current image
     * rather than from changes.
     */
    public void processRecordSync(RTRecord rtr) {
        try {

            RTField field = null;
            Enumeration fields = rtr.elements();

            // The ticker is looked up by the raw ticker symbol, not the market form sent to the
            // service; when no ticker is registered the data is discarded.
            com.brirador.sahara.quotefeed.Ticker ticker = adapter.getTicker(symbol);

            if (ticker == null)
                return;

            Quote quote = ticker.getQuote();

            while (fields.hasMoreElements()) {
                field = (RTField) fields.nextElement();

                switch (field.fid()) {

                        case 22: // bid
                            // Prices are scaled by the multiplier, e.g. a bid of 1250.0 with
                            // multiplier 0.01 is stored as 12.5; init() ensures the multiplier is
                            // positive.
                            quote.setBid(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 25: // ask
                            quote.setAsk(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 30: // bid size
                                // Security type 1 has its sizes multiplied by 100, e.g. 3 becomes
                                // 300; any other type stores the raw feed value.
                                if (security.getSecurityType() == 1) {
                                    quote.setBidSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setBidSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 31: // ask size
                                if (security.getSecurityType() == 1) {
                                    quote.setAskSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setAskSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 32: // volume
                                // Volume is stored as a long with no scaling for any security
                                // type.
                                quote.setVolume(((RTIntegerField) field).toLong());
                                break;

                        case 12: // high
                            quote.setDayHigh(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 6: // last
                            quote.setLast(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 178: // last size
                                if (security.getSecurityType() == 1) {
                                    quote.setLastSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setLastSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 13: // low
                            quote.setDayLow(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 19: // open
                            quote.setOpen(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 21: // prior close
                            quote.setPriorClose(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        default:
                            // Other fids, such as those added through addFids, are stored as
                            // strings keyed by the fid number, but only when the quote already has
                            // a field with that key.
                            if (quote.containsField(Integer.toString(field.fid()))) {
                                quote.setValue(Integer.toString(field.fid()), field.string());
                            }
                            break;
                }
            }
            // One notification follows all field changes; an exception above skips it, while
            // fields already set stay set.
            ticker.fireQuoteUpdated();
        }
        catch (Exception e) {
            Log.error(classname, "processRecordSync", e);
        }
    }


    /**
     * Stale and not-stale changes are ignored, so the quote keeps its last values.
     */
    public void processRecordStale(RTRecord rtr) {

    }

    public void processRecordNotStale(RTRecord rtr) {

    }

    public void processRecordInactive(RTRecord rtr) {
        // drop the inactive record and register it again
        Log.notice(classname, "processRecordInactive", rtr.symbol() + " - Inactive : " + rtr.text());
        // init() then requests the record again with the current fids; if it is still inactive,
        // init() clears record once more and leaves it null.
        rtr.dropClient(this);
        this.record = null;
        init();
    }

    /**
     * Per-field updates are ignored; changes are applied in one pass in processUpdateComplete.
     */
    public void processUpdate(RTRecord rtr, int i) {

    }

    public void processUpdateComplete(RTRecord rtr) {
        try {
            RTField field = null;
            // Only fields changed in this update are visited; the mapping below matches
            // processRecordSync case for case, so both must be edited together.
            Enumeration fields = rtr.updatedElements();

            com.brirador.sahara.quotefeed.Ticker ticker = adapter.getTicker(symbol);

            if (ticker == null)
                return;

            Quote quote = ticker.getQuote();


            while (fields.hasMoreElements()) {
                field = (RTField) fields.nextElement();

                switch (field.fid()) {
                        case 22: // bid
                            quote.setBid(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 25: // ask
                            quote.setAsk(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 30: // bid size
                                if (security.getSecurityType() == 1) {
                                    quote.setBidSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setBidSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 31: // ask size
                                if (security.getSecurityType() == 1) {
                                    quote.setAskSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setAskSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 32: // volume
                                quote.setVolume(((RTIntegerField) field).toLong());
                                break;

                        case 12: // high
                            quote.setDayHigh(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 6: // last
                            quote.setLast(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 178: // last size
                                if (security.getSecurityType() == 1) {
                                    quote.setLastSize(((RTIntegerField) field).toInteger() * 100);
                                }
                                else {
                                    quote.setLastSize(((RTIntegerField) field).toInteger());
                                }
                            break;

                        case 13: // low
                            quote.setDayLow(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 19: // open
                            quote.setOpen(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        case 21: // prior close
                            quote.setPriorClose(((RTPriceField) field).toDouble() * security.getPriceMultiplier());
                            break;

                        default:
                            if (quote.containsField(Integer.toString(field.fid()))) {
                                quote.setValue(Integer.toString(field.fid()), field.string());
                            }
                            break;
                }
            }
            ticker.fireQuoteUpdated();
        }
        catch (Exception e) {
            Log.error(classname, "processUpdateComplete", e);
        }
    }

    public void processRecordResync(RTRecord rtr) {

    }

    public void processResyncComplete(RTRecord rtr) {

    }

    /**
     * Used as the source tag in every log call of this class.
     */
    private final String classname = "Ticker";
    // last, volume, bid, ask, bid size, ask size, high, low, prior close, open, last size
    private int[] fids = {6, 32, 22, 25, 30, 31, 12, 13, 21, 19, 178};
}
