package com.brirador.transaction;

/**
 * The work a TransactionQueue does on each transaction it takes off the queue.
 */
public interface IProcessTransaction
{
	public void process(AbstractTransaction transaction);
}
