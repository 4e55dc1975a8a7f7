package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onActivateChannel</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
 * interface.</p>
 *
 */
public class _IILXPublisherListenerAutoOnActivateChannelEvent extends EventObject {

    /**
     * Package-private and set only through init. The getters return null and 0 until init runs.
     */
    String bstrChannelName;
    /**
     * Kept as the int received; no conversion is made here.
     */
    int bActive;

    /**
     * A null source is rejected by EventObject with IllegalArgumentException.
     */
    public _IILXPublisherListenerAutoOnActivateChannelEvent(Object source) {
        super(source);
    }

    /**
     * Sets both fields in one call. Calling it again overwrites both.
     */
    public void init(String bstrChannelName,int bActive) {
        this.bstrChannelName = bstrChannelName;
        this.bActive = bActive;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrChannelName</code> parameter for this event, as passed
     * by callers of the <code>onActivateChannel</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bActive</code> parameter for this event, as passed
     * by callers of the <code>onActivateChannel</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final int getBActive() {
        return bActive;
    }

}
