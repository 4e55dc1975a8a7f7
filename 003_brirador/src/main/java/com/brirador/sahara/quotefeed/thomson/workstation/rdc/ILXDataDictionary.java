/*
 * Wraps a COM data-dictionary object through one J-Integra proxy and exposes its lookup queries.
 * Each query except getIDFromName takes an int id, and most also take one string key. All queries
 * except getIDFromName and getNameFromID return an IILXRowSet; those two hand their value back
 * through a one-element array. Every typed call forwards its arguments unchanged and, on
 * AutomationException, refreshes the stack trace before rethrowing. The wrapper is created on a
 * host, "localhost" by default, or around an existing reference, and release frees the proxy.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;

import java.io.IOException;

/**
 * Wrapper class for object ILXDataDictionary.
 * 
 * Fields and methods of ILXDataDictionary aggregated by this class.
 */
public class ILXDataDictionary implements com.linar.jintegra.RemoteObjRef, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXDataDictionary
{

    /**
     * Class id used by the host constructor and getActiveObject to identify the component.
     */
    private static final    String                          CLSID                                           = "94b03485-6d15-11d2-92aa-00e02905a1fc";

                          protected String getJintegraVersion()
                          {
                              return "1.6.0";
                          }

    public IILXDataDictionary getAsIILXDataDictionary()
    {
        return d_IILXDataDictionaryProxy;
    }

    public boolean equals(Object other) {
        return getJintegraDispatch()==null?false:getJintegraDispatch().equals(other);
    }

    public int hashCode() {
        // Example: while the proxy is null this returns 0 and equals returns false; otherwise both
        // defer to the proxy.
        return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
    }

    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXDataDictionary getActiveObject()  throws java.io.IOException, AutomationException
    {
        // Attaches to an already running instance under CLSID rather than creating one, then wraps
        // it through the Object constructor.
        return new ILXDataDictionary(
            Dispatch.getActiveObject(
                CLSID
            )
        );
    }

    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXDataDictionary bindUsingMoniker(String displayName)  throws java.io.IOException, AutomationException
    {
        return new ILXDataDictionary(
            Dispatch.bindUsingMoniker(
                displayName
            )
        );
    }

    public Dispatch getJintegraDispatch()
    {
        return d_IILXDataDictionaryProxy;
    }

    /**
     * Single transient proxy that every query and the Dispatch accessor share.
     */
    private transient               IILXDataDictionaryProxy              d_IILXDataDictionaryProxy;

    public ILXDataDictionary(
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Example: new ILXDataDictionary() becomes this("localhost").
        this("localhost");
    }

    public ILXDataDictionary(
           String targetHost
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // UnknownHostException is caught before IOException because it is a subclass; both are
        // rethrown unchanged.
        try {
            d_IILXDataDictionaryProxy = new IILXDataDictionaryProxy(
                CLSID,
                targetHost,
                null
            );
        }
        catch (java.net.UnknownHostException throwable) {
            throw throwable;
        }
        catch (java.io.IOException throwable) {
            throw throwable;
        }
    }

    public ILXDataDictionary(
           Object unknown
    )
        throws IOException
    {
        d_IILXDataDictionaryProxy = new IILXDataDictionaryProxy(
            unknown
        );
    }

    public void release()
    {
        com.linar.jintegra.Cleaner.release(d_IILXDataDictionaryProxy);
    }

