/*
 * Streams and snapshots quotes from a TriArch broker record service. It keeps one Ticker per
 * ticker symbol in tickerMap, which outlives the service connection. connect reads host, port and
 * service name from the given properties, opens a BrokerRTRecordService and enables it. stop drops
 * every ticker and discards the service; reConnect calls stop, opens a new service and resumes
 * every ticker on it. The snapshot getters build a fresh InstantQuote on each call and read it
 * through the live service. Level 2 data is not offered.
 */
package com.brirador.sahara.quotefeed.triarch;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.realtime.impl.srcside.broker.BrokerRTRecordService;
import com.reuters.utility.ObjectId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Quote adapter backed by a TriArch broker record service.
 */
public class TriArchAdapter extends AbstractQuoteAdapter {
  /**
   * Maps ticker symbol to its Ticker, so each symbol has at most one Ticker. Entries survive stop
   * and reConnect and leave only through unregister.
   */
  private HashMap tickerMap = new HashMap();      
  private Properties properties;
  private boolean connected = false;
  BrokerRTRecordService service;
  
  protected String serviceName = "IDN_SELECTFEED";
  protected ObjectId context = new ObjectId("com.brirador.sahara.quotefeed.triarch.TriArchAdapter");
  
  public TriArchAdapter() {

    super();
  }
  
  public void register(Security security) throws Exception {
    // A repeat registration for a symbol already held is ignored. The service is passed as it
    // stands, so a ticker registered before connect receives null until reConnect resumes it.
    if (!tickerMap.containsKey(security.tickerSymbol)) { 
      Ticker ticker = new Ticker(service, security, this);
      tickerMap.put(security.tickerSymbol, ticker);
    }
  }
  
  public void register(Security security, String venue) throws Exception {
    if (!tickerMap.containsKey(security.tickerSymbol)) { 
      Ticker ticker = new Ticker(service, security, venue, this);
      tickerMap.put(security.tickerSymbol, ticker);
    }
  }
  
  public void register(Security security, String[] fids) throws Exception {
    if (!tickerMap.containsKey(security.tickerSymbol)) { 
      Ticker ticker = new Ticker(service, security, this, fids);
      tickerMap.put(security.tickerSymbol, ticker);
    } else {
      //instead of creating a new ticker, add the new fids to existing one
      Ticker ticker = (Ticker)tickerMap.get(security.tickerSymbol);
      ticker.drop();
      ticker.addFids(fids);
      ticker.resume(service);
    }
  }
  
  public void register(Security[] securitys) throws Exception {
    int length = securitys.length;
    for (int i = 0; i < length; i++) {
      if (!tickerMap.containsKey(securitys[i].tickerSymbol)) {
        Ticker ticker = new Ticker(service, securitys[i], this);
        tickerMap.put(securitys[i].tickerSymbol, ticker);
      }
    }
  }

  public void register(Security[] securitys, String venue) throws Exception {
    int length = securitys.length;
    for (int i = 0; i < length; i++) {
      if (!tickerMap.containsKey(securitys[i].tickerSymbol)) {
        Ticker ticker = new Ticker(service, securitys[i], venue, this);
        tickerMap.put(securitys[i].tickerSymbol, ticker);
      }
    }
  }
  
  public void register(Security[] securitys, String[] fids) throws Exception {
    for (int i = 0; i < securitys.length; i++) {
      // Delegates per security, so symbols already registered get the fid merge rather than being
      // skipped.
      register(securitys[i], fids);
    }
  }
  
  public void unregister(Security security) throws Exception {
    Ticker ticker = (Ticker)tickerMap.get(security.tickerSymbol);
    if (ticker != null) {
      ticker.drop();
      tickerMap.remove(security.tickerSymbol);
    }
  }

  public void unregister(Security security, String venue) throws Exception {
    // The venue plays no part in removal: the ticker is looked up by symbol only.
    unregister(security);
  }
  
  public void unregister(Security[] securitys) throws Exception {
    int length = securitys.length;
    for (int i = 0; i < length; i++) {
      Ticker ticker = (Ticker)tickerMap.get(securitys[i].tickerSymbol);
      if (ticker != null) {
        ticker.drop();
        tickerMap.remove(securitys[i].tickerSymbol);
      }      
    }
  }
  
  public void unregister(Security[] securitys, String venue) throws Exception {
    unregister(securitys);
  }
  
