package com.sydatro.pubsub;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class manages the in-message-queue to an Subscriber application. The queue is a
 * producer-consumer queue where the producer(TBDataChannel receiver) queues the messages
 * up and this consumer thread pulls them out and sends them to the subclass for
 * processing. The producer calls the Add method to Add an incoming message to the queue.
 */
class TBInMsgQueueMgr extends Thread {
    // Flag to indicate whether to terminate thread
    private volatile boolean m_StopThreadFlag = false;
    // The message Queue
    private List m_msgQueue = null;
    // The subscriber object
    private TBSubscriber m_subscriber = null;
    // Logger
    private java.util.logging.Logger m_lgr = null;

    /**
     * 30000 ms = 30 s upper bound on each wait, so the stop flag is rechecked at least that often
     * even when no messages arrive.
     */
    private static int WAIT_DURATION = 30000;

    /*
     * Constructor: Initializes the object to manage incoming messages
     */
    public TBInMsgQueueMgr(TBSubscriber subscriber) {
        super();
        setName("TBInMsgQueueMgr");
        // Create a synchronized message queue...for now
        m_msgQueue = Collections.synchronizedList(new LinkedList());
        // Save a local pointer to the subscriber so we can
        // send incoming messages to it for processing
        m_subscriber = subscriber;
        // Setup the logger
        m_lgr = Logger.getLogger("TBInMsgQueueMgr");
    }

    /*
     * Default Constructor
     */
    private TBInMsgQueueMgr() {
    }

    /**
     * Starts up the thread if not already running.
     */
    public void start() {
        // Un-Stop the thread
        m_StopThreadFlag = false;
        m_lgr.info("TBInMsgQueMgr: Started Thread");
        super.start();
        try {
            // sleep is static, so this pauses the thread calling start for 100 ms, not the
            // consumer thread.
            this.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Signals to the thread that it should stop.
     */
    public synchronized void requestStop() {
        // No notify is sent here, so an idle consumer notices the stop only when its current wait
        // times out, up to 30 s later.
        m_StopThreadFlag = true;
    }

    /**
     * Adds a message to the queue to be processed by the subscribingclass. This call
     * returns immediately.
     * 
     * @param msg
     *            - The message to be queued
     */
    public synchronized void Add(String msg) {
        // Add and WaitForMessage both lock this object, so notifyAll here wakes a consumer blocked
        // in wait().
        m_msgQueue.add(msg);
        notifyAll();// Start the waiting thread if necessary
    }

    /*
     * Waits for a message to be added to the queue.
     */
    private synchronized void WaitForMessage() {
        try {
            if (m_msgQueue.isEmpty() && m_StopThreadFlag == false)
                this.wait(WAIT_DURATION);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Message Queue Manager's Classes processing Method
     */
    public void run() {
        String msg;
        while (m_StopThreadFlag == false) {
            // Looping re-tests the queue after a timeout or a spurious wakeup, instead of assuming
            // a message arrived.
            while (m_msgQueue.isEmpty() && m_StopThreadFlag == false)
                WaitForMessage();

            // The queue is fully drained in FIFO order before the stop flag is rechecked. This
            // thread is the only remover, so remove(0) cannot hit an empty list after isEmpty is
            // false.
            while (m_msgQueue.isEmpty() == false) {
                msg = (String) m_msgQueue.remove(0);
                m_subscriber.ProcessMessage(msg);
            }
        }
        m_lgr.info("TBInMsgQueueMgr: Thread terminating");
    }
}
