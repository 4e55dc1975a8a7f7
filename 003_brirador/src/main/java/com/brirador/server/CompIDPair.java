package com.brirador.server;

import java.io.Serializable;

/**
 * The two comp IDs of one FIX session: ours (sender) and the counterparty's (target). Pairs with
 * the same two IDs are equal, so they can be kept in sets and used as map keys.
 */
public class CompIDPair implements Serializable {

    private final String localCompID;
    private final String remoteCompID;

    public CompIDPair(String localCompID, String remoteCompID) {
        this.localCompID = localCompID;
        this.remoteCompID = remoteCompID;
    }

    public String getLocalCompID() {
        return localCompID;
    }

    public String getRemoteCompID() {
        return remoteCompID;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CompIDPair))
            return false;
        CompIDPair other = (CompIDPair) o;
        return (localCompID == null ? other.localCompID == null : localCompID.equals(other.localCompID))
            && (remoteCompID == null ? other.remoteCompID == null : remoteCompID.equals(other.remoteCompID));
    }

    public int hashCode() {
        return (localCompID == null ? 0 : localCompID.hashCode()) * 31
            + (remoteCompID == null ? 0 : remoteCompID.hashCode());
    }

    /**
     * As shown in lists: "LOCAL/REMOTE".
     */
    public String toString() {
        return localCompID + "/" + remoteCompID;
    }
}
