/*
 * Declares the Java view of an automation interface for a data service. It covers requesting
 * real-time subscriptions, historical series and ticker lookups, and reading or writing connection
 * settings such as timeout, polling time, port, retry count and remote host. Each DISPID_n
 * constant pairs a dispatch number n with the Java method name that stands for it, and a property
 * that can be both read and written has a GET and a PUT name under the same number. Every method
 * can throw IOException or AutomationException, so callers must handle failures on each call,
 * plain property reads included.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extends Serializable so that any object implementing it can be serialized along with whatever
 * holds a reference to it.
 */
public interface IBlpData2 extends Serializable
{
  /**
   * Its name repeats the IID string below, with underscores in place of hyphens.
   */
  int    IID88cdb8b0_b671_11d4_bbc9_00d0b7ae63ad = 1;
  int    xxDummy = 0;

  /**
   * Identifier string of this interface. The proxy pattern in this package passes such an IID to
   * the Dispatch base constructor when binding to an object.
   */
  String IID         = "88cdb8b0-b671-11d4-bbc9-00d0b7ae63ad";
  /**
   * Methods use DISPID_<n>_NAME, and properties use _GET_NAME and _PUT_NAME for the read and write
   * sides under one number; for example, DISPID_8 pairs getTimeout with setTimeout.
   */
  String DISPID_1_NAME = "subscribe";
  String DISPID_2_GET_NAME = "getSubscriptionMode";
  String DISPID_2_PUT_NAME = "setSubscriptionMode";
  String DISPID_3_NAME = "desubscribe";
  String DISPID_8_GET_NAME = "getTimeout";
  String DISPID_8_PUT_NAME = "setTimeout";
  String DISPID_9_GET_NAME = "getPollingTime";
  String DISPID_9_PUT_NAME = "setPollingTime";
  String DISPID_10_GET_NAME = "getPort";
  String DISPID_10_PUT_NAME = "setPort";
  String DISPID_11_GET_NAME = "getRetryCount";
  String DISPID_11_PUT_NAME = "setRetryCount";
  String DISPID_12_GET_NAME = "getRemoteHost";
  String DISPID_12_PUT_NAME = "setRemoteHost";
  /**
   * DISPID_13 has only a GET name, so the start time can be read but not set through this
   * interface.
   */
  String DISPID_13_GET_NAME = "getStartTime";
  String DISPID_14_NAME = "getHistoricalData";
  /**
   * DISPID_15 to 18 have only PUT names, so chronological order, non-trading-day handling and
   * periodicity can be set but not read back here.
   */
  String DISPID_15_PUT_NAME = "setReverseChronological";
  String DISPID_16_PUT_NAME = "setDisplayNonTradingDays";
  String DISPID_17_PUT_NAME = "setNonTradingDayValue";
  String DISPID_18_PUT_NAME = "setPeriodicity";
  String DISPID_19_NAME = "tickerLookup";
  String DISPID_20_GET_NAME = "isAutoRelease";
  String DISPID_20_PUT_NAME = "setAutoRelease";
  String DISPID_21_NAME = "flush";
  String DISPID_22_GET_NAME = "isActivateRealtime";
  String DISPID_22_PUT_NAME = "setActivateRealtime";
  String DISPID_23_NAME = "genericSend";
  String DISPID_24_PUT_NAME = "setParentWnd";
  String DISPID_25_GET_NAME = "getNumberPoints";
  String DISPID_25_PUT_NAME = "setNumberPoints";
  String DISPID_26_GET_NAME = "isShowHistoricalDates";
  String DISPID_26_PUT_NAME = "setShowHistoricalDates";
  String DISPID_27_GET_NAME = "getSendQueueSize";
  String DISPID_27_PUT_NAME = "setSendQueueSize";
  /**
   * DISPID_28 and 29 are GET names for methods that take arguments and return an Object, unlike
   * the void request methods that fill an output array.
   */
  String DISPID_28_GET_NAME = "getBLPSubscribe";
  String DISPID_29_GET_NAME = "getBLPGetHistoricalData";
  String DISPID_30_GET_NAME = "isShowYields";
  String DISPID_30_PUT_NAME = "setShowYields";
  String DISPID_31_GET_NAME = "isDataOnlyInEvent";
  String DISPID_31_PUT_NAME = "setDataOnlyInEvent";
  
