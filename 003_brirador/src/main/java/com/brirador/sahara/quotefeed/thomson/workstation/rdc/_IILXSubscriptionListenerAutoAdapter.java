/*
 * Gives all three subscription callbacks empty bodies. A subclass can override only onData, for
 * example, and completion and error events then do nothing.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class _IILXSubscriptionListenerAutoAdapter implements _IILXSubscriptionListenerAuto {
	public void onComplete(_IILXSubscriptionListenerAutoOnCompleteEvent theEvent) throws IOException, AutomationException {}
	public void onData(_IILXSubscriptionListenerAutoOnDataEvent theEvent) throws IOException, AutomationException {}
	public void onError(_IILXSubscriptionListenerAutoOnErrorEvent theEvent) throws IOException, AutomationException {}
}
