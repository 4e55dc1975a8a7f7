package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onPublisherStatus</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
 * interface.</p>
 *
 */
public class _IILXPublisherListenerAutoOnPublisherStatusEvent extends EventObject {

    /**
     * All three fields stay null or 0 until init runs.
     */
    String bstrChannelName;
    int lStatusCode;
    /**
     * Holds the row set reference exactly as passed to init.
     */
    IILXRowSet pIILXRowSet;

    /**
     * The source must not be null; EventObject throws IllegalArgumentException otherwise.
     */
    public _IILXPublisherListenerAutoOnPublisherStatusEvent(Object source) {
        super(source);
    }

    /**
     * Overwrites all three fields together, so no field can be updated alone.
     */
    public void init(String bstrChannelName,int lStatusCode,IILXRowSet pIILXRowSet) {
        this.bstrChannelName = bstrChannelName;
        this.lStatusCode = lStatusCode;
        this.pIILXRowSet = pIILXRowSet;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrChannelName</code> parameter for this event, as passed
     * by callers of the <code>onPublisherStatus</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>lStatusCode</code> parameter for this event, as passed
     * by callers of the <code>onPublisherStatus</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final int getLStatusCode() {
        return lStatusCode;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>pIILXRowSet</code> parameter for this event, as passed
     * by callers of the <code>onPublisherStatus</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final IILXRowSet getPIILXRowSet() {
        return pIILXRowSet;
    }

}