  /**
   * Returns nothing directly; results come back through the output array. Most arguments are typed
   * Object, so the compiler checks nothing about their shape. _BlpDataEventsDataEvent carries a
   * cookie value as well.
   */
  void subscribe( Object security,  int cookie, Object fields,Object options,Object correlationId, Object[] output, Object serviceName) throws IOException, AutomationException;
  int getSubscriptionMode() throws IOException, AutomationException;
  void setSubscriptionMode( int pVal) throws IOException, AutomationException;
  /**
   * Takes only a service name, the same kind of value passed last to subscribe.
   */
  void desubscribe( String serviceName) throws IOException, AutomationException;
  int getTimeout() throws IOException, AutomationException;
  void setTimeout( int pVal) throws IOException, AutomationException;
  int getPollingTime() throws IOException, AutomationException;
  void setPollingTime( int pVal) throws IOException, AutomationException;
  /**
   * Port and retry count are short, so values above 32767 cannot be expressed; a port of 40000
   * does not fit.
   */
  short getPort() throws IOException, AutomationException;
  void setPort( short pVal) throws IOException, AutomationException;
  short getRetryCount() throws IOException, AutomationException;
  void setRetryCount( short pVal) throws IOException, AutomationException;
  String getRemoteHost() throws IOException, AutomationException;
  void setRemoteHost( String pVal) throws IOException, AutomationException;
  Object getStartTime() throws IOException, AutomationException;
  /**
   * Dates, options and overrides are untyped Objects, and, as with subscribe, the results come
   * back through output.
   */
  void getHistoricalData( Object security,  int cookie, Object fields, Object startdate,Object endDate,Object options,Object overrides, Object[] output) throws IOException, AutomationException;
  void setReverseChronological( boolean pVal) throws IOException, AutomationException;
  void setDisplayNonTradingDays( int pVal) throws IOException, AutomationException;
  void setNonTradingDayValue( int pVal) throws IOException, AutomationException;
  void setPeriodicity( int pVal) throws IOException, AutomationException;
  /**
   * The ticker is a plain String but the overrides are an Object, and the results arrive through
   * output.
   */
  void tickerLookup( String tickerID,  int maxResult, int type, Object overrides, Object[] output) throws IOException, AutomationException;
  boolean isAutoRelease() throws IOException, AutomationException;
  void setAutoRelease( boolean pVal) throws IOException, AutomationException;
  void flush() throws IOException, AutomationException;
  boolean isActivateRealtime() throws IOException, AutomationException;
  void setActivateRealtime( boolean pVal) throws IOException, AutomationException;
  /**
   * cmdtype selects the command and ostr carries its payload as an Object; replies are written
   * through output.
   */
  void genericSend( int cmdtype,  int cookie, Object ostr, Object[] output) throws IOException, AutomationException;
  void setParentWnd( int pVal) throws IOException, AutomationException;
  int getNumberPoints() throws IOException, AutomationException;
  void setNumberPoints( int pVal) throws IOException, AutomationException;
  boolean isShowHistoricalDates() throws IOException, AutomationException;
  void setShowHistoricalDates( boolean pVal) throws IOException, AutomationException;
  int getSendQueueSize() throws IOException, AutomationException;
  void setSendQueueSize( int pVal) throws IOException, AutomationException;
  /**
   * Takes the same kinds of security, fields and options as subscribe plus a streamingMode, and
   * returns an Object instead of filling an output array.
   */
  Object getBLPSubscribe( Object security, Object fields,Object options, Object streamingMode) throws IOException, AutomationException;
  Object getBLPGetHistoricalData( Object security, Object fields,Object startdate,Object endDate,Object options,Object overrides) throws IOException, AutomationException;
  boolean isShowYields() throws IOException, AutomationException;
  void setShowYields( boolean pVal) throws IOException, AutomationException;
  boolean isDataOnlyInEvent() throws IOException, AutomationException;
  void setDataOnlyInEvent( boolean pVal) throws IOException, AutomationException;
}
