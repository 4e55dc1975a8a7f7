/*
 * Single-queue counterpart of TransactionProcessor for when basket data is not saved: transactions
 * are only built and sent, with no checkpoint or save stage. Deferred failures go to the
 * transaction's listener, while immediate ones propagate to the caller.
 */
package com.brirador.transaction;

public final class TransactionProcessorNoCache implements ITransactionProcessor {

    final TransactionQueue Q1 = new TransactionQueue(new IProcessTransaction() {
        public void process(AbstractTransaction transaction) {
            try {
                transaction.build();
                transaction.send();
            } catch (Throwable _t) {
                transaction.fireExceptionThrown(_t);
            }
        }
    });
    private static ITransactionProcessor transactionProcessor;
    private volatile boolean processBlocked;

    private TransactionProcessorNoCache() {
    }

    public static synchronized ITransactionProcessor getInstance() {
        if (transactionProcessor == null)
            transactionProcessor = new TransactionProcessorNoCache();
        return transactionProcessor;
    }

    public void start() {
        Q1.start();
    }

    public void shutdown() {
        waitForSaveAll();
        Q1.shutdown();
    }

    public synchronized void process(AbstractTransaction transaction, boolean immediate) throws Throwable {

        while (processBlocked)
            wait();
        // Immediate transactions finish here entirely; nothing is queued afterwards.
        if (immediate) {
            transaction.build();
            transaction.send();
        }
        else
            Q1.enqueue(transaction);
    }

    /**
     * Blocks further process calls until unblockProcess is called; only Q1 has to drain.
     */
    public synchronized void waitForSaveAll() {

        processBlocked = true;
        Q1.waitForEmpty();
    }

    public synchronized void unblockProcess() {

        // yeap, go right ahead...
        processBlocked = false;
        notifyAll();
    }
}
