/*
 * Callbacks keyed by query id: onComplete delivers the resulting row set, and onError delivers an
 * error code along with a row set. Dispatch ids 1 and 2 name them, as listed in the constants.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public abstract interface IILXQueryListener extends Serializable
{
    static final String IID = "311cacb4-d86c-11d1-90d7-00c04f948ee4";
    static final int IID311cacb4_d86c_11d1_90d7_00c04f948ee4 = 1;
    static final int xxDummy = 0;
    static final String DISPID_1_NAME = "onComplete";
    static final String DISPID_2_NAME = "onError";
    
    abstract void onComplete( int lQueryId, IILXRowSet pIILXRowSet ) throws java.io.IOException, com.linar.jintegra.AutomationException;
    
    abstract void onError( int lQueryId, int lErrorCode, IILXRowSet pIILXRowSet ) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
