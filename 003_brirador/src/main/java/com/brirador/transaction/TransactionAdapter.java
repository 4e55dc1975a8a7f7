/*
 * Wraps another TransactionListener and reposts each of its three callbacks to the Swing event
 * thread with invokeLater. This lets the wrapped listener update Swing components whichever thread
 * fires the event. Each call returns at once, and queued callbacks run in the order they were
 * posted.
 */
package com.brirador.transaction;

import javax.swing.SwingUtilities;

public class TransactionAdapter implements TransactionListener
{
	private TransactionListener listener;
	public TransactionAdapter(TransactionListener listener)
	{
		this.listener = listener;
	}

	public void progressUpdate(final TransactionEvent transactionEvent)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				listener.progressUpdate(transactionEvent);
			}
		});
	}

	public void execeptionThrown(final TransactionEvent transactionEvent)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				listener.execeptionThrown(transactionEvent);
			}
		});
	}

	public void operationComplete(final TransactionEvent transactionEvent)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				listener.operationComplete(transactionEvent);
			}
		});
	}
}
