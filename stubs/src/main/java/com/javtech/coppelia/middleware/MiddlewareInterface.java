/*
 * Stand-in for Javelin Coppelia's MiddlewareInterface: one application's connection to the FIX engine
 * (com.javtech.coppelia.FixEngine in this stand-in), with the members the project calls.
 */
package com.javtech.coppelia.middleware;

import com.javtech.coppelia.OperatorData;

public interface MiddlewareInterface {

    void addMiddlewareEventListener(MiddlewareEventListenerIF listener);

    void removeMiddlewareEventListener(MiddlewareEventListenerIF listener);

    MiddlewareConfig getMiddlewareConfig() throws Exception;

    void setMiddlewareConfig(MiddlewareConfig config) throws Exception;

    /** Sends the raw FIX string on the session named by its destination. */
    void postRawString(MiddlewareStringData data) throws Exception;

    String[] getAllSessionIDs() throws Exception;

    /** The session's state and sequence numbers; null for a session the engine does not know. */
    OperatorData getOperatorData(String sessionID) throws Exception;

    /**
     * Runs an operator command: "connect S", "disconnect S", "eod S", "in_msg_seq_num S n",
     * "out_msg_seq_num S n". Returns the engine's answer.
     */
    String operatorCommand(String command) throws Exception;

    /**
     * Sends again, as 23050 events followed by one 23051, the messages received from the session
     * with sequence numbers start to end (end 0: to the last one).
     */
    void restoreMessages(String sessionID, int start, int end) throws Exception;
}
