package com.brirador.server;

import java.util.Map;

/**
 * State of the connection to the FIX engine and of each of its sessions.
 */
public interface IFixConnectionStatus {

    public FixConnectionStatusType getFixEngineStatus();

    /**
     * State of each session, keyed by destination name. Lock the map to iterate it.
     */
    public Map<String, FixConnectionStatusType> getFixSessionStatuses();

    /**
     * State of the session of a destination, or null if none is known.
     */
    public FixConnectionStatusType getFixSessionStatus(String destinationName);

    /**
     * State of the session between these comp IDs, or null if there is no such session.
     */
    public FixConnectionStatusType getFixSessionStatus(String senderCompID, String targetCompID);
}
