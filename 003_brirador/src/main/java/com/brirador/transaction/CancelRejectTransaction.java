package com.brirador.transaction;

import com.brirador.base.MessageBean;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

import java.util.Arrays;

/**
 * Sends or locally stores manual cancel/reject messages. The constructor rewrites the caller's
 * array elements in place.
 */
public class CancelRejectTransaction extends AbstractTransaction
{
	private CancelReject[] cancelRejects;
	private boolean isAsync;

	/**
	 * Create a transaction with the specified array of CancelRejects
	 * @param rejects CancelReject[]
	 * @param isAsync boolean - when true asyncSendOutboundMessages is used
	 * otherwise sendOutboundMessages is used
	 * @throws Exception
	 */
	public CancelRejectTransaction(CancelReject[] rejects, boolean isAsync) throws Exception
	{
		this.isAsync = isAsync;
		cancelRejects = rejects;
		// Entries not already "PAPER" are forced to "PAPER". SenderSubID is taken from the
		// ticket's target only when the ticket is found, and is left unchanged otherwise. A null
		// SenderCompID throws NullPointerException.
		for (int i = 0; i < rejects.length; i++)
		{
			// manual cancel/reject entries from TSW or GUI
			if (!rejects[i].SenderCompID.equals("PAPER"))
			{
				rejects[i].SenderCompID = "PAPER";
				Ticket tt = ZConnection.getTicketStore().get(rejects[i].TicketID);
				if( tt != null )
					rejects[i].SenderSubID = tt.getTargetCompID(); // extract broker
			}
		}

	}

	/**
	 * Create a transaction with the specified CancelReject
	 * @param reject CancelReject
	 * @param isAsync boolean - when true asyncSendOutboundMessages is used
	 * otherwise sendOutboundMessages is used
	 * @throws Exception
	 */
	public CancelRejectTransaction(CancelReject reject, boolean isAsync) throws Exception
	{
		this(new CancelReject[]{reject}, isAsync);
	}

	public void save() throws Exception
	{
	}

	public void checkPointClear() throws Exception
	{
	}

	public void checkPointWrite() throws Exception
	{
	}

	public void build() throws Exception
	{
	}

	/**
	 * Sends the cancel rejects to the server in shared multi-user mode,
	 * else saves them locally and logs them via TransactionManager.log.
	 *
	 */
	public void send() throws Exception
	{
		ZConnection zconn	= ZConnection.getInstance();
		PropertyFile props	= PropertyFile.getInstance();
		// The server is used only when the profile is shared and the basket server is in
		// multi-user mode. Shared single-user mode falls through to local storage.
		if( zconn.getUserProfile().isShared() && props.isBasketServerMode_MULTIUSER() )
		{
			try
			{
				if( isAsync )
				{
					// Type code 6 must match the code used by saveMessage on the local path.
					zconn.getClientSideConnection().asyncSendOutboundMessages(new MessageBean((short) 6, Arrays.asList(cancelRejects)));
				} else {
					zconn.getClientSideConnection().sendOutboundMessages(new MessageBean((short) 6, Arrays.asList(cancelRejects)));
				}
			} catch (Throwable t) {
				// Any Throwable, including Errors, is wrapped, so callers see only Exception.
				throw new Exception("Error in sending manual CancelRejects to server", t);
			}
		} else {
			// save locally
			TransactionManager tmgr	= TransactionManager.getInstance();
			// Each message is stored, then passed to the notifier, then logged. A failure partway
			// leaves the earlier messages processed.
			for( int i = 0, size = cancelRejects.length; i < size; ++i )
			{
				zconn.getTradeStore().saveMessage(false, cancelRejects[i], (short) 6);
				zconn.getNotifier().addMessage(cancelRejects[i]);
				tmgr.log(cancelRejects[i]);
			}
		}
	}
}
