/*
 * Declares the calls of a channel COM interface for registering subscribers and publishers,
 * subscribing, taking snapshots, publishing row sets, acknowledging commands, paging and flushing.
 * The IID string identifies the interface, and the DISPID_n_NAME strings pair each dispatch number
 * with one of the method names declared here. Data going out is typed IILXWritableRowSet, the type
 * getWritableRowSet returns. Four calls take an IILXSubscriptionListener: subscribe, getSnapShot,
 * groupSubscribe and flushExt. Every method can throw IOException or AutomationException.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXChannel
    extends Serializable
{
    static final int xxDummy = 0;

    /**
     * Interface identifier string for this interface; the constant below repeats it in its own
     * name, with underscores in place of hyphens.
     */
    static final String IID = "6d329292-da1f-11d1-8316-0000c03773ef";
    
    static final int IID6d329292_da1f_11d1_8316_0000c03773ef = 1;
    
    /**
     * Each string equals the name of a method declared below, and is keyed by the number in the
     * constant's name. The constants are not in numeric order: DISPID_18_NAME (getSnapShot) sits
     * between DISPID_10_NAME and DISPID_5_NAME, so look them up by number, not by position.
     */
    static final String DISPID_1_NAME     = "registerSubscriber";
    static final String DISPID_2_NAME     = "unRegisterSubscriber";
    static final String DISPID_3_NAME     = "_TraceRefCount";
    static final String DISPID_4_NAME     = "_TraceModuldLockCount";
    static final String DISPID_7_NAME     = "registerPublisher";
    static final String DISPID_8_NAME     = "unRegisterPublisher";
    static final String DISPID_9_NAME     = "subscribe";
    static final String DISPID_10_NAME    = "unSubscribe";
    static final String DISPID_18_NAME    = "getSnapShot";
    static final String DISPID_5_NAME     = "publishSnapshot";
    static final String DISPID_6_NAME     = "publishUpdate";
    static final String DISPID_13_NAME    = "sendAcknowldegment";
    static final String DISPID_14_NAME    = "sendAcknowledgmentError";
    static final String DISPID_15_NAME    = "getMetaData";
    static final String DISPID_16_NAME    = "getWritableRowSet";
    static final String DISPID_17_NAME    = "getName";
    static final String DISPID_20_NAME    = "setResponceCount";
    static final String DISPID_21_NAME    = "setLayoutType";
    static final String DISPID_22_NAME    = "groupSubscribe";
    static final String DISPID_23_NAME    = "getNext";
    static final String DISPID_24_NAME    = "getPrev";
    static final String DISPID_25_NAME    = "flush";
    static final String DISPID_26_NAME    = "getSnapShotEx";
    static final String DISPID_27_NAME    = "flushExt";
    static final String DISPID_28_NAME    = "batchUnsubscribe";

    /**
     * Takes an IILXSubscriberListener; registerPublisher takes an IILXPublisherListener instead,
     * and the subscription calls take a third type, IILXSubscriptionListener.
     */
    public void registerSubscriber(int Id, int[] pVal, java.lang.String byteArray, IILXSubscriberListener iILXSubscriberListener)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void unRegisterSubscriber(int Id)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void _TraceRefCount()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void _TraceModuldLockCount()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Unlike registerSubscriber, there is no Id argument here, although unRegisterPublisher does
     * take one.
     */
    public void registerPublisher(int[] pVal, java.lang.String layout, IILXPublisherListener iILXPublisherListener)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void unRegisterPublisher(int Id)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void subscribe(int different, java.lang.String domainName, IILXSubscriptionListener iILXSubscriptionListener, int field, java.lang.Object byteArray, int[] pFieldArray)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Takes publisherId before subscriberId, as getSnapShot and getSnapShotEx do, whereas
     * publishSnapshot and batchUnsubscribe take subscriberId first. Both ids are plain ints, so
     * swapping them still compiles.
     */
    public void unSubscribe(int publisherId, int subscriberId)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void getSnapShot(int publisherId, int subscriberId, IILXSubscriptionListener iILXSubscriptionListener)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * rowSet is an IILXWritableRowSet, the type getWritableRowSet returns; publishUpdate and
     * sendAcknowledgmentError take the same type.
     */
    public void publishSnapshot(int subscriberId, int publisherId, IILXWritableRowSet rowSet)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void publishUpdate(int Id, IILXWritableRowSet rowSet)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void sendAcknowldegment(int subScriberId, int commandId, java.lang.Object paramIn)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void sendAcknowledgmentError(int subScriberId, int commandId, int errorCode, IILXWritableRowSet rowSet)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Returns an IILXRowSet, not the IILXWritableRowSet type that getWritableRowSet returns.
     */
    public IILXRowSet getMetaData()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public IILXWritableRowSet getWritableRowSet()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public java.lang.String getName()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setResponceCount(int subscriberId, int size)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setLayoutType(int subScriberId, java.lang.String rowSetLayout)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Has the same parameter shape as subscribe: an int, a String, an IILXSubscriptionListener, an
     * int, an Object and an int[].
     */
    public void groupSubscribe(int publisherId, java.lang.String symbol, IILXSubscriptionListener iILXSubscriptionListener, int time, java.lang.Object byteArray, int[] pFieldArray)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void getNext(int subscriberId, int infoType, java.lang.String symbol)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void getPrev(int subscriberId, int infoType, java.lang.String symbol)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void flush()
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void getSnapShotEx(int publisherId, int subscriberId, java.lang.String domainName, int resumeToken)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Unlike flush, which takes no arguments, this takes a subscriber id, a listener, an Object
     * and an int array.
     */
    public void flushExt(int subscriberId, IILXSubscriptionListener iILXSubscriptionListener, java.lang.Object byteArray, int[] pRowSetIdArray)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void batchUnsubscribe(int subscriberId, int publisherId, java.lang.Object byteArray)
         throws java.io.IOException, com.linar.jintegra.AutomationException;

}
