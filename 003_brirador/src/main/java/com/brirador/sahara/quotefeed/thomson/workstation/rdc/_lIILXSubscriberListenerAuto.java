/*
 * Declares the callback contract for status notifications: a single onStatus method that receives
 * the status event object. The interface is both an event listener and serializable.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public interface _lIILXSubscriberListenerAuto extends java.util.EventListener, Serializable {
   public static final String IID = "00020400-0000-0000-C000-000000000046";

   /*-----{0x00020400,0x0000,0x0000,{0xC0,0x00,0x00,0x00,0x00,0x00,0x00,0x46} #0-----------------*/
   static final int IID613c2393_d9ef_11d1_8316_0000c03773ef = 1;


	/*----- Method: onStatus --------------------------*/
	public static final String DISPID_1_NAME = "onStatus";
	/**
	 * The proxy carries this call on dispatch id 1, matching DISPID_1_NAME above.
	 */
	public void onStatus(_lIILXSubscriberListenerAutoOnStatusEvent theEvent) throws IOException, AutomationException;
	
   static final int xxDummy = 0;
}
