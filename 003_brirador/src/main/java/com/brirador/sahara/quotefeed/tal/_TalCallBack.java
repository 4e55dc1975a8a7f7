/*
 * Declares the eight methods that a COM Automation object, identified by the IID string below,
 * exposes to Java; each method returns nothing and can fail with an IOException or an
 * AutomationException. _TalCallBackProxy implements these methods by forwarding each call to that
 * object.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;

/**
 *  This is the _TalCallBack interface
 *
*/
public interface _TalCallBack extends Serializable
{
    static final int IID7406a1c7_f920_494a_9b3a_ce279e8ce3b1 = 1;
    static final int xxDummy = 0;
    /**
     * The proxy registers its member table under this IID and passes it to the base Dispatch
     * constructors, so it must match the interface id of the COM object.
     */
    static final String IID = "7406a1c7-f920-494a-9b3a-ce279e8ce3b1";
    void init(Object javaObject, Object conObj) throws java.io.IOException,AutomationException;
    void setCycles(short loops) throws java.io.IOException,AutomationException;
    void setSeqNum(short num) throws java.io.IOException,AutomationException;
    void startTimer() throws java.io.IOException,AutomationException;
    void stopTimer() throws java.io.IOException,AutomationException;
    void setTimerInterval(int interval) throws java.io.IOException,AutomationException;
    void callMe() throws java.io.IOException,AutomationException;
    void dispose() throws java.io.IOException,AutomationException;
    /**
     * Each DISPID_..._NAME constant gives the method name that the proxy hands to vtblInvoke; the
     * numeric suffixes rise in the same order as the method declarations above.
     */
    static final String DISPID_1610809344_NAME = "init";
    static final String DISPID_1610809345_NAME = "setCycles";
    static final String DISPID_1610809346_NAME = "setSeqNum";
    static final String DISPID_1610809347_NAME = "startTimer";
    static final String DISPID_1610809348_NAME = "stopTimer";
    static final String DISPID_1610809349_NAME = "setTimerInterval";
    static final String DISPID_1610809350_NAME = "callMe";
    static final String DISPID_1610809351_NAME = "dispose";
}
