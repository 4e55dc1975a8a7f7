/*
 * Declares the four callbacks a publisher listener receives: subscription, channel activation,
 * unsubscription, and a status report carrying a row set. IILXPublisherListenerProxy implements
 * each one by forwarding the call through J-Integra, and its registration lists the same four
 * members in the same order.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public abstract interface IILXPublisherListener extends Serializable
{
    static final String IID = "1618e813-dada-11d1-8316-0000c03773ef";
    static final int IID1618e813_dada_11d1_8316_0000c03773ef = 1;
    static final int xxDummy = 0;
    /**
     * Method names indexed by dispatch ids 1 to 4, in the same order as the methods declared
     * below.
     */
    static final String DISPID_1_NAME = "onSubscribe";
    static final String DISPID_2_NAME = "onActivateChannel";
    static final String DISPID_3_NAME = "onUnSubscribe";
    static final String DISPID_4_NAME = "onPublisherStatus";
    
    abstract void onSubscribe( int lRDCID, String bstrChannelName, int lSubscriptionId, String bstrSnapshotFilter, int bSnapshot ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract void onActivateChannel( String bstrChannelName, int bActive ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract void onUnSubscribe( int lRDCID, String bstrChannelName, Object vKeyField ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract void onPublisherStatus( String bstrChannelName, int lStatusCode, IILXRowSet pIILXRowSet ) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
