package com.brirador.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A snapshot of the FIX engine's state and of its sessions' states. Everything is UNKNOWN until
 * set; sessions are known by destination name and by comp ID pair.
 */
public class FixConnectionStatus implements IFixConnectionStatus {

    private FixConnectionStatusType fixEngineStatus = FixConnectionStatusType.UNKNOWN;
    private final Map<String, FixConnectionStatusType> fixSessionStatuses =
        Collections.synchronizedMap(new HashMap<String, FixConnectionStatusType>());
    private final Map<CompIDPair, FixConnectionStatusType> compIDPairStatuses =
        Collections.synchronizedMap(new HashMap<CompIDPair, FixConnectionStatusType>());

    public FixConnectionStatus() {
    }

    public FixConnectionStatusType getFixEngineStatus() {
        return fixEngineStatus;
    }

    public void setFixEngineStatus(FixConnectionStatusType fixEngineStatus) {
        this.fixEngineStatus = fixEngineStatus;
    }

    public Map<String, FixConnectionStatusType> getFixSessionStatuses() {
        return fixSessionStatuses;
    }

    public FixConnectionStatusType getFixSessionStatus(String destinationName) {
        return fixSessionStatuses.get(destinationName);
    }

    public FixConnectionStatusType getFixSessionStatus(String senderCompID, String targetCompID) {
        return compIDPairStatuses.get(new CompIDPair(senderCompID, targetCompID));
    }

    /**
     * Sets the state of the session of a destination, between the given comp IDs.
     */
    public void setFixSessionStatus(String destinationName, String senderCompID, String targetCompID,
                                    FixConnectionStatusType status) {
        fixSessionStatuses.put(destinationName, status);
        compIDPairStatuses.put(new CompIDPair(senderCompID, targetCompID), status);
    }

    /**
     * Takes over every state of the other status: the engine's and each session's.
     */
    public void update(IFixConnectionStatus other) {
        fixEngineStatus = other.getFixEngineStatus();
        synchronized (fixSessionStatuses) {
            fixSessionStatuses.clear();
            synchronized (other.getFixSessionStatuses()) {
                fixSessionStatuses.putAll(other.getFixSessionStatuses());
            }
        }
        if (other instanceof FixConnectionStatus) {
            FixConnectionStatus o = (FixConnectionStatus) other;
            synchronized (compIDPairStatuses) {
                compIDPairStatuses.clear();
                synchronized (o.compIDPairStatuses) {
                    compIDPairStatuses.putAll(o.compIDPairStatuses);
                }
            }
        }
    }
}