    public Object getPropertyByName(
           String identifier
    )
        throws java.lang.NoSuchFieldException,
               IOException, AutomationException
    {
        try {
            // fillInStackTrace replaces each caught exception's trace with one recorded inside
            // this method before it is rethrown.
            return d_IILXDataDictionaryProxy.getPropertyByName(
                identifier
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(
           String identifier,
           Object parameter
    )
        throws java.lang.NoSuchFieldException,
               IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            return d_IILXDataDictionaryProxy.getPropertyByName(
                identifier,
                parameter
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object invokeMethodByName(
           String identifier,
           Object[] parameter
    )
        throws java.lang.NoSuchMethodException,
               IOException,
               com.linar.jintegra.AutomationException
    {
        // No try block, so exceptions keep the trace recorded where they were thrown.
        return d_IILXDataDictionaryProxy.invokeMethodByName(
            identifier,
            parameter
        );
    }

    public IILXRowSet getServices(
           int IN_ID,
           String IN_SRV
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        // The id and IN_SRV string go to the proxy unchanged, and its row set is returned as is.
        // IOException is not caught here.
        try {
            return d_IILXDataDictionaryProxy.getServices(
                IN_ID,
                IN_SRV
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceCategories(
           int IN_ID,
           String IN_SRV
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Same argument shape as getServices but a distinct remote query.
            return d_IILXDataDictionaryProxy.getServiceCategories(
                IN_ID,
                IN_SRV
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServicesByCategory(
           int IN_ID,
           String IN_CODE
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Keyed by the IN_CODE string instead of a service string.
            return d_IILXDataDictionaryProxy.getServicesByCategory(
                IN_ID,
                IN_CODE
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceTables(
           int IN_ID,
           String IN_SRV
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes the same id and IN_SRV pair as getServices.
            return d_IILXDataDictionaryProxy.getServiceTables(
                IN_ID,
                IN_SRV
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getLogicalChannelsByDataSource(
           int IN_ID,
           String IN_CODE
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Forwards the id and the IN_CODE string; only AutomationException is caught.
            return d_IILXDataDictionaryProxy.getLogicalChannelsByDataSource(
                IN_ID,
                IN_CODE
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getLogicalChannelsByPhysicalChannel(
           int IN_ID,
           String IN_CHN
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes a channel string, IN_CHN, as does getPhysicalChannels below.
            return d_IILXDataDictionaryProxy.getLogicalChannelsByPhysicalChannel(
                IN_ID,
                IN_CHN
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getPhysicalChannels(
           int IN_ID,
           String IN_CHN
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Same id and IN_CHN pair as the previous query, sent to a different remote method.
            return d_IILXDataDictionaryProxy.getPhysicalChannels(
                IN_ID,
                IN_CHN
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceTableDataElementExternal(
           int IN_ID,
           String IN_SRVTBL
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Keyed by the IN_SRVTBL string; the row set returns untouched.
            return d_IILXDataDictionaryProxy.getServiceTableDataElementExternal(
                IN_ID,
                IN_SRVTBL
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceTablesByChannelName(
           int IN_ID,
           String IN_CHANNEL
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Forwards the id and IN_CHANNEL string as given.
            return d_IILXDataDictionaryProxy.getServiceTablesByChannelName(
                IN_ID,
                IN_CHANNEL
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceTablesByDataElement(
           int IN_ID,
           String IN_INSTRDD
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Keyed by IN_INSTRDD; errors other than AutomationException pass straight through.
            return d_IILXDataDictionaryProxy.getServiceTablesByDataElement(
                IN_ID,
                IN_INSTRDD
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServicesByServiceTable(
           int IN_ID,
           String IN_INSTRSRVTBL
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes IN_INSTRSRVTBL, the same parameter name getLogicalChannelsByService uses.
            return d_IILXDataDictionaryProxy.getServicesByServiceTable(
                IN_ID,
                IN_INSTRSRVTBL
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getTableServiceDDETopics(
           int IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes only the id; there is no string key.
            return d_IILXDataDictionaryProxy.getTableServiceDDETopics(
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getLogicalChannelsByService(
           int IN_ID,
           String IN_INSTRSRVTBL
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Same argument pair as getServicesByServiceTable, sent to a different remote method.
            return d_IILXDataDictionaryProxy.getLogicalChannelsByService(
                IN_ID,
                IN_INSTRSRVTBL
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getServiceConfigDefinitions(
           int IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Id-only query like getTableServiceDDETopics.
            return d_IILXDataDictionaryProxy.getServiceConfigDefinitions(
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void getIDFromName(
           String IN_CODE,
           int[] IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Returns nothing directly: J-Integra passes by-reference COM parameters as arrays, so
            // the value written by the component appears in element 0. Example: int[] id = new
            // int[1]; getIDFromName(code, id) leaves the result in id[0].
            d_IILXDataDictionaryProxy.getIDFromName(
                IN_CODE,
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getSpecialLabels(
           int IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Id-only query; the row set comes from the proxy unchanged.
            return d_IILXDataDictionaryProxy.getSpecialLabels(
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void getNameFromID(
           int IN_ID,
           String[] IN_CODE
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Reverse of getIDFromName. The name comes back through the String array, in element 0
            // of an array such as new String[1].
            d_IILXDataDictionaryProxy.getNameFromID(
                IN_ID,
                IN_CODE
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getDataElements(
           int IN_ID,
           String IN_CODE
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes the id and an IN_CODE string, like getServicesByCategory.
            return d_IILXDataDictionaryProxy.getDataElements(
                IN_ID,
                IN_CODE
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getDictionary(
           int id
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Its parameter is named id rather than IN_ID, but it is forwarded the same way.
            return d_IILXDataDictionaryProxy.getDictionary(
                id
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getExchangeNames(
           int IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Id-only query; only AutomationException is refilled.
            return d_IILXDataDictionaryProxy.getExchangeNames(
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getFeatureNames(
           int IN_ID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Last of the id-only queries; the row set is returned as the proxy gives it.
            return d_IILXDataDictionaryProxy.getFeatureNames(
                IN_ID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
