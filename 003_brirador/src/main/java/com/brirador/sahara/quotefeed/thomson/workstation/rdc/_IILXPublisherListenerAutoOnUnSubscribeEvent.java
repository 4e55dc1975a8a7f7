package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onUnSubscribe</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
 * interface.</p>
 *
 */
public class _IILXPublisherListenerAutoOnUnSubscribeEvent extends EventObject {

    /**
     * Fields stay 0 or null until init runs.
     */
    int lRDCID;
    String bstrChannelName;
    /**
     * An untyped Object held exactly as passed. Readers must check its runtime type before
     * casting.
     */
    Object vKeyField;

    /**
     * A null source is rejected by EventObject with IllegalArgumentException.
     */
    public _IILXPublisherListenerAutoOnUnSubscribeEvent(Object source) {
        super(source);
    }

    /**
     * Replaces all three fields at once. There is no setter for a single field.
     */
    public void init(int lRDCID,String bstrChannelName,Object vKeyField) {
        this.lRDCID = lRDCID;
        this.bstrChannelName = bstrChannelName;
        this.vKeyField = vKeyField;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>lRDCID</code> parameter for this event, as passed
     * by callers of the <code>onUnSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final int getLRDCID() {
        return lRDCID;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrChannelName</code> parameter for this event, as passed
     * by callers of the <code>onUnSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>vKeyField</code> parameter for this event, as passed
     * by callers of the <code>onUnSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final Object getVKeyField() {
        return vKeyField;
    }

}
