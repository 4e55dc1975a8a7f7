/*
 * Declares the query operations. execute, rawExecute and retrieve each take an IILXQueryListener
 * and return an int, and cancel takes a query id. The row count is exposed as a read-write
 * property.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXQuery extends Serializable
{
    /**
     * The DISPID constants map each method name to its dispatch id, so name-based calls can match
     * the interface methods.
     */
    static final String DISPID_2_NAME = "execute";
    static final String DISPID_1_NAME = "cancel";
    static final String DISPID_6_NAME = "retrieve";
    static final String DISPID_5_NAME = "rawExecute";
    /**
     * The getter and the setter share dispatch id 4, as the two accessors of one property.
     */
    static final String DISPID_4_GET_NAME = "getRowCount";
    static final String DISPID_4_PUT_NAME = "setRowCount";
    static final String IID = "becad8f6-e4eb-11d1-90da-00c04f948ee4";
    static final int IIDbecad8f6_e4eb_11d1_90da_00c04f948ee4 = 1;
    static final int xxDummy = 0;
    
    abstract void cancel( int lQueryId ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract int execute( int lRDCID, String bstrRequest, IILXQueryListener pIILXQueryListener, int dwOptions ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract int getRowCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract void setRowCount( int Param1 ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract int rawExecute( int lRDCID, String bstrRequestType, String bstrRequest, IILXQueryListener pIILXQueryListener, int dwOptions ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract int retrieve( int lRDCID, String bstrRequestType, String bstrCriteria, Object vKeyField, IILXQueryListener pIILXQueryListener, int dwOptions ) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
