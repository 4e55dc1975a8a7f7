/*
 * Implements the FIX connection interface on top of a socket client to an external FIX engine.
 * init checks the configuration, fills a status table with a FIX_ENGINE entry and one entry per
 * firm, builds and connects the socket client with that table and the listener list, and then
 * blocks until the engine entry reads up. Outgoing messages leave as raw-string socket messages.
 * Sequence-number and reset calls are passed to the socket client, and their failures are turned
 * into FixEngineException. Status queries read the cached table, while the message-listener hooks,
 * outage handlers, gap restore and firm updates do nothing.
 */
package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.FixMessageListener;
import com.brirador.server.IFixConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * FIXConnection implementation for the Cameron driver.
 */
public class CameronFixConnection implements IFixConnection {

    /**
     * Send messages through this socket client.
     */
    private SocketClient socketClient;

    /**
     * The target status table. The key is the target compID, the value
     * is the current status.
     */
    private Hashtable targetStatusMap = new Hashtable();

    /**
     * The set of status listeners.
     */
    private List statusListeners = Collections.synchronizedList(new ArrayList());

    public boolean init(FixConnectionConfig fixConnectionConfig) {
        Log.notice("CameronFixConnection",
                "init",
                "Intializing Cameron FIX driver.");
        // The logging listener is added to the list on every init call, before the socket client
        // is built, so it is already in the list the client is given.
        statusListeners.add(new LogFixEngineStatusListener());
        PropertyFile properties = fixConnectionConfig.getProperties();
        String[] firms = fixConnectionConfig.getFirms();
        String connectionID = fixConnectionConfig.getConnectionID();
        IMessageProcessor messageProcessor = fixConnectionConfig.getMessageProcessor();
        String fixHost = properties.getFixHost();
        // Each check throws a RuntimeException straight out of init instead of returning false,
        // because these calls sit outside the try block below.
        assertNotNull(properties, "Properties");
        assertNotNull(firms, "Firms");
        assertNotNull(messageProcessor, "MessageProcessor");
        assertNotNull(connectionID, "ConnectionID");
        assertNotNull(fixHost, "FixHost");
        // initialize the status table with the engine and all firms
        targetStatusMap.put("FIX_ENGINE", SocketClient.STATUS_UNKNOWN);
        // Every configured firm starts as STATUS_UNKNOWN next to the engine entry, so the status
        // getters below find an entry for each of them.
        for (int i = 0; i < firms.length; i++) {
            targetStatusMap.put(firms[i], SocketClient.STATUS_UNKNOWN);
        }
        try {
            // connect to the FIX engine
            socketClient = new SocketClient(connectionID, 
                    fixHost, 
                    properties.getFixPort(), 
                    messageProcessor, 
                    targetStatusMap, 
                    statusListeners);
            // Only failures while building or connecting the client are caught here; they are
            // logged and init returns false, with the status table already filled.
            socketClient.connect();
        } catch (Throwable t) {
            Log.error("CameronFixConnection",
                    "init",
                    t);
            return false;
        }
        Log.notice("CameronFixConnection",
                "init",
                "Note: If this process is stuck at this line on startup,"
                + " then the Cameron FIX engine is not accepting the connection."
                + " Make sure the engine is up and running without any errors."
                + " If it is, make sure this process is correctly configured to"
                + " point to it. You do not need to restart this process.");
        // There is no timeout: init checks the FIX_ENGINE entry every 500 ms and returns true only
        // once it equals STATUS_UP, and nothing in this class writes that entry after setting it
        // to unknown.
        while (!SocketClient.STATUS_UP.equals(targetStatusMap.get("FIX_ENGINE"))) {
            try {
                Thread.sleep(500);
            } catch (Throwable e) {}
        }
        return true;
    }

    public void addMessageListener(FixMessageListener listener, String[] compIDArr) {
        // nothing to do
    }

    public void addMessageListener(FixMessageListener listener) {
        // nothing to do
    }

