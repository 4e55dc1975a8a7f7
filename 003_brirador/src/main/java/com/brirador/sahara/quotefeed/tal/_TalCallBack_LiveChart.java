/*
 * Declares another Automation interface under its own IID, with six methods: an init that also
 * takes an int flag, a chart lookup by key and field names, three typed field getters, and
 * dispose. Every method returns void, so any data that the getters produce can reach the caller
 * only through their array arguments.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;

/**
 *  This is the _TalCallBack_LiveChart interface
 *
*/
public interface _TalCallBack_LiveChart extends Serializable
{
    static final int IID8aef9df8_a0a8_461b_91c9_090afd719bb6 = 1;
    static final int xxDummy = 0;
    static final String IID = "8aef9df8-a0a8-461b-91c9-090afd719bb6";
    /**
     * Unlike the other callback interfaces, init here takes a third int argument, bInit.
     */
    void init(Object javaObject, Object conObj, int bInit) throws java.io.IOException,AutomationException;
    /**
     * The caller supplies resultTable and tablesize; with a void return, they are the only way
     * back for a table and its size.
     */
    void getLiveChart(String key, String fieldnames, String[][] resultTable, int[] tablesize) throws java.io.IOException,AutomationException;
    void getFieldAsString(String[][] resultVector) throws java.io.IOException,AutomationException;
    void getFieldAsDouble(double[][] resultVector) throws java.io.IOException,AutomationException;
    void getFieldAsInteger(int[][] resultVector) throws java.io.IOException,AutomationException;
    void dispose() throws java.io.IOException,AutomationException;
    static final String DISPID_1610809344_NAME = "init";
    static final String DISPID_1610809345_NAME = "getLiveChart";
    static final String DISPID_1610809346_NAME = "getFieldAsString";
    static final String DISPID_1610809347_NAME = "getFieldAsDouble";
    static final String DISPID_1610809348_NAME = "getFieldAsInteger";
    static final String DISPID_1610809349_NAME = "dispose";
}
