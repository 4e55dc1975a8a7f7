package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;

/**
 * Automation interface implemented by BlpData. Each method throws IOException or
 * AutomationException. The DISPID constants map dispatch numbers to Java method names. GET_NAME
 * and PUT_NAME under the same number are the read and write side of one property; for example, 2
 * pairs getSubscriptionMode with setSubscriptionMode. A property with only a GET name (13) is
 * read-only. Ones with only a PUT name (15 to 18, 24) are write-only. A plain _NAME entry is an
 * ordinary method. Extending Serializable makes every implementation serializable.
 */
public interface IBlpData extends java.io.Serializable
{
    public static final int IIDf2303260_4969_11d1_b305_00805f815cbf = 1;

    public static final int xxDummy = 0;

    /**
       * COM interface UID
       */
    public static final String IID = "f2303260-4969-11d1-b305-00805f815cbf";

    /**
       * Java to COM name mapping for method subscribe
       */
    public static final String DISPID_1_NAME = "subscribe";

    /**
       * Java to COM name mapping for method getSubscriptionMode
       */
    public static final String DISPID_2_GET_NAME = "getSubscriptionMode";

    /**
       * Java to COM name mapping for method setSubscriptionMode
       */
    public static final String DISPID_2_PUT_NAME = "setSubscriptionMode";

    /**
       * Java to COM name mapping for method desubscribe
       */
    public static final String DISPID_3_NAME = "desubscribe";

    /**
       * Java to COM name mapping for method getTimeout
       */
    public static final String DISPID_8_GET_NAME = "getTimeout";

    /**
       * Java to COM name mapping for method setTimeout
       */
    public static final String DISPID_8_PUT_NAME = "setTimeout";

    /**
       * Java to COM name mapping for method getPollingTime
       */
    public static final String DISPID_9_GET_NAME = "getPollingTime";

    /**
       * Java to COM name mapping for method setPollingTime
       */
    public static final String DISPID_9_PUT_NAME = "setPollingTime";

    /**
       * Java to COM name mapping for method getPort
       */
    public static final String DISPID_10_GET_NAME = "getPort";

    /**
       * Java to COM name mapping for method setPort
       */
    public static final String DISPID_10_PUT_NAME = "setPort";

    /**
       * Java to COM name mapping for method getRetryCount
       */
    public static final String DISPID_11_GET_NAME = "getRetryCount";

    /**
       * Java to COM name mapping for method setRetryCount
       */
    public static final String DISPID_11_PUT_NAME = "setRetryCount";

    /**
       * Java to COM name mapping for method getRemoteHost
       */
    public static final String DISPID_12_GET_NAME = "getRemoteHost";

    /**
       * Java to COM name mapping for method setRemoteHost
       */
    public static final String DISPID_12_PUT_NAME = "setRemoteHost";

    /**
       * Java to COM name mapping for method getStartTime
       */
    public static final String DISPID_13_GET_NAME = "getStartTime";

    /**
       * Java to COM name mapping for method getHistoricalData
       */
    public static final String DISPID_14_NAME = "getHistoricalData";

    /**
       * Java to COM name mapping for method setReverseChronological
       */
    public static final String DISPID_15_PUT_NAME = "setReverseChronological";

    /**
       * Java to COM name mapping for method setDisplayNonTradingDays
       */
    public static final String DISPID_16_PUT_NAME = "setDisplayNonTradingDays";

    /**
       * Java to COM name mapping for method setNonTradingDayValue
       */
    public static final String DISPID_17_PUT_NAME = "setNonTradingDayValue";

    /**
       * Java to COM name mapping for method setPeriodicity
       */
    public static final String DISPID_18_PUT_NAME = "setPeriodicity";

    /**
       * Java to COM name mapping for method tickerLookup
       */
    public static final String DISPID_19_NAME = "tickerLookup";

    /**
       * Java to COM name mapping for method isAutoRelease
       */
    public static final String DISPID_20_GET_NAME = "isAutoRelease";

    /**
       * Java to COM name mapping for method setAutoRelease
       */
    public static final String DISPID_20_PUT_NAME = "setAutoRelease";

    /**
       * Java to COM name mapping for method flush
       */
    public static final String DISPID_21_NAME = "flush";

    /**
       * Java to COM name mapping for method isActivateRealtime
       */
    public static final String DISPID_22_GET_NAME = "isActivateRealtime";

    /**
       * Java to COM name mapping for method setActivateRealtime
       */
    public static final String DISPID_22_PUT_NAME = "setActivateRealtime";

    /**
       * Java to COM name mapping for method genericSend
       */
    public static final String DISPID_23_NAME = "genericSend";

    /**
       * Java to COM name mapping for method setParentWnd
       */
    public static final String DISPID_24_PUT_NAME = "setParentWnd";

    /**
       * Java to COM name mapping for method getNumberPoints
       */
    public static final String DISPID_25_GET_NAME = "getNumberPoints";

    /**
       * Java to COM name mapping for method setNumberPoints
       */
    public static final String DISPID_25_PUT_NAME = "setNumberPoints";

    /**
       * Java to COM name mapping for method isShowHistoricalDates
       */
    public static final String DISPID_26_GET_NAME = "isShowHistoricalDates";

    /**
       * Java to COM name mapping for method setShowHistoricalDates
       */
    public static final String DISPID_26_PUT_NAME = "setShowHistoricalDates";

