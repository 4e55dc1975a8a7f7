package com.brirador.sahara.server.buffered;

import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.FixMessageListener;
import com.brirador.server.IFixConnection;
import com.brirador.utils.BlockingQueue;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides message buffering functionality by decorating another fix connection.
 * Outgoing messages are queued per (sender, target) pair and published by a
 * background thread, which keeps retrying a message until it is sent.
 */
public class BufferedFixConnection implements IFixConnection {

    /**
     * The delay between attempts to resend a message that could not be published.
     */
    private static final long ATTEMPT_RESEND_DELAY = 1500L;

    /**
     * Queued behind the remaining messages by kill() so a publishing thread wakes and ends.
     */
    private static final Object STOP = new Object();

    /**
     * The fix connection which this driver decorates.
     */
    private IFixConnection fixConnection;

    /**
     * Represents the thread to dequeue and publish buffered messages.
     */
    private class QueueThread extends Thread {

        private BlockingQueue queue;

        private volatile boolean isRunning = true;

        public QueueThread(BlockingQueue queue) {
            this.queue = queue;
        }

        /**
         * Send the top of the queue. If sending fails, keep retrying; once the
         * thread has been killed, give up after three more failed attempts.
         */
        public void run() {
            // The head is only read here, not removed. A message leaves the queue only after a
            // successful send, so a failed message stays first and later messages for the same
            // pair wait behind it.
            Message message = (Message) queue.top();
            // This counter only goes down while isRunning is false. Until kill() the loop retries
            // without limit. After kill() it ends after three more failures, which at
            // ATTEMPT_RESEND_DELAY is about 4.5 seconds (3 × 1500 ms) of retrying.
            int terminateCount = 3;
            while (terminateCount > 0) {
                boolean success = send(message);
                if (success) {
                    queue.dequeue();
                    Object next = queue.top();
                    if (next == STOP) {
                        queue.dequeue();
                        break;
                    }
                    message = (Message) next;
                } else {
                    if (!isRunning) {
                        terminateCount--;
                        if (terminateCount == 0) {
                            Log.error("BufferedFixConnection",
                                    "run",
                                    "Unable to publish some queued messages because FIX is down or destination is down.");
                        }
                    }
                    // In FIX terms this flags the message as a possible resend, so a receiver can
                    // spot a duplicate if an earlier attempt did arrive. It is set again before
                    // every retry.
                    message.setPossResend("Y");
                    try {
                        // An interrupt is swallowed, so interrupting this thread does not stop the
                        // retry loop.
                        Thread.sleep(ATTEMPT_RESEND_DELAY);
                    } catch (InterruptedException e) {}
                }
            }
            // Reaching this point means the STOP marker was reached, or three failures after
            // kill(). In the second case whatever is still queued is not published.
            if (queue.size() > 0) {
                Log.notice("BufferedFixConnection",
                        "run",
                        "Unable to publish buffered messages.");
            }
            // the thread must be removed from the list at this time:
            synchronized (threadList) {
                // shutdown() waits on threadList until it is empty, so every path that ends
                // publishing must remove the thread and notify.
                threadList.remove(this);
                threadList.notifyAll();
            }
        }

        public void kill() {
            // With nothing left to publish, the thread leaves the list at once so shutdown() does
            // not wait for it.
            if (queue.size() == 0) {
                // no need for hanging around
                synchronized (threadList) {
                    threadList.remove(this);
                    threadList.notifyAll();
                }
            } else {
                // must let the queue finish publishing
                isRunning = false;
            }
            // wake the thread once the queued messages are published
            queue.enqueue(STOP);
        }
    }

    /**
     * Buffered messages are inserted into Blocking Queue's.
     * In order to support multi-firm systems, a queue table
     * is maintained containing queues for every (sender, target)
     * pair.
     * QueueMap<String, Map> queues;
     * get(Message) -> queueMap.get(senderCompID) -> map.get(targetCompID)
     */
    private Map queueMap = new HashMap();

