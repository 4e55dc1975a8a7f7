package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.util.EventObject;

/**
 * <p>Auto-generated class to represent the stock event for the  <code>onSubscribe</code> event
 * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
 * interface.</p>
 *
 */
public class _IILXPublisherListenerAutoOnSubscribeEvent extends EventObject {

    /**
     * All five fields stay 0 or null until init runs, and the getters return those defaults.
     */
    int lRDCID;
    String bstrChannelName;
    int lSubscriptionId;
    String bstrSnapshotFilter;
    /**
     * Held as the int received; no conversion is made.
     */
    int bSnapshot;

    /**
     * EventObject throws IllegalArgumentException when the source is null.
     */
    public _IILXPublisherListenerAutoOnSubscribeEvent(Object source) {
        super(source);
    }

    /**
     * Assigns every field in one call, in argument order. A repeated call replaces all five
     * values, including any left null.
     */
    public void init(int lRDCID,String bstrChannelName,int lSubscriptionId,String bstrSnapshotFilter,int bSnapshot) {
        this.lRDCID = lRDCID;
        this.bstrChannelName = bstrChannelName;
        this.lSubscriptionId = lSubscriptionId;
        this.bstrSnapshotFilter = bstrSnapshotFilter;
        this.bSnapshot = bSnapshot;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>lRDCID</code> parameter for this event, as passed
     * by callers of the <code>onSubscribe</code>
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
     * by callers of the <code>onSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final String getBstrChannelName() {
        return bstrChannelName;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>lSubscriptionId</code> parameter for this event, as passed
     * by callers of the <code>onSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final int getLSubscriptionId() {
        return lSubscriptionId;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bstrSnapshotFilter</code> parameter for this event, as passed
     * by callers of the <code>onSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final String getBstrSnapshotFilter() {
        return bstrSnapshotFilter;
    }

    /**
     * <p>Convenience accessor method to provide convenient named access to the
     * <code>bSnapshot</code> parameter for this event, as passed
     * by callers of the <code>onSubscribe</code>
     * event in the
     * <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXPublisherListenerAuto</code>
     * interface.</p>
     */
    public final int getBSnapshot() {
        return bSnapshot;
    }

}
