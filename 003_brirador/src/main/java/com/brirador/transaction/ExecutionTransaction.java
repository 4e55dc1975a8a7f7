package com.brirador.transaction;

import com.brirador.base.MessageBean;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

import java.util.Arrays;

/**
 * Sends or locally stores manual fills. The constructor rewrites the caller's Execution objects in
 * place.
 */
public class ExecutionTransaction extends AbstractTransaction
{
	private Execution[] executions;
	private boolean isAsync;

	/**
	 * Create a transaction with the specified array of Executions
	 * @param execs Execution[]
	 * @param isAsync boolean - when true asyncSendOutboundMessages is used
	 * otherwise sendOutboundMessages is used
	 * @throws Exception
	 */
	public ExecutionTransaction(Execution[] execs, boolean isAsync) throws Exception
	{
		this.isAsync = isAsync;
		executions = execs;
		// Non-"PAPER" fills become "PAPER". SenderSubID is copied from the ticket's target only if
		// the ticket is found. A null SenderCompID throws NullPointerException.
		for (int i = 0; i < execs.length; i++)
		{
			// manual fill entries from TSW or GUI
			if (!execs[i].SenderCompID.equals("PAPER"))
			{
				execs[i].SenderCompID = "PAPER";
				Ticket tt = ZConnection.getTicketStore().get(execs[i].TicketID);
				if( tt != null )
					execs[i].SenderSubID = tt.getTargetCompID(); // extract broker

			}
		}

	}

	/**
	 * Create a transaction with the specified Execution
	 * @param exec Execution
	 * @param isAsync boolean - when true asyncSendOutboundMessages is used
	 * otherwise sendOutboundMessages is used
	 * @throws Exception
	 */
	public ExecutionTransaction(Execution exec, boolean isAsync) throws Exception
	{
		this(new Execution[]{exec}, isAsync);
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
	 * Sends the executions to the server in shared multi-user mode,
	 * else saves them locally and logs them via TransactionManager.log.
	 *
	 */
	public void send() throws Exception
	{
		ZConnection zconn	= ZConnection.getInstance();
		PropertyFile props	= PropertyFile.getInstance();
		// Both shared mode and multi-user basket server mode are required. Otherwise the fills
		// stay local.
		if( zconn.getUserProfile().isShared() && props.isBasketServerMode_MULTIUSER() )
		{
			try
			{
				if( isAsync )
				{
					// Type code 2 must match the code passed to saveMessage below.
					zconn.getClientSideConnection().asyncSendOutboundMessages(new MessageBean((short) 2, Arrays.asList(executions)));
				} else {
					zconn.getClientSideConnection().sendOutboundMessages(new MessageBean((short) 2, Arrays.asList(executions)));
				}
			} catch (Throwable t) {
				// Any Throwable is wrapped into an Exception carrying the original cause.
				throw new Exception("Error in sending manual fills to server", t);
			}
		} else {
			// save locally
			TransactionManager tmgr	= TransactionManager.getInstance();
			// Each fill is saved, notified, then logged. An exception partway leaves the earlier
			// fills stored.
			for( int i = 0, size = executions.length; i < size; ++i )
			{
				zconn.getTradeStore().saveMessage(false, executions[i], (short) 2);
				zconn.getNotifier().addMessage(executions[i]);
				tmgr.log(executions[i]);
			}

		}
	}
}
