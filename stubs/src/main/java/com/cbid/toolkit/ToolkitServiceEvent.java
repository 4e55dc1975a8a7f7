package com.cbid.toolkit;

/**
 * Stand-in for the ILX toolkit's service events (session, DCM and record events), each with a
 * code.
 */
public final class ToolkitServiceEvent {
    public static final ToolkitServiceEvent SESSION_CONNECT = new ToolkitServiceEvent("SESSION_CONNECT", 0);
    public static final ToolkitServiceEvent SESSION_DISCONNECT = new ToolkitServiceEvent("SESSION_DISCONNECT", 0);
    public static final ToolkitServiceEvent DCM_RESTART = new ToolkitServiceEvent("DCM_RESTART", 0);
    public static final ToolkitServiceEvent DCM_GAP = new ToolkitServiceEvent("DCM_GAP", 0);
    public static final ToolkitServiceEvent DCM_EXCHANGE = new ToolkitServiceEvent("DCM_EXCHANGE", 0);
    public static final ToolkitServiceEvent RECORD_STALE = new ToolkitServiceEvent("RECORD_STALE", 10);
    public static final ToolkitServiceEvent RECORD_RESTART = new ToolkitServiceEvent("RECORD_RESTART", 0);

    private final String name;
    private final int code;

    private ToolkitServiceEvent(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String toString() {
        return name;
    }
}
