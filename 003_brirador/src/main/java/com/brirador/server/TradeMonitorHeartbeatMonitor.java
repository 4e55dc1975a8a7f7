/*
 * A lazily created singleton that polls a remote trade monitor over RMI from a background thread
 * and reports to one static listener. The listener must be set before getInstance is first called;
 * after that, the setter throws. initTradeMonitorHeartbeat reads the host, port and delay from
 * PropertyFile and starts a thread. On each pass, that thread looks up the stub if it has none and
 * pings. On the first successful pass it compares resource validators. It then reports connection
 * transitions, ping status changes and the health status map, and sleeps. Any Throwable drops the
 * stub, so the next pass looks it up again.
 */
package com.brirador.server;

import com.brirador.main.ResourceValidator;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.rmi.Naming;

public final class TradeMonitorHeartbeatMonitor
{
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TradeMonitorHeartbeatMonitor singleton;
    /**
     * Static and shared. The heartbeat loop calls it directly, so it must be set before that
     * thread runs.
     */
    private static TradeMonitorHeartbeatListener tradeMonitorHeartbeatListener;
    /**
     * The last ping value sent to the listener. It starts at 0, so the first ping that differs
     * from 0 in the connected state is reported.
     */
    private int pingStatus = 0;
    /**
     * Set after the first completed resource comparison. It is never reset, so reconnects do not
     * compare again.
     */
    private boolean resourceCheckComplete;
   
    /**
     * Check to see if a sigleton has been created and throw an exception because
     * the method argument cannot be invoked.
     */
    private static void ensureNoSingleton(String method)
    {
        // An unlocked fast path. The lock is taken only when a singleton appears to exist, to
        // confirm it before throwing.
        if (singleton != null)
        {

            Class localClass = TradeMonitorHeartbeatMonitor.class;

            // The lock object is this class's Class, cached in tradeMonitorClass. classForName
            // returns the same object as the class literal, so both methods lock the same monitor.
            if (tradeMonitorClass == null)
            {
                tradeMonitorClass = localClass = classForName("com.brirador.server.TradeMonitorHeartbeatMonitor");
            }
            else
            {
                localClass = tradeMonitorClass;
            }
          
            synchronized (localClass)
            {
                if (singleton != null)
                {
                    throw new RuntimeException(method + "() must be invoked prior to getInstance().");
                }
            }
        }
    }
   
    /**
     * Set the trade monitor heartbeat listener
     * 
     * @param tradeMonitorHeartbeatListener
     */
    public static void setTradeMonitorHeartbeatListener(TradeMonitorHeartbeatListener tradeMonitorHeartbeatListener)
    {
        ensureNoSingleton("setTradeMonitorHeartbeatListener");
        TradeMonitorHeartbeatMonitor.tradeMonitorHeartbeatListener = tradeMonitorHeartbeatListener;
    }
    /**
     * Returns the singleton object.
     * 
     * @return the singleton object.
     */
    public static TradeMonitorHeartbeatMonitor getInstance() {

        // Double-checked: creation happens only under the class lock, after a second null check.
        if (singleton == null)
        {

            Class localClass = TradeMonitorHeartbeatMonitor.class;

            if (tradeMonitorClass == null)
            {
                tradeMonitorClass = localClass = classForName("com.brirador.server.TradeMonitorHeartbeatMonitor");
            }
            else
            {
                localClass = tradeMonitorClass;
            }

            synchronized (localClass) {
                if (singleton == null) {
                    singleton = new TradeMonitorHeartbeatMonitor();
                }
            }
        }

        return singleton;
    }

    /**
     * Starts the thread that drives the trade monitor connection heartbeat.
     */
    public void initTradeMonitorHeartbeat() {

        final String tradeMonitorHost = PropertyFile.getInstance().getTradeMonitorHost();
        final int tradeMonitorPort = PropertyFile.getInstance().getTradeMonitorPort();
        // 3000 ms is the value passed to getTradeMonitorHeartbeatDelay.
        final long tradeMonitorHeartbeatDelay = PropertyFile.getInstance().getTradeMonitorHeartbeatDelay(3000);

        (new Thread() {

            public void run() {
                initTradeMonitorHeartbeat(tradeMonitorHost, tradeMonitorPort, tradeMonitorHeartbeatDelay);
            }
        }).start();
   }

