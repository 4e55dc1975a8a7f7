/*
 * Wraps a transaction listener so that a cancel listener also hears the cancel's start, completion
 * and failure, each as a CancelEvent built from the stored source and source type. The start is
 * reported when the wrapper is made; completion and failure follow the transaction's outcome, and
 * progress is only passed through.
 */
package com.brirador.base;

import com.brirador.message.OrderCancel;
import com.brirador.transaction.TransactionEvent;
import com.brirador.transaction.TransactionListener;

public final class CancelEventMediator implements TransactionListener
{	
	private TransactionListener transactionListener;
	private ICancelListener cancelListener;
	private Object source;
	private int sourceType;
	
	private CancelEventMediator( TransactionListener transactionListener, ICancelListener cancelListener, Object source, int sourceType )
	{
		this.transactionListener = transactionListener;
		this.cancelListener = cancelListener;
		this.source = source;
		this.sourceType = sourceType;
	}
	
	/**
	 * With a null cancel listener or NO_CANCEL_LISTENER it returns the given transaction listener
	 * itself, possibly null, and fires no cancel event.
	 */
	public static TransactionListener createInstance( TransactionListener transactionListener, ICancelListener cancelListener, Object source, int sourceType )
	{
		if( cancelListener != null && cancelListener != OrderCancel.NO_CANCEL_LISTENER )
		{
			CancelEventMediator cem = new CancelEventMediator( transactionListener, cancelListener, source, sourceType );
			cancelListener.cancelStarted( new CancelEvent( source, sourceType ) );
			return cem;
		}
		else
		{
			return transactionListener;
		}
	}

	/**
	 * @see com.brirador.transaction.TransactionListener#execeptionThrown(com.brirador.transaction.TransactionEvent)
	 */
	public void execeptionThrown( TransactionEvent e )
	{
		// The cancel listener is told first and receives the transaction's exception; the wrapped
		// listener is optional.
		cancelListener.cancelFailed( new CancelEvent( source, sourceType, e.getException() ) );
		if( transactionListener != null)
		{
			transactionListener.execeptionThrown( e );
		}
	}

	/**
	 * @see com.brirador.transaction.TransactionListener#operationComplete(com.brirador.transaction.TransactionEvent)
	 */
	public void operationComplete( TransactionEvent e )
	{
		cancelListener.cancelCompleted( new CancelEvent( source, sourceType ) );
		if( transactionListener != null)
		{
			transactionListener.operationComplete( e );
		}
	}

	/**
	 * @see com.brirador.transaction.TransactionListener#progressUpdate(com.brirador.transaction.TransactionEvent)
	 */
	public void progressUpdate( TransactionEvent e )
	{
		// Progress produces no cancel event.
		if( transactionListener != null)
		{
			transactionListener.progressUpdate( e );
		}
	}

}
