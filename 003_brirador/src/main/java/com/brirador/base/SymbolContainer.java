package com.brirador.base;

import java.util.Vector;

/**
 * Anything that holds the symbols of one basket, with their status and tickets: a basket or a
 * wave.
 */
public interface SymbolContainer extends TicketContainer
{
	public String[] getAllSymbolNames();

	/**
	 * The status objects of the symbols.
	 */
	public Vector getStatusSymbols();

	public Vector getTickets(String symbol);

	public Basket getBasket();
}