    /**
     * Adding the same listener twice leaves a single entry in the list.
     */
    public void addStatusListener(IConnectionStatus iconnect) {
        if (!statusListeners.contains(iconnect)) {
            statusListeners.add(iconnect);
        }
    }

    public void removeMessageListener(FixMessageListener listener) {
        // nothing to do
    }

    public void removeStatusListener(IConnectionStatus iconnect) {
        statusListeners.remove(iconnect);
    }

    public void connectTarget(String target) {
        try {
            // Any failure is silently dropped, including the NullPointerException raised when init
            // has not yet created the socket client.
            socketClient.connectTarget(target);
        } catch (Throwable t) {}
    }

    public void endOfDay(String[] targets) throws FixEngineException {
        try {
            socketClient.resetTargets(targets);
        } catch (Throwable t) {
            throw new FixEngineException(t);
        }
    }

    public int getCachedConnectionStatus(String target) {
        // Entries are read as Integer; a target that was never put in the table gives null, and
        // unboxing it throws NullPointerException.
        return ((Integer) targetStatusMap.get(target)).intValue();
    }

    public int getFixEngineStatus() {
        return ((Integer) targetStatusMap.get("FIX_ENGINE")).intValue();
    }

    public void getMessageSeqNo(String target, int[] msgseqno)
            throws FixEngineException {
        try {
            socketClient.getMessageSequenceNumbers(target, msgseqno);
        } catch (Throwable t) {
            throw new FixEngineException(t);
        }
    }

    /**
     * Returns the live table object rather than a copy, so callers see later status changes and
     * any edits they make change this connection's state.
     */
    public Hashtable getTargetStatus() {
        return targetStatusMap;
    }

    public void handleLocalOutage() {
        // nothing to do
    }

    public void handleSessionOutage(String target) {
        // nothing to do
    }

    public void restore(Gap gap) throws FixEngineException {
        // nothing to do
    }

    public boolean sendMessage(Message message) throws FixEngineException {
        // Returns true whenever the socket client call completes without throwing; a failure is
        // rethrown as FixEngineException rather than reported as false.
        String s = message.toRawString();
        // type 48: data message
        SocketMessage smsg = new SocketMessage((byte) 48, s, message.getUniqueID());
        try {
            socketClient.sendMessage(smsg);
        } catch (Throwable t) {
            throw new FixEngineException(t);
        }
        return true;
    }

    public void setFirms(String[] firms) throws FixEngineException {
        // nothing to do
    }

    public void setInboundMessageSeqNo(String target, int seqno)
            throws FixEngineException {
        try {
            socketClient.setInboundMessageSequenceNumber(target, seqno);
        } catch (Throwable t) {
            throw new FixEngineException(t);
        }
    }

    public void setOutboundMessageSeqNo(String target, int seqno)
            throws FixEngineException {
        try {
            socketClient.setOutboundMessageSequenceNumber(target, seqno);
        } catch (Throwable t) {
            throw new FixEngineException(t);
        }
    }

    public int testConnectionStatus(String target) {
        // return the cached status
        return getCachedConnectionStatus(target);
    }

    public void updateStatusTable(Hashtable statusTable) {
        // nothing to do
    }

    /**
     * Throw an exception if value is null.
     * @param object The object to check.
     * @param property The property name to include in the error message.
     */
    private void assertNotNull(Object object, String property) {
        // For example, property "Firms" produces the message "Invalid argument:
        // fixConnectionConfig.getFirms() returns null."
        if (object == null) {
            // throw an exception
            throw new RuntimeException(new StringBuffer()
                    .append("Invalid argument: fixConnectionConfig.get")
                    .append(property)
                    .append("() returns null.")
                    .toString()
                    );
        }
    }

	public boolean sendOrderList(OrderList orders) throws FixEngineException {
		// Always returns false without sending anything.
		return false;
	}

    /**
     * Ends the socket to the engine; nothing to do when init never made one.
     */
    public void shutdown() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }
}
