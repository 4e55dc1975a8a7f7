package com.brirador.base;

import java.util.Vector;

/**
 * Anything that holds tickets: a basket, a wave, a symbol status.
 */
public interface TicketContainer
{
	public Vector getTickets();
}