    /**
     * A list of the queueing thread, used for blocking until the queues are empty.
     */
    private List threadList = Collections.synchronizedList(new ArrayList());

    /**
     * Used for preventing duplicate shutdown calls.
     */
    private boolean isStopped;

    /**
     * Target compIDs whose messages are sent directly instead of being buffered.
     */
    private Set checkRemoteSet = new HashSet();

    private Set statusListenerSet = new HashSet();

    /**
     * Get the buffer queue for the message. Create if necessary.
     * @param message The data to add.
     * @return The data queue.
     */
    private BlockingQueue getQueue(Message message) {
        // Queues are keyed by sender and then by target. Each pair gets one queue and one
        // publishing thread, created on its first message. This is called only from the
        // synchronized sendMessage, which keeps the plain HashMaps consistent.
        String localCompID = message.getSenderCompID();
        String remoteCompID = message.getTargetCompID();
        // get the map from the table
        Map map = (Map) queueMap.get(localCompID);
        if (map == null) {
            map = new HashMap();
            queueMap.put(localCompID, map);
        }
        // get the queue from the map
        BlockingQueue queue = (BlockingQueue) map.get(remoteCompID);
        if (queue == null) {
            queue = new BlockingQueue();
            map.put(remoteCompID, queue);
            QueueThread thread = new QueueThread(queue);
            // The thread is added to threadList before it starts, so shutdown() always sees it.
            threadList.add(thread);
            thread.start();
        }
        return queue;
    }

    /**
     * Attempt to send a single message.
     * @return True if message was published successfully.
     */
    private boolean send(Message message) {
        try {
            // Any Throwable counts as a failure, so the publishing thread retries instead of
            // dying.
            return fixConnection.sendMessage(message);
        } catch (Throwable t) {
            return false;
        }
    }

    /********************************************************
     *  Interface Implementation
     *********************************************************
     */

    public synchronized boolean init(FixConnectionConfig fixConnectionConfig) {
        // create a set of the exempted (won't be buffered) compIDs
        PropertyFile properties = fixConnectionConfig.getProperties();
        // CHECK_REMOTE is a comma-separated list, lowercased and trimmed. For example, " AbC ,def"
        // gives {"abc", "def"}, matched the same way in sendMessage.
        String checkRemote = properties.getProperty("CHECK_REMOTE");
        String[] checkRemoteSessionIDs;
        if (checkRemote == null) {
            checkRemoteSessionIDs = new String[0];
        } else {
            checkRemoteSessionIDs = checkRemote.split(",");
        }

        for (int i = 0; i < checkRemoteSessionIDs.length; i++) {
            checkRemoteSet.add(checkRemoteSessionIDs[i].toLowerCase().trim());
        }

        // continue initializing the decorated driver
        String fixConClassName = properties.getBufferedFixConnectionClassName();
        if (fixConClassName == null) {
            Log.error("BufferedFixConnection",
                    "init",
                    "BUFFERED_FIX_CON_CLASSNAME is a required property. Set it to "
                    + " the driver to be buffered.");
            return false;
        }
        try {
            // The class needs a public no-argument constructor. Listeners added before init are
            // handed over before its init, so they see status changes raised during it.
            this.fixConnection = (IFixConnection) Class.forName(fixConClassName).newInstance();
            if (statusListenerSet.size() > 0) {
                Iterator i = statusListenerSet.iterator();
                while (i.hasNext()) {
                    fixConnection.addStatusListener((IConnectionStatus) i.next());
                }
                statusListenerSet.clear();
            }
            fixConnection.init(fixConnectionConfig);
        } catch (Throwable e) {
            Log.error("BufferedFixConnection", "init", e);
            return false;
        }
        return true;
    }

    /**
     * The delegating methods below need a successful init. Before that, fixConnection is null.
     */
    public void addMessageListener(FixMessageListener listener, String[] compIDs) {
        fixConnection.addMessageListener(listener, compIDs);
    }

    public void addMessageListener(FixMessageListener listener) {
        fixConnection.addMessageListener(listener);
    }

