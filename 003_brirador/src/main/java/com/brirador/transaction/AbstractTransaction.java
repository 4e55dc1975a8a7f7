/*
 * Gives ITransaction empty defaults for build, both checkpoint steps, save and send, so a subclass
 * overrides only the steps it uses. It also holds one optional TransactionListener. Each fire
 * method wraps its arguments in a TransactionEvent whose source is this transaction and forwards
 * it. When no listener is set, the event is dropped.
 */
package com.brirador.transaction;

public abstract class AbstractTransaction implements ITransaction
{
	private TransactionListener listener;

	public void build() throws Throwable
	{
	}

	public void checkPointWrite() throws Throwable
	{
	}

	public void checkPointClear() throws Throwable
	{
	}

	public void save() throws Throwable
	{
	}

	public void send() throws Throwable
	{
	}

	/**
	 * The event carries the range min..max, so a listener can scale progress, e.g. 2 of 0..4 is
	 * half done.
	 */
	public void fireProgressUpdate(int progress, int minProgress, int maxProgress)
	{
		if (listener != null)
			listener.progressUpdate(new TransactionEvent(this, progress, minProgress, maxProgress));
	}

	public void fireProgressUpdate(int progress, int minProgress, int maxProgress, String message)
	{
		if (listener != null)
			listener.progressUpdate(new TransactionEvent(this, progress, minProgress, maxProgress, message));
	}
	public void fireOperationComplete(Object result)
	{
		if (listener != null)
			listener.operationComplete(new TransactionEvent(this, result));
	}

	public void fireOperationComplete(Object result, String message)
	{
		if (listener != null)
			listener.operationComplete(new TransactionEvent(this, result, message));
	}
	public void fireExceptionThrown(Throwable throwable)
	{
		if (listener != null)
			listener.execeptionThrown(new TransactionEvent(this, throwable));
	}

	public void fireExceptionThrown(Throwable throwable, String message)
	{
		if (listener != null)
			listener.execeptionThrown(new TransactionEvent(this, throwable, message));
	}

	/**
	 * Replaces any earlier listener, since only one is kept; null turns event delivery off.
	 */
	public void setListener(TransactionListener listener)
	{
		this.listener = listener;
	}

	public TransactionListener getListener(TransactionListener listener)
	{
		return this.listener;
	}

}
