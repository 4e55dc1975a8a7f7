package com.sydatro.pubsub;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class spawns a thread that periodically refreshes all the subscriptions present in
 * the subscription list. This is required to quickly restore subscriptions setup on the
 * FailOver server. If the list of subjects are not refreshed then the subscriptions are
 * refreshed only on client checkpoints.
 * 
 * The refresh interval is taken from the pub/sub parameters. It has a single method
 * 'synchronized requestStop' to stop the thread cleanly.
 */
class TBFailOverRefresh extends Thread {
    // The subscriber object
    private TBSubscriber m_subscriber = null;
    // Logger
    private java.util.logging.Logger m_lgr = null;
    // Flag to indicate whether to terminate thread
    private volatile boolean m_StopThreadFlag = false;

    /*
     * Constructor: Initializes the object to refresh the subscriber's subscriptions
     */
    public TBFailOverRefresh(TBSubscriber subscriber) {
        super();
        setName("TBFailOverRefresh");
        // Save a local pointer to the subscriber so we can
        // refresh its subscriptions
        m_subscriber = subscriber;
        // Setup the logger
        m_lgr = Logger.getLogger("TBFailOverRefresh");
    }

    /*
     * Default Constructor
     */
    private TBFailOverRefresh() {
    }

    /**
     * Starts up the thread if not already running.
     */
    public void start() {
        // Un-Stop the thread
        m_StopThreadFlag = false;
        m_lgr.info("TBFailOverRefresh: Started Thread");
        super.start();
        try {
            // sleep is static, so this pauses the thread calling start for 100 ms, not the refresh
            // thread.
            this.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Signals to the thread that it should stop.
     */
    public synchronized void requestStop() {
        // The loop checks the flag only at its top, so a refresh can still run once after this
        // call, up to one full interval later.
        m_StopThreadFlag = true;
    }

    /**
     * This method runs the actual thread
     */
    public void run() {
        TBPubSubParams params;
        TBSubscriptionList list;
        Vector<String> subjects = new Vector<String>();

        while (m_StopThreadFlag == false) {
            // The parameters are re-read on every pass, so a changed interval applies from the
            // next cycle. The interval is in seconds: 30 gives 30000 ms, and the 1000L keeps the
            // product in long arithmetic.
            params = TBPubSubParams.GetInitValues();
            try {
                this.sleep(params.failOverRefreshInterval * 1000L);
            } catch (InterruptedException e) {
            }
            // Re-read the list of subjects each time
            subjects.clear();
            list = m_subscriber.GetSubscriptionList();
            list.GetSubjectList(subjects);
            m_subscriber.RefreshSubscriptions(subjects);
        }// end WHILE
        m_lgr.info("TBFailOverRefresh: Thread terminating");
    }
}
