package com.brirador.transaction;

/**
 * Runs the transactions the TransactionManager hands it.
 */
public interface ITransactionProcessor
{
	public void start();

	public void shutdown();

	/**
	 * @param immediate true to run the transaction now, false to queue it
	 */
	public void process(AbstractTransaction transaction, boolean immediate) throws Throwable;

	/**
	 * Blocks until every queued transaction has been saved.
	 */
	public void waitForSaveAll();

	public void unblockProcess();
}
