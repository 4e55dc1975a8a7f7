/*
 * Does the store bookkeeping of BasketEventHandler and adds two duties: when an event's constraint
 * is 1 it writes adds, removes and edits of baskets and symbols to the trade store, and on basket
 * removal it tells registered blotters once per store instead of once per ticket. In basketAdded a
 * failed save stops the event before any store or listener sees it. On removal, stores and
 * blotters are updated before listeners, and the shared Cache is cleared last. Blotter
 * registration is synchronized on the mediator; the ordinary listener list is not.
 */
package com.brirador.base;

import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.Cache;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.TicketCollection;

import java.util.ArrayList;
import java.util.List;

public class BasketEventMediator implements com.brirador.base.BasketListener 
{
	private ArrayList listeners = new ArrayList();
	private final ArrayList outboundBDELs = new ArrayList();
	private final ArrayList inboundBDELs = new ArrayList();
	/**
	 * Taken once when the mediator is built, so ZConnection must already hold its trade store by
	 * then.
	 */
	private IDBServerAdapter dbAdapter = ZConnection.getInstance().getTradeStore();
	
	public BasketEventMediator()
	{
		
	}

	/**
	 * The blotters told when a basket is deleted: those of the outbound (ticket) store and those
	 * of the inbound store. More windows of them register with the add methods below.
	 */
	public BasketEventMediator( BasketDeleteEventListener[] outbound, BasketDeleteEventListener[] inbound )
	{
		// Goes through the add methods, so a blotter repeated in either array is registered once;
		// null arrays throw NullPointerException.
		for( int i = 0; i < outbound.length; ++i )
			addOutboundBDEL( outbound[i] );
		for( int i = 0; i < inbound.length; ++i )
			addInboundBDEL( inbound[i] );
	}

	/**
	 * The duplicate check uses equals through contains; adding and removing lock the mediator, the
	 * same lock basketRemoved takes to copy the lists.
	 */
	public synchronized void addOutboundBDEL( BasketDeleteEventListener l )
	{
		if( !outboundBDELs.contains( l ) )
			outboundBDELs.add( l );
	}

	public synchronized void removeOutboundBDEL( BasketDeleteEventListener l )
	{
		outboundBDELs.remove( l );
	}

	public synchronized void addInboundBDEL( BasketDeleteEventListener l )
	{
		if( !inboundBDELs.contains( l ) )
			inboundBDELs.add( l );
	}

	public synchronized void removeInboundBDEL( BasketDeleteEventListener l )
	{
		inboundBDELs.remove( l );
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
	 * Only the event's first basket is handled. With constraint 1 it is saved first; a
	 * DBEngineException becomes a BasketException, for example basket ID 42 with message timeout
	 * gives "Basket: 42 save failed, timeout", and neither stores nor listeners are touched.
	 */
	public void basketAdded( BasketEvent e ) throws BasketException
	{
		Basket basket = e.getBasket();
		
		try
		{
			if( e.getConstraint() == 1 )			
			{
				dbAdapter.saveBasket( basket );
			}
		}
		catch ( DBEngineException dee )
		{
			throw new BasketException ( "Basket: "+basket.getID()+
					" save failed, "+ dee.getMessage() );
		}

		// Reached only after a successful save or when no save is needed.
		ZConnection.getTicketStore().add( basket.getTickets() );
		ZConnection.getInboundTicketStore().add( basket.getInboundTicketsAsList() );
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketAdded( e );			
		}
	}
	
	/**
	 * Locks the store so the blotters are detached, the tickets removed in one call and the
	 * blotters reattached without another thread that locks the store acting in between; detached
	 * blotters therefore get no per-ticket delete events. Each blotter is then told once through
	 * basketDeleted.
	 */
	private static void removeTickets(final TicketCollection store,
			final List tickets,
			final BasketEvent e,
			final BasketDeleteEventListener[] blotters)
	{
		//remove listeners so that the blotter does not send us
		//ticket deleted events. we are already handling that
		//via this event.
		synchronized( store )
		{
			for( int i = 0, imax = blotters.length; i < imax; ++i )
				store.removeListener( blotters[i] );
			
			store.remove( tickets );
			
			for( int i = 0, imax = blotters.length; i < imax; ++i )
				store.addListener( blotters[i] );
		}
		
		// Runs after the store lock is released, so blotter code never runs while this thread
		// holds the store.
		for( int i = 0, imax = blotters.length; i < imax; ++i )
			blotters[i].basketDeleted( e );
	}
	
