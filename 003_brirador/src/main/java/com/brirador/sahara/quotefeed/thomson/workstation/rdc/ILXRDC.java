/*
 * Wraps one COM object behind two Java interfaces and forwards every call to one of two proxy
 * objects built together in each constructor. IILXRDC calls go to iilxrdcProxy, and the
 * ITFServices calls near the end go to itfServicesProxy. An instance can be created from CLSID on
 * a named machine, attached to an already running object, resolved from a moniker, or built around
 * an existing dispatch object. Most forwarding methods catch AutomationException, refresh its
 * stack trace and rethrow it, so the trace points at the wrapper's call site.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Dispatch;

import java.io.IOException;

/** ILXRDC.java
 * Jintegra wrapper class for ILXRDC.
 **/

public class ILXRDC
    implements com.linar.jintegra.RemoteObjRef, IILXRDC, ITFServices
    {
    
    protected String getJintegraVersion() {
        return "1.6.0";
    }
    
    /**
     * Main proxy, also used as this wrapper's dispatch by equals, hashCode and
     * getJintegraDispatch. It is transient, so Java serialization skips it and a deserialized copy
     * holds null here.
     */
    private transient IILXRDCProxy iilxrdcProxy = null;
    
    /**
     * Hands out the proxy itself, so calls made on the result skip this wrapper's
     * catch-and-rethrow.
     */
    public IILXRDC getAsIILXRDC() {
        return iilxrdcProxy;
    }
    
    /**
     * Second proxy, used only by the ITFServices methods; it is transient like the first.
     */
    private transient ITFServicesProxy itfServicesProxy = null;
    
    public ITFServices getAsITFServices() {
        return itfServicesProxy;
    };
    
    /**
     * Returns false while there is no dispatch; otherwise the proxy's own equals decides, given
     * the argument exactly as passed.
     */
    public boolean equals(Object o) {
        if (getJintegraDispatch()==null) return false;
        return getJintegraDispatch().equals(o);
        
    }
    
    /**
     * Returns zero when there is no dispatch, matching the null case in equals.
     */
    public int hashCode() {
        if (getJintegraDispatch()==null) return 0;
        return getJintegraDispatch().hashCode();
    }
    
    
    /**
     * Class identifier that getActiveObject and the machine-name constructor use to reach the COM
     * class.
     */
    private static final String CLSID = "4f228f80-b770-11d1-b632-0000c09d73ef";
    
    /**
     * Attaches to an instance already running for CLSID instead of creating one, then wraps the
     * returned dispatch through the Object constructor.
     */
    public static ILXRDC getActiveObject()
        throws com.linar.jintegra.AutomationException, IOException  {
        return new ILXRDC(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
    }
    
    /**
     * Resolves the moniker string to an object and wraps it the same way getActiveObject does.
     */
    public static ILXRDC bindUsingMoniker(String moniker)
        throws com.linar.jintegra.AutomationException, IOException  {
        return new ILXRDC(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
    }
    
    /**
     * Only the main proxy is exposed as the dispatch; the ITFServices proxy never is.
     */
    public Dispatch getJintegraDispatch() {
        return iilxrdcProxy;
    }
    
    /** Initialize a new instance of com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXRDC
     **/
    public ILXRDC() throws IOException, java.net.UnknownHostException {
        // With no machine name, the object is created on the local host.
        this("localhost");
    }
    
    /**
     * Creates the object on the given host; the second proxy is built from the first so that both
     * address the same object.
     */
    public ILXRDC(String machine) throws IOException, java.net.UnknownHostException {
        iilxrdcProxy = new IILXRDCProxy(CLSID,machine,null);
        itfServicesProxy = new ITFServicesProxy(iilxrdcProxy);
    }
    
    /**
     * Both proxies wrap the given dispatch object rather than creating a new one.
     */
    public ILXRDC(Object dispatchObject) throws IOException {
        iilxrdcProxy = new IILXRDCProxy(dispatchObject);
        itfServicesProxy = new ITFServicesProxy(dispatchObject);
    }
    
    /**
     * Frees both proxies through the library's Cleaner; the fields themselves are left unchanged.
     */
    public void release() {
        com.linar.jintegra.Cleaner.release(iilxrdcProxy);
        com.linar.jintegra.Cleaner.release(itfServicesProxy);
    }
    
    //=========================================================
    
    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getPropertyByName(name);
        } catch(com.linar.jintegra.AutomationException e) {
            // fillInStackTrace replaces the exception's recorded stack with the current one, so
            // the trace shows this wrapper; the same exception object is then rethrown.
            // NoSuchFieldException is handled the same way, while IOException passes through
            // untouched.
            e.fillInStackTrace();
            throw e;
        } catch(NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public Object getPropertyByName(String name,Object param1)
        throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException {
        try {
            // Same as the one-argument form, with param1 passed through to the proxy unchanged.
            return iilxrdcProxy.getPropertyByName(name,param1);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch(NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    /**
     * Unlike the other forwarding methods, nothing is caught here, so exceptions keep the trace
     * they were created with.
     */
    public Object invokeMethodByName(String name,Object[] parameters)
        throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException {
        /*
         * Invoke method by name, using specified parameters
         */
         return iilxrdcProxy.invokeMethodByName(name,parameters);
    }
    
    public int init(java.lang.String user,java.lang.String password,java.lang.String profile,IILXStatusListener listener)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // The credentials, profile and listener go to the main proxy, and its int result is
            // returned unchanged.
            return iilxrdcProxy.init(user,password,profile,listener);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXChannelManager getChannelManager()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getChannelManager();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXQuery createQuery()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.createQuery();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXSynchQuery createSynchQuery()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.createSynchQuery();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXEntitlement getEntitlement()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getEntitlement();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXRowSet getGlobalProperty(int type)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // type is passed through as given; no range check happens in this wrapper.
            return iilxrdcProxy.getGlobalProperty(type);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXDataDictionary getDataDictionary()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getDataDictionary();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXRowSet getStatus(int category,int[] errlist)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Both category and the errlist array go to the proxy exactly as given.
            return iilxrdcProxy.getStatus(category,errlist);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public String getErrorText(int serverID)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getErrorText(serverID);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void invokeHouseKeeping()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            iilxrdcProxy.invokeHouseKeeping();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void reInit()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            iilxrdcProxy.reInit();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXPortfolioMgt getPortfolioMgt()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getPortfolioMgt();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXSymListManager getSymListManager()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getSymListManager();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void getErrorText2(int serverId,String[] ppText)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // ppText is handed to the proxy as is, so anything the proxy stores in the array is
            // what the caller reads back after the call.
            iilxrdcProxy.getErrorText2(serverId,ppText);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void init2(java.lang.String user,java.lang.String password,java.lang.String profile,IILXStatusListener listener,int[] result)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Unlike init, nothing is returned; the result array goes to the proxy unchanged, so
            // any value stored there is read from the array afterwards.
            iilxrdcProxy.init2(user,password,profile,listener,result);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public IILXAlertManager getAlertManager()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getAlertManager();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void shutdown()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            // This only forwards the shutdown call to the object; the proxies stay allocated until
            // release() is called.
            iilxrdcProxy.shutdown();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public ITFInstrumentResolver getTFInstrumentResolver()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getTFInstrumentResolver();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public ITFFormatter getTFFormatter()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getTFFormatter();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public ITFDiagnosticsService getDiagnosticsService()
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            return iilxrdcProxy.getDiagnosticsService();
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void setUserProfile(java.lang.String profile)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            iilxrdcProxy.setUserProfile(profile);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void setLogonPayload(java.lang.String payload)
        throws IOException, com.linar.jintegra.AutomationException {
        try {
            iilxrdcProxy.setLogonPayload(payload);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    //=========================================================
    
    public void updateFileFromRFR(int fileId,String UrlOfTarget)
        throws IOException, com.linar.jintegra.AutomationException  {
        try {
            // From here on, each call is routed through itfServicesProxy instead of the main
            // proxy, with the same catch, refresh and rethrow of AutomationException.
            itfServicesProxy.updateFileFromRFR(fileId,UrlOfTarget);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void setAlertFilter(int id,Object filter)
        throws IOException, com.linar.jintegra.AutomationException  {
        try {
            itfServicesProxy.setAlertFilter(id,filter);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public void notifyAlertMsgRead(int alertMgrId,Object ppAlertMsgIds,Object alertMsgInfo,int flags)
        throws IOException, com.linar.jintegra.AutomationException  {
        try {
            itfServicesProxy.notifyAlertMsgRead(alertMgrId,ppAlertMsgIds,alertMsgInfo,flags);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    
    public Object getAlertFilter(int id)
        throws IOException, com.linar.jintegra.AutomationException  {
        try {
            // The filter comes back from the second proxy as a plain Object, with no cast or check
            // in this wrapper.
            return itfServicesProxy.getAlertFilter(id);
        } catch(com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
