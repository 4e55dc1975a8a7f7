package com.brirador.utils;

/**
 * Queue containing only 0 or 1 elements. This Queueu holds only 0 or 1
 * element.  <code>isEmpty()</code> method can be used to check if it is
 * empty; <code>enqueue</code>, <code>dequeue</code> and others can be used
 * to enqueue or dequeue the element hold by this Queue.
 */
public class ConsolidatedQueue {
    /**
     * Emptiness is tracked separately, so a null element still counts as held.
     */
    private Object element;
    private boolean isEmpty;

    /** Creates the queue. */
    public ConsolidatedQueue() {
        isEmpty = true;
    }

    /**
     * Enqueues the object passed. This method should only be used if
     * isEmpty() returns true (i.e. Queue holds no element).
     * 
     * @param object
     *            the object to be enqueued.
     */
    public synchronized void enqueue(Object object) {
        // Replaces any held element without error; the previous one is lost.
        element = object;
        isEmpty = false;
    }

    /**
     * Dequeues the object held by this queue. If no object is held by
     * this queue then it returns null.
     * 
     * @return the object held by this queue.
     */
    public synchronized Object dequeue() {
        // When the queue is empty, element is null, so null is returned.
        Object tempElement = element;
        element = null;
        isEmpty = true;
        return tempElement;
    }

    /**
     * Returns true if no object is held by this Queue.
     * 
     * @return true if no object is held by this Queue, otherwise false.
     */
    public synchronized boolean isEmpty() {
        return isEmpty;
    }
}
