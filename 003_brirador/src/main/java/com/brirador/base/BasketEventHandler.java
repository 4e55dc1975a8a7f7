/*
 * Keeps the shared outbound and inbound ticket stores from ZConnection, and the ticket ID mappings
 * in TicketIDMapper, in step with basket and symbol events, then passes each event on to its own
 * listeners in the order they were added. Store updates always run before listeners are called, so
 * listeners see the stores already changed. Events other than basket or symbol add and remove are
 * forwarded without touching any store. Because it is itself a BasketListener, handlers can be
 * chained.
 */
package com.brirador.base;

import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TicketCollection;

import java.util.ArrayList;
import java.util.Vector;

public class BasketEventHandler implements BasketListener
{
	/**
	 * Unsynchronized and allows duplicates: a listener added twice receives each event twice, and
	 * one remove drops only its first entry.
	 */
	private ArrayList listeners = new ArrayList();
	
	public BasketEventHandler()
	{
	
	}
	
	public void addBasketListener( BasketListener bl )
	{
		listeners.add( bl );
	}
	
	public void removeBasketListener( BasketListener bl )
	{
		listeners.remove( bl );
	}
	
	/**
	 * Adds every basket's outbound tickets and inbound tickets in bulk; a BasketException from any
	 * listener stops the remaining listeners from being called.
	 */
	public void basketAdded( BasketEvent e ) throws BasketException
	{
		TicketCollection ticketStore = ZConnection.getTicketStore();
		TicketCollection inboundTickets = ZConnection.getInboundTicketStore();

		Basket[] baskets = e.getBaskets();
		int toAdd = baskets.length;
		for( int i = 0; i < toAdd; ++i )
		{
			ticketStore.add( baskets[i].getTickets() );
			inboundTickets.add( baskets[i].getInboundTicketsAsList() );
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketAdded( e );			
		}
	}
	
	/**
	 * For each basket, removes its child tickets from the outbound store along with their
	 * outbound-order mappings, then its inbound tickets from the inbound store along with their
	 * inbound mappings, and only then tells listeners.
	 */
	public void basketRemoved( BasketEvent e )
	{
		TicketIDMapper dict = TicketIDMapper.getInstance();
		
		Basket[] baskets = e.getBaskets();
		int toAdd = baskets.length;
		for( int j = 0; j < toAdd; ++j )
		{
			// Children are cast to Ticket below, so every child must be a Ticket.
			Vector tickets = baskets[j].getChildren();
			//send remove message to all children
			TicketCollection ticketStore = ZConnection.getTicketStore();
			for( int i = 0,imax = tickets.size();i < imax; ++i )
			{
				Ticket t = (Ticket)tickets.get( i );
				ticketStore.remove( t );
	
				//while we are looping, lets delete the
				//outbound order ticket id to oms order id 
				//mapping values.
				dict.removeOutboundOrderTicketID( t );
			}

			Ticket[] inboundTickets = baskets[j].getInboundTickets();
			TicketCollection inboundTicketStore = ZConnection.getInboundTicketStore();
			for( int i = 0,imax = inboundTickets.length;i < imax; ++i )
			{	
				inboundTicketStore.remove( inboundTickets[i] );
	
				//while we are looping, lets delete the
				//inbound order ticket id to basket id
				//mapping values. both tickets as well 
				//as the symbol status inbound tickets
				//will be listed here.
				dict.removeInboundOrderTicketID( inboundTickets[i] );
			}			
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketRemoved( e );			
		}
		
	}
	
	/**
	 * Edits, like the quote, ticket, cancel, replace and wave events below, change no store and
	 * are only passed on.
	 */
	public void basketEdited( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketEdited( e );			
		}
	}
	
	/**
	 * Only symbol statuses that carry an inbound ticket are added to the inbound store; the event
	 * must hold a symbol array, since a null one throws NullPointerException here.
	 */
	public void symbolAdded( BasketEvent e )
	{
		BasketSymbolStatus[] array = e.getSymbols();
		TicketCollection inboundStore = ZConnection.getInboundTicketStore();
		for( int i = 0,imax = array.length; i < imax; ++i )
		{
			if( array[i].getInboundTicket() != null )
			{
				inboundStore.add( array[i].getInboundTicket() );
			}
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolAdded( e );			
		}
	}
	
	/**
	 * Mirror of symbolAdded: statuses without an inbound ticket are skipped, and the symbol array
	 * must not be null.
	 */
	public void symbolRemoved( BasketEvent e )
	{
		BasketSymbolStatus[] array = e.getSymbols();
		TicketCollection inboundStore = ZConnection.getInboundTicketStore();
		for( int i = 0,imax = array.length; i < imax; ++i )
		{
			if( array[i].getInboundTicket() != null )
			{
				inboundStore.remove( array[i].getInboundTicket() );
			}
		}
	
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolRemoved( e );			
		}
	}
	
	public void symbolEdited( BasketEvent e )
	{
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolEdited( e );			
		}		
	}
	
	public void quoteChanged( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).quoteChanged( e );			
		}				
	}
	
	public void ticketChanged( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).ticketChanged( e );			
		}						
	}
	
	public void basketExecuted( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketExecuted( e );			
		}											
	}
	
	public void basketCancelled( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketCancelled( e );			
		}													
	}
	
	public void basketReplaced( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketReplaced( e );			
		}																
	}
	
	public void waveCancelled( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).waveCancelled( e );			
		}																		
	}
	
	public void waveReplaced( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).waveReplaced( e );			
		}																				
	} 
	
	public void ticketCancelled( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).ticketCancelled( e );			
		}																						
	}
	
	public void ticketReplaced( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).ticketReplaced( e );			
		}																								
	}
	
	public void waveSymbolEdited( BasketEvent e )
	{
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).waveSymbolEdited( e );
		}
	}
}
