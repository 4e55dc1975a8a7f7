package com.brirador.transaction;

import com.brirador.utils.Log;

import java.util.LinkedList;

/**
 * Double-buffered: enqueue appends to the current list while the worker swaps lists under MONITOR
 * and drains the taken one outside the lock, so adding never waits for processing.
 */
public class TransactionQueue {
    private Thread thread = new Thread(new Runnable() {
        public void run() {
            // Exits only when shutdown is set or the thread is interrupted. An
            // InterruptedException clears the interrupt flag, so the loop then stops only because
            // shutdown was set first.
            while (!Thread.interrupted() && !shutdown) {
                try {
                    while (!Thread.interrupted() && !shutdown) {
                        // create reference to queue for removal of
                        // transactions...
                        LinkedList theQ;

                        synchronized (MONITOR) {
                            // if there are no transactions in the queue, then wait
                            while (queue.size() == 0) {
                                // mark empty before waiting so waitForEmpty() can return
                                bothEmpty = true;
                                MONITOR.wait();
                            }
                            theQ = queue;
                            // toggle queues
                            queue = (queue == queue1 ? queue2 : queue1);
                        }
                        // After a failure is logged, draining resumes with the next item; the
                        // failing one was already removed and is not retried.
                        do {    // drain the queue taken above
                            try {
                                do {
                                    processTransaction.process((AbstractTransaction) theQ.remove(0));
                                }
                                while (theQ.size() > 0);
                            } catch (Throwable _t) {
                                try {
                                    Log.error("TransactionQueue", "run", _t);
                                }
                                catch (Throwable t) {}
                            }
                        }
                        while (theQ.size() > 0);
                    }
                } catch (InterruptedException e) {
                } catch (Throwable _t) {
                    try {
                        Log.error("TransactionQueue", "run", _t);
                    }
                    catch (Throwable t) {}
                }
            }

        } // end of thread's run method
    });

    private volatile LinkedList queue;
    private volatile boolean shutdown;

    private boolean bothEmpty;

    private LinkedList queue1;
    private LinkedList queue2;

    private final Object MONITOR = new Object();
    private final IProcessTransaction processTransaction;

    private final int INIT_THREAD_PRIORITY;

    /**
     * One above the default of 5, used only while someone waits for the queue to empty.
     */
    private static final int HIGH_THREAD_PRIORITY = 6;

    public TransactionQueue(IProcessTransaction processor) {
        this(processor, 5);
    }
    // * Initializes a new instance
    // of the <c>TransactionQueue</c> class

    public TransactionQueue(IProcessTransaction processor, int threadPriority) {
        INIT_THREAD_PRIORITY = threadPriority;
        processTransaction = processor;
        queue1 = new LinkedList();
        queue2 = new LinkedList();
        queue = queue1;
        bothEmpty = true;
        // Daemon thread, so it never keeps the JVM alive; queued transactions not yet processed
        // are dropped on exit.
        thread.setDaemon(true);
        thread.setPriority(threadPriority);
    }

    // * Enqueues the specified transaction
    public void enqueue(AbstractTransaction transaction) {
        synchronized (MONITOR) {
            queue.add(transaction);
            bothEmpty = false;
            // the reason for notifyAll is we might have multiple threads waiting - the thread that is
            // running waitForEmpty() AND the actual processing thread, which (waits) for more trans...
            MONITOR.notifyAll();
        }
    }

    // ================================================================

    // * Starts (run) the processing thread.
    public void start() {
        thread.start();
    }

    public void shutdown() {
        shutdown = true;
        thread.interrupt();
    }

    // * Waits for the queue to be empty...
    // *
    // * this method turns back into the calling thread, only after the
    // * queue is empty, checking again at least once a second.
    public void waitForEmpty() {
        try {
            // raise the processing thread's priority while draining
            thread.setPriority(HIGH_THREAD_PRIORITY);

            synchronized (MONITOR) {

                // Polls once a second as well as on notify. An interrupted caller returns early,
                // possibly before the queue is empty.
                while ((bothEmpty == false))
                    MONITOR.wait(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } finally {
            // Restored even on interrupt, so the raised priority lasts only while someone waits.
            thread.setPriority(INIT_THREAD_PRIORITY);
        }
    }

    public int size() {
        // Counts both lists, including a batch the worker is still draining.
        return (queue1.size() + queue2.size());
    }
}
