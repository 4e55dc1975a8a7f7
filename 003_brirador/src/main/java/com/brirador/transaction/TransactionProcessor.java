/*
 * Runs transactions through two stages on two daemon-thread queues: Q1 builds, writes a checkpoint
 * and sends, then passes the transaction to Q2, which saves it and clears the checkpoint. A
 * failure in either stage is reported through the transaction's listener, and a transaction that
 * fails in Q1 never reaches Q2.
 */
package com.brirador.transaction;

public final class TransactionProcessor implements ITransactionProcessor {
    final TransactionQueue Q1 = new TransactionQueue(new IProcessTransaction() {
        public void process(AbstractTransaction transaction) {
            try {
                transaction.build();
                transaction.checkPointWrite();
                transaction.send();
            }
            catch (Throwable _t) {
                transaction.fireExceptionThrown(_t);
                return;
            }
            Q2.enqueue(transaction);
        }
    });
    /**
     * Q2's thread runs at priority 3, below the default of 5 used by Q1, so saving is scheduled
     * behind sending.
     */
    final TransactionQueue Q2 = new TransactionQueue(new IProcessTransaction() {
        public void process(AbstractTransaction transaction) {
            try {
                transaction.save();
                transaction.checkPointClear();
            }
            catch (Throwable _t) {
                transaction.fireExceptionThrown(_t);
            }
        }
    }, 3);
    private static ITransactionProcessor transactionProcessor;
    private volatile boolean processBlocked;

    private TransactionProcessor() {
    }

    public static synchronized ITransactionProcessor getInstance() {
        if (transactionProcessor == null)
            transactionProcessor = new TransactionProcessor();
        return transactionProcessor;
    }

    public void start() {
        Q1.start();
        Q2.start();
    }

    public void shutdown() {
        waitForSaveAll();
        Q1.shutdown();
        Q2.shutdown();
    }

    /**
     * wait releases this object's lock, so callers park here while waitForSaveAll has blocked
     * processing; an immediate transaction runs the first stage on the caller's thread and only
     * its saving goes to Q2.
     */
    public synchronized void process(AbstractTransaction transaction, boolean immediate) throws Throwable {
        while (processBlocked)
            wait();
        if (immediate) {
            transaction.build();
            transaction.checkPointWrite();
            transaction.send();
            Q2.enqueue(transaction);
        }
        else
            Q1.enqueue(transaction);
    }

    /**
     * Keeps this object's lock while draining, so concurrent process calls cannot enter until both
     * queues are empty.
     */
    public synchronized void waitForSaveAll() {
        // block new transactions and wait until both queues are drained
        processBlocked = true;
        Q1.waitForEmpty();
        Q2.waitForEmpty();
    }

    public synchronized void unblockProcess() {
        // yeap, go right ahead...
        processBlocked = false;
        notifyAll();
    }
}
