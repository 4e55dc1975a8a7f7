/*
 * Gives both query client callbacks empty bodies, so a subclass overrides only what it needs and
 * other events are ignored.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class _IILXQueryClientAdapter implements _IILXQueryClient {
	public void onComplete(_IILXQueryClientOnCompleteEvent theEvent) throws IOException, AutomationException {}
	public void onError(_IILXQueryClientOnErrorEvent theEvent) throws IOException, AutomationException {}
}
