/*
 * Gives onStatus an empty body so subclasses override it only when they need status events.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class _IILXStatusListenerAutoAdapter implements _IILXStatusListenerAuto {
	public void onStatus(_IILXStatusListenerAutoOnStatusEvent theEvent) throws IOException, AutomationException {}
}
