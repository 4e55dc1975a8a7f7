/*
 * Supplies a do-nothing onStatus, so a listener can extend this class and override only what it
 * needs.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class _lIILXSubscriberListenerAutoAdapter implements _lIILXSubscriberListenerAuto {
	/*----- Method: onStatus --------------------------*/
	public void onStatus(_lIILXSubscriberListenerAutoOnStatusEvent theEvent) throws IOException, AutomationException {}

}
