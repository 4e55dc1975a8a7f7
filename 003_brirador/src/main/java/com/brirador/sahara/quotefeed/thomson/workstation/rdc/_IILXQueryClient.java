/*
 * Declares the completion and error callbacks of a query client. DISPID_n_NAME names the method
 * for dispatch id n, and _IILXQueryClientProxy calls with ids 1 and 2 to match.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface _IILXQueryClient extends java.util.EventListener, java.io.Serializable {

public final static String IID = "00020400-0000-0000-C000-000000000046";

public final static int IIDbecad8f9_e4eb_11d1_90da_00c04f948ee4 = 1;
public final static int xxDummy = 0;
public final static String DISPID_1_NAME = "onComplete";
public final static String DISPID_2_NAME = "onError";
public  void onComplete( _IILXQueryClientOnCompleteEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
public  void onError( _IILXQueryClientOnErrorEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
