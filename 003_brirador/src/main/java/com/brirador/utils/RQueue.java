/*
 * Runs submitted Runnables one after another, in submission order, on one daemon thread. enqueue
 * appends to whichever of two lists is current and wakes the thread. The thread swaps the current
 * list under the lock and then drains the taken list without holding the lock, so enqueue never
 * waits on a running task. start must be called before any work runs, and shutdown interrupts the
 * thread and sets the flag that ends its loops.
 */
package com.brirador.utils;

import java.util.LinkedList;

/**
 * RQueue is a threaded messaging queue that accepts
 * queuing requests and invokes those requests in
 * sequence, in a separate thread.
 */
public final class RQueue {

	private final Object MONITOR = new Object();
	private final Thread thread = new Thread(new Runnable() {
        public void run() {
            while (!Thread.interrupted() && !shutdown) {
                try {
                    while (!Thread.interrupted() && !shutdown) {
                        LinkedList<Runnable> _queue;
                        synchronized(MONITOR) {
                            while (queue.size() == 0) {
                                // wait returns on the notifyAll from enqueue, or throws
                                // InterruptedException on interrupt, which the outer catch absorbs
                                // before the loop rechecks shutdown.
                                MONITOR.wait();
                            }
                            _queue = queue;
                            // Swapping makes later enqueues land in the other list while this one
                            // is drained.
                            queue = queue == queue1? queue2 : queue1;
                        }

                        do {
                            // A Throwable from one task is logged, and the outer do-while then
                            // resumes with the next task, so one failure does not drop the rest of
                            // the batch.
                            try {
                                do {
                                    Runnable runnable = _queue.remove(0);
                                    runnable.run();
                                }
                                while (_queue.size() > 0);
                            }
                            catch (Throwable e) {
                                try {
                                    Log.error(RQueue.class.getSimpleName(), "run", e);
                                }
                                catch (Throwable t) {}
                            }
                        }
                        while (_queue.size() > 0);
                    }
                }
                catch (InterruptedException e) {
                }
                catch (Throwable e) {
                    try {
                        Log.error(RQueue.class.getSimpleName(), "run", e);
                    }
                    catch (Throwable t) {}
                }
            }
        }
    });
	private LinkedList<Runnable> queue;
	private LinkedList<Runnable> queue1;
	private LinkedList<Runnable> queue2;
	private volatile boolean shutdown;

    public RQueue() {
        this(Thread.NORM_PRIORITY);
    } 
    
    public RQueue(int priority) {
    
        thread.setDaemon(true);
        thread.setPriority(priority);
	    queue1 = new java.util.LinkedList<Runnable>();
	    queue2 = new java.util.LinkedList<Runnable>();
		queue = queue1;
	}
	
	/**
	 * Thread.start throws IllegalThreadStateException if it is called a second time.
	 */
	public void start() {
	    thread.start();
	}
	    
	public void enqueue(Runnable r) {
        synchronized (MONITOR) {
            queue.add(r);
            MONITOR.notifyAll();
        }
	}
	
	public int size() {
	    return queue1.size() + queue2.size();
	}

	public void shutdown() {
	    thread.interrupt();
        shutdown = true;
	}
}
