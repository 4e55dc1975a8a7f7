/*
 * Adapts a CDist real-time record service to the AbstractQuoteAdapter interface. connect builds an
 * in-memory config directory from properties, initialises the service factory with it and fetches
 * the service, which later calls share through the service field. Streaming subscriptions are
 * Ticker objects kept in tickerMap under each security's ticker symbol; register adds them and
 * unregister drops and removes them. The snapshot getters each build a fresh InstantQuote and
 * block on it until data arrives or about a second passes. connect must run before reConnect or
 * stop, since both call the service directly.
 */
package com.brirador.sahara.quotefeed.evo;

import com.bet.mdata.rtrwrap.RTRecordServiceFactory;
import com.bet.mdata.rtrwrap.rtservice.CDistRTRecordService;
import com.bet.util.dir.DefaultDirectory;
import com.bet.util.dir.Directory;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.Properties;

/**
 * 
 * Reuters EVO adapter
 * 
 */
public class EvoAdapter extends AbstractQuoteAdapter {

    /**
     * Used both as the name of the service directory built in buildConfigDirectory and as the id
     * passed to getService in connect, so the two must stay equal.
     */
    private static final String CDIST_SERVICE_ID = "cdist_service";

    /**
     * Null until connect and again after stop; isAlive reports only whether it is set. Tickers
     * created before connect are handed this null value.
     */
    CDistRTRecordService service = null;
    /**
     * Maps ticker symbol to its Ticker, so a symbol is held at most once; the plain and option
     * register overloads ignore a symbol already present.
     */
    private HashMap tickerMap = new HashMap();

    public void register(Security security) throws Exception {
        if (!tickerMap.containsKey(security.tickerSymbol)) {
            Ticker ticker = new Ticker(service, security, this);
            tickerMap.put(security.tickerSymbol, ticker);
        }
    }

    /**
     * The option reaches the Ticker only when the symbol is new; an already registered symbol
     * keeps its existing Ticker and option.
     */
    public void register(Security security, String option) throws Exception {
        if (!tickerMap.containsKey(security.tickerSymbol)) {
            Ticker ticker = new Ticker(service, security, option, this);
            tickerMap.put(security.tickerSymbol, ticker);
        }
    }

    /**
     * Unlike the other overloads, a known symbol is not skipped: its Ticker is dropped, given the
     * extra field ids and resumed on the current service, so fields can be added to a live
     * subscription.
     */
    public void register(Security security, String[] elements) throws Exception {
        if (!tickerMap.containsKey(security.tickerSymbol)) {
            Ticker ticker = new Ticker(service, security, this, elements);
            tickerMap.put(security.tickerSymbol, ticker);
        }
        else {
            // Drop, addFids and resume run in that order on the same Ticker object; the map entry
            // itself is left unchanged.
            Ticker ticker = (Ticker) tickerMap.get(security.tickerSymbol);
            ticker.drop();
            ticker.addFids(elements);
            ticker.resume(service);
        }
    }

    /**
     * Same per-symbol rule as register(Security); a null array throws NullPointerException at
     * securities.length.
     */
    public void register(Security[] securities) throws Exception {
        int len = securities.length;
        for (int i = 0; i < len; i++) {
            if (!tickerMap.containsKey(securities[i].tickerSymbol)) {
                Ticker ticker = new Ticker(service, securities[i], this);
                tickerMap.put(securities[i].tickerSymbol, ticker);
            }
        }
    }

    public void register(Security[] securities, String option) throws Exception {
        int len = securities.length;
        for (int i = 0; i < len; i++) {
            if (!tickerMap.containsKey(securities[i].tickerSymbol)) {
                Ticker ticker = new Ticker(service, securities[i], option, this);
                tickerMap.put(securities[i].tickerSymbol, ticker);
            }
        }
    }

    /**
     * Delegates to register(Security, String[]) per security, so symbols already present are
     * resubscribed with the added fields rather than skipped.
     */
    public void register(Security[] securities, String[] elements) throws Exception {
        int len = securities.length;
        for (int i = 0; i < len; i++) {
            register(securities[i], elements);
        }
    }

    /**
     * Unknown symbols are a no-op; a known Ticker is dropped before its entry is removed, so a
     * later register creates a fresh Ticker.
     */
    public void unregister(Security security) throws Exception {
        Ticker ticker = (Ticker) tickerMap.get(security.tickerSymbol);
        if (ticker != null) {
            ticker.drop();
            tickerMap.remove(security.tickerSymbol);
        }
    }

    /**
     * The option is ignored; the whole subscription for the symbol is dropped.
     */
    public void unregister(Security security, String option) throws Exception {
        unregister(security);
    }

