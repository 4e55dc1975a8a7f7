package com.brirador.transaction;

/**
 * Told how a transaction goes: its progress, an exception thrown while it ran, and its completion.
 */
public interface TransactionListener
{
	public void progressUpdate(TransactionEvent transactionEvent);

	public void execeptionThrown(TransactionEvent transactionEvent);

	public void operationComplete(TransactionEvent transactionEvent);
}
