package com.brirador.base;

/**
 * Told of changes to baskets: baskets added, removed or edited, their symbols, quotes and
 * tickets, and the waves executed, cancelled or replaced on them.
 */
public interface BasketListener
{
	public void basketAdded( BasketEvent e ) throws BasketException;

	public void basketRemoved( BasketEvent e );

	public void basketEdited( BasketEvent e );

	public void symbolAdded( BasketEvent e );

	public void symbolRemoved( BasketEvent e );

	public void symbolEdited( BasketEvent e );

	public void quoteChanged( BasketEvent e );

	public void ticketChanged( BasketEvent e );

	public void basketExecuted( BasketEvent e );

	public void basketCancelled( BasketEvent e );

	public void basketReplaced( BasketEvent e );

	public void waveCancelled( BasketEvent e );

	public void waveReplaced( BasketEvent e );

	public void ticketCancelled( BasketEvent e );

	public void ticketReplaced( BasketEvent e );

	public void waveSymbolEdited( BasketEvent e );
}
