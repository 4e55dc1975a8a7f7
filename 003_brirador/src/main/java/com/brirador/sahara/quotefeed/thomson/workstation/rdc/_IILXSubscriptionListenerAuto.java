/*
 * Declares the completion, data and error callbacks of a subscription listener, each taking its
 * own event type. DISPID_1_NAME to DISPID_3_NAME give the method names for dispatch ids 1 to 3.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface _IILXSubscriptionListenerAuto extends java.util.EventListener, java.io.Serializable {

public final static String IID = "00020400-0000-0000-C000-000000000046";

public final static int IIDb7541662_1768_11d2_8319_0000c03773ef = 1;
public final static int xxDummy = 0;
public final static String DISPID_1_NAME = "onComplete";
public final static String DISPID_2_NAME = "onData";
public final static String DISPID_3_NAME = "onError";
public  void onComplete( _IILXSubscriptionListenerAutoOnCompleteEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
public  void onData( _IILXSubscriptionListenerAutoOnDataEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
public  void onError( _IILXSubscriptionListenerAutoOnErrorEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
