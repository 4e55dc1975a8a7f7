/*
 * Declares what a quote-feed adapter offers: connection control, and subscription of one or many
 * Securities with optional field lists and exchange IDs. It also covers single-field reads, plus
 * optional level 2, historical and live-chart access.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.util.Map;
import java.util.Properties;

/**
 * Generic interface for quote-feed adapters. Please keep your implementation
 * as generic as possible.
 */
public interface IQuoteAdapter
{
  void register(Security s) throws Exception;
  void register(Security s, String[] fields) throws Exception;
  void register(Security[] s) throws Exception;
  void register(Security security[], String[] fields) throws Exception;
  void unregister(Security s) throws Exception;
  void unregister(Security s[]) throws Exception;
  /**
   * Exchange-qualified variants. AbstractQuoteAdapter makes the plain ones silent no-ops and the
   * field-list ones throw, so the behaviour depends on the concrete adapter.
   */
  void register(Security s, String exchangeID) throws Exception;
  void register(Security security, String[] fields, String exchangeID) throws Exception;
  void register(Security s[], String exchangeID) throws Exception;
  void register(Security security[], String[] fields, String exchangeID) throws Exception;
  void unregister(Security s,   String exchangeID) throws Exception;
  void unregister(Security s[], String exchangeID) throws Exception;

  void connect(Properties props) throws Exception;
  boolean isAlive();
  
  double getAsNumber(Security sec, String field) throws Exception;
  String getAsText(Security sec, String field) throws Exception;

  public OrderedQuoteBook getLevel2(String securityName) throws Exception;
  public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception;
  public ILevel2QuoteAdapter getLevel2QuoteAdapter(String securityName) throws Exception;

  public boolean hasHistoricalData();

  public HistoricQueryFactory getHistoricQueryFactory();

  public Map getLiveChart(Properties customChartProperties) throws Exception;

  void reConnect() throws Exception;
  void stop() throws Exception;
  
  /**
   * Lets callers check for level 2 support before calling getLevel2 or getLevel2QuoteAdapter,
   * which may otherwise throw.
   */
  public boolean hasLevel2Data();
}