  public void connect(Properties properties) throws Exception {
    // Kept so that reConnect can read host and port again without arguments.
    this.properties = properties;
    String remoteHost = this.properties.getProperty("QuoteServer_HOST", "127.0.0.1");
    int remotePort = Integer.parseInt(this.properties.getProperty("QuoteServer_PORT", "8603")); 
    serviceName = this.properties.getProperty("QuoteServer_SN", "IDN_SELECTFEED");
    //override static smf verification flag from properties file
    securityMasterEnabled = PropertyFile.getInstance().smfVerifyIsOn();

    service = new BrokerRTRecordService(context.lastN(1), serviceName, remoteHost, remotePort, 5);
    service.enable();
    // Set only after enable returns, so an exception from the constructor or enable leaves
    // connected false.
    connected = true;
  }
  
  /**
   * A live service's enabled state takes precedence. Without a service, this falls back to the
   * flag that connect and reConnect set and stop clears.
   */
  public boolean isAlive() {
    if (service != null) {
      return service.isEnabled();
    } else {
      return connected;
    }
  }
  
  public double getBid(Security security) throws Exception {
    // With no service, or a disabled one, every snapshot getter returns zero instead of querying.
    // A real zero price cannot be told apart from no connection.
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getBid(service);
    } else {
      return 0.0;
    }
  }
  
  public double getAsk(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getAsk(service);
    } else {
      return 0.0;
    }
  }
  
  public double getLast(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getLast(service);
    } else {
      return 0.0;
    }
  }
  
  public long getVolume(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getVolume(service);
    } else {
      return 0;
    }
  }
  
  public double getAsNumber(Security security, String field) throws Exception {
    if (service != null && service.isEnabled()) {
      // The field id arrives as text and is parsed as an integer, for example "22" becomes 22.
      // Non-numeric text throws NumberFormatException.
      return new InstantQuote(security.tickerSymbol).getAsNumber(service, Integer.parseInt(field));
    } else {
      return 0.0;
    }
  }  

  public String getAsText(Security security, String field) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getAsText(service, Integer.parseInt(field));
    } else {
      // The disconnected fallback here is the text "0", matching the numeric getters.
      return "0";
    }
  }

  public int getBidSize(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getBidSize(service);
    } else {
      return 0;
    }
  }
  
  public int getAskSize(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getAskSize(service);
    } else {
      return 0;
    }
  }

  public int getLastSize(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getLastSize(service);
    } else {
      return 0;
    }
  }
  
  public double getDayLow(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getDayLow(service);
    } else {
      return 0.0;
    }
  }

  public double getDayHigh(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getDayHigh(service);
    } else {
      return 0.0;
    }
  }

  public double getOpen(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getOpen(service);
    } else {
      return 0.0;
    }
  }

  public double getPriorClose(Security security) throws Exception {
    if (service != null && service.isEnabled()) {
      return new InstantQuote(security.tickerSymbol).getPriorClose(service);
    } else {
      return 0.0;
    }
  }

  public boolean hasLevel2Data() {
    return false;
  }

  public OrderedQuoteBook getLevel2(String tickerSymbol) throws Exception {
    // Agrees with hasLevel2Data returning false: callers get null rather than an exception.
    return null;
  }
  
  public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
    // The call is logged and then rejected with an exception, unlike getLevel2, which returns
    // null.
    Log.error(getClass().getName(), "getLevel2QuoteAdapter()", "Method No Supported");
    throw new MethodNotImplementedException();
  }
  
  public void reConnect() throws Exception {
    // Drops every ticker and discards the old service first, so the tickers are detached before
    // the new service appears.
    stop();
    
    // Needs connect to have run earlier, since properties is read here. Host and port are reread,
    // but serviceName keeps the value connect stored.
    String remoteHost = properties.getProperty("QuoteServer_HOST", "127.0.0.1");
    int remotePort = Integer.parseInt(properties.getProperty("QuoteServer_PORT", "8603")); 

    service = new BrokerRTRecordService(context.lastN(1), serviceName, remoteHost, remotePort, 5);
    service.enable();
    
    connected = true;
    Ticker ticker;
    for (Iterator iter = tickerMap.values().iterator(); iter.hasNext();) {
      ticker = (Ticker)iter.next();
      // Each ticker registered before the reconnect is resumed on the new service, so
      // subscriptions carry over without re-registering.
      ticker.resume(service);
    }
  }
  
  public void stop() throws Exception {
    // A no-op when no service exists, so calling stop twice is harmless. Only here does connected
    // become false.
    if (service != null) {
      Ticker ticker;
      for (Iterator iter = tickerMap.values().iterator(); iter.hasNext();) {
        ticker = (Ticker)iter.next();
        ticker.drop();
      }

      service.disable();
      // Clearing the reference makes isAlive fall back to connected and makes the getters return
      // zero until the next connect.
      service = null;      
      connected = false;
    }
  }
}
