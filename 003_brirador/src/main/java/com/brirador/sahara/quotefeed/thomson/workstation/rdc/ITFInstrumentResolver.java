/*
 * Declares the Java face of a COM instrument resolver: its IID, dispatch names for ids 1 and 2,
 * and two lookups by instrument name that return an IILXRowSet. resolveEx takes a second string.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

/**
 * ITFInstrumentResolver Interface 
 */
public interface ITFInstrumentResolver extends java.io.Serializable
{
    public static final int xxDummy = 0;

    public static final String IID = "4bdc846d-3ce6-4cf7-a332-e02d6c2e5927";
    public static final String DISPID_1_NAME = "resolve";
    public static final String DISPID_2_NAME = "resolveEx";

    public IILXRowSet resolve(String bstrInstName  ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public IILXRowSet resolveEx(String bstrInstName, String bstrBLData ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    static final int IID4bdc846d_3ce6_4cf7_a332_e02d6c2e5927 = 1;
}
