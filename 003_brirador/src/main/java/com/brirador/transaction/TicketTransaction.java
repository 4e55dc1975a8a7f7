/*
 * Sends a wave's tickets either to the server in one message or, without a shared profile, one by
 * one from this client. In the shared case each order is stamped with its symbol's current quote
 * and sent synchronously or asynchronously as isAsync says. In the local case each ticket is added
 * to the wave and ticket store, sent when eligible, recorded in the symbol status and reported as
 * progress. checkPointWrite stores the tickets in the cache as a type 8 entry, checkPointClear
 * removes it, and recover saves every type 8 entry left in the cache.
 */
package com.brirador.transaction;

import com.brirador.base.Basket;
import com.brirador.base.MessageBean;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Cache;
import com.brirador.utils.CacheContainer;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TicketTransaction extends AbstractTransaction
{
	private Wave wave = null;
	private Ticket[] tickets = null;
	/**
	 * Holds the ID returned by checkPointWrite; it is 0 until a checkpoint is written.
	 */
	private long cacheID_Tickets = 0;
	private boolean isAsync;

	public TicketTransaction(Wave wave, Ticket[] tickets, boolean isAsync)
	{
		this.wave = wave;
		this.tickets = tickets;
		this.isAsync = isAsync;
	}

	public void build() throws Exception
	{
	}

	public void save() throws Exception
	{
		// recover saves through the same call but passes true as the last flag, where this passes
		// false.
		ZConnection.getInstance().getTradeStore().saveTickets(tickets, true, false);
	}

	public void checkPointClear() throws Exception
	{
		// Only non-negative IDs are removed.
		if( cacheID_Tickets >= 0 )
			ZConnection.getInstance().getCache().remove(cacheID_Tickets);
	}

	public void checkPointWrite() throws Exception
	{
		// cache type 8 marks a ticket checkpoint
		cacheID_Tickets = ZConnection.getInstance().getCache().add(
			new CacheContainer(tickets, 8));
	}

	public void send() throws Exception
	{
		ZConnection zconn	= ZConnection.getInstance();
		if (zconn.getUserProfile().isShared())
		{
			Basket client = (Basket) wave.getParent();
			try
			{
				int size = tickets.length;
				List ordersToSend = new ArrayList(size);
				Quote quote; // reuse variable
				ZOrder ord;
				for (int i = 0; i < size; ++i)
				{
					ord = tickets[i].getOrder();
					// Each ticket's symbol must be in the wave with a quote, or this throws, and
					// the catch below wraps the failure.
					quote = wave.getSymbol(tickets[i].getSymbol()).getQuote();
					ord.setBidAskLast(quote.getBid(), quote.getAsk(), quote.getLast(), quote.getBidSize(), quote.getAskSize());
					ordersToSend.add(ord);
				}
				// All orders go in one MessageBean of type 1, tagged with the basket ID, wave ID
				// and wave type.
				MessageBean mb = new MessageBean(client.getID(), wave.getID(), (short) 1, ordersToSend, 2, wave.getWaveType());
				if( isAsync )
				{
					zconn.getClientSideConnection().asyncSendOutboundMessages(mb);
				}else{
					zconn.getClientSideConnection().sendOutboundMessages(mb);
				}
			}
			catch (Throwable t)
			{
				Log.error("TicketTransaction", "send()", t);
				throw new Exception("Error in sending Orders to server", t);
			}

			return;
		}
		else /* not shared, save tickets locally */
		{
			ZOrder ord			= null;
			TransactionManager tmgr	= TransactionManager.getInstance();
			for (int i = 0, size = tickets.length; i < size; ++i)
			{
				wave.addTicket(tickets[i]);
				ord = tickets[i].getOrder();

				// Paper orders are logged before any send attempt.
				if (ord.TargetCompID.equals("PAPER")) // paper trade log it
				{
					tmgr.log(ord);
				}

				ZConnection.getTicketStore().add(tickets[i]);

				// orders with a ".DT" ticket id are not sent
				if (ord.getOrderQty() > 0 && !ord.TicketID.endsWith(".DT"))
				{
					// A false return reaches handleOrderNotSent, which throws and stops the loop;
					// tickets already handled stay added to the wave and store.
					if (!ord.send(zconn))
					{
						handleOrderNotSent(tickets[i]);
					}
				}
				WaveSymbolStatus status = wave.getSymbol(tickets[i].getSymbol());
				status.setCommitedShares(ord.getOrderQty());
				status.setOrderType(ord.OrdType);
				status.setLimitPrice(ord.Price);       // save initial limit price for All Orders

				status.setBidAndAsk();
				// i runs from 0 to size-1, so three tickets report 0, 1 and 2 out of 3.
				fireProgressUpdate(i, 0, size, tickets[i].getSymbol());
			}
		}/* END: save locally  */

	}

	public static void recover(List checkpoints)
	{
		ZConnection zconn = ZConnection.getInstance();
		Cache.CacheIterator iter = zconn.getCache().iterator();

		while (iter.hasNext())
		{
			CacheContainer container = (CacheContainer) iter.next();
			long id = iter.getCurrentID();

			// ticket checkpoints
			if (container.getType() == 8)
			{
				Ticket[] tickets = (Ticket[]) container.getObject();
				zconn.getTradeStore().saveTickets(tickets, true, true);
				// The IDs are collected so the caller can clear these cache entries.
				checkpoints.add(new Long(id));
			}
		}
	}

	public void handleOrderNotSent(Ticket ticket) throws Exception
	{
		throw new RuntimeException( "Unable to send order: " + ticket.getSymbol() );
	}
}
