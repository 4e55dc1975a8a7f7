package com.brirador.basketserver;

/**
 * Told by the JMSMessageMediator how the transfer of the basket and trade data goes.
 */
public interface LoadMessageListener {
	void processLoadMessage(LoadMessage loadMessage);
}