    /**
       * Java to COM name mapping for method getSendQueueSize
       */
    public static final String DISPID_27_GET_NAME = "getSendQueueSize";

    /**
       * Java to COM name mapping for method setSendQueueSize
       */
    public static final String DISPID_27_PUT_NAME = "setSendQueueSize";


    /**
     * Securities, dates, options and the handler are untyped Objects, so the compiler checks
     * nothing about their shape. Only the field list is a Java array.
     */
    void subscribe(java.lang.Object vSecList, int nSubscriptionMode, java.lang.Object vStartDate, java.lang.Object vEndDate, java.lang.Object vOptionList, java.lang.Object[] vFields, java.lang.Object vEventHandler)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the subscription mode.
       *
       * @return Subscription mode
       */
    int getSubscriptionMode()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the subscription mode.
       *
       * @param newVal Subscription mode
       */
    void setSubscriptionMode(int newVal)
      throws java.io.IOException, AutomationException;


    /**
     * Takes a single String, whereas subscribe takes its security list as an Object.
     */
    void desubscribe(java.lang.String vSecList)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the time out.
       *
       * @return time out
       */
    int getTimeout()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the time out.
       *
       * @param newVal time out
       */
    void setTimeout(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the polling time.
       *
       * @return Polling time
       */
    int getPollingTime()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the polling time.
       *
       * @param newVal Polling time
       */
    void setPollingTime(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the port used to access the API.
       *
       * @return Port
       */
    short getPort()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the port used to access the API.
       *
       * @param newVal Port
       */
    void setPort(short newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the number of retries before dropping the request
       *
       * @return Number of retries
       */
    short getRetryCount()
      throws java.io.IOException, AutomationException;


    /**
       * Set the number of retries before dropping the request
       *
       * @param newVal Number of retries
       */
    void setRetryCount(short newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the host used to access the API.
       *
       * @return Remote host
       */
    java.lang.String getRemoteHost()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the host used to access the API.
       *
       * @param newVal Remote host
       */
    void setRemoteHost(java.lang.String newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the start time.
       *
       * @return Start time
       */
    java.lang.Object getStartTime()
      throws java.io.IOException, AutomationException;


    /**
     * Periodicity is given here per call and is also settable on its own through setPeriodicity
     * (DISPID 18). The handler is an Object array here, whereas subscribe takes a plain Object.
     */
    void getHistoricalData(java.lang.Object vSecList, int nPeriodicity, java.lang.Object vFields, java.lang.Object vStartDate, java.lang.Object vEndDate, java.lang.Object vOverrides, java.lang.Object vOptions, java.lang.Object[] vEventHandler)
      throws java.io.IOException, AutomationException;


    /**
       * Sets whether historical data is returned in reverse chronological order.
       *
       * @param newVal bool value
       */
    void setReverseChronological(boolean newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Sets whether non trading days are displayed.
       *
       * @param newVal Display setting for non trading days
       */
    void setDisplayNonTradingDays(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Sets the value used for non trading days.
       *
       * @param newVal Value for non trading days
       */
    void setNonTradingDayValue(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Sets the periodicity for historical requests.
       *
       * @param newVal Periodicity
       */
    void setPeriodicity(int newVal)
      throws java.io.IOException, AutomationException;


    /**
     * Returns nothing. Any result can only come back through vEventHandler or through events.
     */
    void tickerLookup(java.lang.String vSecList, int nQueryMode, int nMaxResult, java.lang.Object vFields, java.lang.Object[] vEventHandler)
      throws java.io.IOException, AutomationException;


    /**
       * Returns whether the auto-release mode is enabled.
       */
    boolean isAutoRelease()
      throws java.io.IOException, AutomationException;


    /**
       * Enables/Disables the auto-release mode
       */
    void setAutoRelease(boolean newVal)
      throws java.io.IOException, AutomationException;


    void flush()
      throws java.io.IOException, AutomationException;


    /**
       * Activate realtime attribute
       */
    boolean isActivateRealtime()
      throws java.io.IOException, AutomationException;


    /**
       * Activate realtime attribute
       */
    void setActivateRealtime(boolean newVal)
      throws java.io.IOException, AutomationException;


    /**
     * nFunction and nMessageType are plain ints. This interface defines no constants for them, so
     * callers must supply values the server accepts.
     */
    void genericSend(int nFunction, int nMessageType, java.lang.Object vSecList, java.lang.Object[] vCorrIDs)
      throws java.io.IOException, AutomationException;


    /**
       * Sets the parent window.
       *
       * @param newVal Parent window handle
       */
    void setParentWnd(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Gets the number of points.
       *
       * @return Number of points
       */
    int getNumberPoints()
      throws java.io.IOException, AutomationException;


    /**
       * Sets the number of points.
       *
       * @param newVal Number of points
       */
    void setNumberPoints(int newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Returns whether historical dates are shown.
       */
    boolean isShowHistoricalDates()
      throws java.io.IOException, AutomationException;


    /**
       * Sets whether historical dates are shown.
       */
    void setShowHistoricalDates(boolean newVal)
      throws java.io.IOException, AutomationException;


    /**
       * Maximum number of requests that a client is allowed to send at one time.
       *
       * @return The maximum number of the request
       */
    int getSendQueueSize()
      throws java.io.IOException, AutomationException;


    /**
       * Maximum number of requests that a client is allowed to send at one time.
       *
       * @param newVal The maximum number of the request
       */
    void setSendQueueSize(int newVal)
      throws java.io.IOException, AutomationException;



}