    /**
     * Runs the poll loop on the calling thread. The loop has no exit; only a throw from the
     * logging inside the inner catch blocks can leave it.
     */
    final void initTradeMonitorHeartbeat(String tradeMonitorHost, int tradeMonitorPort, long tradeMonitorHeartbeatDelay) {

        Log.notice("TradeMonitorHeartbeatMonitor", "initTradeMonitorHeartbeat", "Started trade monitor heartbeat thread.");

        final int CONNECTED = 1;
        final int DISCONNECTED = 2;
       
        // Tracks 0 (no state yet), CONNECTED or DISCONNECTED, so that the listener hears only
        // about transitions.
        int tradeMonitorConnected = 0;//0 == no state
        IRemoteTradeMonitor remoteTradeMonitor;
        for (remoteTradeMonitor = null; true; )
        {

            try
            {

                // The stub is looked up only when it is null; the catch below resets it to force a
                // new lookup.
                if (remoteTradeMonitor == null)
                    remoteTradeMonitor = (IRemoteTradeMonitor) Naming.lookup("rmi://" + tradeMonitorHost + ":" + tradeMonitorPort + "/" + "AldavioServer_RMIRemoteServer");

                int ping = remoteTradeMonitor.ping();

                // only do this on the first pass...
                if (!resourceCheckComplete)
                {
                    // If fetching or comparing throws, resourceCheckComplete stays false and the
                    // check is retried on the next successful pass.
                    String xml = remoteTradeMonitor.getResourceValidatorXML();
                    ResourceValidator remoteResource = ResourceValidator.createResourceValidator(xml);
                    ResourceValidator myResource = ZConnection.getInstance().getResourceValidator();

                    String resourceConflicts[] = myResource.compare(remoteResource);
                    if ((resourceConflicts != null) && (resourceConflicts.length > 0))
                    {
                        // The listener is told only when compare returns a non-empty array.
                        tradeMonitorHeartbeatListener.resourceConflict(resourceConflicts);
                    }
                    resourceCheckComplete = true;
                }

                // On the first success, or after a loss, connectionToTradeMonitorReestablished
                // fires once. The state becomes CONNECTED even if the listener throws, so the call
                // is not repeated each pass. Ping changes are checked only from the next pass.
                switch (tradeMonitorConnected)
                {
                case 0:
                case DISCONNECTED:
                default:
                    try
                    {
                        Log.notice("TradeMonitorHeartbeatMonitor", "initTradeMonitorHeartbeat", "Connection to trade monitor established.");
                        tradeMonitorHeartbeatListener.connectionToTradeMonitorReestablished();
                        tradeMonitorConnected = CONNECTED;
                    } catch (Throwable e) {
                        Log.error("TradeMonitorHeartbeatMonitor", "initTradeMonitorHeartbeat", e);
                        tradeMonitorConnected = CONNECTED;
                    }
                    break;

                case CONNECTED:
                    // For example, with pingStatus 0, a ping of 1 fetches getErrorMessage and
                    // notifies; a repeated 1 does nothing; a later 0 fetches getOKMessage.
                    // pingStatus is not reset on disconnect.
                    if( ping != pingStatus)
                    {
                        pingStatus = ping;
    
                        String message = null;
                        // 1 signals a warning state
                        if (ping == 1)
                        {
                            message = remoteTradeMonitor.getErrorMessage();
                        } 
                        else
                        {
                            message = remoteTradeMonitor.getOKMessage();
                        }
                       
                        tradeMonitorHeartbeatListener.heartbeatStatusChanged(ping, message);
                    }
                    break;
                }

                // The health status map is sent on every successful pass, whether or not anything
                // changed.
                tradeMonitorHeartbeatListener.statusUpdate(remoteTradeMonitor.getSystemHealthStatusMessageMap());
            } catch (Throwable e) {
               remoteTradeMonitor = null;
                // connectionToTradeMonitorLost fires once when leaving CONNECTED or on a
                // first-ever failure. Repeated failures while DISCONNECTED are silent.
                switch (tradeMonitorConnected)
                {
                   
                case 0:
                case CONNECTED:
                default:
                    try
                    {
                        Log.error("TradeMonitorHeartbeatMonitor", "initTradeMonitorHeartbeat", "Connection to trade monitor down.");
                        tradeMonitorHeartbeatListener.connectionToTradeMonitorLost();
                        tradeMonitorConnected = DISCONNECTED;
                    } catch (Throwable e1) {
                        Log.error("TradeMonitorHeartbeatMonitor", "initTradeMonitorHeartbeat", e1);
                        tradeMonitorConnected = DISCONNECTED;
                    }
                    break;

                case DISCONNECTED:
                    break;
                }
            }

            try
            {
                // The thread sleeps the same delay after success and after failure; an interrupt
                // only cuts the sleep short.
                Thread.sleep(tradeMonitorHeartbeatDelay);
            }
            catch (InterruptedException e) { }
        }
    }
   
    /**
     * Converts a class name to a Class object, avoiding the usual checked
     * exceptions.
     * 
     * @param className the name of the class to find.
     * 
     * @return the class object for the given name.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError
            // with the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached class object of this class, used as the singleton lock
     */
    static Class tradeMonitorClass;
}
