/*
 * Declares the single status callback of a status listener; DISPID_1_NAME names it, and
 * _IILXStatusListenerAutoProxy invokes it with dispatch id 1.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface _IILXStatusListenerAuto extends java.util.EventListener, java.io.Serializable {

public final static String IID = "00020400-0000-0000-C000-000000000046";

public final static int IID5aa60525_b6c7_11d2_b23e_00c04f948ee9 = 1;
public final static int xxDummy = 0;
public final static String DISPID_1_NAME = "onStatus";
public  void onStatus( _IILXStatusListenerAutoOnStatusEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
