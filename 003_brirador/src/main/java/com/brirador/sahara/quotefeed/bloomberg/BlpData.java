package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper for the COM class identified by CLSID. Every interface method forwards to
 * d_IBlpData2Proxy. d_IBlpDataProxy is only returned by getAsIBlpData and released in release().
 * IBlpData extends Serializable, so this class is serializable, but both proxies are transient and
 * are not written.
 */
public class BlpData
        implements RemoteObjRef, IBlpData2, IBlpData {

    /**
     * Returns a fixed version string. It is protected, so subclasses can override it.
     */
    protected String getJintegraVersion() {
        return "1.6.0";
    }

    /**
     * COM class identifier used by the host constructor and by getActiveObject. Changing it binds
     * to a different COM class.
     */
    private static final String CLSID = "f2303261-4969-11d1-b305-00805f815cbf";

    /**
     * Transient, so a deserialized BlpData has null proxies. Then getJintegraDispatch() returns
     * null, equals is always false, hashCode is 0, and every forwarding method throws
     * NullPointerException.
     */
    private transient IBlpData2Proxy d_IBlpData2Proxy = null;

    /**
     * Second view of the same remote object. No forwarding method calls it; it is only exposed and
     * released.
     */
    private transient IBlpDataProxy d_IBlpDataProxy = null;

    /**
     * Returns this object as an interface of type com.brirador.sahara.quotefeed.bloomberg.IBlpData2.
     */
    public IBlpData2 getAsIBlpData2() {
        // Returns the proxy itself, not this, so calls made on it skip the trace handling in this
        // class.
        return d_IBlpData2Proxy;
    }

    /**
     * Returns this object as an interface of type com.brirador.sahara.quotefeed.bloomberg.IBlpData.
     */
    public IBlpData getAsIBlpData() {
        return d_IBlpDataProxy;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the underlying dispatch with obj as given. With no dispatch, the result is
        // false for every argument.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    @Override
    public int hashCode() {
        // Goes through getJintegraDispatch like equals, so the two stay consistent. A missing
        // dispatch hashes to 0.
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static BlpData getActiveObject() throws AutomationException, IOException {
        // Attaches to an instance of CLSID that is already running instead of creating a new one.
        // The result goes through the remote-object constructor.
        return new BlpData(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Binds through a COM moniker string, by the same constructor path as getActiveObject.
     */
    public static BlpData bindUsingMoniker(String monikerString) throws AutomationException, IOException {
        return new BlpData(Dispatch.bindUsingMoniker(monikerString));
    }

    /**
     * The IBlpData2 proxy serves as the dispatch. equals, hashCode and the by-name calls depend on
     * it.
     */
    public Dispatch getJintegraDispatch() {
        return d_IBlpData2Proxy;
    }

    public void add_BlpDataEventsListener(_BlpDataEvents eventListenerObject) throws IOException {
        // The same interface ID string appears in remove_BlpDataEventsListener. Keep the two
        // identical so removal targets the interface that was registered. BlpData.this is passed
        // as the event source.
        d_IBlpData2Proxy.addListener("029d97d0-496b-11d1-b305-00805f815cbf", eventListenerObject, BlpData.this);
    }

    public void remove_BlpDataEventsListener(_BlpDataEvents eventListenerObject) throws IOException {
        d_IBlpData2Proxy.removeListener("029d97d0-496b-11d1-b305-00805f815cbf", eventListenerObject);
    }

    /**
     * Creates the COM object on the local host.
     */
    public BlpData() throws IOException, UnknownHostException {
        this("localhost");
    }

    /**
     * Creates the COM object on the given host.
     */
    public BlpData(String hostName) throws IOException, UnknownHostException {
        // Creates the remote instance once. The IBlpData proxy is then built from this proxy, so
        // both refer to this one instance. The order is required because the second proxy needs
        // the first.
        d_IBlpData2Proxy = new IBlpData2Proxy(CLSID, hostName, null);
        d_IBlpDataProxy = new IBlpDataProxy(d_IBlpData2Proxy);
    }

    /**
     * Binds to existing remote object.
     */
    public BlpData(Object remoteObject) throws IOException {
        // Here both proxies wrap remoteObject directly. In the host constructor, the second proxy
        // wraps the first.
        d_IBlpData2Proxy = new IBlpData2Proxy(remoteObject);
        d_IBlpDataProxy = new IBlpDataProxy(remoteObject);
    }

    public void release() {
        // Releases both proxies. Nothing here clears the fields, so they still hold the released
        // references afterwards.
        Cleaner.release(d_IBlpData2Proxy);
        Cleaner.release(d_IBlpDataProxy);
    }

    public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace resets the exception's trace to this point. Callers see this wrapper as
        // the origin and lose the frames inside the proxy. The same exception object is rethrown,
        // with type and message unchanged. IOException is not caught and keeps its original trace.
        try {
            return d_IBlpData2Proxy.getPropertyByName(propertyName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String propertyName, Object arg1) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getPropertyByName(propertyName, arg1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object invokeMethodByName(String methodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        // There is no try/catch here. NoSuchMethodException and AutomationException keep their
        // original stack traces, unlike in the other forwarding methods.
        return d_IBlpData2Proxy.invokeMethodByName(methodName, args);
    }

    @Override
    public void subscribe(Object pSecurityList, int nMode, Object pStartDate, Object pEndDate,
            Object pOptionList, Object[] pFieldList, Object pEventHandler) throws IOException, AutomationException {
        try {
            // Every interface method below follows this pattern: forward to the IBlpData2 proxy,
            // reset the AutomationException trace, then rethrow. Most arguments are untyped
            // Objects, so the compiler would not catch two arguments swapped in the forwarding
            // call.
            d_IBlpData2Proxy.subscribe(pSecurityList, nMode, pStartDate, pEndDate, pOptionList, pFieldList, pEventHandler);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Gets the subscription mode.
     *
     * @return Subscription mode
     */
    @Override
    public int getSubscriptionMode() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getSubscriptionMode();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the subscription mode.
     *
     * @param nMode Subscription mode
     */
    @Override
    public void setSubscriptionMode(int nMode) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setSubscriptionMode(nMode);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    @Override
    public void desubscribe(String pSecurity) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.desubscribe(pSecurity);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Gets the time out.
     *
     * @return time out
     */
    @Override
    public int getTimeout() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getTimeout();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the time out.
     *
     * @param pnNewVal time out
     */
    @Override
    public void setTimeout(int pnNewVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setTimeout(pnNewVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the polling time.
     *
     * @return Polling time
     */
    @Override
    public int getPollingTime() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getPollingTime();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the polling time.
     *
     * @param pnNewVal Polling time
     */
    @Override
    public void setPollingTime(int pnNewVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setPollingTime(pnNewVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the port used to access the API.
     *
     * @return Port
     */
    @Override
    public short getPort() throws IOException, AutomationException {
        try {
            // Java short is signed. A port above 32767 fits only as its two's-complement negative,
            // e.g. (short) 50000 == -15536.
            return d_IBlpData2Proxy.getPort();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the port used to access the API.
     *
     * @param pnNewVal Port
     */
    @Override
    public void setPort(short pnNewVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setPort(pnNewVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the number of retries before dropping the request
     *
     * @return Number of retries
     */
    @Override
    public short getRetryCount() throws IOException, AutomationException {
        try {
            // Also a signed short, so counts range from -32768 to 32767.
            return d_IBlpData2Proxy.getRetryCount();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Set the number of retries before dropping the request
     *
     * @param pnNewVal Number of retries
     */
    @Override
    public void setRetryCount(short pnNewVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setRetryCount(pnNewVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the host used to access the API.
     *
     * @return Remote host
     */
    @Override
    public String getRemoteHost() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getRemoteHost();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the host used to access the API.
     *
     * @param pbstrNewVal Remote host
     */
    @Override
    public void setRemoteHost(String pbstrNewVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setRemoteHost(pbstrNewVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the start time.
     *
     * @return Start time
     */
    @Override
    public Object getStartTime() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getStartTime();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    @Override
    public void getHistoricalData(Object pSecurityList, int nPeriodicity, Object pFieldList, Object pStartDate,
            Object pEndDate, Object pOverrides, Object pOptions, Object[] pEventHandler) throws IOException, AutomationException {
        try {
            // Arguments go through in the interface's declared order. Six of them are Objects, so
            // a reordering here would compile without error.
            d_IBlpData2Proxy.getHistoricalData(pSecurityList, nPeriodicity, pFieldList, pStartDate, pEndDate, pOverrides, pOptions, pEventHandler);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Sets whether historical data is returned in reverse chronological order.
     *
     * @param bReverse bool value
     */
    @Override
    public void setReverseChronological(boolean bReverse) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setReverseChronological(bReverse);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets whether non trading days are displayed.
     *
     * @param nDisplay Display setting for non trading days
     */
    @Override
    public void setDisplayNonTradingDays(int nDisplay) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setDisplayNonTradingDays(nDisplay);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Sets the value used for non trading days.
     *
     * @param nNonTradingDayValue Value for non trading days
     */
    @Override
    public void setNonTradingDayValue(int nNonTradingDayValue) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setNonTradingDayValue(nNonTradingDayValue);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Sets the periodicity for historical requests.
     *
     * @param nPeriodicity Periodicity
     */
    @Override
    public void setPeriodicity(int nPeriodicity) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setPeriodicity(nPeriodicity);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    @Override
    public void tickerLookup(String query, int nMaxResult, int nStartIndex, Object pFieldList,
            Object[] lpEventHandle) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.tickerLookup(query, nMaxResult, nStartIndex, pFieldList, lpEventHandle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Returns whether the auto-release mode is enabled.
     */
    @Override
    public boolean isAutoRelease() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.isAutoRelease();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Enables/Disables the auto-release mode
     */
    @Override
    public void setAutoRelease(boolean newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setAutoRelease(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    @Override
    public void flush() throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.flush();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Activate realtime attribute
     */
    @Override
    public boolean isActivateRealtime() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.isActivateRealtime();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Activate realtime attribute
     */
    @Override
    public void setActivateRealtime(boolean newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setActivateRealtime(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    @Override
    public void genericSend(int nFunc, int nMessage, Object pSrcField, Object[] pCorrID) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.genericSend(nFunc, nMessage, pSrcField, pCorrID);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Sets the parent window.
     *
     * @param dwParentWnd Parent window handle
     */
    @Override
    public void setParentWnd(int dwParentWnd) throws IOException, AutomationException {
        try {
            // The window handle is carried as a 32-bit int.
            d_IBlpData2Proxy.setParentWnd(dwParentWnd);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Gets the number of points.
     *
     * @return Number of points
     */
    @Override
    public int getNumberPoints() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getNumberPoints();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets the number of points.
     *
     * @param newVal Number of points
     */
    @Override
    public void setNumberPoints(int newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setNumberPoints(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns whether historical dates are shown.
     */
    @Override
    public boolean isShowHistoricalDates() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.isShowHistoricalDates();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets whether historical dates are shown.
     */
    @Override
    public void setShowHistoricalDates(boolean newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setShowHistoricalDates(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Maximum number of requests that a client is allowed to send at one time.
     *
     * @return The maximum number of the request
     */
    @Override
    public int getSendQueueSize() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getSendQueueSize();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Maximum number of requests that a client is allowed to send at one time.
     *
     * @param newVal The maximum number of the request
     */
    @Override
    public void setSendQueueSize(int newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setSendQueueSize(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Subscribes to realtime data.
     */
    @Override
    public Object getBLPSubscribe(Object pSecurities, Object pFields, Object pOptions, Object pEventHandlerObject) throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getBLPSubscribe(pSecurities, pFields, pOptions, pEventHandlerObject);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns historical data for the given securities and fields.
     */
    @Override
    public Object getBLPGetHistoricalData(Object pSecurities, Object pFields, Object pStartDate, Object pEndDate, Object pOptions, Object pOverrides) throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.getBLPGetHistoricalData(pSecurities, pFields, pStartDate, pEndDate, pOptions, pOverrides);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns whether yields are shown.
     */
    @Override
    public boolean isShowYields() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.isShowYields();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets whether yields are shown.
     */
    @Override
    public void setShowYields(boolean newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setShowYields(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * If set to true only data is returned through events.
     */
    @Override
    public boolean isDataOnlyInEvent() throws IOException, AutomationException {
        try {
            return d_IBlpData2Proxy.isDataOnlyInEvent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * If set to true only data is returned through events.
     */
    @Override
    public void setDataOnlyInEvent(boolean newVal) throws IOException, AutomationException {
        try {
            d_IBlpData2Proxy.setDataOnlyInEvent(newVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