    /**
     * Repeats the single-security logic per element: drop the Ticker, then remove its entry,
     * skipping unknown symbols.
     */
    public void unregister(Security[] securities) throws Exception {
        int len = securities.length;
        for (int i = 0; i < len; i++) {
            Ticker ticker = (Ticker) tickerMap.get(securities[i].tickerSymbol);
            if (ticker != null) {
                ticker.drop();
                tickerMap.remove(securities[i].tickerSymbol);
            }
        }
    }

    public void unregister(Security[] securities, String option) throws Exception {
        unregister(securities);
    }

    /**
     * 
     * @param props
     *            Properties such as QuoteServer_HOST, QuoteServer_PORT and
     *            QuoteServer_SN
     * 
     */
    public void connect(Properties props) throws Exception {
        // The factory is initialised with the generated directory before getService looks up the
        // service by the same id used as its directory name; the result is cast, so a service of
        // another type throws ClassCastException.
        RTRecordServiceFactory.init(buildConfigDirectory(props));
        service = (CDistRTRecordService) RTRecordServiceFactory.getService(CDIST_SERVICE_ID);
    }

    private Directory buildConfigDirectory(Properties props) {
        String host = props.getProperty("QuoteServer_HOST", "127.0.0.1");
        // The port is parsed and then written back as text, so a non-numeric QuoteServer_PORT
        // fails here with NumberFormatException before any directory is created.
        int port = Integer.parseInt(props.getProperty("QuoteServer_PORT", "10009"));
        String svcName = props.getProperty("QuoteServer_SN", "EVO");

        Directory rootDir = new DefaultDirectory();
        Directory rtrSvcDir = rootDir.createChildDirectory("rtrsvc");
        Directory cdistSvcDir = rtrSvcDir.createChildDirectory(CDIST_SERVICE_ID);
        cdistSvcDir.setAttribute("type", "cdistSvc");
        cdistSvcDir.setAttribute("dataHandler", "cdist_dh");
        cdistSvcDir.setAttribute("serviceFeed", svcName);

        // Data Handler Directories
        Directory dhDir = rootDir.createChildDirectory("dh");
        Directory cdistDhDir = dhDir.createChildDirectory("cdist_dh");
        cdistDhDir.setAttribute("type", "ftdh");
        Directory propsDir = cdistDhDir.createChildDirectory("props");
        propsDir.setAttribute("handlers", "cdist_dh_1");

        Directory cdistDh1Dir = dhDir.createChildDirectory("cdist_dh_1");
        cdistDh1Dir.setAttribute("type", "stsc");
        Directory propsDir1 = cdistDh1Dir.createChildDirectory("props");
        propsDir1.setAttribute("host", host);
        propsDir1.setAttribute("port", Integer.toString(port));
        return rootDir;
    }

    /**
     * Only checks that connect has run and stop has not; it does not probe the connection.
     */
    public boolean isAlive() {
        if (service != null)
            return true;
        else
            return false;
    }

    /**
     * Disables and re-enables the same service object; service is null before connect or after
     * stop, so this then throws NullPointerException.
     */
    public void reConnect() throws Exception {
        service.disable();
        service.enable();
    }

    public void stop() throws Exception {
        // Clearing the field after disabling makes isAlive false, so the getters return their
        // defaults instead of touching a disabled service.
        service.disable();
        service = null;
    }

    public ILevel2QuoteAdapter getLevel2QuoteAdapter() {
        Log.error("EvoAdapter", "getLevel2QuoteAdapter()", "Method No Supported");
        return null;
    }

    /**
     * Each getter returns 0 when not connected; otherwise a one-shot InstantQuote blocks the
     * caller for up to about a second waiting for the record.
     */
    public double getBid(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getBid(service);
    }

    public double getAsk(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getAsk(service);
    }

    public double getLast(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getLast(service);
    }

    public long getVolume(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getVolume(service);
    }

    /**
     * elementName must be a decimal field id, as Integer.parseInt is applied to it; for example
     * "6" reads field 6 as a price.
     */
    public double getAsNumber(Security security, String elementName) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getAsNumber(service, Integer.parseInt(elementName));
    }

    /**
     * Returns the text "0" when not connected, but when connected and the field is absent
     * InstantQuote gives null.
     */
    public String getAsText(Security security, String elementName) throws Exception {
        if (!isAlive()) return "0";

        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getAsText(service, Integer.parseInt(elementName));
    }

    /**
     * Sizes come back already multiplied by 100 by InstantQuote.
     */
    public int getBidSize(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getBidSize(service);
    }

    public int getAskSize(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getAskSize(service);
    }

    public int getLastSize(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getLastSize(service);
    }

    public double getDayLow(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getDayLow(service);
    }

    public double getDayHigh(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getDayHigh(service);
    }

    public double getOpen(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getOpen(service);
    }

    public double getPriorClose(Security security) throws Exception {
        if (!isAlive()) return 0;
        InstantQuote quote = new InstantQuote(security.tickerSymbol);
        return quote.getPriorClose(service);
    }

    public OrderedQuoteBook getLevel2(String security) throws Exception {
        return null;
    }
}
