package com.brirador.utils;

/** This class is used to store objects as well as wait for objects. */
public class ConsolidatedPipe {
    /**
     * Holds at most one element. A producer never blocks, and enqueueing before the previous value
     * is taken replaces it, so a consumer sees only the latest.
     */
    private ConsolidatedQueue consolidatedQueue;

    /** Creates a pipe with ConsolidatedQueue. */
    public ConsolidatedPipe() {
        consolidatedQueue = new ConsolidatedQueue();
    }

    /**
     * Enqueues given object into the underlying ConsolidatedQueue. Notifies
     * all the waiting threads after enqueueing the object.
     * 
     * @param object
     *            the object to be enqueued.
     */
    public void enqueue(Object object) {
        synchronized (consolidatedQueue) {
            consolidatedQueue.enqueue(object);
            consolidatedQueue.notifyAll();
        }
    }

    /**
     * Dequeues the object held by the pipe. If there is no object held by
     * this pipe then the thread waits for the object to be enqueued.
     * 
     * @return the object enqueued, or null if the waiting thread is interrupted.
     */
    public Object dequeue() {
        synchronized (consolidatedQueue) {
            while (consolidatedQueue.isEmpty()) {
                try {
                    // An interrupt restores the flag and returns null. Rechecking in the loop
                    // covers spurious wakeups and another consumer taking the element first.
                    consolidatedQueue.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return consolidatedQueue.dequeue();
        }
    }

}
