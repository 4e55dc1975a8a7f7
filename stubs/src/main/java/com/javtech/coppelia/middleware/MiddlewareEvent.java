/*
 * Stand-in for Javelin Coppelia's MiddlewareEvent. Event types as the callers use them: 23021 message
 * send with the session down, 23022 unknown target, 23040 outbound message, 23041 inbound message,
 * 23050 restored message, 23051 end of restore, 23210 session connected, 23211 session disconnected,
 * 23212 session end of day, 23333 engine shutdown. Message events carry the raw FIX string as data,
 * session events the session id.
 */
package com.javtech.coppelia.middleware;

public class MiddlewareEvent {

    private final int eventType;
    private final String sessionID;
    private final String msgType;
    private final Object eventData;

    MiddlewareEvent(int eventType, String sessionID, String msgType, Object eventData) {
        this.eventType = eventType;
        this.sessionID = sessionID;
        this.msgType = msgType;
        this.eventData = eventData;
    }

    public int getEventType() {
        return eventType;
    }

    /** The session (remote comp id) the event belongs to. */
    public String getSessionID() {
        return sessionID;
    }

    /** The FIX MsgType (35) of a message event, else "". */
    public String getMsgType() {
        return msgType;
    }

    public Object getEventData() {
        return eventData;
    }
}
