package com.brirador.basketserver;

import java.util.EventListener;

/**
 * Receives basket server events, with exceptions and text messages on separate callbacks.
 */
public interface BasketServerListener extends EventListener 
{
	public void execeptionThrown(BasketServerEvent e);
	public void handleMessage(BasketServerEvent e);
}