    /**
     * Synchronized with init so a listener is either held here or handed over, never lost in
     * between.
     */
    public synchronized void addStatusListener(IConnectionStatus iconnect) {
        if (fixConnection == null) {
            statusListenerSet.add(iconnect);
        } else {
            fixConnection.addStatusListener(iconnect);
        }
    }

    public void connectTarget(String compId) {
        fixConnection.connectTarget(compId);
    }

    public void endOfDay(String[] targetCompID) throws FixEngineException {
        fixConnection.endOfDay(targetCompID);
    }

    public int getCachedConnectionStatus(String target) {
        return fixConnection.getCachedConnectionStatus(target);
    }

    public int getFixEngineStatus() {
        return fixConnection.getFixEngineStatus();
    }

    public void getMessageSeqNo(String compID, int[] msgseqno) throws FixEngineException {
        fixConnection.getMessageSeqNo(compID, msgseqno);
    }

    public Hashtable getTargetStatus() {
        return fixConnection.getTargetStatus();
    }

    public void handleLocalOutage() {
        fixConnection.handleLocalOutage();
    }

    public void handleSessionOutage(String target) {
        fixConnection.handleSessionOutage(target);
    }

    public void removeMessageListener(FixMessageListener listener) {
        fixConnection.removeMessageListener(listener);
    }

    public synchronized void removeStatusListener(IConnectionStatus iconnect) {
        if (fixConnection == null) {
            statusListenerSet.remove(iconnect);
        } else {
            fixConnection.removeStatusListener(iconnect);
        }
    }

    public void restore(Gap gap) throws FixEngineException {
        fixConnection.restore(gap);
    }

    /**
     * Send a message to the FIX engine. Buffer if necessary.
     * @param message The message to send.
     */
    public synchronized boolean sendMessage(Message message) throws FixEngineException {
        // check if the message should be sent (as opposed to queued)
        if (checkRemoteSet.contains(message.getTargetCompID().toLowerCase().trim())) {
            // Exempt targets are sent synchronously. The decorated connection's result and
            // exceptions go straight to the caller.
            return fixConnection.sendMessage(message);
        } else {
            // queue it for the publishing thread
            getQueue(message).enqueue(message);
        }
        // True here only means the message was queued, not that it was delivered.
        return true;
    }

    public void setFirms(String[] firms) throws FixEngineException {
        fixConnection.setFirms(firms);
    }

    public void setInboundMessageSeqNo(String compID, int inbound) throws FixEngineException {
        fixConnection.setInboundMessageSeqNo(compID, inbound);
    }

    public void setOutboundMessageSeqNo(String compID, int outbound) throws FixEngineException {
        fixConnection.setOutboundMessageSeqNo(compID, outbound);
    }

    public int testConnectionStatus(String target) {
        return fixConnection.testConnectionStatus(target);
    }

    public void updateStatusTable(Hashtable statusTable) {
        fixConnection.updateStatusTable(statusTable);
    }

    /**
     * Block until the queues are completely cleared.
     */
    public synchronized void shutdown() {
        // Calls are serialized by the object lock. isStopped is set only after all threads finish,
        // so a later call returns at once.
        if (isStopped) return;
        Log.notice("BufferedFixConnection", "shutdown", "Publishing queued messages.");
        synchronized (threadList) {
            // kill all publishing functions
            for (int i = threadList.size() - 1; i >= 0; i--) {
                QueueThread thread = (QueueThread) threadList.get(i);
                thread.kill();
            }
            // block until they've stopped
            while (threadList.size() > 0) {
                try {
                    // wait releases only the threadList lock, which lets publishers remove
                    // themselves. The object lock stays held, so sendMessage blocks until shutdown
                    // returns. The loop re-checks after each wake, and interrupts are ignored.
                    threadList.wait();
                } catch (InterruptedException e) {}
            }
        }
        Log.notice("BufferedFixConnection", "shutdown", "Completed publishing remaining messages.");
        isStopped = true;
    }

    public boolean sendOrderList(OrderList orders) throws FixEngineException{
        return fixConnection.sendOrderList(orders);
    }
}
