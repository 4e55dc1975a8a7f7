/*
 * Declares a seven-method variant of the _TalCallBack Automation interface under its own IID. It
 * has the same init, setCycles, timer, callMe and dispose calls, but no setSeqNum, and
 * _TalCallBack_Level2Proxy implements it.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;

/**
 *  This is the _TalCallBack_Level2 interface
 *
*/
public interface _TalCallBack_Level2 extends Serializable
{
    static final int IIDa43cc5ed_b1f0_4c69_ac8b_289c854e6fb9 = 1;
    static final int xxDummy = 0;
    /**
     * This IID differs from _TalCallBack.IID, so the two proxies register separate member tables.
     */
    static final String IID = "a43cc5ed-b1f0-4c69-ac8b-289c854e6fb9";
    void init(Object javaObject, Object conObj) throws java.io.IOException,AutomationException;
    void setCycles(short loops) throws java.io.IOException,AutomationException;
    void startTimer() throws java.io.IOException,AutomationException;
    void stopTimer() throws java.io.IOException,AutomationException;
    void setTimerInterval(int interval) throws java.io.IOException,AutomationException;
    void callMe() throws java.io.IOException,AutomationException;
    void dispose() throws java.io.IOException,AutomationException;
    /**
     * These constant names repeat those of _TalCallBack, but because setSeqNum is absent, each
     * constant from the third onward names a different method; for example, DISPID_1610809346_NAME
     * is startTimer here.
     */
    static final String DISPID_1610809344_NAME = "init";
    static final String DISPID_1610809345_NAME = "setCycles";
    static final String DISPID_1610809346_NAME = "startTimer";
    static final String DISPID_1610809347_NAME = "stopTimer";
    static final String DISPID_1610809348_NAME = "setTimerInterval";
    static final String DISPID_1610809349_NAME = "callMe";
    static final String DISPID_1610809350_NAME = "dispose";
}