	/**
	 * With constraint 1 only the first basket's ID is deleted from the database, even when the
	 * event carries several baskets. Blotters hear basketDeleted once per basket per store: an
	 * event with two baskets reaches each outbound blotter twice, each time with the same event.
	 */
	public void basketRemoved( BasketEvent e )
	{
		TicketIDMapper dict = TicketIDMapper.getInstance();
	
		if( e.getConstraint() == 1 )			
		{
			dbAdapter.deleteBasket( e.getBasket().getID() );
		}
		
		Basket[] baskets = e.getBaskets();
		if( baskets != null )
		{
			// Without registered blotters (no main frame) tickets are still removed but no blotter
			// is told.
			BasketDeleteEventListener[] outBlotters;
			BasketDeleteEventListener[] intBlotters;
			// Copies both blotter lists under the mediator lock so registrations made during
			// removal do not change this pass.
			synchronized( this )
			{
				outBlotters = (BasketDeleteEventListener[]) outboundBDELs.toArray( new BasketDeleteEventListener[outboundBDELs.size()] );
				intBlotters = (BasketDeleteEventListener[]) inboundBDELs.toArray( new BasketDeleteEventListener[inboundBDELs.size()] );
			}
			
			for( int j = 0,jmax = baskets.length; j < jmax; ++j )
			{
				List tickets = baskets[j].getTickets();

				removeTickets( ZConnection.getTicketStore(), tickets, e, outBlotters );

				for( int i = 0,imax = tickets.size();i < imax; ++i )
				{
					//while we are looping, lets delete the
					//outbound order ticket id to oms order id 
					//mapping values.
					dict.removeOutboundOrderTicketID( (Ticket)tickets.get(i) );
				}

				// The same variable now holds the inbound tickets, which are removed from the
				// inbound store with the inbound blotters.
				tickets = baskets[j].getInboundTicketsAsList();

				removeTickets( ZConnection.getInboundTicketStore(), tickets, e, intBlotters );

				for( int i = 0, imax = tickets.size(); i < imax; ++i )
				{
					//while we are looping, lets delete the
					//inbound order ticket id to basket id
					//mapping values. both tickets as well 
					//as the symbol status inbound tickets
					//will be listed here.
					dict.removeInboundOrderTicketID( (Ticket)tickets.get(i) );
				}
			}

			// Listeners and the Cache clear run only when the event has a basket array, after
			// every basket's tickets and mappings are gone.
			for( int i = 0; i < listeners.size(); ++i )
			{
				((BasketListener)listeners.get( i )).basketRemoved( e );			
			}

			//clear cached objects once the basket is deleted.
			Cache.getInstance().clearCache(); 
		}
	}
	
	/**
	 * With constraint 1 only the first basket is updated in the database before the event is
	 * forwarded.
	 */
	public void basketEdited( BasketEvent e )
	{
		if( e.getConstraint() == 1 )
		{
			dbAdapter.updateBasket( e.getBasket() );
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).basketEdited( e );			
		}
	}
	
	/**
	 * Inbound tickets go to the store before any database write. With constraint 1, basket type 1
	 * saves the statuses as basket symbol statuses and type 2 as index statuses; any other type
	 * writes nothing. A null symbol array skips store and database, but listeners are still
	 * called.
	 */
	public void symbolAdded( BasketEvent e )
	{
		Basket basket = e.getBasket();
		BasketSymbolStatus[] array = e.getSymbols();
		if( array != null )
		{
			TicketCollection inboundStore = ZConnection.getInboundTicketStore();
			for( int i = 0,imax = array.length; i < imax; ++i )
			{
				if( array[i].getInboundTicket() != null )
				{
					inboundStore.add( array[i].getInboundTicket() );
				}
			}

			if( e.getConstraint() == 1 )			
			{
				if( basket.getBasketType().equals( "1" ) )
				{
					dbAdapter.saveBasketSymbolStatus( array );							
				}
				else if( basket.getBasketType().equals( "2" ) )
				{
					dbAdapter.saveIndexBSS( array );
				}
			}
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolAdded( e );			
		}
	}
	
	/**
	 * Same branching as symbolAdded, removing inbound tickets and deleting the statuses instead of
	 * saving them.
	 */
	public void symbolRemoved( BasketEvent e )
	{   
		Basket basket = e.getBasket();
		BasketSymbolStatus[] array = e.getSymbols();
		if( array !=  null )
		{
			TicketCollection inboundStore = ZConnection.getInboundTicketStore();
			for( int i = 0,imax = array.length; i < imax; ++i )
			{
				if( array[i].getInboundTicket() != null )
				{
					inboundStore.remove( array[i].getInboundTicket() );
				}
			}

			if( e.getConstraint() == 1 )			
			{
				if( basket.getBasketType().equals( "1" ) )
				{
					dbAdapter.deleteBasketSymbolStatus( array );							
				}
				else if( basket.getBasketType().equals( "2" ) )
				{
					dbAdapter.deleteIndexBSS( array );					
				}
			}
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolRemoved( e );			
		}
	}
	
	/**
	 * Touches no ticket store; with constraint 1 it passes the event's edited-field records, null
	 * when the event was built without them, to the update for the basket's type.
	 */
	public void symbolEdited( BasketEvent e )
	{
		if( e.getConstraint() == 1 )			
		{
			Basket basket = e.getBasket();
			BasketSymbolStatus[] array = e.getSymbols();
			if( array != null )
			{
				if( basket.getBasketType().equals( "1" ) )
				{
					dbAdapter.updateBasketSymbolStatus( array,
							e.getSymbolFieldsEdited() );
				}
				else if( basket.getBasketType().equals( "2" ) )
				{
					dbAdapter.updateIndexBSS( array,
							e.getSymbolFieldsEdited() );
				}
			}
		}
		
		for( int i = 0; i < listeners.size(); ++i )
		{
			((BasketListener)listeners.get( i )).symbolEdited( e );			
		}		
	}
	
	/**
	 * From here on every event is only forwarded, with no database or store change.
	 */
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
