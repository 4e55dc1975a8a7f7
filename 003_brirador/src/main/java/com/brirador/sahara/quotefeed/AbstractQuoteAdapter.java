/*
 * Provides the shared base for quote-feed adapters. Quote lookups go through the QuoteManager
 * singleton by ticker symbol, while connecting, reconnecting and per-Security subscription are
 * left abstract. Every other IQuoteAdapter operation gets a default here: a silent no-op, a fixed
 * false or null, or an UnsupportedOperationException. A concrete adapter therefore overrides only
 * what its feed supports. Callers can check hasHistoricalData and hasLevel2Data before asking for
 * the related objects, because those default to false and the related getters return null or
 * throw.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;

import java.util.Map;
import java.util.Properties;

/**
 * Subclasses must implement connect, isAlive, reConnect and the
 * register/unregister methods for a single Security and for Security arrays.
 */
public abstract class AbstractQuoteAdapter implements IQuoteAdapter
{
  /**
   * Held once per adapter instance. Every ticker lookup below goes through this manager, so the
   * results reflect whatever tickers the QuoteManager holds, not any state kept in the adapter.
   */
  private final transient QuoteManager QUOTE_MANAGER =  QuoteManager.getInstance();
  public boolean securityMasterEnabled =  false;

  // ==================================
  // startup methods
  // ==================================
  abstract public void connect(Properties props) throws Exception;

  abstract public boolean isAlive();

  /**
   * Gets quote given a ticker symbol
   */
  public synchronized Quote getQuote(String tkr)
  {
    // An unknown symbol yields null rather than an exception, so callers must null-check the
    // result.
    Ticker ticker = QUOTE_MANAGER.getTickerWithTickerSymbol(tkr);

    if (ticker != null)
        return ticker.getQuote();
    else
        return null;
  }

  /**
   * Fires off an update to all QuoteListeners
   */
  public synchronized void fireQuoteUpdated(String tkr)
  {
    // When the symbol is not known, the update is dropped without any signal. The Ticker does the
    // actual notifying.
    Ticker ticker = QUOTE_MANAGER.getTickerWithTickerSymbol(tkr);

    if (ticker != null)
        ticker.fireQuoteUpdated();
  }

  /**
   * Same lookup as getQuote, but it returns the Ticker itself. It is synchronized on this adapter,
   * so it only serializes against other calls on the same instance.
   */
  public synchronized Ticker getTicker(String tkr)
  {
      return QUOTE_MANAGER.getTickerWithTickerSymbol(tkr);
  }
  
  // ==================================
  // Quote Registration Methods
  // ==================================
  abstract public void register(Security s) throws Exception;
  abstract public void register(Security s[]) throws Exception;
  /**
   * The exchange-qualified register and unregister overloads default to doing nothing. A call on
   * an adapter that does not override them returns normally without subscribing anything.
   */
  public void register(Security s, String exchangeID) throws Exception {}
  public void register(Security s[], String exchangeID) throws Exception {}
  abstract public void unregister(Security s) throws Exception;
  abstract public void unregister(Security s[]) throws Exception;
  public void unregister(Security s[], String exchangeID) throws Exception {}
  public void unregister(Security s,   String exchangeID) throws Exception {}

  abstract public void reConnect() throws Exception;
  /**
   * stop defaults to a no-op, unlike reConnect, which each subclass must provide.
   */
  public void stop() throws Exception {}

  /**
   * Field-list registration is not supported by default. Each of these four overloads throws
   * UnsupportedOperationException unless a subclass overrides it.
   */
  public void register(Security security, java.lang.String[] fields) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method register(Security security, String[] fieldIDs) not yet implemented.");
  }

  public void register(Security security, java.lang.String[] fields, java.lang.String exchangeID) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method register(Security security, String[] fieldIDs, String exchange) not yet implemented.");
  }

  public void register(Security[] securities, java.lang.String[] fields) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method register(Security[] security, String[] fieldIDs) not yet implemented.");
  }

  public void register(Security[] securities, java.lang.String[] fields, java.lang.String exchangeID) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method register(Security[] security, String[] fieldIDs, String exchange) not yet implemented.");
  }

  /**
   * The single-value getters from here down to getLevel2 also throw UnsupportedOperationException
   * by default. Callers must know that the concrete adapter overrides the getter they use.
   */
  public double getBid(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getBid() not yet implemented.");
  }

  public double getAsk(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getAsk() not yet implemented.");
  }

  public double getLast(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getLast() not yet implemented.");
  }

  public long getVolume(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getVolume() not yet implemented.");
  }

  public double getAsNumber(Security sec, String field) throws Exception {
	throw new java.lang.UnsupportedOperationException("Method getAsNumber() not yet implemented.");
  }
  
  public String getAsText(Security sec, String field) throws Exception {
	throw new java.lang.UnsupportedOperationException("Method getAsText() not yet implemented.");
  }  
  public int getBidSize(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getBidSize() not yet implemented.");
  }

  public int getAskSize(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getAskSize() not yet implemented.");
  }

  public double getDayLow(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getDayLow() not yet implemented.");
  }

  public double getDayHigh(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getDayHigh() not yet implemented.");
  }

  public double getOpen(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getOpen() not yet implemented.");
  }

  public double getPriorClose(Security security) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getPriorClose() not yet implemented.");
  }

  public com.brirador.sahara.quotefeed.level2.OrderedQuoteBook getLevel2(String fxPair) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getLevel2() not yet implemented.");
  }

  /**
   * Default adapters report no history, which matches getHistoricQueryFactory returning null
   * below.
   */
  public boolean hasHistoricalData()
  {
    return false;
  }

  public com.brirador.neuron.gui.charts.HistoricQueryFactory getHistoricQueryFactory() {
    return null;
  }

  public Map getLiveChart(Properties symbolProps) throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getLiveChart() not yet implemented.");
  }

  /**
   * Reports no level 2 data by default. In that case both getLevel2QuoteAdapter overloads throw,
   * because the symbol form delegates to the no-argument one.
   */
  public boolean hasLevel2Data() {
    return false;
  }

  public com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
    throw new java.lang.UnsupportedOperationException("Method getLevel2QuoteAdapter() not yet implemented.");
  }

  public com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter getLevel2QuoteAdapter(String symbol) throws Exception {
    // Ignores the symbol and returns the adapter-wide level 2 adapter, so overriding only the
    // no-argument form changes both overloads.
    return (this.getLevel2QuoteAdapter());
  }

}
