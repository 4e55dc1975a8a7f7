package com.brirador.basketserver;

import java.util.EventListener;

/**
 * Receives basket server events, with exceptions and text messages on separate callbacks.
 */
public interface BasketServerListener extends EventListener 
{
	/**
	 * No processor reports exceptions this way, so a listener need not take them.
	 */
	public default void execeptionThrown(BasketServerEvent e) {
	}
	public void handleMessage(BasketServerEvent e);
}
