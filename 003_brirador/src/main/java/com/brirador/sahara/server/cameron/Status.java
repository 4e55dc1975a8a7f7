/*
 * Holds the state of one session: its ID, the remote and local comp IDs, whether it is up, and its
 * inbound and outbound sequence numbers. Each value is read and written through plain getters and
 * setters, with no checks or synchronization.
 */
package com.brirador.sahara.server.cameron;

public class Status {

    private String sessionID;
    private String remoteCompID;
    private String localCompID;
    /**
     * False until setUp(true) is called.
     */
    private boolean up;
    /**
     * Both sequence numbers start at zero and are stored exactly as given. Nothing here increments
     * them or rejects negative values.
     */
    private long inboundSequenceNumber;
    private long outboundSequenceNumber;

    public long getInboundSequenceNumber() {
        return inboundSequenceNumber;
    }

    public void setInboundSequenceNumber(long inboundSequenceNumber) {
        this.inboundSequenceNumber = inboundSequenceNumber;
    }

    public String getLocalCompID() {
        return localCompID;
    }

    public void setLocalCompID(String localCompID) {
        this.localCompID = localCompID;
    }

    public long getOutboundSequenceNumber() {
        return outboundSequenceNumber;
    }

    public void setOutboundSequenceNumber(long outboundSequenceNumber) {
        this.outboundSequenceNumber = outboundSequenceNumber;
    }

    public String getRemoteCompID() {
        return remoteCompID;
    }

    public void setRemoteCompID(String remoteCompID) {
        this.remoteCompID = remoteCompID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

}
