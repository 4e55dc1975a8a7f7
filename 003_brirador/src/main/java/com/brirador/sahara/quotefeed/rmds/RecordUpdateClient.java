/*
 * Keeps one security's Quote in step with a streaming realtime record. The constructor takes the
 * field interpreter from the adapter, adds any extra field IDs, and then calls init, which
 * subscribes with the interpreter's ID list and applies any snapshot already present. Sync and
 * update-complete callbacks each look up the ticker by symbol, let the interpreter write into its
 * Quote, and then fire a quote-updated event. When the record goes inactive, the record field is
 * cleared. resume re-runs init only while no record is held, and drop detaches from the record.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTFieldClient;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

/**
 * Ticker Streaming Client
 */
public class RecordUpdateClient implements RTRecordClient, RTFieldClient
{
    /**
     * Null after drop, after an inactive event or inactive start, and before a first successful
     * subscription; resume relies on this.
     */
    RTRecord                 record;
    String                   symbol, exchange = null;
    AbstractQuoteAdapter     adapter;
    private RTRecordService  service;
    Security                 security;
    private AbstractFIDInterpreter fidInterpreter;


    public RecordUpdateClient(RTRecordService service,Security security,AbstractQuoteAdapter adapter)
    {
        this(service,security,adapter,null);
    }

    public RecordUpdateClient(RTRecordService service,Security security,AbstractQuoteAdapter adapter,String [] capitalizedFIDs)
    {
        this.service=service;
        this.adapter=adapter;
        this.security=security;
        this.symbol=security.tickerSymbol;

        // The adapter must be a LevelOneAdapter, or the cast throws out of the constructor.
        // addFids has to run before init, because init subscribes with whatever getFids returns at
        // that moment.
        fidInterpreter=((LevelOneAdapter)adapter).getFIDInterpreter(); // retrieve the FID interpreter from the adapter
        addFids(capitalizedFIDs); // add any additional FIDs to the FID interpreter

        init();
    }

    private void init()
    {
        try
        {
            if(adapter.securityMasterEnabled) // request the symbol as is
                record = service.rtRecord(symbol,fidInterpreter.getFids(), this);
            else // map the symbol to a market-qualified name first
                record = service.rtRecord(getMarket(symbol),fidInterpreter.getFids(), this);

            record.addClient(this);

            // A zero or negative multiplier is replaced with 1.0 before any data is applied, so
            // 0.0 becomes 1.0.
            if(security.getPriceMultiplier()<=0.0)
            {
                security.setPriceMultiplier(1.0);
            }

            if (record.active())
            {
                Log.debug(getClass().getName(),"init",record.symbol() + " - active : " + record.text());

                // If a snapshot is already present, it is applied at once; otherwise only the
                // status text is logged, and data comes later through the callbacks.
                if (record.hasData())
                {
                    processRecordSync(record);
                }
                else processRecordInfo(record);
            }
            else
            {
                // Inactive at start: detach, clear the record, and unregister the security from
                // the adapter.
                Log.notice(getClass().getName(),"init",record.symbol() + " - Inactive : " + record.text());
                record.dropClient(this);
                record = null;
                adapter.unregister(security);
            }
        }
        catch (Exception ex)
        {
            // Any exception is only logged. If it happens before record is assigned, record stays
            // null and a later resume tries again.
            Log.error(getClass().getName(),"init","Failed to initialize " + symbol,ex);
        }
    }

    /**
     * Swaps in the new service, but re-subscribes only when no record is held; a live record stays
     * on the service that created it.
     */
    public void resume(RTRecordService service) {
        this.service = service;
        if (this.record == null)
            init();
    }

    public void drop()
    {
        if (record != null)
        {
            record.dropClient(this);
            record = null;
        }
    }

    public void addFids(String [] capitalizedFIDs)
    {
        if(capitalizedFIDs != null)
            fidInterpreter.addFids(capitalizedFIDs);
    }

    public void processRecordInfo(RTRecord record)
    {
        Log.debug(getClass().getName(),"processRecordInfo",record.symbol() + " - Info : " + record.text());
    }

    public void processRecordSync(RTRecord record)
    {
        // The lookup uses the plain ticker symbol, not the market-qualified name that init may
        // have subscribed with. If no ticker exists, nothing is applied and no event fires.
        Ticker T = adapter.getTicker(symbol);
        if (T == null)
            return;
        Quote Q = T.getQuote();

        try
        {
            fidInterpreter.processRecordSync(record,Q,security);
        } catch (Exception e)
        {
            Log.error("RecordUpdateClient","processRecordSync",e);
        }

        // Fired even after the interpreter threw, so listeners may see a partly updated quote.
        T.fireQuoteUpdated();
    }

    public void processRecordStale(RTRecord record)
    {
        // does not apply, quote stale
    }

    public void processRecordNotStale(RTRecord record)
    {
    }

    public void processRecordInactive(RTRecord record)
    {
        // Unlike the inactive branch in init, the security stays registered with the adapter, so
        // resume can subscribe again because record is now null.
        Log.notice(getClass().getName(),"processRecordInactive",record.symbol() + " - Inactive : " + record.text());
        record.dropClient(this);
        this.record = null;
    }

    /**
     * Single-field updates are ignored here. Changes are applied in one pass in
     * processUpdateComplete.
     */
    public void processUpdate(RTRecord record,int fieldCount)
    {
    }

    public void processUpdateComplete(RTRecord record)
    {
        Ticker T = adapter.getTicker(symbol);
        if (T == null)
            return;
        Quote Q = T.getQuote();
        try
        {
            fidInterpreter.processUpdateComplete(record, Q, security);
        }
        catch (Exception e)
        {
            Log.error("RecordUpdateClient", "processUpdateComplete", e);
        }
        T.fireQuoteUpdated();
    }

    public void processRecordResync(RTRecord record)
    {
        // no need to supply resync
    }

    public void processResyncComplete(RTRecord record)
    {
        // no need to supply resync complete
    }

    public void processFieldUpdate(RTField field)
    {
    }

    private String getMarket(String symbol)
    {
        // A symbol that already has a dot is used as given. Otherwise OTC is checked first: an OTC
        // symbol "ABC" becomes "ABC.O", a listed one "ABC.N", and any other is left as is.
        int index = symbol.indexOf('.');
        if (index != -1)
            return symbol;

        if (SymbolPreferences.isOTC(symbol))
            return symbol + ".O";
        else
        if (SymbolPreferences.isListed(symbol))
            return symbol + ".N";
        else
            return symbol;
    }
}
